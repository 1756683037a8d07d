/*
 * Fills the seven view fields of a workout row holder from the row view passed as source. Each
 * view is looked up by a fixed id and cast to the field's type, and findRequiredView fails with
 * the quoted field description if a view is missing. unbind nulls the same seven fields and leaves
 * the row view itself untouched.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

public class WorkoutsBaseFragment$WorkoutsAdapter$ViewHolder$$ViewBinder<T extends WorkoutsBaseFragment.WorkoutsAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296951, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, 2131296951, "field 'nameTextView'");
    view = finder.findRequiredView(source, 2131296738, "field 'imageView'");
    target.imageView = finder.castView(view, 2131296738, "field 'imageView'");
    view = finder.findRequiredView(source, 2131297376, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, 2131297376, "field 'workoutDate'");
    view = finder.findRequiredView(source, 2131297058, "field 'tvProgramName'");
    target.tvProgramName = finder.castView(view, 2131297058, "field 'tvProgramName'");
    view = finder.findRequiredView(source, 2131297384, "field 'tvWorkoutName'");
    target.tvWorkoutName = finder.castView(view, 2131297384, "field 'tvWorkoutName'");
    view = finder.findRequiredView(source, 2131297069, "field 'ratingView'");
    target.ratingView = finder.castView(view, 2131297069, "field 'ratingView'");
    view = finder.findRequiredView(source, 2131296750, "field 'imgFavorite'");
    target.imgFavorite = finder.castView(view, 2131296750, "field 'imgFavorite'");
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.imageView = null;
    target.workoutDate = null;
    target.tvProgramName = null;
    target.tvWorkoutName = null;
    target.ratingView = null;
    target.imgFavorite = null;
  }
}
