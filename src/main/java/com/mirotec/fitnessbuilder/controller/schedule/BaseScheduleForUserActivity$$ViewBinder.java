/*
 * Attaches the schedule form's views and click handlers to a BaseScheduleForUserActivity, on top
 * of what the parent binder already attaches. bind looks up each required view by its numeric id,
 * casts it into the matching target field, and wires three containers to debounced click listeners
 * that call the target's handler methods. unbind reverses the parent's binding and then clears the
 * six fields so the activity no longer refers to the views.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

public class BaseScheduleForUserActivity$$ViewBinder<T extends BaseScheduleForUserActivity> extends ScheduleWorkoutActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so the fields declared in ScheduleWorkoutActivity are set before
    // these are.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131297121, "field 'scheduleStartView'");
    target.scheduleStartView = finder.castView(view, 2131297121, "field 'scheduleStartView'");
    view = finder.findRequiredView(source, 2131297117, "field 'scheduleEndView'");
    target.scheduleEndView = finder.castView(view, 2131297117, "field 'scheduleEndView'");
    view = finder.findRequiredView(source, 2131296425, "field 'allDaySwitch'");
    target.allDaySwitch = finder.castView(view, 2131296425, "field 'allDaySwitch'");
    view = finder.findRequiredView(source, 2131297100, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, 2131297100, "field 'rootLayout'");
    view = finder.findRequiredView(source, 2131297112, "field 'tvScheduleAlert'");
    target.tvScheduleAlert = finder.castView(view, 2131297112, "field 'tvScheduleAlert'");
    view = finder.findRequiredView(source, 2131296427, "field 'exportCheckbox'");
    target.exportCheckbox = finder.castView(view, 2131296427, "field 'exportCheckbox'");
    // The three date and alert containers get only a click listener; no field on the target keeps
    // a reference to them.
    view = finder.findRequiredView(source, 2131297122, "method 'onScheduleStartDateContainerClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onScheduleStartDateContainerClick();
        }
      });
    view = finder.findRequiredView(source, 2131297118, "method 'onScheduleEndDateContainerClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onScheduleEndDateContainerClick();
        }
      });
    view = finder.findRequiredView(source, 2131297113, "method 'onScheduleAlertContainerClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onScheduleAlertContainerClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // The parent unbinds first, and then this binder clears only the fields it set itself.
    super.unbind(target);

    target.scheduleStartView = null;
    target.scheduleEndView = null;
    target.allDaySwitch = null;
    target.rootLayout = null;
    target.tvScheduleAlert = null;
    target.exportCheckbox = null;
  }
}
