/*
 * Connects the activity's three views to its fields. bind finds each required view by id in the
 * source and stores it on the target, casting where the field's type needs it. unbind sets the
 * same three fields back to null so the activity stops referencing the views.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

public class BuilderSetManualTargetsActivity$$ViewBinder<T extends BuilderSetManualTargetsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296841, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, 2131297074, "field 'screenRecyclerView'");
    target.screenRecyclerView = finder.castView(view, 2131297074, "field 'screenRecyclerView'");
    view = finder.findRequiredView(source, 2131296829, "field 'keyboard'");
    target.keyboard = finder.castView(view, 2131296829, "field 'keyboard'");
  }

  @Override public void unbind(T target) {
    target.rootContainer = null;
    target.screenRecyclerView = null;
    target.keyboard = null;
  }
}
