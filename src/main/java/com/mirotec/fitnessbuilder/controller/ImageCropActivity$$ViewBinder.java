/*
 * Binds the crop activity's crop widget and progress bar by resource id, casting each to its
 * declared type, and clears both fields on unbind; it sets up no click handlers.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropActivity$$ViewBinder<T extends ImageCropActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296472, "field 'mCropImageView'");
    // castView fails if the found view is not a CropImageView, so a layout that changes the widget
    // type breaks at bind time.
    target.mCropImageView = finder.<CropImageView>castView(view, 2131296472, "field 'mCropImageView'");
    view = finder.findRequiredView(source, 2131297061, "field 'mProgressView'");
    target.mProgressView = finder.<ProgressBar>castView(view, 2131297061, "field 'mProgressView'");
  }

  @Override
  public void unbind(T target) {
    target.mCropImageView = null;
    target.mProgressView = null;
  }
}
