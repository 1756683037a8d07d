/*
 * Butter Knife binder for SelectScheduleAlertType: bind looks up recycler_view in the source and
 * stores it in target.recyclerView, and unbind sets that field back to null.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SelectScheduleAlertType$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.SelectScheduleAlertType> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
