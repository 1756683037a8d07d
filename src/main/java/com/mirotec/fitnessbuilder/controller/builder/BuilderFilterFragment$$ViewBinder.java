/*
 * Binds the filter list field and routes list item clicks, by position, to onFilterListItemClick,
 * and clear-all clicks to onClearAllButtonClick. The clear button is only listened to, not stored,
 * so unbind has just one field to null, and the listeners stay attached to the views.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BuilderFilterFragment$$ViewBinder<T extends BuilderFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view serves as both field and click source, so the description names both for the
    // missing-view error.
    view = finder.findRequiredView(source, R.id.filter_listview, "field 'filterListView' and method 'onFilterListItemClick'");
    target.filterListView = finder.castView(view, R.id.filter_listview, "field 'filterListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onFilterListItemClick(position);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_all_button, "method 'onClearAllButtonClick'");
    // The debouncing listener collapses rapid repeat taps into one handler call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onClearAllButtonClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.filterListView = null;
  }
}
