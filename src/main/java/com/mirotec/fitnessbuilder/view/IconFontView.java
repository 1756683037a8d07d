/*
 * Shows a single font glyph as the text of a checkable text view, sized and centered as an icon.
 * Construction reads the styled attributes in a fixed order: auto-size flag, icon size, font path,
 * color, then icon code. That order puts the typeface and iconSize in place before setIconCode
 * measures against them. Glyph names are resolved through IconFont.getGlyphs(), and a font path
 * that yields no typeface falls back to IconFont.getTypeface. The chosen path is kept in a field
 * and applied again once inflation finishes.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.ContextCompat;

import com.mirotec.fitnessbuilder.R;

import java.util.Map;

import app.helpers.IconFont;

public class IconFontView extends AppCompatCheckedTextView {

    /**
     * Requested icon size in pixels; shrinkTextToFit always starts from this value, so the text
     * size actually shown can end up smaller.
     */
    private float iconSize;
    private boolean autoSize = false;
    private String fontPath;

    public IconFontView(Context context, AttributeSet attrs) {
        // Falls back to the platform text view style when inflated without an explicit style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
    }

    private Typeface createTypeface(String name) {
        Typeface t = null;
        if (!TextUtils.isEmpty(name)) {
            AssetManager am = getResources().getAssets();

            String prefix = "";
            // Names already under the fonts folder are used as they are, others get the prefix:
            // "icon.ttf" becomes "fonts/icon.ttf", while "fonts/icon.ttf" stays unchanged.
            if(!name.startsWith("fonts/")) {
                prefix =  "fonts/";
            }
            t = Typeface.createFromAsset(am, prefix + name);
        }
        // Null for a null or empty name, which setTypeface then replaces with the IconFont
        // default.
        return t;
    }

    private void readAttributes(Context context, AttributeSet attrs,
                                int defStyle, int styleRes) {
        // 16dp in pixels, e.g. 32px at density 2, used when the size attribute is absent. When
        // attrs is null nothing below runs, so iconSize stays 0 and autoSize stays false.
        float defaultIconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F,
                context.getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AttrIdTable.iconFontViewAttrs,
                    defStyle, styleRes);
            if (ta != null) {
                // autoSize and iconSize must be read before setIconCode, because its shrink step
                // depends on both.
                autoSize = ta.getBoolean(4, false);
                iconSize = ta.getDimension(3, defaultIconSize);
                setTypeface(ta.getString(2));
                ColorStateList colorStateList = ta.getColorStateList(1);
                if (colorStateList != null) {
                    setTextColor(colorStateList);
                } else {
                    // Without a color attribute the app's global text color is used rather than
                    // the theme's.
                    setTextColor(ContextCompat.getColor(context, R.color.i_global_textcolor));
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
                String iconCode = ta.getString(0);
                if (iconCode != null) {
                    setIconCode(iconCode);
                }
                // Centering is applied after the text is set, and the array is recycled only after
                // every read above.
                setGravity(Gravity.CENTER);
                ta.recycle();
            }
        }
    }

    public void shrinkTextToFit() {
        Paint paint = getPaint();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        // Width is measured at the full iconSize, because the size was just reset on the same
        // paint.
        float textWidth = paint.measureText(getText().toString());
        // Example: iconSize 48 and a text width of 96 give ratio 0.5, so the text size becomes 24;
        // a width of 48 or less keeps 48. A zero width gives an infinite or NaN ratio, which fails
        // the test and leaves the size alone.
        float ratio = iconSize / textWidth;
        if (ratio <= 1.0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio * iconSize);
        }
    }

    public float getIconSizeInPx()

    {
        // Returns the current text size, which after auto-shrinking may be below the stored
        // iconSize.
        return getTextSize();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-applies the last stored path, or the IconFont default when that path is null or
        // empty.
        setTypeface(fontPath);
    }

    @Override

    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces a redraw so that state-dependent text colors follow the checked state.
        invalidate();
    }

    public void setIconCode(String icon) {
        Map<String, String> iconMap = IconFont.getGlyphs();
        // A name found in the glyph map is replaced by its glyph; anything else is shown
        // literally.
        String iconCode = iconMap.containsKey(icon) ? iconMap.get(icon) : icon;
        setText(iconCode);
        if (autoSize) {
            shrinkTextToFit();
        }
    }

    public void setIconColor(@ColorRes int iconColor) {
        setTextColor(ContextCompat.getColor(getContext(), iconColor));
    }

    public void setIconColor(ColorStateList iconColor) {
        setTextColor(iconColor);
    }

    public void setIconColorDirect(int iconColor) {
        setTextColor(iconColor);
    }

    public void setIconSizeInPx(float iconSize) {
        this.iconSize = iconSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        // The view height is the truncated size, so 24.7px gives a height of 24px.
        setHeight((int) iconSize);
    }

    public void setTypeface(@StringRes int fontPathId) {
        setTypeface(getContext().getString(fontPathId));
    }

    public void setTypeface(String fontPath) {
        // Stored even when null or empty, so onFinishInflate repeats the same choice.
        this.fontPath = fontPath;
        Typeface tf = createTypeface(this.fontPath);

        if(tf == null) {
            tf = IconFont.getTypeface(getContext());
        }

        super.setTypeface(tf);
    }

}
