/*
 * Connects the layout's views to ScheduleWorkoutActivity fields and its cancel button to a
 * handler, then clears those fields again on unbind. bind looks up each id in the given source,
 * casts the view to the field's type and assigns it. The toolbar, the title and the cancel button
 * are required. The five workout-detail views are looked up as optional, so a layout without them
 * leaves the matching @Nullable fields empty. unbind resets only the fields, and the click
 * listener stays on the view.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import me.grantland.widget.AutofitTextView;

public class ScheduleWorkoutActivity$$ViewBinder<T extends ScheduleWorkoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolBarTitle'");
    // Optional lookups pass a null description because a missing view is allowed here, while the
    // cast step still names the field.
    view = finder.findOptionalView(source, R.id.workout_image, null);
    target.workoutImage = finder.castView(view, R.id.workout_image, "field 'workoutImage'");
    view = finder.findOptionalView(source, R.id.workout_name, null);
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findOptionalView(source, R.id.product_program_name, null);
    target.productProgramName = finder.castView(view, R.id.product_program_name, "field 'productProgramName'");
    view = finder.findOptionalView(source, R.id.exercises_count, null);
    target.exercisesCount = finder.castView(view, R.id.exercises_count, "field 'exercisesCount'");
    view = finder.findOptionalView(source, R.id.last_performed_workout, null);
    target.lastPerfomedWorkout = finder.castView(view, R.id.last_performed_workout, "field 'lastPerfomedWorkout'");
    view = finder.findRequiredView(source, R.id.toolbar_cancel_button, "method 'onToolbarCancelButtonClick'");
    // The debouncing listener forwards taps to onToolbarCancelButtonClick and drops taps that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToolbarCancelButtonClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolBarTitle = null;
    target.workoutImage = null;
    target.workoutName = null;
    target.productProgramName = null;
    target.exercisesCount = null;
    target.lastPerfomedWorkout = null;
  }
}
