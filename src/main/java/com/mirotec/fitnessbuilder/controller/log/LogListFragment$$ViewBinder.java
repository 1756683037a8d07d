/*
 * Binds the views of a LogListFragment: the recycler view, the empty-state text, image and
 * container, and the find-workout button. The button's clicks are routed through a debouncing
 * listener to onFindWorkoutButtonClick. unbind nulls each field that bind set.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LogListFragment$$ViewBinder<T extends LogListFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296872, "field 'logsRecyclerView'");
    target.logsRecyclerView = finder.castView(view, 2131296872, "field 'logsRecyclerView'");
    view = finder.findRequiredView(source, 2131296966, "field 'noLogsTextView'");
    target.noLogsTextView = finder.castView(view, 2131296966, "field 'noLogsTextView'");
    view = finder.findRequiredView(source, 2131296965, "field 'noLogsImageView'");
    target.noLogsImageView = finder.castView(view, 2131296965, "field 'noLogsImageView'");
    // The description names both the field and the click method, since one lookup serves both.
    view = finder.findRequiredView(source, 2131296632, "field 'findWorkoutButton' and method 'onFindWorkoutButtonClick'");
    target.findWorkoutButton = finder.castView(view, 2131296632, "field 'findWorkoutButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onFindWorkoutButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131296862, "field 'layoutNoLogs'");
    // The field is a plain View, so it is assigned without casting.
    target.layoutNoLogs = view;
  }

  @Override public void unbind(T target) {
    target.logsRecyclerView = null;
    target.noLogsTextView = null;
    target.noLogsImageView = null;
    target.findWorkoutButton = null;
    target.layoutNoLogs = null;
  }
}
