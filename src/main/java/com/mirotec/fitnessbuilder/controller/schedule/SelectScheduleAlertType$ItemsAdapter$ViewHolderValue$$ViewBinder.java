/*
 * Butter Knife binder for one ViewHolderValue row. bind finds the title, checkbox and frame views,
 * stores title and checkbox on the holder, and sends clicks on checkbox and frame to
 * onCheckboxClick and onFrameClick. Both listeners are DebouncingOnClickListener, which ignores a
 * click that follows another too closely.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SelectScheduleAlertType$ItemsAdapter$ViewHolderValue$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.SelectScheduleAlertType.ItemsAdapter.ViewHolderValue> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox' and method 'onCheckboxClick'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckboxClick();
      }
    });
    // The frame is looked up only to attach its click listener; the holder keeps no field for it.
    view = finder.findRequiredView(source, R.id.frame, "method 'onFrameClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFrameClick();
      }
    });
  }

  /**
   * Only the two stored fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.checkbox = null;
  }
}
