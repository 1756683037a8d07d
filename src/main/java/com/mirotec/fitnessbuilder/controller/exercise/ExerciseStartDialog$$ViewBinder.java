/*
 * ButterKnife binder that looks up the three widgets of ExerciseStartDialog's layout by id, casts
 * each to its field type and assigns it, then clears the fields again on unbind.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import me.grantland.widget.AutofitTextView;

public class ExerciseStartDialog$$ViewBinder<T extends ExerciseStartDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so a layout missing one of these ids makes findRequiredView fail; the
   * quoted field name is used in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.workout_chronometer, "field 'chronometer'");
    target.chronometer = finder.castView(view, R.id.workout_chronometer, "field 'chronometer'");
    view = finder.findRequiredView(source, R.id.workout_duration, "field 'workoutTime'");
    target.workoutTime = finder.castView(view, R.id.workout_duration, "field 'workoutTime'");
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text_view, "field 'titleTextView'");
  }

  /**
   * Nulling the fields drops the references to the inflated views so the fragment does not hold
   * them after they are gone.
   */
  @Override public void unbind(T target) {
    target.chronometer = null;
    target.workoutTime = null;
    target.titleTextView = null;
  }
}
