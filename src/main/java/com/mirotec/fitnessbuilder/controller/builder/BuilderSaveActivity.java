/*
 * Hosts BuilderSaveFragment and owns the Plan being saved, together with the client, workout log,
 * builder type and the goal list tied to the plan's tagIds. On a fresh start these come from the
 * intent, and loader 0 fetches the goals whose ids are in tagIds and hands them to the fragment.
 * After recreation everything is restored from the saved bundle instead. The fragment works on
 * this state through the getters, setGoals and applyWorkoutEdit, and on back the updated plan is
 * returned to the caller in the result intent.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import com.mirotec.fitnessbuilder.R;

import app.db.tables.Tables;
import app.model.Appointment;
import app.model.Plan;
import app.model.RepExercise;
import app.model.UserProfileUpdate;
import app.ui.ToolbarActivity;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.primitives.Longs;
import edit.WorkoutEdit;

public class BuilderSaveActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private Plan workout;

    private UserProfileUpdate client;

    private Appointment workoutLog;

    private BuilderFragment.BuilderType builderType;

    /**
     * Starts empty so getGoals and the back handler have a list before any goals load; setGoals
     * keeps it in step with the plan's tagIds.
     */
    private ArrayList<RepExercise> goals = new ArrayList<>();

    public static Intent createIntent(Context context, Plan workout, BuilderFragment.BuilderType builderType, UserProfileUpdate client, Appointment workoutLog) {
        Intent intent = new Intent(context, BuilderSaveActivity.class);
        intent.putExtra("workout", workout);
        intent.putExtra("builder_type", builderType);
        intent.putExtra("client", client);
        intent.putExtra("workout_log", workoutLog);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_builder_save;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        builderType = (BuilderFragment.BuilderType) getIntent().getSerializableExtra("builder_type");

        // Only a fresh start reads the intent and adds the fragment; on recreation the bundle
        // holds the latest edited plan, which the intent copy would overwrite.
        if (savedInstanceState == null) {
            workout = getIntent().getParcelableExtra("workout");
            client = getIntent().getParcelableExtra("client");
            workoutLog = getIntent().getParcelableExtra("workout_log");

            replaceFragment(R.id.container_layout, new BuilderSaveFragment(), false);
            //init loader
            if (workout.tagIds != null && workout.tagIds.length > 0) {
                LoaderManager loaderManager = LoaderManager.getInstance(this);
                loaderManager.initLoader(0, null, this);
            }
        } else {
            workout = savedInstanceState.getParcelable("workout");
            client = savedInstanceState.getParcelable("client");
            workoutLog = savedInstanceState.getParcelable("workout_log");
            goals = savedInstanceState.getParcelableArrayList("goals");
        }
    }

    @Override
    protected void onKeyboardVisibilityChanged(boolean isKeyboardVisible) {
        super.onKeyboardVisibilityChanged(isKeyboardVisible);
        // When the keyboard hides, the fragment is asked to move focus to a field that is still
        // empty.
        if (!isKeyboardVisible) {
            BuilderSaveFragment builderSaveFragment = (BuilderSaveFragment) getSupportFragmentManager().findFragmentByTag(BuilderSaveFragment.TAG);
            if (builderSaveFragment != null) {
                builderSaveFragment.focusOnEmptyField();
            }
        }
    }

    @Override
    protected boolean usesNavigationDrawer() {
        return false;
    }

    public BuilderFragment.BuilderType getBuilderType() {
        return builderType;
    }

    public ArrayList<RepExercise> getGoals() {
        return goals;
    }

    public Plan getWorkout() {
        return workout;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // Only loader 0 is handled.
        if (loader.getId() != 0) {
            return;
        }

        // The loaded rows replace the goals list outright; if the fragment isn't found yet,
        // pushGoalsToFragment does nothing and the list stays in goals.
        goals = Tables.GOAL_TABLE.readAll(data);

        pushGoalsToFragment();

    }

    public void setWorkout(Plan workout) {
        this.workout = workout;
    }

    public void pushGoalsToFragment() {
        BuilderSaveFragment builderSaveFragment = (BuilderSaveFragment) getSupportFragmentManager()
                        .findFragmentByTag(BuilderSaveFragment.TAG);
        if (builderSaveFragment != null) {
            builderSaveFragment.showGoals(goals);
        }
    }

    public void setGoals(ArrayList<RepExercise> goals) {
        this.goals = goals;
        // Rewrites tagIds from the goals' timestamps in list order: goals with timestamps 5 and 9
        // give tagIds [5, 9].
        long[] exerciseIds = Longs.toArray(Collections2.transform(goals, exercise -> exercise.timestamp));
        workout = new Plan.Builder(workout).withTagIds(exerciseIds).build();
    }

    public void applyWorkoutEdit(WorkoutEdit changes) {
        // workout is replaced by the newly built Plan rather than changed in place.
        Plan.Builder builder = new Plan.Builder(workout);
        changes.apply(builder);
        workout = builder.build();
    }

    @Override
    public void onBackPressed() {
        BuilderSaveFragment builderSaveFragment = (BuilderSaveFragment) getSupportFragmentManager().findFragmentByTag(BuilderSaveFragment.TAG);

        if (builderSaveFragment != null) {
            // The form is written into the plan first, then tagIds are re-synced from goals so the
            // returned plan matches the goal list.
            builderSaveFragment.applyFormToWorkout();
            long[] exerciseIds = Longs.toArray(Collections2.transform(goals, exercise -> exercise.timestamp));
            applyWorkoutEdit(builder -> ((Plan.Builder) builder).withTagIds(exerciseIds));

            Intent intent = new Intent();
            intent.putExtra("workout", workout);
            // The edited plan goes back under the workout key even though the result code is
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED, intent);
            finish();
            overrideBackTransition();
        }
        super.onBackPressed();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id != 0) {
            return null;
        }
        List<Long> tags = Longs.asList(workout.tagIds);

        // Tag ids [3, 7] become the string "3, 7" for queryByIds.
        String selectedMediaIds = Joiner.on(", ").skipNulls().join(tags);

        return Tables.GOAL_TABLE.queryByIds(selectedMediaIds).createLoader(this);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All four values are saved because the restore branch of initMainHandler reads them from
        // this bundle rather than from the intent.
        outState.putParcelableArrayList("goals", goals);
        outState.putParcelable("workout", workout);
        outState.putParcelable("client", client);
        outState.putParcelable("workout_log", workoutLog);
        super.onSaveInstanceState(outState);
    }
}
