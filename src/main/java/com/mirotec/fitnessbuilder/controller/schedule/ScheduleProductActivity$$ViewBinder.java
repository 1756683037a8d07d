/*
 * Fills the activity's toolbar title field from the tvToolbarTitle view when bound, and nulls it
 * on unbind so the activity keeps no view reference afterward.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

// CHECKSTYLE:OFF
public class ScheduleProductActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.ScheduleProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is not in the layout.
    view = finder.findRequiredView(source, R.id.tvToolbarTitle, "field 'toolbarTitleTextView'");
    target.toolbarTitleTextView = finder.castView(view, R.id.tvToolbarTitle, "field 'toolbarTitleTextView'");
  }

  @Override public void unbind(T target) {
    target.toolbarTitleTextView = null;
  }
}
