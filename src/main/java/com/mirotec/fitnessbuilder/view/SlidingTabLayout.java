/*
 * A horizontally scrolling row of tabs kept in step with a ViewPager. setViewPager swaps the
 * page-change listener and builds one tab per adapter page inside a SlidingTabStrip. Page scroll
 * and selection events then pass the position to the strip's indicator, scroll the row to keep the
 * current tab in view, and move the checked state between Checkable tabs. A tab click sets the
 * pager's page. Tab layout resources are read only while tabs are built, so setTabViewResource
 * must come before setViewPager to apply.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout
    extends HorizontalScrollView
{

    /**
     * Gap kept to the left of the current tab when scrolling, 24 dp converted to pixels.
     */
    private int tabScrollPadding;
    /**
     * Zero means tabs come from createDefaultTabView.
     */
    private int tabLayoutRes;
    private int tabTitleRes;
    private ViewPager viewPager;
    private TabPageChangeListener pageChangeListener;
    private final SlidingTabStrip tabStrip;

    private void populateTabStrip()
    {
        PagerAdapter adapter = viewPager.getAdapter();
        TabClickListener tabClickListener = new TabClickListener();
        // An adapter that also implements TabViewDecorator may fill in its tabs itself.
        TabViewDecorator tabViewDecorator = adapter instanceof TabViewDecorator ? (TabViewDecorator)adapter : null;
        for(int i = 0; i < adapter.getCount(); i++)
        {
            View tabView = null;
            TextView tabTitleView = null;
            if(tabLayoutRes != 0)
            {
                // Inflated against the strip without attaching it, so the tab gets the strip's
                // layout params; it is added at the end of the loop.
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip, false);
                tabTitleView = (TextView)tabView.findViewById(tabTitleRes);
                // Only the first tab starts checked, matching lastSelectedPosition 0 in the page
                // listener.
                if(i == 0 && Checkable.class.isInstance(tabView))
                    ((Checkable)tabView).setChecked(true);
            }
            if(tabView == null)
                tabView = createDefaultTabView(getContext());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tabView.getLayoutParams();
            if(layoutParams == null)
            {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tabView.setLayoutParams(layoutParams);
            }
            // Weight 1 shares spare strip width equally between tabs when they fit on screen.
            layoutParams.weight = 1.0F;
            if(tabTitleView == null && TextView.class.isInstance(tabView))
                tabTitleView = (TextView)tabView;
            // When no decorator handles the tab, a title TextView must exist, found through
            // tabTitleRes or because the tab itself is a TextView.
            if(tabViewDecorator == null || !tabViewDecorator.decorateTab(tabView, i))
                tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }

    }

    private void scrollToTab(int tabIndex, int positionOffset)
    {
        int tabStripChildCount = tabStrip.getChildCount();
        // Indices outside the built tabs are ignored, which also covers an empty adapter.
        if(tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount)
            return;
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if(selectedChild != null)
        {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The padding is skipped only for the first tab at rest, so it stays flush left. For
            // example, a tab at left 300 with 48 px padding scrolls to 252.
            if(tabIndex > 0 || positionOffset > 0)
                targetScrollX -= tabScrollPadding;
            scrollTo(targetScrollX, 0);
        }
    }

    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are narrower than the view.
        setFillViewport(true);
        tabScrollPadding = (int)(24F * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        // Full width (-1) and content height (-2).
        addView(tabStrip, -1, -2);
    }

    protected TextView createDefaultTabView(Context context)
    {
        TextView textView = new TextView(context);
        textView.setGravity(17);
        textView.setTextSize(2, 12F);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        TypedValue outValue = new TypedValue();
        // The resource behind this theme attribute becomes the tab's background.
        getContext().getTheme().resolveAttribute(0x101030e, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);
        int padding = (int)(16F * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public void setTabViewResource(int layoutRes, int tabTitleRes)
    {
        tabLayoutRes = layoutRes;
        this.tabTitleRes = tabTitleRes;
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(viewPager != null)
            scrollToTab(viewPager.getCurrentItem(), 0);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer)
    {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDividerColors(int... colors)
    {
        tabStrip.setDividerColors(colors);
    }

    public void setSelectedIndicatorColors(int... colors)
    {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setViewPager(ViewPager viewPager)
    {
        // Old tabs and the old pager's listener are removed first, so a replaced pager no longer
        // drives this row; a null pager leaves the row empty.
        tabStrip.removeAllViews();
        if(this.viewPager != null && pageChangeListener != null)
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = null;
        this.viewPager = viewPager;
        if(viewPager != null)
        {
            // A new listener per pager resets lastSelectedPosition to 0 along with the rebuilt
            // tabs.
            pageChangeListener = new TabPageChangeListener();
            viewPager.addOnPageChangeListener(pageChangeListener);
            populateTabStrip();
        }
    }

    private class TabPageChangeListener
        implements ViewPager.OnPageChangeListener
    {

        private int scrollState;
        private int lastSelectedPosition;

        public void onPageScrollStateChanged(int state)
        {
            scrollState = state;
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            int tabStripChildCount = tabStrip.getChildCount();
            if(tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount)
                return;
            tabStrip.updateIndicator(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Adds the swiped fraction of the current tab's width, so 0.5 of a 200 px tab scrolls
            // 100 px further.
            int extraOffset = selectedTitle != null ? (int)(positionOffset * (float)selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        public void onPageSelected(int position)
        {
            // This runs only when scrolling is idle (state 0), because during a drag or settle
            // onPageScrolled already moves the indicator.
            if(scrollState == 0)
            {
                tabStrip.updateIndicator(position, 0.0F);
                scrollToTab(position, 0);
            }
            View checkTitle = tabStrip.getChildAt(position);
            // When the new tab is Checkable, the tab at lastSelectedPosition is unchecked and the
            // new one checked.
            if(Checkable.class.isInstance(checkTitle))
            {
                ((Checkable) tabStrip.getChildAt(lastSelectedPosition)).setChecked(false);
                ((Checkable) checkTitle).setChecked(true);
            }
            lastSelectedPosition = position;
        }

        private TabPageChangeListener()
        {
            lastSelectedPosition = 0;
        }

    }


    private class TabClickListener
        implements android.view.View.OnClickListener
    {

        public void onClick(View v)
        {
            // Finds the clicked tab's index by identity, so a view that is not in the strip
            // changes nothing.
            for(int i = 0; i < tabStrip.getChildCount(); i++)
            {
                if(v != tabStrip.getChildAt(i))
                    continue;
                viewPager.setCurrentItem(i);
                return;
            }

        }

    }


    public static interface TabViewDecorator
    {

        /**
         * Returns true when it has set the tab's content itself, which skips setting the page
         * title.
         */
        public abstract boolean decorateTab(View view, int i);
    }


    public static interface TabColorizer
    {

        /**
         * Per-position colours for the indicator and dividers, handed to the strip through
         * setCustomTabColorizer.
         */
        public abstract int getIndicatorColor(int i);

        public abstract int getDividerColor(int i);
    }

}
