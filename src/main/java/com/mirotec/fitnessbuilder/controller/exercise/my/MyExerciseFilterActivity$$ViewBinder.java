/*
 * Binds MyExerciseFilterActivity's list field to its view. It forwards list item clicks by
 * position and clear-button clicks to the activity, and unbind drops only the list reference.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyExerciseFilterActivity$$ViewBinder<T extends MyExerciseFilterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view = (View) finder.findRequiredView(source, 2131296627,
        "field 'filterListView' and method 'onFilterListItemClick'");
    target.filterListView = (ListView) finder.castView(view, 2131296627, "field 'filterListView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is passed on. The activity reads the row from its adapter at that
        // position, so the id and item view are not used.
        target.onFilterListItemClick(position);
      }
    });
    ((View) finder.findRequiredView(source, 2131296436, "method 'onClearAllButtonClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearAllButtonClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.filterListView = null;
  }
}
