/*
 * Connects the agreement fragment to its inflated layout. It finds the web view and the progress
 * view by resource id, sends clicks on the decline and accept buttons to the fragment's handlers,
 * and clears the two view fields on unbind.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class EndUserAgreementFragment$$ViewBinder<T extends EndUserAgreementFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so a layout missing any of these four views
    // fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, 2131297369, "field 'webView'");
    target.webView = finder.castView(view, 2131297369, "field 'webView'");
    view = finder.findRequiredView(source, 2131297060, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, 2131296490, "method 'onDeclineButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeclineButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131296275, "method 'onAcceptButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptButtonClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two field references are dropped here; the button listeners stay attached to their
    // views.
    target.webView = null;
    target.progress = null;
  }
}
