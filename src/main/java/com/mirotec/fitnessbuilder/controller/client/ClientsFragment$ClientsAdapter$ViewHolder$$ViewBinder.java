/*
 * Fills a client row holder's name text view and image view by resource id and casts each to its
 * field type. unbind nulls both fields. If either view is absent, findRequiredView throws with the
 * quoted field description.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;

public class ClientsFragment$ClientsAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.ClientsFragment.ClientsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296951, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, 2131296951, "field 'nameTextView'");
    view = finder.findRequiredView(source, 2131296738, "field 'imageView'");
    target.imageView = finder.castView(view, 2131296738, "field 'imageView'");
  }

  @Override
  public void unbind(T target) {
    target.nameTextView = null;
    target.imageView = null;
  }
}
