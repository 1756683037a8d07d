/*
 * Lists a client's recent workouts in the add-for-client screen it extends, filling that class's
 * hooks for the loader, the empty texts, the title and the menu flag. The client lives in the
 * inherited client field, which the loader query and the click handler both read, so prepareData
 * must have run before either is used. Tapping a workout opens WorkoutActivity for that client
 * with add type NOT_DEFINED. There, scheduling goes to ScheduleWorkoutForClientActivity and the
 * detail screen stays open afterwards.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import app.db.tables.Tables;
import app.model.Plan;
import app.model.UserProfileUpdate;

import com.mirotec.fitnessbuilder.R;

/**
 * A client's workouts, opened from the client dashboard: the add-for-client list with the client's
 * own workouts. newInstance stores the client as an argument and prepareData reads it back. "+" and the create button offer a new or an existing
 * workout for the client.
 */
public class WorkoutListFragment extends AddClientWorkoutFragment {

    private static final String screenName = WorkoutListFragment.class.getName();

    public static WorkoutListFragment newInstance(UserProfileUpdate client) {
        return withClient(new WorkoutListFragment(), client);
    }

    /**
     * Generic so that a subclass such as FavoriteWorkoutListFragment gets back its own type. A new
     * Bundle replaces any arguments set earlier, and its key must match the one prepareData reads.
     */
    static <T extends WorkoutListFragment> T withClient(T fragment, UserProfileUpdate client) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_client", client);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getScreenName(){
        return screenName;
    }

    @Override
    protected String getEmptyButtonLabel(){
        return this.getString(R.string.add_new_clientlace);
    }

    @Override
    protected Loader<Cursor> createWorkoutsLoader(){
        return Tables.WORKOUT_QUERY_TABLE.queryRecentWorkouts(client, workoutFilter).createLoader(getActivity());
    }

    @Override
    protected String getEmptyMessage(){
        return this.getString(R.string.client_workouts_empty);
    }

    @Override
    protected String getTitle(){
        return this.getString(R.string.nav_draw_workouts);
    }

    @Override
    protected boolean hasMenu(){
        return true;
    }

    @Override
    protected void prepareData(){
        // Expects arguments set by withClient; a fragment made without them gets null from
        // getArguments() and throws here.
        client = getArguments().getParcelable("extra_client");
    }

    @Override
    public void onCreateWorkoutButtonClick(){
        showAddWorkoutDialog();
    }

    @Override
    protected void onWorkoutClicked(final Plan workout) {
        // A null date and NOT_DEFINED: WorkoutActivity keeps its normal schedule label and does
        // not finish after scheduling, unlike in the add-workout flow.
        Intent intent = WorkoutActivity.createIntent(getActivity(), workout, client, AddWorkoutActivity.WorkoutAddType.NOT_DEFINED, null);

        startActivity(intent);
        goForward();
    }
}
