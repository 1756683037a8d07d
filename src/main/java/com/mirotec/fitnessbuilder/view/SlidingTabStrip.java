/*
 * Draws on top of a LinearLayout of tab views, taking sizes from the children's positions rather
 * than fixed values. updateIndicator records the page and scroll fraction and requests a redraw,
 * and onDraw then places the indicator and the dividers. Colours come from the custom TabColorizer
 * when one is set, otherwise from the built-in SimpleTabColorizer. Setting indicator or divider
 * colours directly drops the custom colorizer.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside SlidingTabLayout: draws the selected-tab indicator under the current tab
 * (sliding towards the next one while the pager scrolls) and a divider between tabs.
 */
class SlidingTabStrip extends LinearLayout
{
	private final Paint indicatorPaint = new Paint();
	private final Paint dividerPaint = new Paint();
	private final int indicatorHeight;
	private final int dividerWidth;
	private int selectedPosition;
	private float selectionOffset;
	private SlidingTabLayout.TabColorizer customTabColorizer;
	private final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();
	
	SlidingTabStrip(Context context)
	{
		super(context);
		// ViewGroups skip onDraw unless this flag is cleared, so without it neither the indicator
		// nor the dividers would appear.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// Pixel sizes from density: 3 dp for the indicator and 1 dp for the divider. Density 2.0
		// gives 6 and 2 pixels; the casts truncate, so density 1.5 gives 4 and 1.
		indicatorHeight = (int) (3 * density);
		dividerWidth = (int) density;
		defaultTabColorizer.indicatorColors = new int[] {0xff33b5e5};
		defaultTabColorizer.dividerColors = new int[] {0x20000000};
	}
	
	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer)
	{
		this.customTabColorizer = customTabColorizer;
		invalidate();
	}
	
	/**
	 * Colours cycle by tab index, so one colour applies to every tab. At least one colour is
	 * needed, because an empty array makes the modulo in SimpleTabColorizer divide by zero.
	 */
	void setSelectedIndicatorColors(int... colors)
	{
		customTabColorizer = null;
		defaultTabColorizer.indicatorColors = colors;
		invalidate();
	}
	
	void setDividerColors(int... colors)
	{
		customTabColorizer = null;
		defaultTabColorizer.dividerColors = colors;
		invalidate();
	}
	
	/**
	 * position is the tab the indicator starts from, and positionOffset how far it has moved
	 * towards the next tab, from 0 to 1, as onDraw interpolates it.
	 */
	void updateIndicator(int position, float positionOffset)
	{
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		int height = getHeight();
		int childCount = getChildCount();
		SlidingTabLayout.TabColorizer colorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
		// Skips the indicator when there are no tabs or the position lies beyond them; the
		// dividers are still drawn.
		if (childCount > 0 && selectedPosition < childCount)
		{
			View selected = getChildAt(selectedPosition);
			int left = selected.getLeft();
			int right = selected.getRight();
			// On the last tab there is no next view, so any offset is ignored and the indicator
			// stays under that tab.
			if (selectionOffset > 0f && selectedPosition < childCount - 1)
			{
				View next = getChildAt(selectedPosition + 1);
				// Linear blend of the two tabs' edges. With offset 0.25, moving from a tab at
				// 0–100 to one at 100–220 gives left 25 and right 130.
				left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
			}
			indicatorPaint.setColor(colorizer.getIndicatorColor(selectedPosition));
			canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
		}
		// Dividers span the middle half of the height, from a quarter down to a quarter up. There
		// is one per gap, so n tabs get n−1 dividers.
		int top = height / 4;
		for (int i = 0; i < childCount - 1; i++)
		{
			View child = getChildAt(i);
			dividerPaint.setColor(colorizer.getDividerColor(i));
			canvas.drawRect(child.getRight(), top, child.getRight() + dividerWidth, height - top, dividerPaint);
		}
	}
	
	private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer
	{
		int[] indicatorColors;
		int[] dividerColors;
		
		@Override
		public int getIndicatorColor(int position)
		{
			// Modulo cycles the colours over the tabs: with colours [a, b], tabs alternate, and
			// tab 3 gets b.
			return indicatorColors[position % indicatorColors.length];
		}
		
		@Override
		public int getDividerColor(int position)
		{
			return dividerColors[position % dividerColors.length];
		}
	}
}
