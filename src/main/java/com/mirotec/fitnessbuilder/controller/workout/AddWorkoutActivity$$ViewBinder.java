/*
 * Binds three required views of an AddWorkoutActivity into its fields and clears the same fields
 * again on unbind, so the screen holds no view references after teardown. Each lookup passes the
 * field name, so a missing view or a wrong type is reported against that field.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

public class AddWorkoutActivity$$ViewBinder<T extends AddWorkoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297005, "field 'pageTitle'");
    target.pageTitle = finder.castView(view, 2131297005, "field 'pageTitle'");
    view = finder.findRequiredView(source, 2131297343, "field 'textViewPhoto'");
    target.textViewPhoto = finder.castView(view, 2131297343, "field 'textViewPhoto'");
    view = finder.findRequiredView(source, 2131297349, "field 'photoDrawee'");
    target.photoDrawee = finder.castView(view, 2131297349, "field 'photoDrawee'");
  }

  @Override public void unbind(T target) {
    target.pageTitle = null;
    target.textViewPhoto = null;
    target.photoDrawee = null;
  }
}
