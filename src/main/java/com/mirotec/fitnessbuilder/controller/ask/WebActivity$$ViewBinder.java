/*
 * Finds the web view and its progress overlay in the inflated view by numeric ID. Only the web
 * view is cast to its declared type. unbind nulls both fields.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.view.View;

import butterknife.ButterKnife;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297369, "field 'webView'");
    target.webView = finder.castView(view, 2131297369, "field 'webView'");
    view = finder.findRequiredView(source, 2131297063, "field 'progressContainer'");
    target.progressContainer = view;
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.progressContainer = null;
  }
}
