/*
 * Base screen for creating or editing a scheduled workout event; subclasses supply the launch
 * intent, the option hooks, the event title and the reaction to a saved event. initMainHandler
 * injects dependencies, binds views, and restores or builds the CalendarEvent and the selected
 * date. It then calls the subclass init and, when a workout was passed, starts loader 0, whose
 * rows fill exercises and drive updateWorkoutViews and refreshViews. Saving copies the event with
 * workout and client details and hands storage to the injected scheduler. The stored event returns
 * as a sticky ScheduleEventMessage, which onStickyEvent consumes once before calling
 * onEventReceived.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import app.data.DataSyncManager;

import app.helpers.AlarmScheduler;
import app.helpers.DateFormats;
import app.ui.ProgressDialogFragment;
import app.ui.ToolbarActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import javax.inject.Inject;

import app.db.tables.Tables;

import me.grantland.widget.AutofitTextView;

import app.model.CalendarEvent;
import app.model.Group;
import app.model.IdUtils;
import app.model.Plan;
import app.model.UserProfileUpdate;
import app.model.Workout2;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public abstract class ScheduleWorkoutActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_title)
    TextView toolBarTitle;



    @Nullable @Bind(R.id.workout_image)
    FrescoImageView workoutImage;

    @Nullable @Bind(R.id.workout_name)
    AutofitTextView workoutName;

    @Nullable @Bind(R.id.product_program_name)
    AutofitTextView productProgramName;

    @Nullable @Bind(R.id.exercises_count)
    TextView exercisesCount;

    @Nullable @Bind(R.id.last_performed_workout)
    TextView lastPerfomedWorkout;

    /**
     * Event being edited; changes rebuild it through CalendarEventBuilder copies, and it is kept
     * in instance state so edits survive recreation.
     */
    protected CalendarEvent scheduleEvent;

    protected Plan workout;

    protected UserProfileUpdate client;

    /**
     * Set once in initMainHandler, taken from saved state, then the launch intent, then the
     * current time, in that order.
     */
    private LocalDateTime selectedDate;

    protected org.joda.time.format.DateTimeFormatter dateFormat = DateFormats.mediumDateFormatter();
    /**
     * Needs a Context, so it is filled in initMainHandler rather than at declaration.
     */
    protected org.joda.time.format.DateTimeFormatter timeFormat;

    @Override
    protected void initMainHandler(Bundle savedState) {
        super.initMainHandler(savedState);
        // Injection must come first because scheduler and dataStore are used later by this screen.
        getAppComponent().inject(this);
        // Views are bound before setSupportActionBar, which needs the toolbar field already
        // filled.
        ButterKnife.bind(this);
        timeFormat = DateFormats.timeFormatter(this);
        setSupportActionBar(toolbar);
        Intent intent = getLaunchIntent();
        client = intent.getParcelableExtra("client");
        workout = intent.getParcelableExtra("workout");

        // Saved state wins over the intent, so a recreated screen keeps the current date instead
        // of the one it was launched with.
        if (savedState != null)
            selectedDate = (LocalDateTime) savedState.getSerializable("selected_date");
        else
            selectedDate = (LocalDateTime) intent.getSerializableExtra("selected_date");

        if (selectedDate == null)
            selectedDate = LocalDateTime.now();


        if (savedState != null)
            scheduleEvent = savedState.getParcelable("schedule_event");
        else
            scheduleEvent = intent.getParcelableExtra("schedule_event");

        // A missing event means a new one: it gets a negative timestamp as updatedAt, which
        // saveEvent later uses to read the row back, and it starts on the selected date at the
        // default time.
        if (scheduleEvent == null) {
            scheduleEvent = new CalendarEvent.CalendarEventBuilder()
                    .setUpdatedAt(IdUtils.newNegativeTimestamp())
                    .setAllDay(false)
                    .setRecurring(true)
                    .setRepeatCount(1)
                    .setSummary(getLastLoggedUser().userId)
                    .setType(CalendarEvent.EventType.WORKOUT)
                    .setStartTime(CalendarEvent.withDefaultTime(selectedDate))
                    .setReminderOffset(CalendarEvent.ReminderOffset.NONE)
                    .build();
            // Both option hooks run before init(), so listeners that subclasses attach in init are
            // not fired by this initial state.
            applyDefaultOptions();
        }
        else
            populateOptions();

        // The CLIENT title reads client.firstName, so that event type expects a client extra to be
        // present.
        switch (getEventType()) {
            case WORKOUT:
                toolBarTitle.setText(client != null ? getString(R.string.event_title_workout_for_athlete, client.firstName)
                        : getString(R.string.event_title_workout_for_user));
                break;
            case CLIENT:
                toolBarTitle.setText(getString(R.string.event_title_client_status, client.firstName));
                break;
        }

        init();

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        if (workout != null)
            LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    public abstract Intent getLaunchIntent();

    /**
     * Carries the stored event from the scheduler task back to this screen through the event bus.
     */
    public static class ScheduleEventMessage {

        public final CalendarEvent event;

        public ScheduleEventMessage(CalendarEvent e) {
            this.event = e;
        }
    }

    /**
     * Subclasses may override this; the value picks the toolbar title in initMainHandler and is
     * written into the saved event.
     */
    protected CalendarEvent.EventType getEventType() {
        return CalendarEvent.EventType.WORKOUT;
    }

    /**
     * Chooses the schedule view opened on back navigation: USER without a client,
     * CLIENT_REMOTE_TRAINING with one.
     */
    protected ScheduleFragment.ScheduleMode getScheduleMode() {
        if (client == null)
            return ScheduleFragment.ScheduleMode.USER;
        else
            return ScheduleFragment.ScheduleMode.CLIENT_REMOTE_TRAINING;
    }



    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only loader 0 exists; its cursor rows become exercises, which updateWorkoutViews reads
        // for the image and the count.
        switch (loader.getId()) {
            case 0:
                exercises = Tables.WORKOUT_SCREEN_IMAGES_JOIN.readAll(data);
                updateWorkoutViews();
                break;


        }
    }

    /**
     * Raw list of Group rows from the workout join; it stays null until the first load finishes.
     */
    protected List exercises;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.
        switch (id) {
            case 0:
                // The query is built for the current workout, which is non-null here because
                // initLoader runs only when a workout was passed.
                return Tables.WORKOUT_SCREEN_IMAGES_JOIN.buildQueryForWorkout(workout)
                        .createLoader(this);
            default:
                return null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
    }

    public abstract String getEventTitle();

    protected void onSaveClick() {
        saveEvent();
    }

    protected void saveEvent() {

        // Starts from a copy of the current event, so values set by the option hooks, the date
        // picker or the instructions are kept.
        CalendarEvent.CalendarEventBuilder eventBuilder = new CalendarEvent.CalendarEventBuilder(scheduleEvent)
                .setLocation(getEventTitle())
                .setType(getEventType());
        // The end time is stamped with the moment of saving, not derived from the start time.
        eventBuilder.withEndAt(LocalDateTime.now());

        // Non-system plans record the workout title; system plans record the plan title, the
        // owner's title and the owner's program title in the program, trainer and client name
        // fields.
        if (workout != null && workout.origin != Plan.Origin.SYSTEM) {
            eventBuilder.setWorkoutName(workout.title);
        }
        else if (workout != null && workout.origin == Plan.Origin.SYSTEM) {
            eventBuilder.setProgramName(workout.title)
                    .setTrainerName(workout.owner.title)
                    .setClientName(workout.owner.program.title);
        }
        if (client != null) {
            // The client's user id goes into details and links the event to that athlete.
            eventBuilder.setDetails(client.userId);
        }
        eventBuilder.setOnline(true);

        // The built event both replaces scheduleEvent and is held in a local that the lambda can
        // capture.
        CalendarEvent savedEvent = scheduleEvent = eventBuilder.build();

        // Stores the event, reads it back and posts it to the schedule
        scheduler.execute((c, cr, bus) -> {
            // An insert failure is only printed; the read-back, dataStore.scheduleAll, the sync
            // start and the message still run.
            try {
                Tables.SCHEDULE_EVENT_TABLE.getInsertOperation(savedEvent).execute(cr);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            CalendarEvent event = null;
            // The row is looked up with updatedAt as its id, and try-with-resources closes the
            // cursor.
            try (Cursor cursor = Tables.SCHEDULE_EVENT_TABLE.getById(savedEvent.updatedAt).execute(cr)) {
                event = (CalendarEvent) Tables.SCHEDULE_EVENT_TABLE.readFirst(cursor);
            }

            dataStore.scheduleAll();

            SyncService.startSync(c);
            // Posted sticky so it remains available to a subscriber that registers later;
            // onStickyEvent removes it after one delivery.
            bus.postSticky(new ScheduleEventMessage(event));
        });
    }

    protected abstract void onCancel();


    public abstract void populateOptions();

    public abstract void applyDefaultOptions();


    public void updateWorkoutViews() {


        // System plans show the program subtitle as the name and, for multi-round programs, a
        // prefixed label: owner subtitle "Week 2" and text "Day 1" give "Week 2: Day 1".
        if (workout.origin == Plan.Origin.SYSTEM) {
            if (workoutName != null)
                workoutName.setText(workout.owner.program.subtitle);
            String exerciseName = workout.owner.program.hasMultipleRounds() ? workout.owner.subtitle + ": " + workout.text : workout.text;
            if (productProgramName != null) {
                productProgramName.setText(exerciseName);
                productProgramName.setVisibility(View.VISIBLE);
            }
            if (lastPerfomedWorkout != null)
                lastPerfomedWorkout.setVisibility(View.GONE);
        }
        else {

            if (workoutName != null)
                workoutName.setText(workout.text);
            if (productProgramName != null)
                productProgramName.setVisibility(View.GONE);

            // The last-performed line appears only when scheduledAt is set, formatted with the
            // medium date format.
            if (lastPerfomedWorkout != null && workout.scheduledAt != null) {
                lastPerfomedWorkout.setText(getString(R.string.last_performed_format, workout.scheduledAt.toString(dateFormat)));
                lastPerfomedWorkout.setVisibility(View.VISIBLE);
            }
            else if (lastPerfomedWorkout != null) {
                lastPerfomedWorkout.setVisibility(View.GONE);
            }
        }

        // Starts empty, so a system plan without an owner or program, or an empty exercise list,
        // loads an empty URI.
        String workoutPicUri = "";
        if (workout.origin == Plan.Origin.SYSTEM) {
            if (workout.owner != null && workout.owner.program != null)
                workoutPicUri = (workout.owner.program.hasMultipleRounds() ? workout.owner.exercise : workout.owner.program.exercise).getDisplayText();
        }
        else if (exercises.size() > 0)
            workoutPicUri = ((Group)exercises.get(0)).location.getImage(getLastLoggedUser(), ((Group)exercises.get(0)).getGender());

        if (workoutImage != null)
            workoutImage.loadImage(workoutPicUri);


        int count = 0;
        // Only items typed EXERCISE are counted: five groups holding three exercises show three,
        // and count is both the plural selector and the format argument.
        for (Group e : (List<Group>)exercises) {
            if (e.location.type == Workout2.MediaType2.EXERCISE)
                count++;
        }

        if (exercisesCount != null)
            exercisesCount.setText(getResources().getQuantityString(R.plurals.common_number_of_exercises, count, count));

        // refreshViews runs last so subclasses update their own views after the shared ones.
        refreshViews();
    }

    protected abstract void onEventReceived(CalendarEvent event);

    public abstract void refreshViews();

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(ScheduleEventMessage message) {
        // The sticky message is removed before handling, so it is handled once and not delivered
        // again on a later subscription.
        eventBus.removeStickyEvent(message);
        onEventReceived(message.event);
    }

    public abstract void init();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        MenuItem messageItem = menu.findItem(R.id.action_confirm);
        settingsStore.applyMenuColorFromActivity(messageItem,
                this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_confirm) {
            // Confirm only starts the save; the screen reacts later, in onEventReceived, once the
            // stored event comes back.
            onSaveClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.toolbar_cancel_button)
    public void onToolbarCancelButtonClick() {
        onCancel();
    }

    /**
     * Passes the scheduler's busy state to showOrDismiss. Runs on start and whenever exercises
     * change.
     */
    private void showScheduleDialog() {

        ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), scheduler.isSyncing());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent message) {
        // Each exercises-changed notification re-checks the scheduler's syncing state on the main
        // thread.
        showScheduleDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in initMainHandler, where saved state takes precedence
        // over intent extras.
        outState.putSerializable("selected_date", selectedDate);
        outState.putParcelable("schedule_event", scheduleEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart so the progress dialog matches a sync already running when the
        // screen returns.
        showScheduleDialog();
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // The screen finishes before the schedule opens; the schedule lands on the event's start
        // time, or on the launch intent's date when there is no event.
        finish();

        if (scheduleEvent != null) {
            startActivity(ScheduleActivity.createIntent(this,
                    getScheduleMode(),
                    client,
                    scheduleEvent.startTime));
        }
        else {

            LocalDateTime date = (LocalDateTime) getIntent().getSerializableExtra("selected_date");

            startActivity(ScheduleActivity.createIntent(this,
                    getScheduleMode(),
                    client,
                    date));
        }

        overrideBackTransition();
    }

    /**
     * Filled by inject in initMainHandler; scheduler runs the save task and reports its syncing
     * state, and dataStore.scheduleAll is called after each save.
     */
    @Inject DataSyncManager scheduler;
    @Inject AlarmScheduler dataStore;

}
