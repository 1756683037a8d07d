/*
 * Connects one set row's views to its holder. bind finds each required view by id, casts it to the
 * field's type and stores it. On the note icon, note container, bucket container and delete icon
 * it installs debouncing click listeners that call the holder's handlers. The note container and
 * bucket end in showNoteActivity and deleteSet through the holder's own methods. unbind clears the
 * ten view fields.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BuilderSetManualTargetsActivity$ScreensAdapter$ViewHolderChild$$ViewBinder<T extends BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296974, "field 'noteImageView' and method 'showNoteActivity'");
    target.noteImageView = finder.castView(view, 2131296974, "field 'noteImageView'");
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the next
    // main-thread pass, so a quick double tap opens the note editor only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showNoteActivity();
      }
    });
    view = finder.findRequiredView(source, 2131296972, "field 'noteCount'");
    target.noteCount = finder.castView(view, 2131296972, "field 'noteCount'");
    view = finder.findRequiredView(source, 2131296571, "field 'editWeight'");
    target.editWeight = finder.castView(view, 2131296571, "field 'editWeight'");
    view = finder.findRequiredView(source, 2131296558, "field 'editReps'");
    target.editReps = finder.castView(view, 2131296558, "field 'editReps'");
    view = finder.findRequiredView(source, 2131296570, "field 'editTime'");
    target.editTime = finder.castView(view, 2131296570, "field 'editTime'");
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
    view = finder.findRequiredView(source, 2131297164, "field 'layout'");
    target.layout = finder.castView(view, 2131297164, "field 'layout'");
    view = finder.findRequiredView(source, 2131296439, "field 'clearFocusInReps'");
    target.clearFocusInReps = finder.castView(view, 2131296439, "field 'clearFocusInReps'");
    // The delete handler reads the holder's adapter position when clicked, so the row removed is
    // the one bound at that moment.
    view = finder.findRequiredView(source, 2131296496, "field 'imageDelete' and method 'deleteSet'");
    target.imageDelete = finder.castView(view, 2131296496, "field 'imageDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteSet();
      }
    });
  }

  /**
   * Only the field references are dropped here; the click listeners set in bind stay on the views
   * and still reach the target.
   */
  @Override public void unbind(T target) {
    target.noteImageView = null;
    target.noteCount = null;
    target.editWeight = null;
    target.editReps = null;
    target.editTime = null;
    target.noteContainer = null;
    target.bucketContainer = null;
    target.layout = null;
    target.clearFocusInReps = null;
    target.imageDelete = null;
  }
}
