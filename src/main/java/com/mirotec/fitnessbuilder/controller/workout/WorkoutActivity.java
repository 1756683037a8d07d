package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.db.tables.Tables;
import app.model.Appointment;
import app.model.CalendarEvent;
import app.model.Plan;
import app.model.UserProfileUpdate;
import app.ui.ToolbarActivity;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutForClientActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutForUserActivity;

import org.joda.time.LocalDateTime;

/**
 * One workout: its name and description, and its actions: start it, schedule it, share it by
 * e-mail, print it and edit it in the builder. Opened from the add-workout flow, scheduling goes
 * to the client (or the user) and date of that flow, and adding for a client copies the workout
 * for that client in the builder; opened for a calendar event, scheduling edits that event.
 */
public class WorkoutActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private Plan workout;
    private UserProfileUpdate client;
    private AddWorkoutActivity.WorkoutAddType addType;
    private LocalDateTime selectedDate;
    private CalendarEvent event;

    public static Intent newIntent(Context context, Plan workout) {
        return createIntent(context, workout, null, null, null);
    }

    public static Intent createIntent(Context context, Plan workout, UserProfileUpdate client,
                                      AddWorkoutActivity.WorkoutAddType addType, LocalDateTime selectedDate) {
        Intent intent = new Intent(context, WorkoutActivity.class);
        intent.putExtra("workout", workout);
        intent.putExtra("client", client);
        intent.putExtra("workout_add_type", addType);
        intent.putExtra("selected_date", selectedDate);
        return intent;
    }

    public static Intent createEventIntent(Context context, Plan workout, CalendarEvent event) {
        Intent intent = createIntent(context, workout, null, null, event.startTime);
        intent.putExtra("schedule_event", event);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_workout;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getAppComponent().injectWorkoutActivity(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        workout = getIntent().getParcelableExtra("workout");
        client = getIntent().getParcelableExtra("client");
        addType = (AddWorkoutActivity.WorkoutAddType) getIntent().getSerializableExtra("workout_add_type");
        selectedDate = (LocalDateTime) getIntent().getSerializableExtra("selected_date");
        event = getIntent().getParcelableExtra("schedule_event");

        setTitle(workout.getDisplayName());
        ((TextView) findViewById(R.id.workout_name_text_view)).setText(workout.getDisplayName());
        ((TextView) findViewById(R.id.workout_description_text_view)).setText(workout.detail);
        // iconIndex holds the workout's minutes, as in the workout lists.
        TextView timeTextView = (TextView) findViewById(R.id.workout_time_text_view);
        timeTextView.setText(getString(R.string.clientsession_body_minutes_format, workout.iconIndex));
        timeTextView.setVisibility(workout.iconIndex > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.workout_start_button).setOnClickListener(v -> startWorkout());
        TextView scheduleButton = (TextView) findViewById(R.id.workout_schedule_button);
        if (addType == AddWorkoutActivity.WorkoutAddType.ADD_FOR_CLIENT) {
            scheduleButton.setText(R.string.workout_add_to_client);
        }
        scheduleButton.setOnClickListener(v -> scheduleWorkout());
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return Tables.WORKOUT_TABLE.findById(workout.sequence).toLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The sync gives a newly saved workout its server id: as in the player, the row's current
        // id is taken, so that edits and schedules name the workout by it.
        if (cursor != null && cursor.moveToFirst()) {
            workout = new Plan.Builder(workout).withTitle(((Plan) Tables.WORKOUT_TABLE.readOne(cursor)).title).build();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void startWorkout() {
        // An unfinished log of this workout (for its client, if any) goes back into the player on
        // the page it was left at.
        Appointment log;
        try (Cursor cursor = Tables.WORKOUT_LOG_LIST_VIEW.queryWorkoutsForClient(workout.sequence, workout.label)
                .query(getContentResolver())) {
            log = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readFirst(cursor);
        }
        startActivity(log != null
                ? ExerciseScreenActivity.newIntent(this, workout.sequence, log.maxClients, true, log, true)
                : ExerciseScreenActivity.newIntent(this, workout.sequence, 0, false, null, false));
        overrideForwardTransition();
    }

    private void scheduleWorkout() {
        Intent intent;
        if (addType == AddWorkoutActivity.WorkoutAddType.ADD_FOR_CLIENT) {
            // A copy of the workout is saved for the client through the builder.
            intent = BuilderActivity.createIntent(this, BuilderFragment.BuilderType.DUPLICATE_FOR_CLIENT, workout, client);
        } else if (event != null) {
            intent = ScheduleWorkoutForUserActivity.newIntentWithEvent(this, workout, selectedDate, event);
        } else if (client != null) {
            intent = ScheduleWorkoutForClientActivity.newIntent(this, client, workout, selectedDate);
        } else {
            intent = ScheduleWorkoutForUserActivity.newIntent(this, workout, selectedDate);
        }
        startActivity(intent);
        overrideForwardTransition();
        // In the add-workout flow the chosen workout ends the flow here.
        if (addType != null && addType != AddWorkoutActivity.WorkoutAddType.NOT_DEFINED) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workout_detail, menu);
        menu.findItem(R.id.menu_edit_workout).setVisible(workout.isUserOwned());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share_email_workout:
            case R.id.menu_print_workout:
                startActivity(OperationWorkoutActivity.createIntent(this, workout, null, item.getItemId()));
                overrideForwardTransition();
                return true;
            case R.id.menu_edit_workout:
                startActivity(MainActivity.createBuilderIntent(this, BuilderFragment.BuilderType.EDIT, workout));
                overrideForwardTransition();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }
}
