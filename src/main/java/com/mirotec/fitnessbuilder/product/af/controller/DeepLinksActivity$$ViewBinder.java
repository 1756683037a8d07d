/*
 * Binds the deep-link screen's progressBar field by its id through the ButterKnife Finder, casting
 * it to ProgressBar, and unbind clears it again.
 */
package com.mirotec.fitnessbuilder.product.af.controller;

import android.view.View;

import butterknife.ButterKnife;

public class DeepLinksActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.product.af.controller.DeepLinksActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297061, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131297061, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.progressBar = null;
  }
}
