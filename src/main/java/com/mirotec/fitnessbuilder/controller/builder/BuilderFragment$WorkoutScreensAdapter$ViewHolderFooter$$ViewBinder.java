/*
 * Binds the workout list footer's hint view by numeric id into hintView, storing it as a plain
 * View without a cast, and clears it again in unbind.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

public class BuilderFragment$WorkoutScreensAdapter$ViewHolderFooter$$ViewBinder<T extends BuilderFragment.WorkoutScreensAdapter.ViewHolderFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296706, "field 'hintView'");
    target.hintView = view;
  }

  @Override public void unbind(T target) {
    target.hintView = null;
  }
}
