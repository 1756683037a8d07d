/*
 * Finds the activity's required recycler view in the given source and casts it into the target's
 * field on bind, then nulls that field on unbind so the view is no longer referenced.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

public class BuilderHistoryActivity$$ViewBinder<T extends BuilderHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297074, "field 'historyRecycler'");
    target.historyRecycler = finder.castView(view, 2131297074, "field 'historyRecycler'");
  }

  @Override
  public void unbind(T target) {
    target.historyRecycler = null;
  }
}
