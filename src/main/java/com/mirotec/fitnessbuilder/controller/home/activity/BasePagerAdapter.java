/*
 * Base for pager adapters whose pages are found by a PagePosition tag. The subclass supplies
 * bindPage, and refreshPages calls it on pages already in the ViewPager before trimming the pager
 * to getCount(). Subclasses get the activity, an inflater built from it, date and time formatters,
 * theme colors and the picture loader.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.view.CircleIndicator;

import org.joda.time.format.DateTimeFormatter;

import app.helpers.DateFormats;
import app.helpers.ThemeColors;
import app.helpers.PictureLoader;

public abstract class BasePagerAdapter extends PagerAdapter {

    protected final DateTimeFormatter dateFormatter = DateFormats.numericDateFormatter();
    /**
     * Built in the constructor because it needs the activity.
     */
    protected final DateTimeFormatter timeFormatter;

    protected final Activity activity;
    protected final LayoutInflater inflater;
    protected final PictureLoader settings;
    protected final ThemeColors theme;

    public BasePagerAdapter(Activity activity, ThemeColors theme, PictureLoader settings) {
        this.timeFormatter = DateFormats.timeFormatter(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.theme = theme;
        this.settings = settings;
    }

    protected abstract void bindPage(View view, int position);

    /**
     * Updates live pages in place without recreating them. With getCount() 3 after five pages,
     * pages 0 to 2 are rebound and views tagged 3 and 4 are removed. A current item of 4 then
     * jumps to 0 without animation. The cleanup loop only looks at tags up to 4.
     */
    public void refreshPages(ViewPager pager) {
        for (int i = 0; i < getCount(); i++) {
            View view = pager.findViewWithTag(new PagePosition(i));
            if (view != null) {
                bindPage(view, i);
            }
        }

        if (pager.getCurrentItem() >= getCount()) {
            pager.setCurrentItem(0, false);
        }

        for (int i = getCount(); i < 5; i++) {
            View view = pager.findViewWithTag(new PagePosition(i));
            if (view != null) {
                pager.removeView(view);
            }
        }

        // The pager's own tag may hold its CircleIndicator, which is hidden when there is at most
        // one page.
        if (pager.getTag() != null && (pager.getTag() instanceof CircleIndicator)) {
            CircleIndicator mIndicator = (CircleIndicator) pager.getTag();
            mIndicator.setVisibility(getCount() <= 1 ? View.GONE : View.VISIBLE);
            mIndicator.invalidate();
        }
    }

    /**
     * Equality and hash depend only on position, so a new instance passed to findViewWithTag
     * matches the tag set on the page.
     */
    public class PagePosition {

        private final int position;

        public PagePosition(int position) {
            this.position = position;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PagePosition p = (PagePosition) o;
            return position == p.position;
        }

        @Override
        public int hashCode() {
            return position;
        }
    }
}
