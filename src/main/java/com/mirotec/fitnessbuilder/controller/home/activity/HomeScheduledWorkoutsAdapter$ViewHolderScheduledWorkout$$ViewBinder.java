/*
 * Binds the ten view fields of the scheduled-workout page holder by ID and clears them on unbind.
 * Unlike the recently-completed binder, taps are not taken from a field's view: a separate view,
 * looked up only to receive the listener, forwards clicks to the holder's onClick.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;

public class HomeScheduledWorkoutsAdapter$ViewHolderScheduledWorkout$$ViewBinder<T extends HomeScheduledWorkoutsAdapter.ViewHolderScheduledWorkout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its description if the inflated page lacks the ID, and the cast then
    // checks the view against the field's declared type.
    view = finder.findRequiredView(source, 2131296738, "field 'imageView'");
    target.imageView = finder.castView(view, 2131296738, "field 'imageView'");
    view = finder.findRequiredView(source, 2131297159, "field 'senderImageView'");
    target.senderImageView = finder.castView(view, 2131297159, "field 'senderImageView'");
    view = finder.findRequiredView(source, 2131297286, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, 2131297286, "field 'timeTextView'");
    view = finder.findRequiredView(source, 2131297282, "field 'timeFrame'");
    target.timeFrame = view;
    view = finder.findRequiredView(source, 2131296951, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, 2131296951, "field 'nameTextView'");
    view = finder.findRequiredView(source, 2131296952, "field 'nameTextView2'");
    target.nameTextView2 = finder.castView(view, 2131296952, "field 'nameTextView2'");
    view = finder.findRequiredView(source, 2131296950, "field 'senderTextView'");
    target.senderTextView = finder.castView(view, 2131296950, "field 'senderTextView'");
    view = finder.findRequiredView(source, 2131296484, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, 2131296484, "field 'dateTextView'");
    view = finder.findRequiredView(source, 2131297069, "field 'ratingView'");
    target.ratingView = finder.castView(view, 2131297069, "field 'ratingView'");
    view = finder.findRequiredView(source, 2131296757, "field 'indicator'");
    target.indicator = view;
    // This view is not stored in the holder, so unbind has nothing of it to clear and the listener
    // stays on the view.
    view = finder.findRequiredView(source, 2131297099, "method 'onClick'");
    ((android.view.View)view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Clears each field assigned in bind, in the same order, so the holder no longer references
    // the page's views.
    target.imageView = null;
    target.senderImageView = null;
    target.timeTextView = null;
    target.timeFrame = null;
    target.nameTextView = null;
    target.nameTextView2 = null;
    target.senderTextView = null;
    target.dateTextView = null;
    target.ratingView = null;
    target.indicator = null;
  }
}
