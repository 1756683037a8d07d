/*
 * Extends the editable-row binder for workout rows. After the parent binds the frame, panel and
 * buttons, eight content views are looked up as optional: the plan and workout names, the date
 * text, the workout and sender pictures, the send info, the rating and the lock icon. A view that
 * is not found leaves its field null instead of failing the bind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderWorkout$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderWorkout> extends ScheduleFragment$ScheduleEventsAdapter$ViewHolderEditableItem$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The base constructor binds this holder before the workout layout is inflated into the frame,
    // when none of these views exist. The optional lookups let that pass finish with nulls. The
    // constructor's second bind, after inflation, then sets the real views.
    view = finder.findOptionalView(source, 2131297029, null);
    target.planTextView = finder.castView(view, 2131297029, "field 'planTextView'");
    view = finder.findOptionalView(source, 2131297384, null);
    target.workoutNameTextView = finder.castView(view, 2131297384, "field 'workoutNameTextView'");
    view = finder.findOptionalView(source, 2131297376, null);
    target.workoutDateTextView = finder.castView(view, 2131297376, "field 'workoutDateTextView'");
    view = finder.findOptionalView(source, 2131296738, null);
    target.imageView = finder.castView(view, 2131296738, "field 'imageView'");
    view = finder.findOptionalView(source, 2131297159, null);
    target.senderImageView = finder.castView(view, 2131297159, "field 'senderImageView'");
    view = finder.findOptionalView(source, 2131297154, null);
    target.sendDateInfoTextView = finder.castView(view, 2131297154, "field 'sendDateInfoTextView'");
    view = finder.findOptionalView(source, 2131297069, null);
    target.ratingView = finder.castView(view, 2131297069, "field 'ratingView'");
    view = finder.findOptionalView(source, 2131296742, null);
    target.ivLock = finder.castView(view, 2131296742, "field 'ivLock'");
  }

  /**
   * The parent's unbind runs first so the shared fields are cleared too. Then the eight content
   * fields are nulled.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.planTextView = null;
    target.workoutNameTextView = null;
    target.workoutDateTextView = null;
    target.imageView = null;
    target.senderImageView = null;
    target.sendDateInfoTextView = null;
    target.ratingView = null;
    target.ivLock = null;
  }
}
