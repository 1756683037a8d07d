/*
 * Binds each view of a cardio history row into its holder through findRequiredView, so a missing
 * view stops the bind with an error. Text-bearing views are cast to the holder's field types,
 * while the divider and footer views are stored as plain views. Unbind clears the same ten fields
 * so a released holder keeps no views.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

public class BuilderHistoryActivity$HistoryAdapter$ViewHolderCursorItemCardio$$ViewBinder<T extends BuilderHistoryActivity.HistoryAdapter.ViewHolderCursorItemCardio> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
    // The divider and footer fields are declared as plain View, so the found view is assigned
    // without castView.
    view = finder.findRequiredView(source, 2131296712, "field 'dividerHeader'");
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

  /**
   * Every field set in bind has to be nulled here, or the released row keeps that view referenced.
   */
  @Override
  public void unbind(T target) {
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
