/*
 * Looks up seven required views of a FilterWorkoutFragment into its fields and wires four of them
 * to fragment methods. The apply button, the goal row, the equipment row and the no-equipment
 * check box each get a debouncing click listener. unbind nulls all seven fields but leaves the
 * listeners on the views.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FilterWorkoutFragment$$ViewBinder<T extends FilterWorkoutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296355, "field 'applyView' and method 'onApplyClick'");
    // applyView is typed as a plain View, so it is stored without a cast.
    target.applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onApplyClick();
      }
    });
    view = finder.findRequiredView(source, 2131296686, "field 'filterGoalTextView'");
    target.filterGoalTextView = finder.castView(view, 2131296686, "field 'filterGoalTextView'");
    view = finder.findRequiredView(source, 2131296625, "field 'filterGoalView' and method 'onSelectGoal'");
    target.filterGoalView = finder.castView(view, 2131296625, "field 'filterGoalView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSelectGoal();
      }
    });
    view = finder.findRequiredView(source, 2131296622, "field 'filterEquipmentView' and method 'onSelectEquipment'");
    target.filterEquipmentView = finder.castView(view, 2131296622, "field 'filterEquipmentView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSelectEquipment();
      }
    });
    view = finder.findRequiredView(source, 2131297285, "field 'rangeBarTimePeriod'");
    target.rangeBarTimePeriod = finder.castView(view, 2131297285, "field 'rangeBarTimePeriod'");
    view = finder.findRequiredView(source, 2131296866, "field 'llTimePeriod'");
    target.llTimePeriod = finder.castView(view, 2131296866, "field 'llTimePeriod'");
    // A CheckBox toggles its state before its click listener runs, so onNoEquipmentClick reads the
    // new checked state.
    view = finder.findRequiredView(source, 2131296429, "field 'checkBoxNoEquipment' and method 'onNoEquipmentClick'");
    target.checkBoxNoEquipment = finder.castView(view, 2131296429, "field 'checkBoxNoEquipment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onNoEquipmentClick();
      }
    });
  }

  /**
   * Clears only the fields. The view hierarchy, which still holds the listeners, is dropped with
   * the fragment's view.
   */
  @Override public void unbind(T target) {
    target.applyView = null;
    target.filterGoalTextView = null;
    target.filterGoalView = null;
    target.filterEquipmentView = null;
    target.rangeBarTimePeriod = null;
    target.llTimePeriod = null;
    target.checkBoxNoEquipment = null;
  }
}
