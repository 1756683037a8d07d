/*
 * Draws a bar one page wide under the pager's current page and slides it while the pager scrolls.
 * setViewPager registers this view as the pager's page-change listener and takes its current item.
 * After that, onPageScrolled stores the page and the fraction scrolled, and onDraw turns page plus
 * fraction into a rectangle. onPageSelected only moves the bar when no scroll is in progress. The
 * colour starts as the theme's colorAccent when that resolves to a colour, else a fixed fallback.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A bar one page wide under the pager's current page, following the pager while it scrolls. The
 * page count is read from the pager's adapter at each draw, so a replaced adapter is followed.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int currentPage;
	private float positionOffset;
	private int scrollState;
	
	public UnderlinePageIndicator(Context context)
	{
		this(context, null);
	}
	
	public UnderlinePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedValue value = new TypedValue();
		// resolveAttribute can succeed with a value that is not a colour, so its type is checked
		// against the colour-int range before its data is used.
		boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
		paint.setColor(found && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : 0xff33b5e5);
	}
	
	public void setSelectedColor(int color)
	{
		paint.setColor(color);
		invalidate();
	}
	
	public void setViewPager(ViewPager viewPager)
	{
		// Unregistering from the old pager first stops it from driving this view after a swap;
		// with null the view is detached, and onDraw then draws nothing because the count is 0.
		if (this.viewPager != null)
		{
			this.viewPager.removeOnPageChangeListener(this);
		}
		this.viewPager = viewPager;
		if (viewPager != null)
		{
			viewPager.addOnPageChangeListener(this);
			currentPage = viewPager.getCurrentItem();
		}
		positionOffset = 0f;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
		int count = adapter != null ? adapter.getCount() : 0;
		if (count == 0)
		{
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// Example: width 300, no padding and 3 pages give pageWidth 100, and page 1 with offset
		// 0.5 puts left at 150; the min keeps the bar inside when the adapter has shrunk below
		// currentPage.
		float left = getPaddingLeft() + pageWidth * (Math.min(currentPage, count - 1) + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		currentPage = position;
		this.positionOffset = positionOffset;
		invalidate();
	}
	
	@Override
	public void onPageSelected(int position)
	{
		// While dragging or settling, onPageScrolled already tracks the position, and jumping here
		// would snap the bar ahead of the scroll.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE)
		{
			currentPage = position;
			positionOffset = 0f;
			invalidate();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Kept only for the idle check in onPageSelected.
		scrollState = state;
	}
}
