/*
 * Connects a pager row to its ViewPager and its page indicator, failing when either id is missing
 * from the layout. unbind clears both fields.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class HomeActivityFragment$HomeAdapter$ViewHolderPager$$ViewBinder<T extends HomeActivityFragment.HomeAdapter.ViewHolderPager> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");

        // castView fails if the view with the indicator id is not of the type of the
        // circleIndicator field.
        view = finder.findRequiredView(source, R.id.indicator, "field 'circleIndicator'");
        target.circleIndicator = finder.castView(view, R.id.indicator, "field 'circleIndicator'");

    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.circleIndicator = null;

    }
}
