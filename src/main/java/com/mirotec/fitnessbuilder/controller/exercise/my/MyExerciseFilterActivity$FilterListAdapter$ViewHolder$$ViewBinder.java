/*
 * Fills a list row holder's check box and label fields from the row's views by numeric id, and the
 * Finder reports if either view is missing. unbind nulls both so the holder no longer refers to
 * the row's views.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MyExerciseFilterActivity$FilterListAdapter$ViewHolder$$ViewBinder<T extends MyExerciseFilterActivity.FilterListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.checkBox = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131296432, "field 'checkBox'"),
        2131296432, "field 'checkBox'");
    target.nameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296951,
        "field 'nameTextView'"), 2131296951, "field 'nameTextView'");
  }

  @Override
  public void unbind(T target) {
    target.checkBox = null;
    target.nameTextView = null;
  }
}
