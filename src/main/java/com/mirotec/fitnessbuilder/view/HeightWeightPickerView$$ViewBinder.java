/*
 * Binds the views of a HeightWeightPickerView, found by id in the source, into its fields and
 * attaches click handlers to the two unit radio buttons. Each lookup must succeed, or binding
 * fails with the field's name in the error; unbind sets every field back to null.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HeightWeightPickerView$$ViewBinder<T extends HeightWeightPickerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131296753, "field 'imperialUnitsContainer'");
    // Both container fields are plain View, so the found view is assigned without a cast.
    target.imperialUnitsContainer = view;
    view = (View) finder.findRequiredView(source, 2131296673, "field 'ftPicker'");
    target.ftPicker = finder.castView(view, 2131296673, "field 'ftPicker'");
    view = (View) finder.findRequiredView(source, 2131296755, "field 'incPicker'");
    target.incPicker = finder.castView(view, 2131296755, "field 'incPicker'");
    view = (View) finder.findRequiredView(source, 2131296842, "field 'lbPicker'");
    target.lbPicker = finder.castView(view, 2131296842, "field 'lbPicker'");
    // The error text names both the field and the click method, since this one view supplies both.
    view = (View) finder.findRequiredView(source, 2131296754, "field 'imperialUnitsRadioButton' and method 'onImperialUnitsRadioClick'");
    target.imperialUnitsRadioButton = finder.castView(view, 2131296754, "field 'imperialUnitsRadioButton'");
    // The debouncing listener ignores further clicks until the main thread has handled this one,
    // so a quick double tap runs onImperialUnitsRadioClick once; target is final so the handler
    // can reach it later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onImperialUnitsRadioClick();
      }
    });
    view = (View) finder.findRequiredView(source, 2131296913, "field 'metricUnitsContainer'");
    target.metricUnitsContainer = view;
    view = (View) finder.findRequiredView(source, 2131296449, "field 'cmPicker'");
    target.cmPicker = finder.castView(view, 2131296449, "field 'cmPicker'");
    view = (View) finder.findRequiredView(source, 2131296830, "field 'kgPicker'");
    target.kgPicker = finder.castView(view, 2131296830, "field 'kgPicker'");
    view = (View) finder.findRequiredView(source, 2131296914, "field 'metricUnitsRadioButton' and method 'onMetricUnitsRadioClick'");
    target.metricUnitsRadioButton = finder.castView(view, 2131296914, "field 'metricUnitsRadioButton'");
    // The metric button uses the same debounced routing; the click method ignores a click on the
    // unit that is already active.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMetricUnitsRadioClick();
      }
    });
    view = (View) finder.findRequiredView(source, 2131297099, "field 'rootView'");
    target.rootView = finder.castView(view, 2131297099, "field 'rootView'");
    view = (View) finder.findRequiredView(source, 2131297068, "field 'unitRadioGroup'");
    target.unitRadioGroup = finder.castView(view, 2131297068, "field 'unitRadioGroup'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the radio buttons and still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.imperialUnitsContainer = null;
    target.ftPicker = null;
    target.incPicker = null;
    target.lbPicker = null;
    target.imperialUnitsRadioButton = null;
    target.metricUnitsContainer = null;
    target.cmPicker = null;
    target.kgPicker = null;
    target.metricUnitsRadioButton = null;
    target.rootView = null;
    target.unitRadioGroup = null;
  }
}
