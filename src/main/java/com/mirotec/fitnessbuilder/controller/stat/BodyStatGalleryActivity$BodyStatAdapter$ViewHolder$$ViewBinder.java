/*
 * Wires one grid cell holder. bind finds the image and title views by id and casts them into the
 * holder. It then attaches a debounced click listener to the root view that forwards to
 * onItemClick, which opens the pager at this cell. unbind nulls the two view fields, and the
 * listener stays on the view.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BodyStatGalleryActivity$BodyStatAdapter$ViewHolder$$ViewBinder<T extends BodyStatGalleryActivity.BodyStatAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.imageView = finder.castView(finder.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'");
    target.titleTextView = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'"), R.id.title_text, "field 'titleTextView'");
    // The root lookup is also required, so a layout without it fails when binding rather than when
    // clicked.
    View view = finder.findRequiredView(source, R.id.root, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.titleTextView = null;
  }
}
