/*
 * Looks up ProSettingsActivity's clearFocus view by resource id and assigns it on bind, then nulls
 * the field on unbind. The lookup is required, so binding stops with an error if the layout lacks
 * that view.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class ProSettingsActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.user.ProSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296438, "field 'clearFocus'");
    target.clearFocus = finder.castView(view, 2131296438, "field 'clearFocus'");
  }

  @Override public void unbind(T target) {
    target.clearFocus = null;
  }
}
