package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import app.db.tables.Tables;
import app.model.Plan;
import app.model.UserProfileUpdate;

import com.mirotec.fitnessbuilder.R;

import org.joda.time.LocalDateTime;

/**
 * A client's workouts, opened from the client dashboard. newInstance stores the client as an
 * argument and prepareData reads it back. "+" and the create button offer a new or an existing
 * workout for the client.
 */
public class WorkoutListFragment extends WorkoutsBaseFragment {

    private static final String screenName = WorkoutListFragment.class.getName();
    protected UserProfileUpdate client;

    public static WorkoutListFragment newInstance(UserProfileUpdate client) {
        return withClient(new WorkoutListFragment(), client);
    }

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
    protected String getInUseMessage(){
        return this.getString(R.string.workout_is_used);
    }

    @Override
    protected String getDeleteMessage(final Plan workout){
        return this.getString(R.string.delete_workout);
    }

    /**
     * Every row returns the same id, so the whole list sits under one header.
     */
    @Override
    protected long getHeaderId(int position){
        return 0L;
    }

    @Override
    protected String getHeaderTitle(int section){
        int workoutCount = adapter.getItemCount();
        return getResources().getQuantityString(R.plurals.search_results_header_workouts, workoutCount, workoutCount);
    }

    @Override
    protected UserProfileUpdate getClient(){
        return client;
    }

    @Override
    protected String getFilteredButtonLabel(){
        return this.getString(R.string.add_new_clientlace);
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
    protected String getFilteredEmptyMessage(){
        return this.getString(R.string.builder_search_no_results);
    }

    @Override
    protected String getEmptyMessage(){
        return this.getString(R.string.client_workouts_empty);
    }

    @Override
    protected boolean isSearching() {
        return false;
    }

    @Override
    protected String getTitle(){
        return this.getString(R.string.nav_draw_workouts);
    }

    @Override
    protected LocalDateTime getStartDate(){
        return null;
    }

    @Override
    public boolean isCreateButtonHidden(){
        return false;
    }

    @Override
    protected boolean hasMenu(){
        return true;
    }

    @Override
    protected void prepareData(){
        client = getArguments().getParcelable("extra_client");
    }

    @Override
    public void onCreateWorkoutButtonClick(){
        showAddWorkoutDialog();
    }

    @Override
    protected void onWorkoutClicked(final Plan workout) {
        Intent intent = WorkoutActivity.createIntent(getActivity(), workout, client, AddWorkoutActivity.WorkoutAddType.NOT_DEFINED, null);

        startActivity(intent);
        goForward();
    }

    @Override
    protected boolean onWorkoutLongPressed(final Plan workout) {
        return this.countWorkouts(workout);
    }
}
