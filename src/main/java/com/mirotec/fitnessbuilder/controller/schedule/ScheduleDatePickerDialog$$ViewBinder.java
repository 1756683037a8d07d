/*
 * Copies four picker views from the layout into ScheduleDatePickerDialog's fields, and unbind
 * clears them. Each lookup goes by id through the Finder, which fails if the view is missing, and
 * the result is cast to the field's type. The quoted field name appears in that failure message.
 * unbind sets each field to null.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.view.CustomDatePicker;

public class ScheduleDatePickerDialog$$ViewBinder<T extends ScheduleDatePickerDialog> implements ButterKnife.ViewBinder<T> {
   @Override
   public void bind(ButterKnife.Finder finder, T target, Object source) {
      target.datePicker = (CustomDatePicker)finder.castView((View)finder.findRequiredView(source, 2131296482, "field 'datePicker'"), 2131296482, "field 'datePicker'");
      target.dayPicker = (NumberPicker)finder.castView((View)finder.findRequiredView(source, 2131296485, "field 'dayPicker'"), 2131296485, "field 'dayPicker'");
      target.timePicker = (TimePicker)finder.castView((View)finder.findRequiredView(source, 2131297284, "field 'timePicker'"), 2131297284, "field 'timePicker'");
      // pickerContainer becomes the dialog's content view in onCreateDialog, so this binding must
      // succeed before the dialog is built.
      target.pickerContainer = (FrameLayout)finder.castView((View)finder.findRequiredView(source, 2131297026, "field 'pickerContainer'"), 2131297026, "field 'pickerContainer'");
   }

   @Override
   public void unbind(T target) {
      target.datePicker = null;
      target.dayPicker = null;
      target.timePicker = null;
      target.pickerContainer = null;
   }
}
