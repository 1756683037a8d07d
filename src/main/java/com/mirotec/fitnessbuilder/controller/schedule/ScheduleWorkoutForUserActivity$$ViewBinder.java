/*
 * Adds the schedule title EditText to the BaseScheduleForUserActivity binding as a required view.
 * bind fills it after the parent's fields, and unbind clears it after them.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleWorkoutForUserActivity$$ViewBinder<T extends ScheduleWorkoutForUserActivity> extends BaseScheduleForUserActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.etScheduleTitle, "field 'etScheduleTitle'");
    target.etScheduleTitle = finder.castView(view, R.id.etScheduleTitle, "field 'etScheduleTitle'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.etScheduleTitle = null;
  }
}
