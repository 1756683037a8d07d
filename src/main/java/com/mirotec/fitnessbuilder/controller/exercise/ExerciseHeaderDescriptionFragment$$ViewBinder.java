/*
 * Binds the description fragment's single text view by id on inflation and clears it on unbind.
 * findRequiredView fails if the layout lacks tvDescription.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ExerciseHeaderDescriptionFragment$$ViewBinder<T extends ExerciseHeaderDescriptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
  }

  @Override public void unbind(T target) {
    target.tvDescription = null;
  }
}
