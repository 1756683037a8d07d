/*
 * Binds the four views of one log row (plan name, workout name, image and date) into the fields of
 * a LogsAdapter ViewHolder. unbind sets them back to null.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;

public class LogListFragment$LogsAdapter$ViewHolder$$ViewBinder<T extends LogListFragment.LogsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain all four views.
    view = finder.findRequiredView(source, 2131297029, "field 'planName'");
    target.planName = finder.castView(view, 2131297029, "field 'planName'");
    view = finder.findRequiredView(source, 2131297384, "field 'workoutName'");
    target.workoutName = finder.castView(view, 2131297384, "field 'workoutName'");
    view = finder.findRequiredView(source, 2131296738, "field 'imageView'");
    target.imageView = finder.castView(view, 2131296738, "field 'imageView'");
    view = finder.findRequiredView(source, 2131297376, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, 2131297376, "field 'workoutDate'");
  }

  @Override public void unbind(T target) {
    target.planName = null;
    target.workoutName = null;
    target.imageView = null;
    target.workoutDate = null;
  }
}
