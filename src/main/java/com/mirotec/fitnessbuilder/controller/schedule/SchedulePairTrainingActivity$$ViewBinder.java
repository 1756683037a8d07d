/*
 * Puts the pair-training screen's title text view and client image into the activity's fields,
 * after the base schedule binder has bound its own views, and clears them again on unbind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

// CHECKSTYLE:OFF
public class SchedulePairTrainingActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.SchedulePairTrainingActivity> extends com.mirotec.fitnessbuilder.controller.schedule.BaseScheduleForUserActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // super.bind has to run first so the inherited fields are filled before the subclass ones;
    // findRequiredView fails with an error naming the field if the id is absent from the layout.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tvScheduleTitle, "field 'tvScheduleTitle'");
    target.tvScheduleTitle = finder.castView(view, R.id.tvScheduleTitle, "field 'tvScheduleTitle'");
    view = finder.findRequiredView(source, R.id.clientImage, "field 'clientImage'");
    target.clientImage = finder.castView(view, R.id.clientImage, "field 'clientImage'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.tvScheduleTitle = null;
    target.clientImage = null;
  }
}
