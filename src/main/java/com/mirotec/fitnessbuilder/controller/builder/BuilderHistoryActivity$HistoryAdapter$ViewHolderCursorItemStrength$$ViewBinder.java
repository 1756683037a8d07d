/*
 * Binds each view of a strength history row into its holder through findRequiredView, so a missing
 * view stops the bind with an error. The set, rep, weight and time texts, the name, date and title
 * views and the note are cast to the field types, while the dividers and footer are kept as plain
 * views. Unbind clears all twelve fields again.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

public class BuilderHistoryActivity$HistoryAdapter$ViewHolderCursorItemStrength$$ViewBinder<T extends BuilderHistoryActivity.HistoryAdapter.ViewHolderCursorItemStrength> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The name, date, title, divider and footer lookups use the same ids as the cardio row binder,
    // since both holders hand these views to bindItemHeader.
    view = finder.findRequiredView(source, 2131297384, "field 'workoutName'");
    target.workoutName = finder.castView(view, 2131297384, "field 'workoutName'");
    view = finder.findRequiredView(source, 2131297376, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, 2131297376, "field 'workoutDate'");
    view = finder.findRequiredView(source, 2131297266, "field 'workoutSet'");
    target.workoutSet = finder.castView(view, 2131297266, "field 'workoutSet'");
    view = finder.findRequiredView(source, 2131297265, "field 'workoutRep'");
    target.workoutRep = finder.castView(view, 2131297265, "field 'workoutRep'");
    view = finder.findRequiredView(source, 2131297268, "field 'workoutWeight'");
    target.workoutWeight = finder.castView(view, 2131297268, "field 'workoutWeight'");
    view = finder.findRequiredView(source, 2131297267, "field 'workoutTime'");
    target.workoutTime = finder.castView(view, 2131297267, "field 'workoutTime'");
    view = finder.findRequiredView(source, 2131297381, "field 'historyTitle'");
    target.historyTitle = finder.castView(view, 2131297381, "field 'historyTitle'");
    view = finder.findRequiredView(source, 2131296712, "field 'dividerHeader'");
    target.dividerHeader = view;
    view = finder.findRequiredView(source, 2131296710, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, 2131296711, "field 'dividerFooter'");
    target.dividerFooter = view;
    view = finder.findRequiredView(source, 2131296713, "field 'footer'");
    target.footer = view;
    // Here note is the TextView itself, looked up under its own id, unlike the cardio row where a
    // separate container is bound as well.
    view = finder.findRequiredView(source, 2131297257, "field 'note'");
    target.note = finder.castView(view, 2131297257, "field 'note'");
  }

  @Override
  public void unbind(T target) {
    target.workoutName = null;
    target.workoutDate = null;
    target.workoutSet = null;
    target.workoutRep = null;
    target.workoutWeight = null;
    target.workoutTime = null;
    target.historyTitle = null;
    target.dividerHeader = null;
    target.divider = null;
    target.dividerFooter = null;
    target.footer = null;
    target.note = null;
  }
}
