/*
 * Binds ExerciseImageScreenFragment's two view fields to the image and tip text views of an
 * inflated layout; unbind clears both to null.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ExerciseImageScreenFragment$$ViewBinder<T extends ExerciseImageScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout id screenImageView feeds the field named imageView, so the description names the
    // field rather than the id.
    view = finder.findRequiredView(source, R.id.screenImageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.screenImageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
    target.tipTextView = finder.castView(view, R.id.tipTextView, "field 'tipTextView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.tipTextView = null;
  }
}
