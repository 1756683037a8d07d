/*
 * Binder for MyExercisesListFragment. It finds the recycler, the empty-state layout and the add
 * button in the given source and casts each one to its field's type. Each lookup carries the field
 * name, which appears in the error raised when a view is missing. The add button also gets a
 * debouncing click listener that calls onAddExerciseClick. unbind nulls the three view fields so
 * the fragment stops holding the views.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class MyExercisesListFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment>
        implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.exercisesRecycler = (RecyclerView) finder.castView((View) finder
                .findRequiredView(source, R.id.exercises_recycler, "field 'exercisesRecycler'"),
                R.id.exercises_recycler, "field 'exercisesRecycler'");
        target.layoutNoExercises = (LinearLayout) finder
                .castView((View) finder.findRequiredView(source, R.id.layout_no_exercises,
                        "field 'layoutNoExercises'"), R.id.layout_no_exercises, "field 'layoutNoExercises'");
        // The button view is kept in a local so the same instance serves both the field and the
        // click listener.
        View view = (View) finder
                .findRequiredView(source, R.id.btn_add_exercise, "field 'addExercise' and method 'onAddExerciseClick'");
        target.addExercise = (TextView) finder.castView(view, R.id.btn_add_exercise, "field 'addExercise'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onAddExerciseClick();
            }
        });
    }

    public void unbind(T target) {
        target.exercisesRecycler = null;
        target.layoutNoExercises = null;
        target.addExercise = null;
    }
}
