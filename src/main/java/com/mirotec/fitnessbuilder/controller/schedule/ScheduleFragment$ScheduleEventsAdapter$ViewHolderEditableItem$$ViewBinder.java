/*
 * Binds the sliding row holder shared by workout and client rows: the item frame, the edit panel
 * behind it, and the edit and delete buttons. The frame gets a debounced click handler and a plain
 * long-click handler whose result is passed back to the platform. The edit and delete buttons call
 * their handlers without passing the clicked view.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderEditableItem$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderEditableItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131296858, "field 'llItem', method 'onItemClick', and method 'onItemLongClick'");
    target.llItem = finder.castView(view, 2131296858, "field 'llItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // Long clicks use a plain listener and are not debounced. The holder's handler always returns
    // true, so the long press is consumed and no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        return target.onItemLongClick(p0);
      }
    });
    // The panel is bound only as a field. Its width is what the frame slides by to uncover the
    // buttons.
    target.panelEdit = finder.castView((View) finder.findRequiredView(source, 2131297007, "field 'panelEdit'"), 2131297007, "field 'panelEdit'");
    view = (View) finder.findRequiredView(source, 2131296808, "field 'ivEdit' and method 'onEditClick'");
    target.ivEdit = finder.castView(view, 2131296808, "field 'ivEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = (View) finder.findRequiredView(source, 2131296807, "field 'ivDelete' and method 'onDeleteClick'");
    target.ivDelete = finder.castView(view, 2131296807, "field 'ivDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  /**
   * Only the fields are cleared. The listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.llItem = null;
    target.panelEdit = null;
    target.ivEdit = null;
    target.ivDelete = null;
  }
}
