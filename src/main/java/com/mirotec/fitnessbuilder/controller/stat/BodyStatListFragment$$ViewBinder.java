/*
 * Connects the list fragment's fields to views found by id in the given source: the stats
 * recycler, the add button and the empty-state layout. The add button also gets a click listener
 * that calls setAddStatButtonClick. A missing view fails binding, and unbind nulls all three
 * fields so the fragment stops holding the views.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BodyStatListFragment$$ViewBinder<T extends BodyStatListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.bodyStatRecycler = finder.castView(finder.findRequiredView(source, R.id.body_stat_recycler, "field 'bodyStatRecycler'"), R.id.body_stat_recycler, "field 'bodyStatRecycler'");
    View view;
    view = finder.findRequiredView(source, R.id.add_stat_button, "field 'addStatButton' and method 'setAddStatButtonClick'");
    target.addStatButton = finder.castView(view, R.id.add_stat_button, "field 'addStatButton'");
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not open the add screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAddStatButtonClick();
      }
    });
    target.layoutNoStats = finder.findRequiredView(source, R.id.layout_no_stats, "field 'layoutNoStats'");
  }

  @Override
  public void unbind(T target) {
    target.bodyStatRecycler = null;
    target.addStatButton = null;
    target.layoutNoStats = null;
  }
}
