/*
 * Reserves space below each row of a vertical RecyclerView, and optionally above the first row,
 * and draws the theme's listDivider there. getItemOffsets and onDraw apply the same rules for
 * which rows get a divider and use the same height(), so each drawn divider exactly fills the gap
 * left for it. Dividers follow each row's translationY and alpha, so they move and fade with
 * animated rows.
 */
package decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider under each row of a vertical list; optionally also above the first
 * row and under the last one (by default the last row has none).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
	private static final int[] ATTRS = {android.R.attr.listDivider};
	
	protected Drawable divider;
	private final boolean showFirstDivider;
	private final boolean showLastDivider;
	
	public DividerItemDecoration(Context context)
	{
		this(context, false, false);
	}
	
	public DividerItemDecoration(Context context, boolean showFirstDivider, boolean showLastDivider)
	{
		TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		// A theme without listDivider leaves divider null; height() then gives 0 and onDraw draws
		// nothing.
		divider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
		this.showFirstDivider = showFirstDivider;
		this.showLastDivider = showLastDivider;
	}
	
	private int height()
	{
		// Drawables without an intrinsic size report -1, and clamping to 0 keeps the offsets from
		// going negative.
		return divider != null ? Math.max(divider.getIntrinsicHeight(), 0) : 0;
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(view);
		// Rows being removed or not yet bound have no adapter position and get no offsets.
		if (position == RecyclerView.NO_POSITION)
		{
			return;
		}
		if (showFirstDivider && position == 0)
		{
			outRect.top = height();
		}
		// Example: with 5 items and showLastDivider false, positions 0 to 3 get a bottom gap and
		// position 4 gets none.
		if (showLastDivider || position < state.getItemCount() - 1)
		{
			outRect.bottom = height();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
	{
		if (divider == null)
		{
			return;
		}
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int height = height();
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION)
			{
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int translation = Math.round(child.getTranslationY());
			if (showFirstDivider && position == 0)
			{
				// The top divider ends where the first row's top margin begins, shifted by the
				// row's translation.
				int bottom = child.getTop() - params.topMargin + translation;
				drawAt(canvas, left, bottom - height, right, bottom, child);
			}
			if (showLastDivider || position < state.getItemCount() - 1)
			{
				int top = child.getBottom() + params.bottomMargin + translation;
				drawAt(canvas, left, top, right, top + height, child);
			}
		}
	}
	
	private void drawAt(Canvas canvas, int left, int top, int right, int bottom, View child)
	{
		divider.setBounds(left, top, right, bottom);
		// View alpha runs 0 to 1 and drawable alpha 0 to 255, so a child at 0.5 draws its divider
		// at 127.
		divider.setAlpha((int) (child.getAlpha() * 255f));
		divider.draw(canvas);
	}
}
