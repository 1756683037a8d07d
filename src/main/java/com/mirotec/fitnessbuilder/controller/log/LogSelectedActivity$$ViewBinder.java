/*
 * Connects LogSelectedActivity's view fields and click handlers to the views in its layout. bind
 * looks up each view by resource id through the Finder, casts it to the field's declared type and
 * stores it on the target. It also attaches debounced click listeners that forward to
 * onCommentClick, onSaveButtonClick and onClickEditDate. unbind sets the same fields back to null.
 * bind must run before the activity reads any of these fields.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;

public class LogSelectedActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, because each view is stored on the target or
    // given a listener right after it is found.
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the source. The
    // description string names the field in that failure, so a layout that drops one of these ids
    // stops binding at that view.
    view = finder.findRequiredView(source, 2131297299, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, 2131297299, "field 'toolbarTitle'");
    // One lookup serves both the textComment field and its click handler. That is why the
    // description names both.
    view = finder.findRequiredView(source, 2131297257, "field 'textComment' and method 'onCommentClick'");
    target.textComment = finder.castView(view, 2131297257, "field 'textComment'");
    // ButterKnife's debouncing listener ignores a further click that arrives before the previous
    // one has been handled. A quick double tap therefore opens the note screen only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick();
      }
    });
    view = finder.findRequiredView(source, 2131297029, "field 'planName'");
    target.planName = finder.castView(view, 2131297029, "field 'planName'");
    view = finder.findRequiredView(source, 2131297058, "field 'programName'");
    target.programName = finder.castView(view, 2131297058, "field 'programName'");
    view = finder.findRequiredView(source, 2131297384, "field 'workoutName'");
    target.workoutName = finder.castView(view, 2131297384, "field 'workoutName'");
    view = finder.findRequiredView(source, 2131297376, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, 2131297376, "field 'workoutDate'");
    view = finder.findRequiredView(source, 2131297375, "field 'workoutCalories'");
    target.workoutCalories = finder.castView(view, 2131297375, "field 'workoutCalories'");
    view = finder.findRequiredView(source, 2131297028, "field 'planImage'");
    target.planImage = finder.castView(view, 2131297028, "field 'planImage'");
    view = finder.findRequiredView(source, 2131297387, "field 'workoutTime'");
    target.workoutTime = finder.castView(view, 2131297387, "field 'workoutTime'");
    view = finder.findRequiredView(source, 2131297106, "field 'saveButton' and method 'onSaveButtonClick'");
    target.saveButton = finder.castView(view, 2131297106, "field 'saveButton'");
    // Save clicks go through the same debouncing listener, so one tap starts one saveWorkout call.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131297069, "field 'ratingView'");
    target.ratingView = finder.castView(view, 2131297069, "field 'ratingView'");
    // previewContainer is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, 2131297037, "field 'previewContainer'");
    target.previewContainer = view;
    view = finder.findRequiredView(source, 2131297039, "field 'previewImage'");
    target.previewImage = finder.castView(view, 2131297039, "field 'previewImage'");
    view = finder.findRequiredView(source, 2131297046, "field 'previewTitle'");
    target.previewTitle = finder.castView(view, 2131297046, "field 'previewTitle'");
    view = finder.findRequiredView(source, 2131297038, "field 'previewDate'");
    target.previewDate = finder.castView(view, 2131297038, "field 'previewDate'");
    view = finder.findRequiredView(source, 2131297042, "field 'previewName'");
    target.previewName = finder.castView(view, 2131297042, "field 'previewName'");
    view = finder.findRequiredView(source, 2131297043, "field 'previewRating'");
    target.previewRating = finder.castView(view, 2131297043, "field 'previewRating'");
    view = finder.findRequiredView(source, 2131297045, "field 'previewTimeIcon'");
    target.previewTimeIcon = finder.castView(view, 2131297045, "field 'previewTimeIcon'");
    view = finder.findRequiredView(source, 2131297044, "field 'previewTime'");
    target.previewTime = finder.castView(view, 2131297044, "field 'previewTime'");
    view = finder.findRequiredView(source, 2131297036, "field 'previewCaloriesIcon'");
    target.previewCaloriesIcon = finder.castView(view, 2131297036, "field 'previewCaloriesIcon'");
    view = finder.findRequiredView(source, 2131297035, "field 'previewCalories'");
    target.previewCalories = finder.castView(view, 2131297035, "field 'previewCalories'");
    view = finder.findRequiredView(source, 2131297041, "field 'previewLogoImage'");
    target.previewLogoImage = finder.castView(view, 2131297041, "field 'previewLogoImage'");
    // The edit-date view has no field on the target. It is looked up only to attach the listener
    // for onClickEditDate.
    view = finder.findRequiredView(source, 2131296554, "method 'onClickEditDate'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditDate();
      }
    });
  }

  /**
   * unbind nulls all 22 fields that bind assigned, so the views can be released with the activity.
   * It does not remove the three click listeners from their views.
   */
  @Override
  public void unbind(T target) {
    target.toolbarTitle = null;
    target.textComment = null;
    target.planName = null;
    target.programName = null;
    target.workoutName = null;
    target.workoutDate = null;
    target.workoutCalories = null;
    target.planImage = null;
    target.workoutTime = null;
    target.saveButton = null;
    target.ratingView = null;
    target.previewContainer = null;
    target.previewImage = null;
    target.previewTitle = null;
    target.previewDate = null;
    target.previewName = null;
    target.previewRating = null;
    target.previewTimeIcon = null;
    target.previewTime = null;
    target.previewCaloriesIcon = null;
    target.previewCalories = null;
    target.previewLogoImage = null;
  }
}
