/*
 * ButterKnife binder for ViewHolderReceivedWorkouts: bind looks up the required image_view in the
 * source and casts it to FrescoImageView.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class NextWorkoutsAdapter$ViewHolderReceivedWorkouts$$ViewBinder<T extends NextWorkoutsAdapter.ViewHolderReceivedWorkouts> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, citing this description, if the id is absent from the source.
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'onClick'");
    FrescoImageView imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    // the holder declares no fields to bind the views into
    throw null;
  }

  @Override
  public void unbind(T target) {
    throw null;
  }
}
