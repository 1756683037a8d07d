/*
 * Shows a client's favourite workouts by reusing WorkoutListFragment and overriding only its
 * hooks: the loader query, the empty and title texts, and two switches that hide the create button
 * and the menu. newInstance goes through withClient, so the client reaches the inherited
 * prepareData under the same argument key as in the parent list.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.database.Cursor;

import androidx.loader.content.Loader;

import app.db.tables.Tables;
import app.model.UserProfileUpdate;

import com.mirotec.fitnessbuilder.R;

/**
 * A client's favourite workouts, opened from the client dashboard. It is the client's workout list
 * narrowed to the favourites, with no create button and no "+".
 */
public class FavoriteWorkoutListFragment extends WorkoutListFragment {

    private static final String screenName = FavoriteWorkoutListFragment.class.getName();

    public static FavoriteWorkoutListFragment newInstance(UserProfileUpdate client) {
        return withClient(new FavoriteWorkoutListFragment(), client);
    }

    @Override
    public String getScreenName(){
        return screenName;
    }

    @Override
    protected Loader<Cursor> createWorkoutsLoader(){
        // Same client and workoutFilter as the parent list, but the favourites query replaces the
        // recent-workouts one.
        return Tables.WORKOUT_QUERY_TABLE.queryFavoriteWorkouts(client, workoutFilter).createLoader(getActivity());
    }

    @Override
    protected String getEmptyMessage(){
        return this.getString(R.string.client_favorite_workouts_empty);
    }

    @Override
    protected String getTitle(){
        return this.getString(R.string.client_favorite_workouts_title);
    }

    @Override
    public boolean isCreateButtonHidden(){
        return true;
    }

    @Override
    protected boolean hasMenu(){
        return false;
    }
}
