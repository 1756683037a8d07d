/*
 * Binds a header holder's single titleTextView from its row view by a fixed id, and clears it
 * again in unbind.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

public class WorkoutsBaseFragment$WorkoutsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends WorkoutsBaseFragment.WorkoutsAdapter.ViewHolderGroupHeader>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297295, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, 2131297295, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
