/*
 * Connects a ViewHolderReceivedWorkouts to its inflated card. bind looks up each required view by
 * id in source, casts it to the field's type where needed, and stores it on the target. unbind
 * nulls the same nine fields. The thumbnail is both a field and the click target: its listener
 * forwards taps to the holder's onClick.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HomeReceivedWorkoutsAdapter$ViewHolderReceivedWorkouts$$ViewBinder<T extends HomeReceivedWorkoutsAdapter.ViewHolderReceivedWorkouts>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both uses of this view, so a missing id reports the field and the
    // click method. findRequiredView throws when the id is absent instead of returning null.
    view = finder.findRequiredView(source, R.id.cl_received_item_rounded_thumbnail, "field 'imageView' and method 'onClick'");
    target.imageView = finder.castView(view, R.id.cl_received_item_rounded_thumbnail, "field 'imageView'");
    // The debouncing listener collapses rapid repeat taps, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    target.senderImageView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_sender, "field 'senderImageView'"), R.id.cl_received_item_rounded_sender, "field 'senderImageView'");
    target.timeTextView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_time, "field 'timeTextView'"), R.id.cl_received_item_time, "field 'timeTextView'");
    // timeFrame is declared as a plain View, so it is stored without a cast; the same holds for
    // indicator.
    target.timeFrame = finder.findRequiredView(source, R.id.cl_received_item_rounded_time_frame, "field 'timeFrame'");
    target.nameTextView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_name, "field 'nameTextView'"), R.id.cl_received_item_rounded_name, "field 'nameTextView'");
    target.senderTextView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_sender_name, "field 'senderTextView'"), R.id.cl_received_item_rounded_sender_name, "field 'senderTextView'");
    target.receivedDateTextView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_received, "field 'receivedDateTextView'"), R.id.cl_received_item_rounded_received, "field 'receivedDateTextView'");
    target.ratingView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_rating_view, "field 'ratingView'"), R.id.cl_received_item_rounded_rating_view, "field 'ratingView'");
    target.indicator = finder.findRequiredView(source, R.id.cl_received_item_rounded_indicator, "field 'indicator'");
  }

  /**
   * Drops the holder's references to the views. The click listener stays attached to the thumbnail
   * view itself.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.senderImageView = null;
    target.timeTextView = null;
    target.timeFrame = null;
    target.nameTextView = null;
    target.senderTextView = null;
    target.receivedDateTextView = null;
    target.ratingView = null;
    target.indicator = null;
  }
}
