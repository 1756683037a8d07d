/*
 * Binds the login screen's twelve view fields from a root source through a ButterKnife Finder, and
 * clears them again. bind looks up each required view by its integer id and casts it when the
 * field has a narrower view type. It also attaches click handlers: the deprecation button calls
 * onGotoAfApp, and both the deprecation action and the main action button call onAction. unbind
 * nulls every field that bind set, so the target no longer references those views.
 */
package com.mirotec.fitnessbuilder.product.af.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AnytimeFitnessLoginActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.product.af.controller.AnytimeFitnessLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297125, "field 'screen'");
    target.screen = view;
    view = finder.findRequiredView(source, 2131296503, "field 'deprecationSection'");
    target.deprecationSection = view;
    view = finder.findRequiredView(source, 2131296501, "field 'depTitle'");
    target.depTitle = finder.castView(view, 2131296501, "field 'depTitle'");
    view = finder.findRequiredView(source, 2131296500, "field 'depDescription'");
    target.depDescription = finder.castView(view, 2131296500, "field 'depDescription'");
    view = finder.findRequiredView(source, 2131296689, "field 'gotoAfApp' and method 'onGotoAfApp'");
    target.gotoAfApp = finder.castView(view, 2131296689, "field 'gotoAfApp'");
    // DebouncingOnClickListener ignores clicks that arrive right after an earlier one, so a quick
    // double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGotoAfApp();
      }
    });
    view = finder.findRequiredView(source, 2131296498, "field 'depAction' and method 'onAction'");
    target.depAction = finder.castView(view, 2131296498, "field 'depAction'");
    // This view and buttonAction below both call onAction, so the deprecation panel and the normal
    // panel run the same login flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAction();
      }
    });
    view = finder.findRequiredView(source, 2131296499, "field 'depAppVersion'");
    target.depAppVersion = finder.castView(view, 2131296499, "field 'depAppVersion'");
    view = finder.findRequiredView(source, 2131296457, "field 'container'");
    target.container = view;
    view = finder.findRequiredView(source, 2131297292, "field 'textTitle'");
    target.textTitle = finder.castView(view, 2131297292, "field 'textTitle'");
    view = finder.findRequiredView(source, 2131296326, "field 'textActionInfo'");
    target.textActionInfo = finder.castView(view, 2131296326, "field 'textActionInfo'");
    view = finder.findRequiredView(source, 2131296314, "field 'buttonAction' and method 'onAction'");
    target.buttonAction = finder.castView(view, 2131296314, "field 'buttonAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAction();
      }
    });
    view = finder.findRequiredView(source, 2131296352, "field 'appVersion'");
    target.appVersion = finder.castView(view, 2131296352, "field 'appVersion'");
  }

  @Override
  public void unbind(T target) {
    // Each field assigned in bind is reset here, including the three that also received click
    // listeners.
    target.screen = null;
    target.deprecationSection = null;
    target.depTitle = null;
    target.depDescription = null;
    target.gotoAfApp = null;
    target.depAction = null;
    target.depAppVersion = null;
    target.container = null;
    target.textTitle = null;
    target.textActionInfo = null;
    target.buttonAction = null;
    target.appVersion = null;
  }
}
