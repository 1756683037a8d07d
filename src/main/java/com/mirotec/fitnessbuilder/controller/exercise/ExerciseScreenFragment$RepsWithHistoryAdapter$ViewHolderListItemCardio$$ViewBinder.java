/*
 * Wires an editable cardio set row: fourteen views from source fill the holder's fields for the
 * set number, time, level, incline, speed, distance, calories, heart-rate range, delete image,
 * note image, bucket container, divider and focus target. Two views also get debounced click
 * listeners, the bucket container calling onBucketContainerClick and the note container calling
 * onNoteContainerClick. unbind clears the fourteen fields but not the listeners.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderListItemCardio$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemCardio> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in order, so a missing id stops bind at that view with the earlier fields
    // already set.
    view = finder.findRequiredView(source, 2131297162, "field 'setNum'");
    target.setNum = finder.castView(view, 2131297162, "field 'setNum'");
    view = finder.findRequiredView(source, 2131296552, "field 'editTime'");
    target.editTime = finder.castView(view, 2131296552, "field 'editTime'");
    view = finder.findRequiredView(source, 2131296546, "field 'editLevel'");
    target.editLevel = finder.castView(view, 2131296546, "field 'editLevel'");
    view = finder.findRequiredView(source, 2131296545, "field 'editIncline'");
    target.editIncline = finder.castView(view, 2131296545, "field 'editIncline'");
    view = finder.findRequiredView(source, 2131296549, "field 'editSpeed'");
    target.editSpeed = finder.castView(view, 2131296549, "field 'editSpeed'");
    view = finder.findRequiredView(source, 2131296544, "field 'editDistance'");
    target.editDistance = finder.castView(view, 2131296544, "field 'editDistance'");
    view = finder.findRequiredView(source, 2131296543, "field 'editCalories'");
    target.editCalories = finder.castView(view, 2131296543, "field 'editCalories'");
    view = finder.findRequiredView(source, 2131296548, "field 'editMinHr'");
    target.editMinHr = finder.castView(view, 2131296548, "field 'editMinHr'");
    view = finder.findRequiredView(source, 2131296547, "field 'editMaxHr'");
    target.editMaxHr = finder.castView(view, 2131296547, "field 'editMaxHr'");
    view = finder.findRequiredView(source, 2131296496, "field 'imageDelete'");
    target.imageDelete = finder.castView(view, 2131296496, "field 'imageDelete'");
    view = finder.findRequiredView(source, 2131296974, "field 'noteImage'");
    target.noteImage = finder.castView(view, 2131296974, "field 'noteImage'");
    // The description names both the field and the method, so the error for a missing view
    // mentions both uses of it.
    view = finder.findRequiredView(source, 2131296394, "field 'bucketContainer' and method 'onBucketContainerClick'");
    target.bucketContainer = finder.castView(view, 2131296394, "field 'bucketContainer'");
    // The listener captures target, so clicks call onBucketContainerClick on the same holder that
    // bind filled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBucketContainerClick();
      }
    });
    view = finder.findRequiredView(source, 2131297163, "field 'setDivider'");
    // setDivider keeps the plain View type, so no cast runs for it.
    target.setDivider = view;
    view = finder.findRequiredView(source, 2131296438, "field 'clearFocus'");
    target.clearFocus = finder.castView(view, 2131296438, "field 'clearFocus'");
    // The note container gets only a click handler and no field, which is why unbind has nothing
    // to clear for it; the local view is reused here after the earlier lookups.
    view = finder.findRequiredView(source, 2131296971, "method 'onNoteContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoteContainerClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are reset; the two click listeners stay attached to their views.
    target.setNum = null;
    target.editTime = null;
    target.editLevel = null;
    target.editIncline = null;
    target.editSpeed = null;
    target.editDistance = null;
    target.editCalories = null;
    target.editMinHr = null;
    target.editMaxHr = null;
    target.imageDelete = null;
    target.noteImage = null;
    target.bucketContainer = null;
    target.setDivider = null;
    target.clearFocus = null;
  }
}
