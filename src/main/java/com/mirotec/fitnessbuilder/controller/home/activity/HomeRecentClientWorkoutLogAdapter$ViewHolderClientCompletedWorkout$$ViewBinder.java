/*
 * Connects a ViewHolderClientCompletedWorkout to its inflated card. bind resolves ten required
 * views by id, casts most of them to the field types, and stores them on the target. It then
 * attaches a click handler to the content container, which is not kept as a field. unbind nulls
 * exactly the ten fields that bind set.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HomeRecentClientWorkoutLogAdapter$ViewHolderClientCompletedWorkout$$ViewBinder<T extends HomeRecentClientWorkoutLogAdapter.ViewHolderClientCompletedWorkout>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if its id is missing, so the layout must contain all of these views.
    target.imageView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_thumbnail, "field 'imageView'"), R.id.cl_received_item_rounded_thumbnail, "field 'imageView'");
    target.defaultImageView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_thumbnail_default, "field 'defaultImageView'"), R.id.cl_received_item_rounded_thumbnail_default, "field 'defaultImageView'");
    target.clientImageView = finder.castView(finder.findRequiredView(source, R.id.cl_recent_item_rounded_client, "field 'clientImageView'"), R.id.cl_recent_item_rounded_client, "field 'clientImageView'");
    target.textViewTime = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_time, "field 'textViewTime'"), R.id.cl_received_item_time, "field 'textViewTime'");
    // frameTime is stored as a plain View without a cast, like indicator below.
    target.frameTime = finder.findRequiredView(source, R.id.cl_received_item_rounded_time_frame, "field 'frameTime'");
    target.nameTextView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_name, "field 'nameTextView'"), R.id.cl_received_item_rounded_name, "field 'nameTextView'");
    target.nameTextView2 = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_name_2, "field 'nameTextView2'"), R.id.cl_received_item_rounded_name_2, "field 'nameTextView2'");
    target.textViewCompletedDate = finder.castView(finder.findRequiredView(source, R.id.cl_recent_item_rounded_completed, "field 'textViewCompletedDate'"), R.id.cl_recent_item_rounded_completed, "field 'textViewCompletedDate'");
    target.ratingView = finder.castView(finder.findRequiredView(source, R.id.cl_received_item_rounded_rating_view, "field 'ratingView'"), R.id.cl_received_item_rounded_rating_view, "field 'ratingView'");
    target.indicator = finder.findRequiredView(source, R.id.cl_received_item_rounded_indicator, "field 'indicator'");
    // The content container is looked up only for its click, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.cl_recent_item_rounded_content, "method 'onClick'");
    // Debounced so that a rapid double tap on the card calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Clears the holder's view references. The listener on the content container stays on that view.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.defaultImageView = null;
    target.clientImageView = null;
    target.textViewTime = null;
    target.frameTime = null;
    target.nameTextView = null;
    target.nameTextView2 = null;
    target.textViewCompletedDate = null;
    target.ratingView = null;
    target.indicator = null;
  }
}
