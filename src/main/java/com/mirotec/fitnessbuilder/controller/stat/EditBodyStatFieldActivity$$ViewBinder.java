/*
 * Binds the activity's recycler_view layout view into its recyclerView field when bind runs and
 * clears the field on unbind; findRequiredView fails if the layout lacks that id.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFieldActivity$$ViewBinder<T extends EditBodyStatFieldActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  /**
   * Only the field reference is dropped here; the view itself and any adapter set on it are left
   * untouched.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
