/*
 * Wires one full-screen page holder. bind finds the image view and casts it into the holder. It
 * then puts a debounced click listener on the root that calls onItemClick, which toggles the
 * system bars. unbind nulls only the image field.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BodyStatGalleryActivity$BodyStatPagerAdapter$ViewHolder$$ViewBinder<T extends BodyStatGalleryActivity.BodyStatPagerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.imageView = finder.castView(finder.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'");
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
  }
}
