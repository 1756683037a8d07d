/*
 * Connects an AskFragment to its inflated layout. bind looks up each view in source by numeric ID
 * and stores it in the fragment's package-private field. For the five clickable views (fitness
 * FAQ, fitness ask, support FAQ, support ask and guide), it also attaches a listener that forwards
 * to the matching handler on the fragment. unbind clears the same ten fields, so the fragment
 * keeps no reference to views after unbinding.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AskFragment$$ViewBinder<T extends AskFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the ID is absent from the layout, so
    // every field is non-null once bind returns normally.
    view = finder.findRequiredView(source, 2131296645, "field 'fitnessHeaderView'");
    target.fitnessHeaderView = view;
    view = finder.findRequiredView(source, 2131296646, "field 'fitnessMessageView'");
    target.fitnessMessageView = view;
    view = finder.findRequiredView(source, 2131296643, "field 'fitnessButtons'");
    target.fitnessButtons = view;
    view = finder.findRequiredView(source, 2131296644, "field 'fitnessFaqButton' and method 'onFitnessFaqButtonClick'");
    target.fitnessFaqButton = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run the
    // handler twice and open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFitnessFaqButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131296642, "field 'fitnessAskButton' and method 'onFitnessAskButtonClick'");
    target.fitnessAskButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFitnessAskButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131297212, "field 'supportFaqButton' and method 'onSupportFaqButtonClick'");
    target.supportFaqButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSupportFaqButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131297211, "field 'supportAskButton' and method 'onSupportAskButtonClick'");
    target.supportAskButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSupportAskButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131296517, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, 2131296353, "field 'appVersionTextView'");
    // castView checks the view against the field's declared type and reports the description on a
    // mismatch. Plain View fields need no cast.
    target.appVersionTextView = finder.castView(view, 2131296353, "field 'appVersionTextView'");
    view = finder.findRequiredView(source, 2131296694, "field 'guideButton' and method 'onGuideButtonClick'");
    target.guideButton = finder.castView(view, 2131296694, "field 'guideButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGuideButtonClick();
      }
    });
  }

  /**
   * Only nulls fields. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.fitnessHeaderView = null;
    target.fitnessMessageView = null;
    target.fitnessButtons = null;
    target.fitnessFaqButton = null;
    target.fitnessAskButton = null;
    target.supportFaqButton = null;
    target.supportAskButton = null;
    target.divider = null;
    target.appVersionTextView = null;
    target.guideButton = null;
  }
}
