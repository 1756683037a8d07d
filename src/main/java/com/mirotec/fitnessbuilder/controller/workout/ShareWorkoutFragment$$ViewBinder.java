/*
 * Finds the fragment's recycler view and focus view in the inflated layout and stores them on the
 * fragment. unbind clears both references so the fragment stops holding views once its layout is
 * gone.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ShareWorkoutFragment$$ViewBinder<T extends ShareWorkoutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.focusView, "field 'focusView'");
    target.focusView = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.focusView = null;
  }
}
