/*
 * Wires one email row of the share list. It finds the email field and three buttons in the row
 * view, stores them on the holder, and routes taps to the holder's add-email, add-recipient and
 * delete handlers. Each listener is a DebouncingOnClickListener, so a rapid second tap is dropped
 * instead of running a handler twice. unbind clears only the stored views; the listeners stay
 * attached to the views.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ShareWorkoutFragment$EmailAdapter$ViewHolder$$ViewBinder<T extends ShareWorkoutFragment.EmailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextEmail, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.editTextEmail, "field 'emailEditText'");
    // findRequiredView throws if the id is missing from the row layout, and this description names
    // both the field and the handler in that error.
    view = finder.findRequiredView(source, R.id.newEmailAddressButton, "field 'btnAddEmail' and method 'onAddEmail'");
    target.btnAddEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.newContactButton, "field 'btnAddUser' and method 'onAddUser'");
    target.btnAddUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddUser();
      }
    });
    view = finder.findRequiredView(source, R.id.deleteEmailButton, "field 'btnDelete' and method 'onDeleteItem'");
    target.btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
