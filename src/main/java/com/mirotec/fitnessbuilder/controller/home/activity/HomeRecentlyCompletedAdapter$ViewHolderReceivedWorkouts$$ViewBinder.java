/*
 * Binds the ten view fields of the recently-completed page holder by looking each one up by ID in
 * the source view, and clears them again on unbind. The image view found first is also the click
 * target: its listener forwards taps to the holder's onClick, which reads back the plan tag set
 * when the page is bound.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HomeRecentlyCompletedAdapter$ViewHolderReceivedWorkouts$$ViewBinder<T extends HomeRecentlyCompletedAdapter.ViewHolderReceivedWorkouts> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the page layout lacks this ID, so a
    // missing view shows up at bind time rather than as a later null.
    view = finder.findRequiredView(source, 2131296738, "field 'imageView' and method 'onClick'");
    target.imageView = finder.castView(view, 2131296738, "field 'imageView'");
    // The debouncing listener drops taps that arrive before the main thread has handled the
    // previous one, so a quick double tap yields one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, 2131297286, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, 2131297286, "field 'timeTextView'");
    view = finder.findRequiredView(source, 2131297282, "field 'timeFrame'");
    // timeFrame and indicator are declared as plain Views, so they are assigned without a cast.
    target.timeFrame = view;
    view = finder.findRequiredView(source, 2131297029, "field 'planName'");
    target.planName = finder.castView(view, 2131297029, "field 'planName'");
    view = finder.findRequiredView(source, 2131297384, "field 'workoutName'");
    target.workoutName = finder.castView(view, 2131297384, "field 'workoutName'");
    view = finder.findRequiredView(source, 2131296757, "field 'indicator'");
    target.indicator = view;
    view = finder.findRequiredView(source, 2131296950, "field 'senderTextView'");
    target.senderTextView = finder.castView(view, 2131296950, "field 'senderTextView'");
    view = finder.findRequiredView(source, 2131296484, "field 'receivedDateTextView'");
    target.receivedDateTextView = finder.castView(view, 2131296484, "field 'receivedDateTextView'");
    view = finder.findRequiredView(source, 2131297069, "field 'ratingView'");
    target.ratingView = finder.castView(view, 2131297069, "field 'ratingView'");
    view = finder.findRequiredView(source, 2131297159, "field 'senderImageView'");
    target.senderImageView = finder.castView(view, 2131297159, "field 'senderImageView'");
  }

  @Override public void unbind(T target) {
    // Nulls the fields assigned in bind, so the holder no longer references the page's views.
    target.imageView = null;
    target.timeTextView = null;
    target.timeFrame = null;
    target.planName = null;
    target.workoutName = null;
    target.indicator = null;
    target.senderTextView = null;
    target.receivedDateTextView = null;
    target.ratingView = null;
    target.senderImageView = null;
  }
}
