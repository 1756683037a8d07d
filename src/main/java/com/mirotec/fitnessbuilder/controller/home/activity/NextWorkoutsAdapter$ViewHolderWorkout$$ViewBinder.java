/*
 * ButterKnife binder for ViewHolderWorkout. bind finds each required view by id in the source,
 * casts it to the holder field's type and stores it, and routes image_view clicks to the holder's
 * onClick. unbind nulls the same twelve fields so the holder stops referencing the views.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.RatioFrameLayout;

public class NextWorkoutsAdapter$ViewHolderWorkout$$ViewBinder<T extends NextWorkoutsAdapter.ViewHolderWorkout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails, naming the field in its description, if its id is missing, so
    // the layout must contain all twelve ids.
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'onClick'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the main
    // thread has run, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.image_view_sender, "field 'senderImageView'");
    target.senderImageView = finder.castView(view, R.id.image_view_sender, "field 'senderImageView'");
    view = finder.findRequiredView(source, R.id.text_view_time, "field 'textViewTime'");
    target.textViewTime = finder.castView(view, R.id.text_view_time, "field 'textViewTime'");
    view = finder.findRequiredView(source, R.id.frame_time, "field 'frameTime'");
    // Fields typed View need no cast, so the found view is assigned directly.
    target.frameTime = view;
    view = finder.findRequiredView(source, R.id.text_view_workout_name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.text_view_workout_name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.text_view_workout_name2, "field 'nameTextView2'");
    target.nameTextView2 = finder.castView(view, R.id.text_view_workout_name2, "field 'nameTextView2'");
    view = finder.findRequiredView(source, R.id.text_view_date_sent, "field 'dateSentTextView'");
    target.dateSentTextView = finder.castView(view, R.id.text_view_date_sent, "field 'dateSentTextView'");
    view = finder.findRequiredView(source, R.id.view_rating, "field 'ratingView'");
    target.ratingView = finder.castView(view, R.id.view_rating, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.view_indicator, "field 'indicator'");
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.view_shadow, "field 'shadow'");
    target.shadow = view;
    view = finder.findRequiredView(source, R.id.view_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.ratio_layout, "field 'ratioFrameLayout'");
    target.ratioFrameLayout = finder.castView(view, R.id.ratio_layout, "field 'ratioFrameLayout'");
  }

  /**
   * Must clear exactly the fields bind sets; a field bound there but left out here keeps its old
   * view referenced.
   */
  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.senderImageView = null;
    target.textViewTime = null;
    target.frameTime = null;
    target.nameTextView = null;
    target.nameTextView2 = null;
    target.dateSentTextView = null;
    target.ratingView = null;
    target.indicator = null;
    target.shadow = null;
    target.divider = null;
    target.ratioFrameLayout = null;
  }
}
