/*
 * Connects the list header's views to its holder: the "also send to" label and the "email me this
 * log" checkbox. Clicks on the checkbox go to the holder's handler through a debouncing listener.
 * Unbinding clears both fields.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class EmailLogFragment$EmailAdapter$ViewHolderHeader$$ViewBinder<T extends EmailLogFragment.EmailAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.textViewEmailAlsoSendTo = finder.castView(finder.findRequiredView(source, 2131296575, "field 'textViewEmailAlsoSendTo'"), 2131296575, "field 'textViewEmailAlsoSendTo'");
    View view;
    view = finder.findRequiredView(source, 2131296426, "field 'checkBoxEmailMeLog' and method 'onCheckBoxEmailMeLog'");
    // The same view is kept both as the checkbox field and as the click source, so the handler can
    // read the new checked state.
    target.checkBoxEmailMeLog = finder.castView(view, 2131296426, "field 'checkBoxEmailMeLog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckBoxEmailMeLog();
      }
    });
  }

  @Override public void unbind(T target) {
    target.textViewEmailAlsoSendTo = null;
    target.checkBoxEmailMeLog = null;
  }
}
