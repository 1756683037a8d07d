/*
 * Binds the history header's layout and its show-all checkbox into the header holder, throwing if
 * either view is absent, and clears both fields on unbind.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

public class BuilderHistoryActivity$HistoryAdapter$ViewHolderCursorHeader$$ViewBinder<T extends BuilderHistoryActivity.HistoryAdapter.ViewHolderCursorHeader> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296714, "field 'historyHeaderLayout'");
    target.historyHeaderLayout = finder.castView(view, 2131296714, "field 'historyHeaderLayout'");
    // The holder's constructor attaches its check-change listener right after this bind, so
    // checkBoxHistory must already be set by then.
    view = finder.findRequiredView(source, 2131296428, "field 'checkBoxHistory'");
    target.checkBoxHistory = finder.castView(view, 2131296428, "field 'checkBoxHistory'");
  }

  @Override
  public void unbind(T target) {
    target.historyHeaderLayout = null;
    target.checkBoxHistory = null;
  }
}
