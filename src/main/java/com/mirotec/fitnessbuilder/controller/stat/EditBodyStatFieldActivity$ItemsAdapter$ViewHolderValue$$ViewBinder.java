/*
 * Binds a value row's title text and checkbox into the holder's fields, and routes clicks on the
 * checkbox and on the surrounding frame to onCheckboxClick and onFrameClick.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFieldActivity$ItemsAdapter$ViewHolderValue$$ViewBinder<T extends EditBodyStatFieldActivity.ItemsAdapter.ViewHolderValue> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox' and method 'onCheckboxClick'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    // The debouncing listener drops clicks that arrive too close together, so one tap calls
    // onCheckboxClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckboxClick();
      }
    });
    // The frame gets a click listener but no field, which is why unbind clears only tvTitle and
    // checkbox.
    view = finder.findRequiredView(source, R.id.frame, "method 'onFrameClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFrameClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.checkbox = null;
  }
}
