/*
 * Binds the single title text view of the log list's sticky header holder, and clears it on
 * unbind.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;

public class LogListFragment$LogsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends LogListFragment.LogsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297295, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, 2131297295, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
