/*
 * Binds a grid item's image, title and lock views from the item view by numeric id, and routes
 * debounced clicks on the lock to the holder's onImageLockClick. unbind nulls the three fields
 * while the click listener stays on the view.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BuilderFragment$ScreensAdapter$ViewHolder$$ViewBinder<T extends BuilderFragment.ScreensAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296738, "field 'imageView'");
    target.imageView = finder.castView(view, 2131296738, "field 'imageView'");
    view = finder.findRequiredView(source, 2131297295, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, 2131297295, "field 'titleTextView'");
    // The lock view is stored as ivLock and is also the click source.
    view = finder.findRequiredView(source, 2131296742, "field 'ivLock' and method 'onImageLockClick'");
    target.ivLock = finder.castView(view, 2131296742, "field 'ivLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageLockClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleTextView = null;
    target.ivLock = null;
  }
}
