/*
 * Copies a FrescoImageView's three child views, found by id in the given source, into its fields,
 * casting each to its field type; unbind clears them so the target stops referring to the views.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;

import butterknife.ButterKnife;

public class FrescoImageView$$ViewBinder<T extends FrescoImageView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent.
    view = (View) finder.findRequiredView(source, 2131296760, "field 'innerDrawee'");
    target.innerDrawee = finder.castView(view, 2131296760, "field 'innerDrawee'");
    view = (View) finder.findRequiredView(source, 2131296761, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131296761, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, 2131297358, "field 'internetRequiredView'");
    target.internetRequiredView = finder.castView(view, 2131297358, "field 'internetRequiredView'");
  }

  @Override public void unbind(T target) {
    target.innerDrawee = null;
    target.progressBar = null;
    target.internetRequiredView = null;
  }
}
