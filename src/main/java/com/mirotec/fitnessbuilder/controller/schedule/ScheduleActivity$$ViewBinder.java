/*
 * Attaches the send button, progress view and toolbar title to a ScheduleActivity by numeric id.
 * It also routes a debounced click on the send button to onClickSendScheduleEvent. unbind clears
 * the three fields.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

public class ScheduleActivity$$ViewBinder<T extends ScheduleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click method, so the same view is stored and given
    // the listener.
    view = finder.findRequiredView(source, 2131296393, "field 'btnSendScheduleEvent' and method 'onClickSendScheduleEvent'");
    target.btnSendScheduleEvent = finder.castView(view, 2131296393, "field 'btnSendScheduleEvent'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClickSendScheduleEvent();
        }
      });
    view = finder.findRequiredView(source, 2131297065, "field 'progress'");
    // The progress view is stored as a plain View, so no cast is needed.
    target.progress = view;
    view = finder.findRequiredView(source, 2131297299, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, 2131297299, "field 'toolbarTitle'");
  }

  @Override
  public void unbind(T target) {
    target.btnSendScheduleEvent = null;
    target.progress = null;
    target.toolbarTitle = null;
  }
}
