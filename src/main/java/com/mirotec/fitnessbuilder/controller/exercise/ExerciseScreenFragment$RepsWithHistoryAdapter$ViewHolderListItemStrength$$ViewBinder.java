/*
 * Wires an editable strength set row: sixteen views from source are stored in the holder's fields,
 * and four of them also get debounced click listeners that call onNoteContainerClick,
 * onBucketContainerClick, onItemForegroundClick and onTimerStartClick on the same holder. Each
 * listener captures target, so it reaches the holder directly rather than through a field. unbind
 * resets all sixteen fields and leaves the listeners in place.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderListItemStrength$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // repContainer is stored as a plain View, so it accepts whatever view the layout has at that
    // id.
    view = finder.findRequiredView(source, 2131297081, "field 'repContainer'");
    target.repContainer = view;
    // noteImageView, imageDelete, noteContainer, bucketContainer and clearFocus use the same ids
    // as the cardio set row binder, while editTime here uses its own id.
    view = finder.findRequiredView(source, 2131296974, "field 'noteImageView'");
    target.noteImageView = finder.castView(view, 2131296974, "field 'noteImageView'");
    view = finder.findRequiredView(source, 2131296972, "field 'noteCount'");
    target.noteCount = finder.castView(view, 2131296972, "field 'noteCount'");
    view = finder.findRequiredView(source, 2131296571, "field 'editWeight'");
    target.editWeight = finder.castView(view, 2131296571, "field 'editWeight'");
    view = finder.findRequiredView(source, 2131296558, "field 'editReps'");
    target.editReps = finder.castView(view, 2131296558, "field 'editReps'");
    view = finder.findRequiredView(source, 2131296570, "field 'editTime'");
    target.editTime = finder.castView(view, 2131296570, "field 'editTime'");
    view = finder.findRequiredView(source, 2131296976, "field 'noteTrainer'");
    target.noteTrainer = finder.castView(view, 2131296976, "field 'noteTrainer'");
    view = finder.findRequiredView(source, 2131296496, "field 'imageDelete'");
    target.imageDelete = finder.castView(view, 2131296496, "field 'imageDelete'");
    // Here the note container is both a field and a click target, unlike the cardio row where it
    // only gets a listener.
    view = finder.findRequiredView(source, 2131296971, "field 'noteContainer' and method 'onNoteContainerClick'");
    target.noteContainer = finder.castView(view, 2131296971, "field 'noteContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoteContainerClick();
      }
    });
    view = finder.findRequiredView(source, 2131296394, "field 'bucketContainer' and method 'onBucketContainerClick'");
    target.bucketContainer = finder.castView(view, 2131296394, "field 'bucketContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBucketContainerClick();
      }
    });
    // itemForeground's click calls onItemForegroundClick; a layout missing this id fails bind
    // before the timer views below are read.
    view = finder.findRequiredView(source, 2131296777, "field 'itemForeground' and method 'onItemForegroundClick'");
    target.itemForeground = finder.castView(view, 2131296777, "field 'itemForeground'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemForegroundClick();
      }
    });
    view = finder.findRequiredView(source, 2131296438, "field 'clearFocus'");
    target.clearFocus = finder.castView(view, 2131296438, "field 'clearFocus'");
    view = finder.findRequiredView(source, 2131297304, "field 'trainerNoteContainer'");
    target.trainerNoteContainer = finder.castView(view, 2131297304, "field 'trainerNoteContainer'");
    // perSetTimer is cast to its field type, while the start frame at the next lookup stays a
    // plain View that still receives clicks.
    view = finder.findRequiredView(source, 2131297022, "field 'perSetTimer'");
    target.perSetTimer = finder.castView(view, 2131297022, "field 'perSetTimer'");
    view = finder.findRequiredView(source, 2131296666, "field 'frameStartSet' and method 'onTimerStartClick'");
    target.frameStartSet = view;
    // Taps on the start frame call onTimerStartClick, and ivStartSet is looked up afterwards as a
    // separate field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimerStartClick();
      }
    });
    view = finder.findRequiredView(source, 2131297197, "field 'ivStartSet'");
    target.ivStartSet = finder.castView(view, 2131297197, "field 'ivStartSet'");
  }

  @Override
  public void unbind(T target) {
    // Resets the same sixteen fields in the order bind set them; holder code must not read them
    // until bind runs again.
    target.repContainer = null;
    target.noteImageView = null;
    target.noteCount = null;
    target.editWeight = null;
    target.editReps = null;
    target.editTime = null;
    target.noteTrainer = null;
    target.imageDelete = null;
    target.noteContainer = null;
    target.bucketContainer = null;
    target.itemForeground = null;
    target.clearFocus = null;
    target.trainerNoteContainer = null;
    target.perSetTimer = null;
    target.frameStartSet = null;
    target.ivStartSet = null;
  }
}
