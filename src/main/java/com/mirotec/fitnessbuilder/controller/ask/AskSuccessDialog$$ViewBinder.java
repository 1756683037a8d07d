/*
 * Finds the success dialog's chronometer and check-mark image in the inflated view by numeric ID
 * and casts each to its field type. A missing or mistyped view fails inside bind. unbind clears
 * both fields.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.view.View;

import butterknife.ButterKnife;

public class AskSuccessDialog$$ViewBinder<T extends AskSuccessDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296434, "field 'chronometer'");
    target.chronometer = finder.castView(view, 2131296434, "field 'chronometer'");
    view = finder.findRequiredView(source, 2131296806, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, 2131296806, "field 'ivCheck'");
  }

  @Override public void unbind(T target) {
    target.chronometer = null;
    target.ivCheck = null;
  }
}
