/*
 * Binds the rep-max calculator screen's views to the activity's fields through ButterKnife's
 * Finder: each field is found as a required view in the source and cast to its declared type, and
 * unbind sets the same five fields back to null. bind has to run before the activity uses any of
 * these fields.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.view.NumericKeyboard;

public class ExerciseRepMaxCalculatorActivity$$ViewBinder<T extends ExerciseRepMaxCalculatorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297074, "field 'recycler'");
    target.recycler = (RecyclerView) finder.castView(view, 2131297074, "field 'recycler'");
    view = finder.findRequiredView(source, 2131296596, "field 'etReps'");
    target.etReps = (EditText) finder.castView(view, 2131296596, "field 'etReps'");
    view = finder.findRequiredView(source, 2131296600, "field 'etWeight'");
    target.etWeight = (EditText) finder.castView(view, 2131296600, "field 'etWeight'");
    view = finder.findRequiredView(source, 2131296438, "field 'clearFocus'");
    target.clearFocus = (EditText) finder.castView(view, 2131296438, "field 'clearFocus'");
    view = finder.findRequiredView(source, 2131296829, "field 'keyboard'");
    target.keyboard = (NumericKeyboard) finder.castView(view, 2131296829, "field 'keyboard'");
  }

  /**
   * Clears every field that bind set, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.recycler = null;
    target.etReps = null;
    target.etWeight = null;
    target.clearFocus = null;
    target.keyboard = null;
  }
}
