/*
 * Binds the Plus access dialog's two text views by resource id and sends clicks on a third view to
 * the dialog's onClick; unbind clears only the two text fields.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GetPlusAccessDialog$$ViewBinder<T extends GetPlusAccessDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing from the inflated dialog layout, so binding fails at
    // once instead of leaving a null field.
    view = finder.findRequiredView(source, 2131297325, "field 'tvGetPlusAndGain'");
    target.tvGetPlusAndGain = finder.castView(view, 2131297325, "field 'tvGetPlusAndGain'");
    view = finder.findRequiredView(source, 2131297326, "field 'tvGetPlusNow'");
    target.tvGetPlusNow = finder.castView(view, 2131297326, "field 'tvGetPlusNow'");
    view = finder.findRequiredView(source, 2131297099, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvGetPlusAndGain = null;
    target.tvGetPlusNow = null;
  }
}
