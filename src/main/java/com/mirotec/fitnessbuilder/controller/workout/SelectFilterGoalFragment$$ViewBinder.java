/*
 * Connects SelectFilterGoalFragment to its views. bind stores the required goals list view, routes
 * each row click by position to onEquipmentListItemClick, and attaches debouncing listeners to the
 * two buttons that call onClearAllButtonClick and onSelectAllButtonClick. One view variable is
 * reused for each lookup.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SelectFilterGoalFragment$$ViewBinder<T extends SelectFilterGoalFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.goals_list_view, "field 'goalsListView' and method 'onEquipmentListItemClick'");
        // The list is both a bound field and a click source, so one lookup serves both, and its
        // description names both for the missing-view error.
        target.goalsListView = finder.castView(view, R.id.goals_list_view, "field 'goalsListView'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    android.widget.AdapterView<?> parent,
                    android.view.View itemView,
                    int position,
                    long id) {
                target.onEquipmentListItemClick(position);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.clear_all_button, "method 'onClearAllButtonClick'");
        // The debouncing listener drops repeat clicks that arrive before its posted re-enable
        // runs, so rapid taps call the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearAllButtonClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_all_button, "method 'onSelectAllButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectAllButtonClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared; the click listeners stay attached to the views.
        target.goalsListView = null;
    }
}
