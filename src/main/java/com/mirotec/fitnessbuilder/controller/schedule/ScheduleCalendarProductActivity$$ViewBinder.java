/*
 * Copies five views from the layout into the matching fields of ScheduleCalendarProductActivity,
 * and unbind clears them again. bind looks up each view by id in source through the ButterKnife
 * Finder and casts it to the field's type. findRequiredView fails when the view is absent, and the
 * quoted field name appears in that failure's message. unbind sets every field back to null so the
 * activity no longer holds the views.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.timessquare.CalendarPickerView;

public class ScheduleCalendarProductActivity$$ViewBinder<T extends ScheduleCalendarProductActivity> implements ButterKnife.ViewBinder<T> {
   @Override
   public void bind(ButterKnife.Finder finder, T target, Object source) {
      // If the view has the id but not the field's type, castView fails here and no assignment is
      // made.
      target.toolbarTitleTextView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131297299, "field 'toolbarTitleTextView'"), 2131297299, "field 'toolbarTitleTextView'");
      target.tvProductDateQuestion = (TextView)finder.castView((View)finder.findRequiredView(source, 2131297320, "field 'tvProductDateQuestion'"), 2131297320, "field 'tvProductDateQuestion'");
      target.tvProductDateRange = (TextView)finder.castView((View)finder.findRequiredView(source, 2131297321, "field 'tvProductDateRange'"), 2131297321, "field 'tvProductDateRange'");
      target.calendarView = (CalendarPickerView)finder.castView((View)finder.findRequiredView(source, 2131296401, "field 'calendarView'"), 2131296401, "field 'calendarView'");
      target.llWeekDays = (LinearLayout)finder.castView((View)finder.findRequiredView(source, 2131296867, "field 'llWeekDays'"), 2131296867, "field 'llWeekDays'");
   }

   @Override
   public void unbind(T target) {
      target.toolbarTitleTextView = null;
      target.tvProductDateQuestion = null;
      target.tvProductDateRange = null;
      target.calendarView = null;
      target.llWeekDays = null;
   }
}
