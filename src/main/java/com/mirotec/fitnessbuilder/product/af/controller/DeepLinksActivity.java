/*
 * Routes an incoming deep-link URI to a screen. If no user is logged in or no account exists, it
 * sends the intent on to the login activity. Otherwise parseTarget turns the host and path into a
 * DeepLinkTarget, plus planId, workoutId or planFilter. dispatchTarget navigates at once for
 * simple targets, or starts a database loader or a sync for plan and workout targets.
 * onLoadFinished and the SyncProgress handler chain loaders and retry after a sync stops, and they
 * end in goTo, which launches a back stack of intents only once and finishes. syncFinished decides
 * whether a lookup miss triggers a sync or falls back to a hub tab.
 */
package com.mirotec.fitnessbuilder.product.af.controller;

import app.db.tables.Tables;
import org.greenrobot.eventbus.Subscribe;
import app.helpers.IntentLogger;
import app.logging.Logger;
import app.model.UserProfile;
import app.model.UserProfile.FitnessLevel;
import app.model.Plan;
import app.model.Program;
import app.model.Plan.Origin;
import app.model.WorkoutGoal;
import app.model.WorkoutGoal.GoalCategory;
import app.ui.ToolbarActivity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.sync.SyncState;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class DeepLinksActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader ids shared by dispatchTarget, onCreateLoader and onLoadFinished; each id selects one
     * query.
     */
    private static final int LOADER_PLAN_BY_ID_AND_USER = 0;
    private static final int LOADER_PLAN_BY_ID = 1;
    private static final int LOADER_WORKOUT_BY_ID = 2;
    private static final int LOADER_WORKOUT_SHARE_BY_ID = 3;
    private static final int LOADER_WORKOUT_BY_ID_AND_USER = 4;

    /**
     * The target's ordinal is logged in dispatchTarget.
     */
    private enum DeepLinkTarget {
        UNDEFINED,
        PLAN_FINDER,
        PLAN_NEXT_WORKOUT,
        WORKOUTS,
        WORKOUTS_RECEIVED,
        WORKOUTS_SHARED,
        SCHEDULE,
        LOGS
    }

    private WorkoutGoal planFilter;
    private String planId, workoutId;
    /**
     * navigated makes goTo act once. syncFinished records that a sync has stopped, so later loader
     * misses fall back instead of syncing again.
     */
    private boolean navigated, syncFinished;
    private DeepLinkTarget linkTarget;
    /**
     * Kept from the LOADER_WORKOUT_BY_ID result, so the LOADER_WORKOUT_BY_ID_AND_USER branch can
     * still put that workout on top.
     */
    private Plan workout;

    @Bind(R.id.progressBar) ProgressBar progressBar;

    /**
     * Host "plans" with path /beginner/strength gives PLAN_FINDER. Host "plans" with path /abc
     * gives PLAN_NEXT_WORKOUT with planId "abc". Host "plans" with no segments gives UNDEFINED.
     */
    private DeepLinkTarget parseTarget() {
        Uri data = getIntent().getData();
        List<String> params = data.getPathSegments();
        switch (data.getHost()) {
            case "plans":
                if (params != null) {
                    if (params.size() > 1) {
                        planFilter = new WorkoutGoal();
                        // Either value may come back null; dispatchTarget then opens only the plan
                        // screen, without SelectPlanActivity.
                        planFilter.goalType = FitnessLevel.buildByValue(params.get(0));
                        planFilter.category = GoalCategory.buildByValue(params.get(1));
                        return DeepLinkTarget.PLAN_FINDER;
                    }
                    if (params.size() > 0) {
                        planId = params.get(0);
                        return DeepLinkTarget.PLAN_NEXT_WORKOUT;
                    }
                }
                break;
            case "workouts":
                if (params != null && params.size() > 0) {
                    workoutId = params.get(0);
                    if (!TextUtils.isEmpty(workoutId)) {
                        // The id must split into exactly two parts. "sw_42" gives WORKOUTS_SHARED
                        // with workoutId "42". "xx_42" still sets workoutId to "42" but falls
                        // through to WORKOUTS.
                        String[] splits = workoutId.split("_");
                        if (splits.length == 2) {
                            workoutId = splits[1];
                            switch (splits[0]) {
                                case "sw":
                                    return DeepLinkTarget.WORKOUTS_SHARED;
                                case "rw":
                                    return DeepLinkTarget.WORKOUTS_RECEIVED;
                            }
                        }
                    }
                }
                // A missing or empty id also lands here, and dispatchTarget then opens the
                // workouts hub.
                return DeepLinkTarget.WORKOUTS;
            case "schedule":
                return DeepLinkTarget.SCHEDULE;
            case "logs":
                return DeepLinkTarget.LOGS;
        }
        return DeepLinkTarget.UNDEFINED;
    }

    /**
     * The first intent gets NEW_TASK and CLEAR_TASK, so it replaces the task and sits at the
     * bottom; later intents stack above it. With no intents, it falls back to MainActivity.
     */
    private void goTo(Intent... nextActivity) {
        if (!navigated) {
            navigated = true;
            if (nextActivity == null || nextActivity.length == 0)
                nextActivity = new Intent[]{MainActivity.createIntent(this)};
            nextActivity[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IntentLogger.logIntents(this.getClass().getName() + " goTo =", nextActivity);
            startActivities(nextActivity);
            finish();
            overrideForwardTransition();
        }
    }

    /**
     * Returns true when it navigated at once, and false when the result will come from a loader or
     * a sync.
     */
    private boolean dispatchTarget() {
        Logger.log("PreLoad: deepLink = %d", linkTarget.ordinal());
        switch (linkTarget) {
            case LOGS:
                goTo(MainActivity.createIntentWithAction(this, "show_logs"));
                return true;
            case SCHEDULE:
                goTo(MainActivity.createIntentWithAction(this, "show_schedule"));
                return true;
            case PLAN_FINDER:
                Intent mainActivityIntent = MainActivity.createIntentWithAction(this, "show_plan");
                WorkoutGoal filter = planFilter;
                if (filter.goalType != null && filter.category != null)
                    goTo(mainActivityIntent, SelectPlanActivity.createIntent(this, filter, false));
                else
                    goTo(mainActivityIntent);
                return true;
            case PLAN_NEXT_WORKOUT:
                // Waits for the SyncProgress handler, which checks the plan against the user's
                // current plan.
                SyncService.startSync(this);
                return false;
            case WORKOUTS:
                if (TextUtils.isEmpty(workoutId)) {
                    goTo(MainActivity.createWorkoutsHubIntent(this, 1));
                    return true;
                } else
                    LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_BY_ID, null, this);
                return false;
            case WORKOUTS_RECEIVED:
                // Same query as WORKOUTS; the target only changes the fallback tab in
                // onLoadFinished.
                LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_BY_ID, null, this);
                return false;
            case WORKOUTS_SHARED:
                LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_SHARE_BY_ID, null, this);
                return false;
        }
        // UNDEFINED goes to the main screen.
        goTo();
        return true;
    }

    @Override public int getLayoutId() {
        return R.layout.activity_deeplink;
    }

    @Override protected void initMainHandler(Bundle savedState) {
        super.initMainHandler(savedState);
        ButterKnife.bind(this);
        // Reopening from recents goes to the main screen instead of replaying an old link.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
            goTo();
        else if (getLastLoggedUser() != null && hasAccounts()) {
            settingsStore.tintProgress(progressBar, ContextCompat.getColor(this, R.color.bsp_accent));
            linkTarget = parseTarget();
            dispatchTarget();
        } else
            goTo(AnytimeFitnessLoginActivity.createIntentWithPost(this, getIntent()));
    }

    @Override public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_PLAN_BY_ID_AND_USER:
                // Scoped to the logged user's current plan start date. The SyncProgress handler
                // starts this loader only after checking the user is non-null.
                return Tables.WORKOUT_TABLE.findByProductAndTime(planId, getLastLoggedUser().currentPlanStartDate).createLoader(this);
            case LOADER_PLAN_BY_ID:
                return Tables.WORKOUT_TABLE.findByProductServerId(planId).createLoader(this);
            case LOADER_WORKOUT_BY_ID:
                return Tables.WORKOUT_TABLE.findActiveByKey(workoutId).createLoader(this);
            case LOADER_WORKOUT_SHARE_BY_ID:
                return Tables.SHARED_WORKOUT_TABLE.queryNotDeletedByServerId(workoutId).createLoader(this);
            case LOADER_WORKOUT_BY_ID_AND_USER:
                return Tables.WORKOUT_TABLE.findActiveByKey(workoutId).createLoader(this);
            default:
                return null;
        }
    }

    @Override public void onLoadFinished(Loader loader, Cursor data) {
        Logger.log("OnLoadFinished: loaderId = %d", loader.getId());
        switch (loader.getId()) {
            // A miss on the user-scoped query retries by plan server id. A miss there falls back
            // to the main screen.
            case LOADER_PLAN_BY_ID_AND_USER:
                if (data != null && data.moveToFirst()) {
                    workout = (Plan) Tables.WORKOUT_TABLE.readOne(data);
                    goTo(MainActivity.createIntent(this), WorkoutActivity.newIntent(this, workout));
                } else
                    LoaderManager.getInstance(this).restartLoader(LOADER_PLAN_BY_ID, null, this);
                break;
            case LOADER_PLAN_BY_ID:
                if (data != null && data.moveToFirst()) {
                    workout = (Plan) Tables.WORKOUT_TABLE.readOne(data);
                    goTo(MainActivity.createIntent(this), WorkoutActivity.newIntent(this, workout));
                } else
                    goTo();
                break;
            case LOADER_WORKOUT_BY_ID:
                if (data != null && data.moveToFirst()) {
                    workout = (Plan) Tables.WORKOUT_TABLE.readOne(data);
                    // SYSTEM workouts are re-queried under LOADER_WORKOUT_BY_ID_AND_USER to find
                    // their owning product. return leaves the switch without navigating.
                    if (workout.origin == Origin.SYSTEM) {
                        LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_BY_ID_AND_USER, null, this);
                        return;
                    } else {
                        // User workouts open hub tab 1, or tab 2 when hidden, with the workout on
                        // top.
                        int tab = 1;
                        if (workout.hidden)
                            tab = 2;
                        goTo(MainActivity.createWorkoutsHubIntent(this, tab), WorkoutActivity.newIntent(this, workout));
                    }
                } else if (syncFinished) {
                    // Miss after a sync: WORKOUTS_RECEIVED opens tab 2, others tab 1. Miss before
                    // any sync starts one, and the SyncProgress handler reruns this loader.
                    int tab = 1;
                    if (linkTarget == DeepLinkTarget.WORKOUTS_RECEIVED)
                        tab = 2;
                    goTo(MainActivity.createWorkoutsHubIntent(this, tab));
                } else
                    SyncService.startSync(this);
                break;
            case LOADER_WORKOUT_SHARE_BY_ID:
                // && binds tighter than ||. A hit, or a miss after sync, opens hub tab 2, and only
                // a miss before a sync starts one.
                if (data != null && data.moveToFirst() || syncFinished)
                    goTo(MainActivity.createWorkoutsHubIntent(this, 2));
                else
                    SyncService.startSync(this);
                break;
            case LOADER_WORKOUT_BY_ID_AND_USER:
                if (data != null && data.moveToFirst()) {
                    // The plan workout's owner program is the product passed to ProductActivity. The
                    // stack is hub tab 0, then product, then the workout on top.
                    Program product = ((Plan) Tables.WORKOUT_TABLE.readOne(data)).owner.program;
                    goTo(MainActivity.createWorkoutsHubIntent(this, 0),
                            ProductActivity.createIntent(this, product, null, null, null),
                            WorkoutActivity.newIntent(this, workout));
                }
                break;
        }
    }

    /**
     * The cursor is read into workout within onLoadFinished, so no cursor reference is held here.
     */
    @Override public void onLoaderReset(Loader loader) {
    }

    @SuppressWarnings({ "unused", "Subscribe" })
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncProgress syncProgress) {
        // Only a STOPPED status counts as finished, and the flag makes the rerun loader fall back
        // instead of syncing again.
        if (syncProgress != null && syncProgress.status == SyncState.STOPPED) {
            syncFinished = true;
            switch (linkTarget) {
                case WORKOUTS:
                case WORKOUTS_RECEIVED:
                    LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_BY_ID, null, this);
                    break;
                case WORKOUTS_SHARED:
                    LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_SHARE_BY_ID, null, this);
                    break;
                // The plan workout is loaded only if the link's plan is the user's current plan;
                // any other plan goes to the main screen.
                case PLAN_NEXT_WORKOUT:
                    UserProfile u = getLastLoggedUser();
                    if (u != null && u.hasCurrentPlan() && u.currentPlanId.equals(planId))
                        LoaderManager.getInstance(this).restartLoader(LOADER_PLAN_BY_ID_AND_USER, null, this);
                    else
                        goTo();
            }
        }
    }
}
