/*
 * Sets the group header holder's title field from its row view by resource id, throwing through
 * findRequiredView if the view is absent, and nulls the field in unbind.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;

public class ClientsFragment$ClientsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.ClientsFragment.ClientsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297295, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, 2131297295, "field 'titleTextView'");
  }

  @Override
  public void unbind(T target) {
    target.titleTextView = null;
  }
}
