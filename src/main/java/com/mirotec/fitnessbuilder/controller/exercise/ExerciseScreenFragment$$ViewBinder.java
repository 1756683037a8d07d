/*
 * Looks up the fragment's app bar, over-scroll view and reps recycler view inside the given source
 * and stores them in the fragment's fields. unbind clears those fields so the fragment holds no
 * view references after teardown.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

public class ExerciseScreenFragment$$ViewBinder<T extends ExerciseScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the numeric id is missing from source, and the quoted text names
    // the field in that error.
    view = finder.findRequiredView(source, 2131296354, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, 2131296354, "field 'appBarLayout'");
    view = finder.findRequiredView(source, 2131297001, "field 'overScrollView'");
    target.overScrollView = finder.castView(view, 2131297001, "field 'overScrollView'");
    view = finder.findRequiredView(source, 2131297086, "field 'repsRecyclerView'");
    target.repsRecyclerView = finder.castView(view, 2131297086, "field 'repsRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.appBarLayout = null;
    target.overScrollView = null;
    target.repsRecyclerView = null;
  }
}
