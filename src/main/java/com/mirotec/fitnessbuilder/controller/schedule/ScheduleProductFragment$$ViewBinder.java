/*
 * Puts the product fragment's RecyclerView and header title from the inflated view into the
 * fragment's fields, and clears both on unbind; a missing id makes bind fail with the field's
 * name.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

// CHECKSTYLE:OFF
public class ScheduleProductFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.ScheduleProductFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    // Nulling these lets the fragment drop its references to a destroyed view.
    target.recyclerView = null;
    target.title = null;
  }
}
