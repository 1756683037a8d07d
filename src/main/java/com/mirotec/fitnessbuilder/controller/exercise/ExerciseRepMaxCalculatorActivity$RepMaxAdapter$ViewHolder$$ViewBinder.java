/*
 * Fills a rep-max list row holder with its reps, weight and percent text views and its container
 * layout, each found as a required view in the source and cast to its declared type. unbind nulls
 * the four fields again. The activity's adapter reads these fields when it binds a row, so bind
 * has to run when the holder is built.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.grantland.widget.AutofitTextView;

public class ExerciseRepMaxCalculatorActivity$RepMaxAdapter$ViewHolder$$ViewBinder<T extends ExerciseRepMaxCalculatorActivity.RepMaxAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297330, "field 'tvReps'");
    target.tvReps = (TextView) finder.castView(view, 2131297330, "field 'tvReps'");
    view = finder.findRequiredView(source, 2131297333, "field 'tvWeight'");
    target.tvWeight = (TextView) finder.castView(view, 2131297333, "field 'tvWeight'");
    view = finder.findRequiredView(source, 2131297328, "field 'tvPercent'");
    target.tvPercent = (AutofitTextView) finder.castView(view, 2131297328, "field 'tvPercent'");
    view = finder.findRequiredView(source, 2131296457, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, 2131296457, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.tvReps = null;
    target.tvWeight = null;
    target.tvPercent = null;
    target.container = null;
  }
}
