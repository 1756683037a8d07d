/*
 * Schedules a workout for a client: the user picks a start date, writes instructions and sets a
 * notify checkbox. Each change is kept in the inherited CalendarEvent by rebuilding it. The
 * checkbox is stored as the event's recurring flag, the instructions as its code, and the date as
 * its start time. Once the saved event comes back from the base class, the screen returns to the
 * schedule.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.view.BrandedTextView;


import app.model.CalendarEvent;
import app.model.Plan;
import app.model.UserProfileUpdate;

import org.joda.time.LocalDateTime;

public class ScheduleWorkoutForClientActivity extends ScheduleWorkoutActivity
    implements ScheduleDatePickerDialog.OnDateTimePickedListener {

    @Bind(R.id.scheduled_send_on) TextView scheduleSentOn;
    @Bind(R.id.scheduled_date)
    BrandedTextView scheduleDateView;
    @Bind(R.id.instructions_textview)
    TextView instructionsTextView;
    @Bind(R.id.notify_sender)
    CheckBox notifySenderCheckbox;
    @Bind(R.id.schedule_date_container)
    FrameLayout scheduleDateContainer;


    public static Intent newIntent(Context c, UserProfileUpdate client, Plan workout, LocalDateTime date) {
        // Passes no event, so the base class builds a new one.
        return newIntentWithEvent(c, client, workout, date, null);
    }

    public static Intent newIntentWithEvent(Context c, UserProfileUpdate client, Plan workout, LocalDateTime date, CalendarEvent event) {
        Intent intent = new Intent(c, ScheduleWorkoutForClientActivity.class);
        intent.putExtra("client", client);
        intent.putExtra("workout", workout);
        intent.putExtra("selected_date", date);
        intent.putExtra("schedule_event", event);
        return intent;
    }



    @Override
    public int getLayoutId() {
        return R.layout.schedule_workout_for_client_layout;
    }

    @Override
    public Intent getLaunchIntent() {
        return getIntent();
    }

    @Override
    public String getEventTitle() {
        // No title is supplied, so saved client events carry a null location.
        return null;
    }

    @Override
    protected void onCancel() {
        // Calls ScheduleWorkoutActivity.onBackPressed, which finishes and opens the schedule for
        // this client.
        super.onBackPressed();

    }

    @Override
    public void populateOptions() {
        // Mirrors the stored recurring flag; init attaches the listener that writes changes back
        // only afterwards.
        notifySenderCheckbox.setChecked(scheduleEvent.recurring);
    }

    @Override
    public void applyDefaultOptions() {
        // Checked by default, matching the recurring flag set on a new event.
        notifySenderCheckbox.setChecked(true);
    }

    private void updateDateViews() {
        LocalDateTime today = LocalDateTime.now();
        LocalDateTime scheduledDate = scheduleEvent.startTime;
        // The send date is one day before the start: for an event tomorrow at the default time, it
        // is today at that time, so "starting from" shows only while that time is still ahead,
        // otherwise "now".
        LocalDateTime sendDate = scheduledDate.minusDays(1);

        scheduleDateView.setText(scheduledDate.toString(dateFormat));

        boolean sendInFuture = sendDate.isAfter(today);
        scheduleSentOn.setText(sendInFuture ? getString(R.string.preposition_starting_from) + ' ' + sendDate.toString(dateFormat)
                : getString(R.string.now));
    }

    private void updateInstructions() {
        // Saved instructions show in dark text; without them the hint shows in lighter grey.
        if (!TextUtils.isEmpty(scheduleEvent.code)) {
            instructionsTextView.setTextColor(ContextCompat.getColor(this, R.color.md_grey_900));
            instructionsTextView.setText(scheduleEvent.code);
        }
        else {
            instructionsTextView.setTextColor(ContextCompat.getColor(this, R.color.md_grey_600));
            instructionsTextView.setText(getString(R.string.add_instructions_hint));
        }
    }


    @Override
    public void onDateTimePicked(int result, LocalDateTime date, ScheduleDatePickerDialog.PickerType type) {
        // Only a date pick whose result is 1, the value passed to newInstance, changes the event,
        // and the start takes the default time rather than any picked time.
        if (type == ScheduleDatePickerDialog.PickerType.DATE && result == 1) {
            scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent)
                    .setStartTime(CalendarEvent.withDefaultTime(date))
                    .build();
            updateDateViews();
        }
    }

    @OnClick(R.id.schedule_date_container)
    public void onScheduleDateContainerClick() {
        ScheduleDatePickerDialog.newInstance(1,
                scheduleEvent.startTime,
                LocalDateTime.now(),
                ScheduleDatePickerDialog.PickerType.DATE)
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onEventReceived(CalendarEvent event) {
        // A stored event closes the screen through the base back handling.
        super.onBackPressed();
    }

    @Override
    public void refreshViews() {
        updateInstructions();

        updateDateViews();

    }

    @Override
    public void init() {
        notifySenderCheckbox.setOnCheckedChangeListener( (buttonView, isChecked) -> {

            // Each toggle rebuilds the event with the new recurring flag.
            scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent)
                    .setRecurring(isChecked)
                    .build();
        }
        );


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 comes from onInstructionsClick; on RESULT_OK the returned text becomes the
        // event code, otherwise the code is left unchanged.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent)
                        .setCode(data.getStringExtra("extra_text"))
                        .build();
                updateInstructions();
            }
        }
    }

    @OnClick(R.id.instructions_textview)
    public void onInstructionsClick() {
        startActivityForResult(NoteActivity.createIntentWithHint(this,
                getString(R.string.action_send_message),
                scheduleEvent.code,
                false, getString(R.string.enter_motivational_text)), 0);
        overrideForwardTransition();
    }
}
