/*
 * Binds one filter row holder. The check box becomes a field and gets a click handler, the name
 * text becomes a field, and a separate row view only gets a click handler that calls onItemClick.
 * Both handlers use DebouncingOnClickListener, so only the first of several clicks in quick
 * succession on these views is handled.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ScheduleFragment$FilterAdapter$ViewHolder$$ViewBinder<T extends ScheduleFragment.FilterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131296432, "field 'checkBox' and method 'onCheckBoxClick'");
    target.checkBox = finder.castView(view, 2131296432, "field 'checkBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckBoxClick(p0);
      }
    });
    target.nameTextView = finder.castView((View) finder.findRequiredView(source, 2131296951, "field 'nameTextView'"), 2131296951, "field 'nameTextView'");
    // The row view is looked up but not stored, because the holder has no field for it, so unbind
    // only clears the two fields.
    view = (View) finder.findRequiredView(source, 2131296796, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.nameTextView = null;
  }
}
