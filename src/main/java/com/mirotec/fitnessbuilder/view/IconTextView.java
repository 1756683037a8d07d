/*
 * Renders font glyphs into bitmaps and uses them as the four compound drawables of a checkable
 * text view, with an optional overlay drawable painted over everything. initView injects
 * tintMapper, builds the glyph paint and applies the styled attributes. setIconCodes then hands
 * each code to IconStateDrawableBuilder, which calls renderIcon once per view state, using the
 * color iconColor gives for that state after tintMapper maps it. Padding, size, offset and
 * background affect only later renders; the existing drawables are rebuilt only by setIconCodes or
 * setIconColor. The overlay drawable is wired into the view's state, hotspot, bounds and drawing
 * callbacks.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.StateSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import com.mirotec.fitnessbuilder.App;

import java.util.Map;

import app.helpers.IconFont;
import app.helpers.ThemeColors;

public class IconTextView extends CheckedTextView {
	
	/**
	 * Injected in initView; addState reads it, so injection must happen before any icon is built.
	 */
	ThemeColors tintMapper;
	
	/**
	 * Used when the color attribute is absent.
	 */
	private static final ColorStateList DEFAULT_TINT = ColorStateList.valueOf(Color.GRAY);
	
	private String leftIconCode;
	private String topIconCode;
	private String rightIconCode;
	private String bottomIconCode;
	
	/**
	 * Extra pixel shift of the glyph inside its bitmap, added after centering; the bitmap does not
	 * grow to make room for it.
	 */
	private int leftOffset;
	private int topOffset;
	/*
	 * left, top, right, bottom padding
	 * */
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	/*
	 * icon width and height, that is, icon bounds
	 * */
	private int iconWidth, iconHeight;
	
	/**
	 * Glyph paint, separate from the view's own text paint; its typeface and size determine the
	 * glyph bounds.
	 */
	private Paint paint;
	private Drawable iconBackground;
	private Drawable overlayDrawable;
	private ColorStateList iconColor;
	/**
	 * 0 (transparent) means the background drawable keeps its own colors.
	 */
	private int iconBackgroundColor = Color.TRANSPARENT;
	
	
	public IconTextView(Context context, AttributeSet attrs) {
		// Passes default style 0, so no platform text view style is applied by default.
		this(context, attrs, 0);
	}
	
	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle, 0);
	}
	
	protected BitmapDrawable renderIcon(String iconCode, int color, final int[] state) {
		String code = iconCode;
		Map<String, String> iconMap = IconFont.getGlyphs();
		// Codes found in the glyph map become their glyph; other codes are drawn literally.
		if (iconMap.containsKey(code)) {
			code = iconMap.get(code);
		}
		paint.setColor(color);
		
		Rect rect = new Rect();
		paint.getTextBounds(code, 0, code.length(), rect);
		
		// The bitmap is at least iconWidth by iconHeight, the glyph's bounds and the background's
		// intrinsic size; a drawable with no intrinsic size reports -1, so it never wins. Example:
		// a 40x36 glyph, iconWidth 48, iconHeight 0 and padding 4 on each side give a 56x44
		// bitmap.
		int textWidth = Math.max(iconWidth, rect.width());
		int textHeight = Math.max(iconHeight, rect.height());
		
		if (iconBackground != null) {
			textWidth = Math.max(textWidth, iconBackground.getIntrinsicWidth());
			textHeight = Math.max(textHeight, iconBackground.getIntrinsicHeight());
		}
		
		Bitmap bitmap = Bitmap.createBitmap(paddingLeft + textWidth + paddingRight,
				paddingTop + textHeight + paddingBottom, Bitmap.Config.ARGB_4444);
		
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			
			if (iconBackground != null) {
				// The background receives the state being rendered, so a stateful background draws
				// differently for each state entry.
				iconBackground.setState(state);
				if (iconBackgroundColor != 0) {
					// SRC mode replaces the background's pixels with the single color.
					iconBackground.setColorFilter(iconBackgroundColor, PorterDuff.Mode.SRC);
				}
				iconBackground.setBounds(paddingLeft, paddingTop, paddingLeft + textWidth, paddingTop + textHeight);
				iconBackground.draw(canvas);
			}
			
			// center the glyph inside the icon bounds, then apply padding and offsets
			canvas.drawText(code, (textWidth - rect.width()) / 2.0F - rect.left + paddingLeft + leftOffset,
					(textHeight - rect.height()) / 2.0F - rect.top + paddingTop + topOffset, paint);
			
			// Bounds are set to the bitmap's pixel size, which addState uses to size the state
			// list.
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return drawable;
		}
		return null;
	}
	
	protected void initView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
		// Must come first: setIconColor and setIconCodes below reach addState, which uses the
		// injected tintMapper.
		App.getAppComponent(context).inject(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The default glyph size is 30dp, e.g. 90px at density 3.
		float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F,
				context.getResources().getDisplayMetrics());
		paint.setTypeface(IconFont.getTypeface(context));
		paint.setTextSize(defaultTextSize);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, AttrIdTable.iconTextViewAttrs, defStyle, 0);
		if (ta != null) {
			// Typeface, size, padding and background are all set before setIconCodes at the end,
			// because glyphs are rendered only when that call runs.
			setIconFont(ta.getString(4));
			ColorStateList colorStateList = ta.getColorStateList(3);
			// iconColor must be non-null before setIconCodes, since addState reads it for every
			// state. The codes are still null at this point, so this call builds no drawables.
			setIconColor(colorStateList == null ? DEFAULT_TINT : colorStateList);
			setIconTextSize(ta.getDimension(15, defaultTextSize));
			setIconWidth(ta.getDimensionPixelSize(17, 0));
			setIconHeight(ta.getDimensionPixelSize(6, 0));
			setIconBackground(ta.getDrawable(0));
			setIconBackgroundColor(ta.getColor(1, 0));
			// Attribute values are passed in as left, right, top, bottom, matching
			// setIconPadding's own parameter order.
			setIconPadding(ta.getDimensionPixelSize(9, 0), ta.getDimensionPixelSize(10, 0),
					ta.getDimensionPixelSize(11, 0), ta.getDimensionPixelSize(8, 0));
			setIconLeftOffset(ta.getDimensionPixelSize(12, 0));
			setIconTopOffset(ta.getDimensionPixelSize(13, 0));
			leftIconCode = ta.getString(7);
			rightIconCode = ta.getString(14);
			topIconCode = ta.getString(16);
			bottomIconCode = ta.getString(2);
			// Builds all four drawables now that color, size, background and padding are set.
			setIconCodes(leftIconCode, topIconCode, rightIconCode, bottomIconCode);
			Drawable drawable = ta.getDrawable(5);
			overlayDrawable = drawable;
			if (drawable != null) {
				// The callback lets the overlay ask this view to redraw; verifyDrawable accepts
				// those requests.
				drawable.setCallback(this);
			}
			ta.recycle();
		}
	}
	
	@Override
	public void drawableHotspotChanged(float x, float y) {
		super.drawableHotspotChanged(x, y);
		if (overlayDrawable != null) {
			overlayDrawable.setHotspot(x, y);
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (overlayDrawable != null) {
			// Keeps the overlay's state in step with the view's pressed, checked and other states.
			overlayDrawable.setState(getDrawableState());
		}
		invalidate();
	}
	
	public void setIconCodes(String left, String top, String right, String bottom) {
		IconStateDrawableBuilder builder = new IconStateDrawableBuilder();
		// A null or empty code gives a null drawable, which leaves that side empty.
		setCompoundDrawables(builder.build(left), builder.build(top), builder.build(right), builder.build(bottom));
	}
	
	/**
	 * The parameter order is left, right, top, bottom, unlike Android's usual left, top, right,
	 * bottom.
	 */
	public void setIconPadding(int left, int right, int top, int bottom) {
		paddingLeft = left;
		paddingRight = right;
		paddingTop = top;
		paddingBottom = bottom;
		invalidate();
	}
	
	public Drawable getIconBackground() {
		return iconBackground;
	}
	
	public int getIconBackgroundColor() {
		return iconBackgroundColor;
	}
	
	public float getIconTextSize() {
		return paint.getTextSize();
	}
	
	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (overlayDrawable != null) {
			overlayDrawable.jumpToCurrentState();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (overlayDrawable != null) {
			// Drawn after the text and compound drawables, so the overlay sits on top of them.
			overlayDrawable.draw(canvas);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (overlayDrawable != null) {
			// The overlay always covers the whole view.
			overlayDrawable.setBounds(0, 0, w, h);
		}
	}
	
	public void setIconBackground(Drawable iconBackground) {
		this.iconBackground = iconBackground;
		invalidate();
	}
	
	public void setIconBackgroundColor(int iconBackgroundColor) {
		this.iconBackgroundColor = iconBackgroundColor;
		invalidate();
	}
	
	public void setIconColor(int color) {
		setIconColor(ColorStateList.valueOf(color));
	}
	
	public void setIconColor(ColorStateList iconColor) {
		// Compared by reference, so passing the same instance again skips the rebuild.
		if (this.iconColor != iconColor) {
			this.iconColor = iconColor;
			setIconCodes(leftIconCode, topIconCode, rightIconCode, bottomIconCode);
			invalidate();
		}
	}
	
	public void setIconFont(String font) {
		if (!TextUtils.isEmpty(font) && !isInEditMode()) {
			// The name is always looked up under fonts/ in the assets; in edit mode the paint
			// keeps the IconFont typeface.
			Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/" + font);
			if (typeface != null) {
				paint.setTypeface(typeface);
			}
		}
		invalidate();
	}
	
	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
		invalidate();
	}
	
	public void setIconLeftOffset(int leftOffset) {
		this.leftOffset = leftOffset;
		invalidate();
	}
	
	public void setIconTextSize(float size) {
		// In edit mode the size is divided by scaledDensity, e.g. 60 with a scaledDensity of 2
		// gives 30.
		float textSize = isInEditMode() ? size / getResources().getDisplayMetrics().scaledDensity : size;
		paint.setTextSize(textSize);
		invalidate();
	}
	
	public void setIconTopOffset(int topOffset) {
		this.topOffset = topOffset;
		invalidate();
	}
	
	public void setIconWidth(int iconWidth) {
		// Unlike the other setters, this one does not invalidate.
		this.iconWidth = iconWidth;
	}
	
	@Override
	protected boolean verifyDrawable(Drawable drawable) {
		// Accepting the overlay lets its invalidation callbacks trigger redraws of this view.
		return super.verifyDrawable(drawable) || drawable == overlayDrawable;
	}
	
	/*
	 * builds a state list drawable with one rendered icon per view state
	 * */
	private class IconStateDrawableBuilder {
		private int maxWidth;
		private int maxHeight;
		private StateListDrawable stateDrawable;
		private SparseArray<BitmapDrawable> cache;
		
		public Drawable build(String iconCode) {
			// An empty code means no drawable for that side.
			if (TextUtils.isEmpty(iconCode)) {
				return null;
			}
			maxWidth = 0;
			maxHeight = 0;
			// State is reset on each call, so each side gets its own drawable and bounds.
			stateDrawable = new StateListDrawable();
			cache = new SparseArray<>();
			// Order matters: a StateListDrawable uses the first entry that matches. Pressed
			// therefore wins over selected, checked and enabled, and the wildcard entry last
			// catches every other state.
			addState(iconCode, new int[]{android.R.attr.state_pressed});
			addState(iconCode, new int[]{android.R.attr.state_selected});
			addState(iconCode, new int[]{android.R.attr.state_checked});
			addState(iconCode, new int[]{android.R.attr.state_enabled});
			addState(iconCode, StateSet.WILD_CARD);
			// Bounds are the size of the largest rendered bitmap, so the bitmap for every state
			// fits.
			stateDrawable.setBounds(0, 0, maxWidth, maxHeight);
			return stateDrawable;
		}
		
		protected void addState(String iconCode, int[] state) {
			IconTextView view = IconTextView.this;
			// The color for this state, or the list's default color when it has no entry for the
			// state, is passed through tintMapper before rendering.
			int color = view.tintMapper.mapDefaultColor(
					view.iconColor.getColorForState(state, IconTextView.this.iconColor.getDefaultColor()));
			BitmapDrawable cached = cache.get(color);
			if (IconTextView.this.iconBackground == null && cached != null) {
				stateDrawable.addState(state, cached);
				return;
			}
			BitmapDrawable drawable = IconTextView.this.renderIcon(iconCode, color, state);
			// A null render adds no entry for that state and leaves the bounds unchanged.
			if (drawable != null) {
				maxWidth = Math.max(maxWidth, drawable.getIntrinsicWidth());
				maxHeight = Math.max(maxHeight, drawable.getIntrinsicHeight());
				stateDrawable.addState(state, drawable);
			}
		}
	}

}
