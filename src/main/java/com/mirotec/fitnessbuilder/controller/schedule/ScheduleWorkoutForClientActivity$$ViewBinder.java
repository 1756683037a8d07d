/*
 * Extends the base binding with the client screen's views: the send-on and scheduled-date texts,
 * the instructions text, the notify checkbox and the date container. All five are required
 * lookups, so a layout missing any of them fails at bind time. bind runs the parent binding first,
 * and unbind clears the parent's fields before its own.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.BrandedTextView;

public class ScheduleWorkoutForClientActivity$$ViewBinder<T extends ScheduleWorkoutForClientActivity> extends ScheduleWorkoutActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.scheduled_send_on, "field 'scheduleSentOn'");
    target.scheduleSentOn = finder.castView(view, R.id.scheduled_send_on, "field 'scheduleSentOn'");
    view = finder.findRequiredView(source, R.id.scheduled_date, "field 'scheduleDateView'");
    target.scheduleDateView = finder.castView(view, R.id.scheduled_date, "field 'scheduleDateView'");
    view = finder.findRequiredView(source, R.id.instructions_textview, "field 'instructionsTextView' and method 'onInstructionsClick'");
    target.instructionsTextView = finder.castView(view, R.id.instructions_textview, "field 'instructionsTextView'");
    // The same view serves as field and click target; its debounced taps go to
    // onInstructionsClick, which opens the note editor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInstructionsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.notify_sender, "field 'notifySenderCheckbox'");
    target.notifySenderCheckbox = finder.castView(view, R.id.notify_sender, "field 'notifySenderCheckbox'");
    view = finder.findRequiredView(source, R.id.schedule_date_container, "field 'scheduleDateContainer' and method 'onScheduleDateContainerClick'");
    target.scheduleDateContainer = finder.castView(view, R.id.schedule_date_container, "field 'scheduleDateContainer'");
    // Debounced taps on the date container go to onScheduleDateContainerClick, which opens the
    // date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onScheduleDateContainerClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.scheduleSentOn = null;
    target.scheduleDateView = null;
    target.instructionsTextView = null;
    target.notifySenderCheckbox = null;
    target.scheduleDateContainer = null;
  }
}
