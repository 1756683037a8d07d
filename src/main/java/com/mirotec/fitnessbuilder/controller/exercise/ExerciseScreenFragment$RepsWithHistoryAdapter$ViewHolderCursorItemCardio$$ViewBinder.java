/*
 * Fills the view fields of a cardio history row holder from a row view given as source, and clears
 * them again on unbind. Each field goes through findRequiredView, so a layout lacking any of the
 * ten ids fails in bind rather than leaving a null field. bind and unbind touch the same ten
 * fields, so adding one means editing both methods.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderCursorItemCardio$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderCursorItemCardio> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297384, "field 'workoutName'");
    target.workoutName = finder.castView(view, 2131297384, "field 'workoutName'");
    view = finder.findRequiredView(source, 2131297376, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, 2131297376, "field 'workoutDate'");
    view = finder.findRequiredView(source, 2131296406, "field 'historyDetails'");
    target.historyDetails = finder.castView(view, 2131296406, "field 'historyDetails'");
    view = finder.findRequiredView(source, 2131296408, "field 'noteContainer'");
    target.noteContainer = finder.castView(view, 2131296408, "field 'noteContainer'");
    view = finder.findRequiredView(source, 2131296407, "field 'note'");
    target.note = finder.castView(view, 2131296407, "field 'note'");
    view = finder.findRequiredView(source, 2131296712, "field 'dividerHeader'");
    // The dividers and footer are stored as plain View with no castView, so any view type is
    // accepted at those ids.
    target.dividerHeader = view;
    view = finder.findRequiredView(source, 2131296710, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, 2131296711, "field 'dividerFooter'");
    target.dividerFooter = view;
    view = finder.findRequiredView(source, 2131297381, "field 'historyTitle'");
    target.historyTitle = finder.castView(view, 2131297381, "field 'historyTitle'");
    view = finder.findRequiredView(source, 2131296713, "field 'footer'");
    target.footer = view;
  }

  @Override
  public void unbind(T target) {
    // After unbind every field here is null, so holder code reading them must not run until bind
    // is called again.
    target.workoutName = null;
    target.workoutDate = null;
    target.historyDetails = null;
    target.noteContainer = null;
    target.note = null;
    target.dividerHeader = null;
    target.divider = null;
    target.dividerFooter = null;
    target.historyTitle = null;
    target.footer = null;
  }
}
