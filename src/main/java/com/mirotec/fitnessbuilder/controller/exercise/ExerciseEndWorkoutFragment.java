/*
 * Shows a running workout clock and, when save is tapped, loads the workout's logged sets, stops
 * the session and writes the finished workout through one content provider batch. Tapping save
 * restarts loader 0. Its cursor is read into Group rows and passed to addLoadedSets, which filters
 * them and calls finishWorkout. finishWorkout builds the operation list, runs it on the
 * DataSyncManager and posts a sticky WorkoutCompletedEvent, which onStickyEvent handles on the
 * main thread to open the log screen. The host must be ExerciseScreenActivity, which supplies the
 * appointment and the screen list.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import app.data.DataSyncManager;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.annotation.AnalyticsEvents;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.view.IconTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import app.db.tables.Tables;

import me.grantland.widget.AutofitTextView;

import app.model.Appointment;
import app.model.Client;
import app.model.Group;
import app.model.HistoryRep;
import app.model.Plan;
import app.model.Workout2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

import app.helpers.FormatUtils;
import app.helpers.RestTimerScheduler;

public class ExerciseEndWorkoutFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    @Override
    public String getScreenName() {
        return className;
    }

    private static final String className = ExerciseEndWorkoutFragment.class.getName();

    @Bind(R.id.iconBack) IconTextView iconBack;
    @Bind(R.id.iconSave) TextView iconSave;
    @Bind(R.id.workoutTime) AutofitTextView workoutTime;
    @Bind(R.id.chronometer) Chronometer chronometer;

    @Inject RestTimerScheduler workoutSession;
    @Inject DataSyncManager batchRunner;

    /**
     * Carries the updated appointment from the background batch to the main-thread subscriber.
     */
    private static class WorkoutCompletedEvent {
        public final Appointment workout;

        public WorkoutCompletedEvent(Appointment workout) {
            this.workout = workout;
        }
    }

    public static ExerciseEndWorkoutFragment newInstance() {
        ExerciseEndWorkoutFragment fragment = new ExerciseEndWorkoutFragment();

        return fragment;
    }

    /**
     * visibleSets starts as every loaded set and then loses rows of exercises with logged values.
     * allSets keeps every loaded set for category lookups.
     */
    private List visibleSets = new ArrayList();
    private List allSets = new ArrayList();
    /**
     * Set on the first load, so later loader deliveries neither append the sets again nor save the
     * workout a second time.
     */
    private boolean workoutFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().injectExerciseEndWorkoutFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exercise_end_workout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconSave.setBackground(settingsStore.createPrimarySelector());

        // This is the wall-clock time at device boot (now minus time since boot). It moves the
        // scheduled start onto the elapsedRealtime scale that the chronometer counts on.
        long elapsedWallTimeMs = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        chronometer.setOnChronometerTickListener(chronometer -> {
            // Time since the scheduled start, written to the autofit text view on each tick.
            long elapsedRealTimeMs = SystemClock.elapsedRealtime() - chronometer.getBase();
            workoutTime.setText(FormatUtils.formatDuration(elapsedRealTimeMs));
        });
        // Example: boot at wall 1,000,000 ms and a start at 1,600,000 give a base of 600,000. At
        // elapsedRealtime 900,000 the tick shows 300,000 ms, which is five minutes.
        chronometer.setBase(getAppointment().scheduledAt.toDate().getTime() - elapsedWallTimeMs);
        chronometer.start();
    }

    private void addLoadedSets(List sets) {
        if(workoutFinished) {
            return;
        }
        workoutFinished = true;
        visibleSets.addAll(sets);
        allSets.addAll(sets);

        // Collects the position of each set that has any logged value. These values are then
        // matched against each visible row's age.
        HashSet<Integer> deletingClients = new HashSet<>();

        // Exercises with any logged value keep their sets; the sets left in visibleSets are deleted
        for(Group row: (List<Group>) sets) {
            if(row.unit == null) {
                continue;
            }

            if(!TextUtils.isEmpty(row.unit.comment) ||
                    row.unit.rep > 0 ||
                    row.unit.weight > 0 ||
                    row.unit.time > 0 ||
                    row.unit.startWeight > 0 ||
                    row.unit.endWeight > 0 ||
                    row.unit.speed > 0 ||
                    row.unit.distance > 0 ||
                    row.unit.sideIndex > 0 ||
                    row.unit.laps > 0 ||
                    row.unit.heartRate > 0 ||
                    row.unit.calories > 0) {
                deletingClients.add(row.unit.position);
            }
        }
        // Removes every visible row whose age equals a collected position, so all rows sharing
        // that value go, not only the rows that hold data.
        for(int exerciseId: deletingClients) {
            Iterator visibleIter = visibleSets.iterator();
            while(visibleIter.hasNext()) {
                Group row = (Group) visibleIter.next();
                if(row.age == exerciseId) {
                    visibleIter.remove();
                }
            }
        }



        finishWorkout();
    }

    /**
     * Returns the category of the first loaded set with this age that has one. It returns STRENGTH
     * when no set has a category or nothing is loaded yet.
     */
    private HistoryRep.ExerciseKind getExerciseType(int age) {
        for(Group row : (List<Group>) allSets) {
            if(row.age == age && row.unit != null && row.unit.category != null) {
                return row.unit.category;
            }
        }

        return HistoryRep.ExerciseKind.STRENGTH;
    }

    private ContentProviderOperation buildWorkoutOperation(Appointment appointment) {
        return Tables.HISTORY_REP_TABLE.selectExcludingSets(appointment, ((ExerciseScreenActivity) getActivity()).screenList).build();
    }

    /**
     * Reads the workout log from the host on each call; nothing is cached here. The cast throws
     * ClassCastException if the host is not ExerciseScreenActivity.
     */
    private Appointment getAppointment() {
        ExerciseScreenActivity activity = ((ExerciseScreenActivity) getActivity());
        Appointment workoutLog = activity.getWorkoutLog();

        return workoutLog;
    }

    private ArrayList buildExerciseOperations(Appointment appointment) {
        ExerciseScreenActivity activity = ((ExerciseScreenActivity) getActivity());
        ArrayList operations = new ArrayList();

        // Builds one operation per screen row whose location is an EXERCISE; rows of other media
        // types get none.
        for(Group screenRow: (List<Group>) activity.screenList) {
            if(screenRow.location.type != Workout2.MediaType2.EXERCISE) {
                continue;
            }

            Client.ClientBuilder builder = new Client.ClientBuilder()
                    .setFirstName(appointment.location)
                    .setLastName(screenRow.lastName)
                    .setHeightCm(screenRow.age)
                    .setMale(appointment.category == Plan.Origin.SYSTEM ? appointment.isPrivate : screenRow.isMale)
                    .setActive(screenRow.isActive)
                    .setUnitType(getExerciseType(screenRow.age));

            operations.add(Tables.WORKOUT_LOG_SCREEN_TABLE.queryWrapped(builder.build()).build());
        }

        return operations;

    }

    private ArrayList buildSetOperations() {
        ArrayList operations = new ArrayList();

        // Builds one operation per remaining visible set, keyed by its serverId. Rows without a
        // unit are skipped.
        for(Group row: (List<Group>) visibleSets) {
            if(row.unit == null) {
                continue;
            }
            operations.add(Tables.HISTORY_REP_TABLE.selectByServerId(row.unit.serverId)
                    .build());
        }

        return operations;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The query is keyed by the appointment's startMillis. The loader id and args are ignored,
        // so any id yields the same query.
        return Tables.WORKOUT_SCREEN_LOGS_JOIN.buildQueryForLog(getAppointment().startMillis)
                .toLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // A null cursor leaves the workout unsaved, and tapping save again restarts the loader.
        if(cursor != null) {
            List sets = Tables.WORKOUT_SCREEN_LOGS_JOIN.readAll(cursor);
            addLoadedSets(sets);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        return;
    }

    public void finishWorkout() {
        // Cancels the rest timer tied to the activity's intent and stops the clock before saving.
        // The back button is disabled so the final page cannot be left mid-save.
        workoutSession.cancelTimer(getActivity().getIntent());
        chronometer.stop();
        iconBack.setEnabled(false);

        Appointment appointment = getAppointment();
        // The duration is whole seconds since scheduledAt; for example, 300,000 ms elapsed gives
        // 300. scheduledAt and the end time are then both set to the current time.
        Appointment updatedAppointment = (Appointment) new Appointment.AppointmentBuilder(appointment)
                .setDurationMinutes((LocalDateTime.now().toDate().getTime() - appointment.scheduledAt.toDate().getTime()) / 1000)
                .setScheduledAt(LocalDateTime.now())
                .withEndAt(LocalDateTime.now())
                .build();

        // The batch applies operations in list order: workout log, history, exercises, then sets.
        ArrayList operations = new ArrayList();
        operations.add(Tables.WORKOUT_LOG_TABLE.queryFilteredByLog(updatedAppointment).build());
        operations.add(buildWorkoutOperation(updatedAppointment));
        operations.addAll(buildExerciseOperations(updatedAppointment));
        operations.addAll(buildSetOperations());

        // The lambda runs through DataSyncManager with its own resolver and event bus, capturing
        // operations and updatedAppointment.
        batchRunner.execute((context, resolver, eventBus) -> {
            try {
                resolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", operations);
            } catch(RemoteException | OperationApplicationException  ex) {
                ex.printStackTrace();
            }
            // Posted sticky, so EventBus keeps the event and delivers it to this subscriber even
            // if it registers after the post.
            eventBus.postSticky(new WorkoutCompletedEvent(updatedAppointment));
        });
    }

    @OnClick(R.id.iconBack)
    public void backPressed() {
        ((ExerciseScreenActivity) getActivity()).goToLastPage();
    }

    @OnClick(R.id.iconSave)
    public void onButtonSaveClick() {
        // restartLoader forces a fresh query on every tap. The workoutFinished flag keeps repeat
        // taps from saving again.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the fragment is attached, hence the null check. On becoming
        // visible, the host's clearFocusAndHide(true) runs.
        if(isVisibleToUser && getActivity() != null) {
            ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(WorkoutCompletedEvent event) {
        // Removing the sticky event first stops it from being redelivered when a subscriber
        // registers again, such as after a configuration change.
        eventBus.removeStickyEvent(event);
        analyticsTracker.track(AnalyticsEvents.event("workoutPlayer", "completed"));
        startActivity(LogSelectedActivity.newIntent(getActivity(), event.workout, false));
        goForward();
    }
}
