/*
 * Connects ProductsFragment's view fields to the views inside its inflated layout and wires the
 * filter button's click to onFilterClick. bind looks up each id in source, casts the view to the
 * field's type and stores it on target. unbind clears the same seven fields, so the fragment no
 * longer holds views that have been destroyed.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ProductsFragment$$ViewBinder<T extends ProductsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the given description when the id is absent
    // from the layout, so every one of these views must exist in it.
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.products_recycler_view, "field 'productsRecyclerView'");
    target.productsRecyclerView = finder.castView(view, R.id.products_recycler_view, "field 'productsRecyclerView'");
    view = finder.findRequiredView(source, R.id.sections_recycler_view, "field 'sectionsRecyclerView'");
    target.sectionsRecyclerView = finder.castView(view, R.id.sections_recycler_view, "field 'sectionsRecyclerView'");
    view = finder.findRequiredView(source, R.id.lo_gender_switch, "field 'genderSwitch'");
    target.genderSwitch = finder.castView(view, R.id.lo_gender_switch, "field 'genderSwitch'");
    view = finder.findRequiredView(source, R.id.filter_button, "field 'filterButton' and method 'onFilterClick'");
    target.filterButton = finder.castView(view, R.id.filter_button, "field 'filterButton'");
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled, so a single press opens the filter screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.search_view_workout_filter, "field 'filterSearchView'");
    target.filterSearchView = finder.castView(view, R.id.search_view_workout_filter, "field 'filterSearchView'");
    view = finder.findRequiredView(source, R.id.llNoMatchWorkout, "field 'llNoMatchWorkout'");
    target.llNoMatchWorkout = view;
  }

  @Override public void unbind(T target) {
    target.appBarLayout = null;
    target.productsRecyclerView = null;
    target.sectionsRecyclerView = null;
    target.genderSwitch = null;
    target.filterButton = null;
    target.filterSearchView = null;
    target.llNoMatchWorkout = null;
  }
}
