/*
 * Wires a ScheduleFragment's calendar picker and event list to views found in the given source,
 * and reads the short animation duration from that source's context resources. unbind clears both
 * views but leaves the duration as it is.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

public class ScheduleFragment$$ViewBinder<T extends ScheduleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws with the given description when the id is absent, so a layout
    // missing either view fails here at bind time.
    target.calendar = finder.castView((View) finder.findRequiredView(source, 2131296401, "field 'calendar'"), 2131296401, "field 'calendar'");
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, 2131297076, "field 'recyclerView'"), 2131297076, "field 'recyclerView'");

    Context context = finder.getContext(source);
    target.animationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override public void unbind(T target) {
    target.calendar = null;
    target.recyclerView = null;
  }
}
