/*
 * Binds the end-of-workout fragment's four views by resource id and wires its back and save
 * buttons to the fragment's click handlers. bind runs when the fragment's layout is inflated, and
 * unbind clears the same fields.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ExerciseEndWorkoutFragment$$ViewBinder<T extends ExerciseEndWorkoutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so each bound
    // id must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.iconBack, "field 'iconBack' and method 'backPressed'");
    target.iconBack = finder.castView(view, R.id.iconBack, "field 'iconBack'");
    // The debouncing listener ignores further taps until the current click has been dispatched, so
    // a quick double tap calls backPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.iconSave, "field 'iconSave' and method 'onButtonSaveClick'");
    target.iconSave = finder.castView(view, R.id.iconSave, "field 'iconSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.workoutTime, "field 'workoutTime'");
    target.workoutTime = finder.castView(view, R.id.workoutTime, "field 'workoutTime'");
    view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
    target.chronometer = finder.castView(view, R.id.chronometer, "field 'chronometer'");
  }

  /**
   * Nulls every bound view so the fragment keeps no view references after its view is torn down.
   */
  @Override public void unbind(T target) {
    target.iconBack = null;
    target.iconSave = null;
    target.workoutTime = null;
    target.chronometer = null;
  }
}
