/*
 * Binds the plain calendar-event holder. Both the title and the time-range views are required, so
 * a row layout missing either makes bind throw. unbind clears them.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderCalendar$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderCalendar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The source is the holder's item view, which the holder passes to ButterKnife.bind in its
    // constructor.
    target.titleTextView = finder.castView((View) finder.findRequiredView(source, 2131296603, "field 'titleTextView'"), 2131296603, "field 'titleTextView'");
    target.dateTextView = finder.castView((View) finder.findRequiredView(source, 2131296602, "field 'dateTextView'"), 2131296602, "field 'dateTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.dateTextView = null;
  }
}
