/*
 * Binds the history header row of the reps adapter: the layout and checkbox are found in source,
 * cast to the holder's field types and stored, and unbind nulls both fields.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderCursorHeader$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderCursorHeader> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296714, "field 'historyHeaderLayout'");
    // castView fails with the field name in its message if the found view is not of the field's
    // declared type.
    target.historyHeaderLayout = finder.castView(view, 2131296714, "field 'historyHeaderLayout'");
    view = finder.findRequiredView(source, 2131296428, "field 'checkBoxHistory'");
    target.checkBoxHistory = finder.castView(view, 2131296428, "field 'checkBoxHistory'");
  }

  @Override
  public void unbind(T target) {
    target.historyHeaderLayout = null;
    target.checkBoxHistory = null;
  }
}
