/*
 * Binds a strength history row holder: twelve views are looked up by id in source, those with a
 * narrower field type go through castView, and unbind sets all twelve fields back to null. bind
 * and unbind list the same fields, so the two methods change together.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderCursorItemStrength$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderCursorItemStrength> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids for name, date, title, dividers and footer match those in the cardio history row
    // binder, so both row layouts expose these views under the same ids.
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
    // Divider and footer fields take the raw View, while the other fields are cast to their
    // declared types.
    target.dividerHeader = view;
    view = finder.findRequiredView(source, 2131296710, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, 2131296711, "field 'dividerFooter'");
    target.dividerFooter = view;
    view = finder.findRequiredView(source, 2131296713, "field 'footer'");
    target.footer = view;
    // note uses a different id from the cardio history row's note, so the two layouts keep
    // separate note views.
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
