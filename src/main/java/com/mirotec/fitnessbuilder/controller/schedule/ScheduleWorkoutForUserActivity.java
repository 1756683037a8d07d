/*
 * Schedules a workout for the signed-in user with an editable title, which is saved as the event's
 * location.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import app.helpers.CursorToEndOnFocus;

import butterknife.Bind;

import com.mirotec.fitnessbuilder.R;

import app.model.CalendarEvent;
import app.model.Plan;

import org.joda.time.LocalDateTime;

public class ScheduleWorkoutForUserActivity extends BaseScheduleForUserActivity {


    public static Intent newIntentWithEvent(Context c, Plan workoutName, LocalDateTime date, CalendarEvent event) {
        // No client extra is put, unlike on the client screen.
        Intent intent = new Intent(c, ScheduleWorkoutForUserActivity.class);
        intent.putExtra("workout", workoutName);

        intent.putExtra("selected_date", date);
        intent.putExtra("schedule_event", event);
        return intent;
    }

    public static Intent newIntent(Context c, Plan workoutName, LocalDateTime date) {
        return newIntentWithEvent(c, workoutName, date, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.schedule_workout_for_user_layout;
    }

    @Bind(R.id.etScheduleTitle)
    EditText etScheduleTitle;


    @Override
    public String getEventTitle() {
        // The typed title becomes the saved event's location.
        return etScheduleTitle.getText().toString();
    }



    @Override
    public void populateOptions() {

    }

    @Override
    public void applyDefaultOptions() {

    }

    @Override
    public void init() {
        super.init();
        // The parent's init runs first, then focus moves the cursor to the end of the title.
        etScheduleTitle.setOnFocusChangeListener(new CursorToEndOnFocus());
    }

    @Override
    protected void setTitleText(String text) {
        super.setTitleText(text);
        // Whenever the title text is set, the field is refilled from the event's stored location,
        // which replaces any typed text.
        etScheduleTitle.setText(scheduleEvent.location);
    }
}
