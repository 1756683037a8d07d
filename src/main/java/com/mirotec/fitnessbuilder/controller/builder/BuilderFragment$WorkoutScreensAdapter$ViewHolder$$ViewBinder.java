/*
 * Binds a workout list item's image and lock views by numeric id and routes debounced clicks on
 * the lock to the holder's onLockImageClick. unbind nulls both fields.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BuilderFragment$WorkoutScreensAdapter$ViewHolder$$ViewBinder<T extends BuilderFragment.WorkoutScreensAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296738, "field 'imageView'");
    target.imageView = finder.castView(view, 2131296738, "field 'imageView'");
    // The lock is stored as imageLock and also gets the click listener.
    view = finder.findRequiredView(source, 2131296742, "field 'imageLock' and method 'onLockImageClick'");
    target.imageLock = finder.castView(view, 2131296742, "field 'imageLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLockImageClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.imageLock = null;
  }
}
