/*
 * Binds the views of a LogEditDateActivity. bind looks up each required view in the source by id,
 * casts it into the matching field of the target, and wires the save button to onSaveButtonClick.
 * unbind sets every field that bind filled back to null, so the activity stops holding views after
 * they are torn down.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LogEditDateActivity$$ViewBinder<T extends LogEditDateActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the view is absent; the description
    // string names the field in that error.
    view = finder.findRequiredView(source, 2131296482, "field 'datePicker'");
    target.datePicker = finder.castView(view, 2131296482, "field 'datePicker'");
    view = finder.findRequiredView(source, 2131297284, "field 'timePicker'");
    target.timePicker = finder.castView(view, 2131297284, "field 'timePicker'");
    view = finder.findRequiredView(source, 2131296535, "field 'hoursPicker'");
    target.hoursPicker = finder.castView(view, 2131296535, "field 'hoursPicker'");
    view = finder.findRequiredView(source, 2131296536, "field 'minutesPicker'");
    target.minutesPicker = finder.castView(view, 2131296536, "field 'minutesPicker'");
    view = finder.findRequiredView(source, 2131297106, "field 'saveButton' and method 'onSaveButtonClick'");
    target.saveButton = finder.castView(view, 2131297106, "field 'saveButton'");
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so a double tap saves and finishes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSaveButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131297258, "field 'textHours'");
    target.textHours = finder.castView(view, 2131297258, "field 'textHours'");
    view = finder.findRequiredView(source, 2131297262, "field 'textMinutes'");
    target.textMinutes = finder.castView(view, 2131297262, "field 'textMinutes'");
  }

  /**
   * Clears the same seven fields that bind set.
   */
  @Override public void unbind(T target) {
    target.datePicker = null;
    target.timePicker = null;
    target.hoursPicker = null;
    target.minutesPicker = null;
    target.saveButton = null;
    target.textHours = null;
    target.textMinutes = null;
  }
}
