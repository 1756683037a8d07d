/*
 * Finds the header's product image and three text views and stores them on the header holder;
 * populateHeader in the fragment then fills them with the workout title, day, exercise count and
 * image. No listeners are attached, so the header only displays data. unbind clears the same four
 * references.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class ShareWorkoutFragment$EmailAdapter$ViewHolderHeader$$ViewBinder<T extends ShareWorkoutFragment.EmailAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails at bind time with an error that names the
    // field.
    view = finder.findRequiredView(source, R.id.imageViewProduct, "field 'productImageView'");
    target.productImageView = finder.castView(view, R.id.imageViewProduct, "field 'productImageView'");
    view = finder.findRequiredView(source, R.id.textViewPumpWorkoutTitle, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.textViewPumpWorkoutTitle, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.textViewWorkoutDay, "field 'textViewWorkoutDay'");
    target.textViewWorkoutDay = finder.castView(view, R.id.textViewWorkoutDay, "field 'textViewWorkoutDay'");
    view = finder.findRequiredView(source, R.id.textViewExercises, "field 'textViewExercises'");
    target.textViewExercises = finder.castView(view, R.id.textViewExercises, "field 'textViewExercises'");
  }

  @Override public void unbind(T target) {
    target.productImageView = null;
    target.textViewTitle = null;
    target.textViewWorkoutDay = null;
    target.textViewExercises = null;
  }
}
