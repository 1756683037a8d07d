/*
 * For each day row, finds the title, time label, on/off switch, seek bar, header and footer views
 * inside the row and stores them in the holder. The header also gets a click listener that calls
 * onItemHeaderClick, which expands or collapses the row.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

// CHECKSTYLE:OFF
public class ScheduleProductFragment$DaysAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.ScheduleProductFragment.DaysAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dayTitle, "field 'dayTitle'");
    target.dayTitle = finder.castView(view, R.id.dayTitle, "field 'dayTitle'");
    view = finder.findRequiredView(source, R.id.scheduleTime, "field 'scheduleTime'");
    target.scheduleTime = finder.castView(view, R.id.scheduleTime, "field 'scheduleTime'");
    view = finder.findRequiredView(source, R.id.scheduleDaySwitch, "field 'scheduleDaySwitch'");
    target.scheduleDaySwitch = finder.castView(view, R.id.scheduleDaySwitch, "field 'scheduleDaySwitch'");
    view = finder.findRequiredView(source, R.id.scheduleSeekBar, "field 'scheduleSeekBar'");
    target.scheduleSeekBar = finder.castView(view, R.id.scheduleSeekBar, "field 'scheduleSeekBar'");
    view = finder.findRequiredView(source, R.id.itemHeader, "field 'itemHeader' and method 'onItemHeaderClick'");
    target.itemHeader = finder.castView(view, R.id.itemHeader, "field 'itemHeader'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a rapid double tap starts one expand or collapse animation rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(final View view) {
        target.onItemHeaderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.itemFooter, "field 'itemFooter'");
    target.itemFooter = finder.castView(view, R.id.itemFooter, "field 'itemFooter'");
  }

  @Override public void unbind(T target) {
    // Unbind clears the fields only; the header's click listener stays attached to the view.
    target.dayTitle = null;
    target.scheduleTime = null;
    target.scheduleDaySwitch = null;
    target.scheduleSeekBar = null;
    target.itemHeader = null;
    target.itemFooter = null;
  }
}
