/*
 * Lists shared workouts and the user's own workouts in one RecyclerView with a sticky header per
 * group, filtered by a FilterSpec shared with a parent WorkoutsHubFragment. Loader 0 queries
 * shared workouts, and its completion restarts loader 1 for own workouts. Only loader 1's result
 * decides which is visible: the list, the no-workouts layout or the no-match layout. A tap unlocks
 * a shared workout or opens an own one. A long press counts logs in the background and posts a
 * sticky event that shows a delete confirmation; confirming reposts the delete event that this
 * class handles. Sync progress arrives over the event bus and drives both swipe-refresh spinners.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.network.WorkoutActionHandler;

import adapter.CursorGroupAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.view.DownloadProgressView;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import app.db.tables.Tables;

import decoration.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.logging.Logger;

import app.model.Plan;
import app.model.Reminder2;
import app.model.FilterSpec;
import app.model.UserProfileUpdate;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

import app.session.AppPreferences;

import decoration.StickyHeaderAdapter;
import decoration.StickyHeaderDecoration;

import app.data.DataSyncManager;
import app.data.PreferenceStore;

import app.ui.ProgressDialogFragment;

import app.helpers.DateFormats;
import app.helpers.NetworkUtils;

public class SharedWorkoutsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    public static final String className = SharedWorkoutsFragment.class.getName();

    @Bind(R.id.rootLayout)
    View rootLayout;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.refreshLayoutNoWorkouts)
    SwipeRefreshLayout refreshLayoutNoWorkouts;
    @Bind(R.id.workoutsCoordinatorLayout)
    CoordinatorLayout workoutsCoordinatorLayout;
    @Bind(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @Bind(R.id.noWorkoutsTextView)
    TextView noWorkoutsTextView;
    @Bind(R.id.noWorkoutsImageView)
    ImageView noWorkoutsImageView;
    @Bind(R.id.llNoWorkoutMatch)
    View llNoWorkoutMatch;
    @Bind(R.id.updateWorkoutsButton)
    View updateWorkoutsButton;
    @Bind(R.id.workoutsRecyclerView)
    RecyclerView workoutsRecyclerView;
    @Bind(R.id.genderSwitch)
    GenderSwitch genderSwitch;
    @Bind(R.id.filterButton)
    ForegroundTextView filterButton;
    @Bind(R.id.filterSearchView)
    UnfocusableSearchView filterSearchView;
    /**
     * unlockManager performs shared-workout unlocks. taskRunner runs the lambdas below in the
     * background and reports isSyncing. syncManager supplies the last stored sync status.
     * preferenceStore runs and tracks unlocks keyed by title.
     */
    WorkoutActionHandler unlockManager;
    DataSyncManager taskRunner;
    AppPreferences syncManager;
    PreferenceStore preferenceStore;

    /**
     * Created in onActivityCreated before any loader starts, because onLoadFinished and setCursor
     * both use it and the header decoration.
     */
    private WorkoutsAdapter adapter;
    private StickyHeaderDecoration stickyHeaderDecoration;
    /**
     * Total rows across both groups. The group 0 load sets it to the shared count and the group 1
     * load recomputes it from both groups, so it is complete only after loader 1 finishes.
     */
    private int workoutCount = 0;
    /**
     * The same instance is mutated by applyQuery and onActivityResult, handed back to the parent
     * with notifyFilterChanged, and read by both loader queries.
     */
    public FilterSpec workoutFilter;

    /**
     * Restarting only loader 0 is enough, because its completion restarts loader 1, so both groups
     * reload.
     */
    public void reloadWorkouts() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Returns the cached field, or fetches it once from a WorkoutsHubFragment parent. Callers
     * dereference the result without a check, so one of these two sources must supply a filter.
     */
    public FilterSpec getWorkoutFilter() {
        if (workoutFilter == null && getParentFragment() != null && getParentFragment() instanceof WorkoutsHubFragment)
            workoutFilter = ((WorkoutsHubFragment) getParentFragment()).getWorkoutFilter();
        return workoutFilter;
    }

    /**
     * isActive decides the no-match state and keeps the list container visible on empty results;
     * isFiltering, below, only drives the filter button's selected look.
     */
    private boolean hasActiveFilter() {
        return workoutFilter != null && workoutFilter.isActive();
    }

    private boolean isFavoriteFilter() {
        return workoutFilter != null && workoutFilter.isFiltering();
    }

    /**
     * Hands the filter back to the parent hub so it keeps the current one; under any other parent
     * the change stays with this fragment only.
     */
    public void notifyFilterChanged(FilterSpec filter) {
        if (getParentFragment() != null && getParentFragment() instanceof WorkoutsHubFragment) {
            ((WorkoutsHubFragment) getParentFragment()).setWorkoutFilter(filter);
        }
    }

    @Override
    public String getScreenName() {
        return className;
    }

    /**
     * Loader results arrive in a fixed order: 0 then 1. Group 0 must be in the adapter before
     * loader 1 finishes, because case 1 reads its cursor to form the total.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                adapter.setCursor(0, cursor);
                // This is an interim count of shared rows only; the case 1 branch overwrites it
                // with the total.
                workoutCount = cursor.getCount();
                // shared workouts are loaded first, then the own workouts
                LoaderManager.getInstance(this).restartLoader(1, null, this);
                break;

            case 1:
                adapter.setCursor(1, cursor);
                Cursor sharedCursor = adapter.getCursor(0);
                // For example, 3 shared rows and 2 own rows give 5; a missing shared cursor counts
                // as 0.
                workoutCount = (sharedCursor != null ? sharedCursor.getCount() : 0) + cursor.getCount();
                // The no-match layout shows only when a filter is active and both groups are
                // empty. With no active filter, an empty result is handled by
                // updateListVisibility, reached through adapter.setCursor.
                setEmptyStateVisible(hasActiveFilter() && workoutCount == 0);
                break;
        }
    }

    /**
     * Order matters. The filter, the adapter and its sticky decoration must exist before
     * initLoader, since the loader queries and the callbacks use all three.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        workoutFilter = getWorkoutFilter();
        adapter = new WorkoutsAdapter(getActivity());
        stickyHeaderDecoration = new StickyHeaderDecoration(adapter);
        workoutsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        workoutsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        workoutsRecyclerView.addItemDecoration(stickyHeaderDecoration);
        workoutsRecyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(settingsStore.getPrimaryColor());
        refreshLayout.setOnRefreshListener(this);
        refreshLayoutNoWorkouts.setColorSchemeColors(settingsStore.getPrimaryColor());
        refreshLayoutNoWorkouts.setOnRefreshListener(this);
        genderSwitch.setVisibility(View.GONE);
        filterButton.setSelected(isFavoriteFilter());
        // Restores the search text from the filter, which must be non-null at this point.
        filterSearchView.setQuery(workoutFilter.getQuery());
        // initLoader reuses an existing loader 0 and its last result after a configuration change
        // instead of querying again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the filter screen started with this request code in onFilterClick, and only
        // when that screen returned OK with data.
        if (7773 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            FilterSpec searchFilter = data.getParcelableExtra("EXTRA_WORKOUT_FILTER");
            workoutFilter = getWorkoutFilter();
            // Copies into the existing filter object rather than replacing it, so every holder of
            // that instance, including the loaders on restart, sees the new values.
            workoutFilter.copyFrom(searchFilter);
            notifyFilterChanged(workoutFilter);
            filterButton.setSelected(isFavoriteFilter());
            reloadWorkouts();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
    }

    /**
     * Both queries read workoutFilter when the loader is created, so a filter change takes effect
     * only after restartLoader. An unknown id yields no loader.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case 0:
                return Tables.SHARED_WORKOUT_TABLE.queryNotDeletedFiltered(workoutFilter)
                        .createLoader(getActivity());

            case 1:
                return Tables.WORKOUT_QUERY_TABLE.queryOrderedWorkouts(workoutFilter)
                        .createLoader(getActivity());

            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shared_workouts2, container, false);
        ButterKnife.bind(this, v);
        // The listener can be set only after bind, because filterSearchView is assigned there.
        filterSearchView.setOnQueryTextListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, every @Bind field is null.
        ButterKnife.unbind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncProgress syncProgress) {
        // Spinners show only while the reported sync is running and the device is online. A null
        // event or status stops them.
        boolean refreshing = syncProgress != null
                && syncProgress.status != null
                && syncProgress.status.isRunning
                && NetworkUtils.isConnected(getActivity());

        refreshLayout.setRefreshing(refreshing);
        refreshLayoutNoWorkouts.setRefreshing(refreshing);
    }

    @OnClick(R.id.filterButton)
    public void onFilterClick() {
        // FilterWorkoutActivity gets the request code and the current filter; its result comes
        // back through onActivityResult with the same code.
        startActivityForResult(FilterWorkoutActivity.createIntent(getContext(), 7773, getWorkoutFilter()), 7773);
        goForward();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        applyQuery(newText);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        applyQuery(query);
        return false;
    }

    /**
     * Runs on each text change. It hides the no-match layout, stores the text in the shared
     * filter, and reloads both groups through loader 0. Loader 1's result then decides again
     * whether the no-match layout returns.
     */
    private void applyQuery(String query) {
        setEmptyStateVisible(false);
        workoutFilter = getWorkoutFilter();
        workoutFilter.setQuery(query);
        notifyFilterChanged(workoutFilter);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Turns both spinners on at once. A later SyncProgress event turns them off unless the sync is
     * still running and the device is online.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        refreshLayoutNoWorkouts.setRefreshing(true);

        SyncService.startSync(getActivity());
    }

    /**
     * Applies the same rule as onEvent(SyncProgress), but uses the last stored status. The
     * spinners therefore match the known sync state when the screen resumes, before any new event
     * arrives.
     */
    private void updateRefreshing() {
        SyncProgress syncProgress = syncManager.getLastSyncStatusEvent();
        boolean refreshing = syncProgress != null
                && syncProgress.status != null
                && syncProgress.status.isRunning
                && NetworkUtils.isConnected(getActivity());

        refreshLayout.setRefreshing(refreshing);
        refreshLayoutNoWorkouts.setRefreshing(refreshing);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRefreshing();
        // Each resume requests a sync.
        eventBus.post(new SyncService.SyncRequestEvent());
    }

    @Override
    public void onStart() {
        showErrorDialog();
        super.onStart();
    }

    /**
     * Shows the progress dialog while taskRunner reports a sync and dismisses it otherwise.
     * onStart and ExercisesChangedEvent both repeat this check.
     */
    private void showErrorDialog() {
        ProgressDialogFragment.showOrDismiss(getFragmentManager(), taskRunner.isSyncing());
    }

    /**
     * Sticky delivery means a count posted while the fragment was not subscribed still opens the
     * dialog once it subscribes. Removing the event first keeps it from reopening on the next
     * subscription.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(CursorCountEvent event) {
        eventBus.removeStickyEvent(event);

        // A count of 0 picks one string and any other count picks the other. Shared-workout long
        // presses always report 0, because runSelectionTask receives a null workout for them.
        String message = getString(event.count == 0 ? R.string.workout_nouns_singular : R.string.workout_nouns_plural);

        // Cancel only closes the dialog; Delete hands the original payload to onDeleteConfirmed.
        settingsStore.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_template_title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> onDeleteConfirmed(event, dialog, which))
                .show());
    }

    private void onDeleteConfirmed(CursorCountEvent event, DialogInterface dialog, int which) {
        // The payload is a WorkoutSelectedEvent or SharedWorkoutEvent, so reposting it makes the
        // matching onEvent below perform the delete.
        eventBus.post(event.payload);
    }

    // counts the logs of the workout in the background and posts the count for the confirmation dialog
    private void runSelectionTask(Plan workout, Object payload) {
        taskRunner.execute((context, contentResolver, eventBus) -> {
            int count = 0;
            if (workout != null) {
                // The try-with-resources closes the cursor right after counting. A null workout
                // skips the query, leaving the count at 0.
                try (Cursor cursor = Tables.WORKOUT_LOG_TABLE.queryNotDeletedByWorkoutId(workout.title)
                        .execute(contentResolver)) {
                    count = cursor.getCount();
                }
            }
            // postSticky keeps the count until onStickyEvent takes it, so it is not lost if the
            // fragment is not subscribed at that moment.
            eventBus.postSticky(new CursorCountEvent(count, payload));
        });
    }

    /**
     * The three argument keys are read back in openWorkout, and "client" also in bindWorkout. A
     * null client makes own rows show the favorite marker.
     */
    public static SharedWorkoutsFragment newInstance(UserProfileUpdate client, AddWorkoutActivity.WorkoutAddType type, LocalDateTime date) {
        Bundle args = new Bundle();
        args.putParcelable("client", client);
        args.putSerializable("workout_add_type", type);
        args.putSerializable("selected_date", date);
        SharedWorkoutsFragment fragment = new SharedWorkoutsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the stored arguments through unchanged, so a fragment built without newInstance has
     * no arguments to read.
     */
    private void openWorkout(Plan workout) {
        startActivity(WorkoutActivity.createIntent(getActivity(), workout,
                (UserProfileUpdate) getArguments().getParcelable("client"),
                (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"),
                (LocalDateTime) getArguments().getSerializable("selected_date")));
        goForward();
    }

    private void unlockSharedWorkout(Reminder2 sharedWorkout) {
        // The key is the prefix plus the title with no separator, e.g. title "abc" gives
        // "unlock_shared_workoutabc". bindSharedWorkout checks the same key with isUnlocked, and
        // the rebind below lets the progress ring start.
        preferenceStore.run(() -> unlockManager.unlockSharedWorkout(sharedWorkout.title), "unlock_shared_workout" + sharedWorkout.title);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.updateWorkoutsButton)
    public void onUpdateWorkoutsButtonClick() {
        // The button does the same as a swipe: both spinners on, then a sync.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.UnlockResultEvent event) {
        // bindSharedWorkout looks up unlockingIds by title, so workoutId must carry the shared
        // workout's title. Nothing in this class removes entries. A failed unlock leaves the ring
        // as it was; the error dialog reports it.
        if (event.success) {
            adapter.unlockingIds.add(event.workoutId);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.ErrorEvent event) {
        // Every unlock error produces the same generic sync-failed message.
        MessageDialogFragment.newInstance(0, null, getString(R.string.sync_failed), R.string.ok).show(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        showErrorDialog();
    }

    /**
     * Builds three operations, each keyed by the workout's title, and applies them as one batch in
     * the background. A failed batch is only logged, and a sync starts either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutSelectedEvent event) {
        ArrayList lst = new ArrayList<>();
        lst.add(Tables.WORKOUT_GOAL_TABLE.queryByWorkoutServerId(event.workout.title).build());
        lst.add(Tables.WORKOUT_LOG_TABLE.queryNotDeletedByWorkoutServerId(event.workout.title).build());
        lst.add(Tables.WORKOUT_TABLE2.markDeleted(event.workout.title).build());

        taskRunner.execute((context, contentResolver, eventBus) -> {
            try {
                // ContentResolver.applyBatch applies the operations in list order: goals, then
                // logs, then marking the workout deleted.
                contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", lst);
            } catch (Exception ex) {
                Logger.error(ex, ex.getMessage());
            }

            SyncService.startSync(context);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SharedWorkoutEvent event) {
        // Marks the shared workout deleted by its title in the background, then starts a sync so
        // the change reaches the server.
        taskRunner.execute((context, contentResolver, eventBus) -> {
            Tables.SHARED_WORKOUT_TABLE.queryMarkedDeleted(event.sharedWorkout.title)
                    .execute(contentResolver);

            SyncService.startSync(context);
        });
    }

    private void onWorkoutLongPressed(Plan workout) {
        runSelectionTask(workout, new WorkoutSelectedEvent(workout));
    }

    private void onSharedWorkoutLongPressed(Reminder2 sharedWorkout) {
        runSelectionTask(null, new SharedWorkoutEvent(sharedWorkout));
    }

    /**
     * Exactly one of the list container and the no-workouts refresh layout is visible. Each loader
     * 1 result calls this, and each call also posts a sync request.
     */
    private void updateListVisibility(boolean sharedWorkoutsExist) {
        workoutsCoordinatorLayout.setVisibility(sharedWorkoutsExist ? View.VISIBLE : View.GONE);
        refreshLayoutNoWorkouts.setVisibility(!sharedWorkoutsExist ? View.VISIBLE : View.GONE);

        eventBus.post(new SyncService.SyncRequestEvent());
    }

    /**
     * Swaps the list and the no-match layout. Before showing the no-match layout, it expands the
     * app bar without animation.
     */
    private void setEmptyStateVisible(boolean isEmptyLayoutVisible) {
        if (isEmptyLayoutVisible) {
            appBarLayout.setExpanded(true, false);
        }
        workoutsRecyclerView.setVisibility(isEmptyLayoutVisible ? View.GONE : View.VISIBLE);
        llNoWorkoutMatch.setVisibility(isEmptyLayoutVisible ? View.VISIBLE : View.GONE);
    }

    private static class WorkoutSelectedEvent {
        public final Plan workout;

        public WorkoutSelectedEvent(Plan workout) {
            this.workout = workout;
        }
    }

    private static class SharedWorkoutEvent {
        public final Reminder2 sharedWorkout;

        public SharedWorkoutEvent(Reminder2 sharedWorkout) {
            this.sharedWorkout = sharedWorkout;
        }
    }

    /**
     * count is the number of logs found for the workout. payload is the event to repost if the
     * user confirms the delete.
     */
    private static class CursorCountEvent {
        public final int count;
        public final Object payload;

        public CursorCountEvent(int count, Object payload) {
            this.count = count;
            this.payload = payload;
        }
    }

    /**
     * One formatter serves the bind methods of every row.
     */
    private static final DateTimeFormatter dateFormatter = DateFormats.numericDateFormatter();

    /**
     * Holds two cursor groups: group 0 is shared workouts read as Reminder2, group 1 is own
     * workouts read as Plan. Each row's item view carries its model as tag, and both click
     * handlers dispatch on that tag's type.
     */
    public class WorkoutsAdapter extends CursorGroupAdapter implements View.OnClickListener, View.OnLongClickListener, StickyHeaderAdapter {
        /**
         * These three collections are keyed by shared workout title and live as long as the
         * adapter. runningAnimators holds rings running to 80 after an unlock starts.
         * pendingAnimators holds rings finishing to 100 after the unlock succeeded. unlockingIds
         * holds the titles whose unlock succeeded.
         */
        private Map runningAnimators = new HashMap();
        private Map pendingAnimators = new HashMap();
        private Set unlockingIds = new HashSet();

        public WorkoutsAdapter(Context context) {
            super(context, 2);
        }

        /**
         * The tag set here lets onClick open this workout. The progress ring is hidden because
         * only shared rows use it.
         */
        private void bindWorkout(ViewHolder holder, Plan workout) {
            holder.itemView.setTag(workout);

            holder.nameTextView.setText(workout.text);
            holder.senderTextView.setText(formatSender(workout, dateFormatter));
            holder.downloadProgressView.setVisibility(View.GONE);

            holder.senderImageView.loadImage(tracker.getSenderPicUrl(workout.summary, workout.footer));
            holder.imageView.loadImage(workout.getLabel(getLastLoggedUser()));
            settingsStore.tintPrimary(holder.imgFavorite.getDrawable());
            // The favorite marker shows only when profile.title is non-empty and the fragment was
            // created without a client.
            holder.imgFavorite.setVisibility(!TextUtils.isEmpty(workout.profile.title) && getArguments().getParcelable("client") == null ? View.VISIBLE : View.GONE);

            holder.ratingView.setVisibility(View.VISIBLE);
            holder.ratingView.setRating(workout.sortOrder);
        }

        /**
         * Drives the ring through three states. Not unlocked: the ring sits at 0. Unlocked with no
         * success yet: a ring runs toward 80. Success recorded: the ring finishes to 100.
         * Rebinding a recycled row reattaches the existing animator instead of starting over.
         */
        private void bindSharedWorkout(ViewHolder holder, Reminder2 sharedWorkout) {
            holder.itemView.setTag(sharedWorkout);
            holder.nameTextView.setText(sharedWorkout.category);
            holder.senderTextView.setText(sharedWorkout.formatWithTime(dateFormatter));
            holder.downloadProgressView.setVisibility(View.VISIBLE);

            holder.senderImageView.loadImage(tracker.getSenderPicUrlAlt(sharedWorkout.note, sharedWorkout.tag));
            if (preferenceStore.isUnlocked("unlock_shared_workout" + sharedWorkout.title)) {
                if (unlockingIds.contains(sharedWorkout.title)) {
                    // If the finishing animator already exists, it is moved onto this view. If it
                    // has ended, the ring is pinned at 100 so a rebound row does not show a lower
                    // value.
                    DownloadProgressView.ProgressAnimator pendingAnimator = (DownloadProgressView.ProgressAnimator) pendingAnimators.get(sharedWorkout.title);
                    if (pendingAnimator != null) {
                        pendingAnimator.setProgressView(holder.downloadProgressView);
                        if (!pendingAnimator.isRunning()) {
                            holder.downloadProgressView.setProgress(100);
                        }
                    } else {
                        DownloadProgressView.ProgressAnimator runningAnimator = (DownloadProgressView.ProgressAnimator) runningAnimators.get(sharedWorkout.title);
                        // The ring continues from where it stood. For example, a running animator
                        // at 55 yields a new animator from 55 to 100 with duration argument 500.
                        // With no running animator, it starts from the view's current progress.
                        float progress = runningAnimator != null
                                ? (float) runningAnimator.getAnimatedValue()
                                : holder.downloadProgressView.getProgress();

                        DownloadProgressView.ProgressAnimator animator = new DownloadProgressView.ProgressAnimator(progress, 100, 500);
                        animator.setProgressView(holder.downloadProgressView);
                        animator.start();
                        pendingAnimators.put(sharedWorkout.title, animator);

                        // The running animator is cancelled and removed only after the finishing
                        // one is stored, so the next rebind takes the pending branch above.
                        if (runningAnimator != null) {
                            runningAnimator.cancel();
                            runningAnimators.remove(sharedWorkout.title);
                        }
                    }
                } else {
                    DownloadProgressView.ProgressAnimator runningAnimator = (DownloadProgressView.ProgressAnimator) runningAnimators.get(sharedWorkout.title);
                    if (runningAnimator != null) {
                        runningAnimator.setProgressView(holder.downloadProgressView);
                        // An ended running animator is pinned at 80 on the new view, holding there
                        // until the unlock succeeds.
                        if (!runningAnimator.isRunning())
                            holder.downloadProgressView.setProgress(80);

                    } else {
                        // This is the first bind after the unlock started, so the ring animates
                        // from 0 to 80 with duration argument 3000.
                        DownloadProgressView.ProgressAnimator animator = new DownloadProgressView.ProgressAnimator(0, 80, 3000);
                        animator.setProgressView(holder.downloadProgressView);
                        animator.start();

                        runningAnimators.put(sharedWorkout.title, animator);
                    }
                }
            } else {
                // The ring is reset to 0, and every animator still drawing into this recycled view
                // is detached. This stops them from moving the ring of the row that now shows
                // another workout.
                holder.downloadProgressView.setProgress(0);

                for (DownloadProgressView.ProgressAnimator animator : (Collection<DownloadProgressView.ProgressAnimator>) runningAnimators.values()) {
                    if (animator.getProgressView() == holder.downloadProgressView) {
                        animator.setProgressView(null);
                    }
                }

                for (DownloadProgressView.ProgressAnimator animator : (Collection<DownloadProgressView.ProgressAnimator>) pendingAnimators.values()) {
                    if (animator.getProgressView() == holder.downloadProgressView) {
                        animator.setProgressView(null);
                    }
                }
            }

            holder.imageView.loadImage(sharedWorkout.buildUrl());
            holder.ratingView.setVisibility(View.GONE);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGroupHeader((ViewHolderGroupHeader) holder, position);
        }

        @Override
        public long getHeaderId(int position) {
            // The header id equals the group, so the sticky decoration starts a new header exactly
            // where group 0 rows give way to group 1 rows.
            return getGroup(position);
        }

        @Override
        public void setCursor(int index, Cursor cursor) {
            super.setCursor(index, cursor);
            // Group 1 is set last in the loader chain, so visibility is decided only once both
            // groups are present. An active filter keeps the list container visible even with no
            // rows, so the no-match layout can show inside it.
            if (index == 1) {
                updateListVisibility(getItemCount() > 0 || hasActiveFilter());
            }
            // Header titles include group counts, so cached headers are redrawn after every cursor
            // change.
            stickyHeaderDecoration.invalidateHeaders();
        }

        @Override
        public ViewHolderGroupHeader onCreateHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderGroupHeader(inflater.inflate(R.layout.list_item_header, parent, false));
        }

        @Override
        public void onBindCursorViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int group) {
            bindCursorRow((ViewHolder) holder, cursor, group);
        }

        @Override
        public ViewHolder onCreateCursorViewHolder(ViewGroup parent, int group) {
            ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.list_item_workout, parent, false));
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
            return holder;
        }

        public String formatSender(Plan workout, DateTimeFormatter dateFormatter) {
            // A null startAt gives an empty date, and a non-empty hint gains a colon. For example,
            // hint "Coach" with no start date yields "Coach: ", and neither present yields a
            // single space.
            String date = workout.startAt != null ? dateFormatter.print(workout.startAt) : "";
            String hint = !TextUtils.isEmpty(workout.hint) ? String.format("%s:", workout.hint) : "";
            return String.format("%s %s", hint, date);
        }

        public void bindGroupHeader(ViewHolderGroupHeader holder, int position) {
            int group = getGroup(position);
            int resource = 0;
            switch (group) {
                case 0:
                    resource = R.plurals.shared_workouts;
                    break;
                case 1:
                    resource = R.plurals.my_workouts;
                    break;
            }

            Cursor cursor = getCursor(group);
            int count = cursor != null ? cursor.getCount() : 0;
            // The plural form and the number both come from the group's row count. For example, 3
            // rows choose the plural form for 3 and fill in 3; a missing cursor counts as 0.
            holder.titleTextView.setText(getResources().getQuantityString(resource, count, count));
        }

        /**
         * Each group's cursor is read by its own table, so a row's group fixes its model type and
         * bind method.
         */
        public void bindCursorRow(ViewHolder holder, Cursor cursor, int group) {
            switch (group) {
                case 0:
                    bindSharedWorkout(holder, (Reminder2) Tables.SHARED_WORKOUT_TABLE.readOne(cursor));
                    break;
                case 1:
                    bindWorkout(holder, (Plan) Tables.WORKOUT_QUERY_TABLE.readOne(cursor));
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Tags are set by the bind methods: a Reminder2 tag is unlocked, a Plan tag is opened,
            // and anything else is ignored.
            Object tag = view.getTag();
            if (tag instanceof Reminder2) {
                unlockSharedWorkout((Reminder2) tag);
            } else if (tag instanceof Plan) {
                openWorkout((Plan) tag);
            }
        }

        /**
         * The long press is consumed, so no click follows on release.
         */
        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Reminder2) {
                onSharedWorkoutLongPressed((Reminder2) tag);
            } else if (tag instanceof Plan) {
                onWorkoutLongPressed((Plan) tag);
            }
            return true;
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.titleTextView)
            TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.nameTextView)
            TextView nameTextView;
            @Bind(R.id.senderTextView)
            TextView senderTextView;
            @Bind(R.id.imageView)
            FrescoImageView imageView;
            @Bind(R.id.ratingView)
            RatingView ratingView;
            @Bind(R.id.senderImageView)
            FrescoImageView senderImageView;
            @Bind(R.id.downloadProgressView)
            DownloadProgressView downloadProgressView;
            @Bind(R.id.imgFavorite)
            ImageView imgFavorite;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
