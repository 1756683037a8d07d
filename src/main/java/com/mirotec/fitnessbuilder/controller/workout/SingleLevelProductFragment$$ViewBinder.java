/*
 * Looks up the fragment's recycler view by resource id in the inflated layout and stores it on the
 * fragment, then clears the field again on unbind.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class SingleLevelProductFragment$$ViewBinder<T extends SingleLevelProductFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297059, "field 'programsRecyclerView'");
    target.programsRecyclerView = finder.castView(view, 2131297059, "field 'programsRecyclerView'");
  }

  /**
   * Dropping the reference in onDestroyView keeps the fragment from holding a destroyed view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.programsRecyclerView = null;
  }
}
