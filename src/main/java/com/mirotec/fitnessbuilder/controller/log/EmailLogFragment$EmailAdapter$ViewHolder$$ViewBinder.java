/*
 * Connects a recipient row's views to its holder: the email text box and three buttons. Each
 * button's click goes to the matching holder method through a debouncing listener. Unbinding only
 * clears the four field references and leaves the click listeners on the views.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class EmailLogFragment$EmailAdapter$ViewHolder$$ViewBinder<T extends EmailLogFragment.EmailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.emailEditText = finder.castView(finder.findRequiredView(source, 2131296572, "field 'emailEditText'"), 2131296572, "field 'emailEditText'");
    View view;
    view = finder.findRequiredView(source, 2131296381, "field 'btnAddEmail' and method 'onAddEmail'");
    target.btnAddEmail = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddEmail();
      }
    });
    view = finder.findRequiredView(source, 2131296382, "field 'btnAddUser' and method 'onAddUser'");
    target.btnAddUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddUser();
      }
    });
    view = finder.findRequiredView(source, 2131296380, "field 'btnDelete' and method 'onDeleteItem'");
    target.btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteItem();
      }
    });
  }

  @Override public void unbind(T target) {
    target.emailEditText = null;
    target.btnAddEmail = null;
    target.btnAddUser = null;
    target.btnDelete = null;
  }
}
