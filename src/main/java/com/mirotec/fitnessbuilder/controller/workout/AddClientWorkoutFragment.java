/*
 * Lists workouts to choose from when adding one for a client, plugging into the shared workouts
 * list base class by supplying its strings, its loader and its click handling. The client, add
 * type and date are passed in through the fragment arguments set by newInstance and read back into
 * fields in prepareData. Tapping a workout forwards all three values to WorkoutActivity. The
 * create button opens the builder flow when no client is set, and otherwise uses the inherited
 * new-workout handling.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import app.db.tables.Tables;
import app.model.UserProfileUpdate;
import app.model.Plan;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;

import org.joda.time.LocalDateTime;

public class AddClientWorkoutFragment extends WorkoutsBaseFragment {

    private static final String screenName = "com.mirotec.fitnessbuilder.controller.workout.n";
    protected UserProfileUpdate client;
    protected AddWorkoutActivity.WorkoutAddType addType;
    protected LocalDateTime selectedDate;

    /**
     * Packs the three values under the keys that prepareData reads back, so the keys must match in
     * both places. Any of the values may be null, and prepareData then stores null.
     */
    public static AddClientWorkoutFragment newInstance(UserProfileUpdate client, AddWorkoutActivity.WorkoutAddType type, LocalDateTime date) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_client", client);
        bundle.putSerializable("extra_workout_add_type", type);
        bundle.putSerializable("extra_selected_date", date);

        AddClientWorkoutFragment workoutFragment = new AddClientWorkoutFragment();
        workoutFragment.setArguments(bundle);
        return workoutFragment;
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
     * Every position gets the same header id, so all rows share one header.
     */
    @Override
    protected long getHeaderId(int position){
        return 0L;
    }

    @Override
    protected String getHeaderTitle(int section){
        // Counts every item the adapter currently holds. For 3 items, the plural form is chosen by
        // 3, and 3 is also passed as the format argument.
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
        return this.getString(R.string.configure_filter);
    }

    @Override
    protected Loader<Cursor> createWorkoutsLoader(){
        // Loads every workout that matches the inherited workoutFilter.
        return Tables.WORKOUT_QUERY_TABLE.queryAllWorkouts(workoutFilter).createLoader(getActivity());
    }

    @Override
    protected String getFilteredEmptyMessage(){
        return this.getString(R.string.builder_search_no_results);
    }

    @Override
    protected String getEmptyMessage(){
        return this.getString(R.string.zero_workouts_for_filter);
    }

    @Override
    protected boolean isSearching() {
        return false;
    }

    @Override
    protected String getTitle(){
        return null;
    }

    @Override
    protected LocalDateTime getStartDate(){
        return selectedDate;
    }

    @Override
    public boolean isCreateButtonHidden(){
        return false;
    }

    @Override
    protected boolean hasMenu(){
        return false;
    }

    @Override
    protected void prepareData(){
        // Without arguments, the three fields keep their previous values, which are null for a
        // fresh fragment.
        if (getArguments() != null){
            client = getArguments().getParcelable("extra_client");
            addType = (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("extra_workout_add_type");
            selectedDate = (LocalDateTime)getArguments().getSerializable("extra_selected_date");
        }
    }

    @Override
    public void onCreateWorkoutButtonClick(){
        // With no client, the user is sent to the builder instead, while a set client leads to the
        // inherited new-workout path.
        if (getClient() == null){
            launchBuilderFlow();
        }else {
            onNewWorkoutSelected();
        }
    }

    @Override
    protected void onWorkoutClicked(final Plan workout) {
        // Hands the client, add type and date to the next screen so they stay attached to the
        // chosen workout.
        Intent intent = WorkoutActivity.createIntent(getActivity(), workout, client, addType, selectedDate);

        startActivity(intent);
    }

    @Override
    protected boolean onWorkoutLongPressed(final Plan workout) {
        return this.countWorkouts(workout);
    }

    private void launchBuilderFlow(){
        // Builds a two-screen back stack, with the workouts hub (argument 1) below and the builder
        // in NEW mode on top.
        Intent[] intents = {MainActivity.createWorkoutsHubIntent(getContext(), 1),
                BuilderActivity.createIntent(getContext(), BuilderFragment.BuilderType.NEW, null, null)};

        // Only the first intent carries the task flags, so starting the array replaces the current
        // task with the hub and places the builder above it.
        intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivities(intents);
        goForward();
    }
}
