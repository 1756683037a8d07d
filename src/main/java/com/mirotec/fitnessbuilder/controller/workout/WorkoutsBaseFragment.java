/*
 * Lists workout plans loaded through a cursor loader, with sticky group headers, a search field, a
 * filter screen and a delete flow. Subclasses supply the data source, grouping, titles and
 * messages. onActivityCreated builds the adapter and decorations and starts loader 0, and each
 * load lands in onLoadFinished, which swaps the cursor and updates the empty state and app bar.
 * Search text and filter results change one FilterSpec, pass it to a parent WorkoutsHubFragment
 * when there is one, and restart the loader. Deleting goes through a confirmation dialog whose
 * positive button hands a batch of operations to the sync manager, optionally after a background
 * log count comes back as a sticky WorkoutCount event.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.data.DataSyncManager;

import app.ui.ProgressDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CursorRecyclerAdapter;

import app.db.tables.Tables;
import app.helpers.DateFormats;
import app.model.Group;
import app.model.Plan;
import app.model.FilterSpec;
import app.model.UserProfileUpdate;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import decoration.DividerItemDecoration;

import decoration.StickyHeaderAdapter;
import decoration.StickyHeaderDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import app.logging.Logger;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import com.mirotec.fitnessbuilder.R;

public abstract class WorkoutsBaseFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, WorkoutTypeDialog.WorkoutTypeListener {
    @Bind(R.id.mainAppBarLayout)
    AppBarLayout appBarLayout;
    @Bind(R.id.createWorkoutButton)
    TextView createWorkoutButton;
    @Bind(R.id.filterButton)
    ForegroundTextView filterButton;
    @Bind(R.id.filterSearchView)
    UnfocusableSearchView filterSearchView;
    @Bind(R.id.genderSwitch)
    GenderSwitch genderSwitch;
    /**
     * Runs the background tasks of countWorkouts and removeWorkout, and reports the syncing state
     * that checkSync reads.
     */
    DataSyncManager syncManager;
    /**
     * Filter state for the list. It may be the very object a parent WorkoutsHubFragment holds (see
     * getWorkoutFilter), so changes made in place are visible to the hub.
     */
    protected FilterSpec workoutFilter;
    @Bind(R.id.layoutNoWorkouts)
    View layoutNoWorkouts;
    protected WorkoutsBaseFragment.WorkoutsAdapter adapter;
    @Bind(R.id.myWorkoutsRecyclerView)
    RecyclerView myWorkoutsRecyclerView;
    /**
     * Created in onActivityCreated over the adapter; its headers are invalidated before each
     * cursor swap.
     */
    private StickyHeaderDecoration headerDecoration;
    @Bind(R.id.noWorkoutsImageView)
    ImageView noWorkoutsImageView;
    @Bind(R.id.noWorkoutsTextView)
    TextView noWorkoutsTextView;
    @Bind(R.id.rootLayout)
    View rootLayout;

    public WorkoutsBaseFragment() {
    }

    /**
     * Called from the click listener that the view binder attaches to createWorkoutButton.
     */
    @OnClick(R.id.createWorkoutButton)
    public abstract void onCreateWorkoutButtonClick();

    protected abstract void prepareData();

    protected abstract boolean hasMenu();

    protected abstract String getInUseMessage();

    protected abstract String getDeleteMessage(Plan plan);

    protected abstract void onWorkoutClicked(Plan plan);

    protected abstract boolean onWorkoutLongPressed(Plan plan);

    /**
     * The adapter forwards its header id and header title lookups to these two methods, so
     * subclasses define the grouping entirely.
     */
    protected abstract long getHeaderId(int position);

    protected abstract String getHeaderTitle(int position);

    protected abstract String getTitle();

    protected abstract boolean isSearching();

    protected abstract UserProfileUpdate getClient();

    protected abstract LocalDateTime getStartDate();

    protected abstract Loader createWorkoutsLoader();

    protected abstract String getFilteredEmptyMessage();

    protected abstract String getEmptyMessage();

    protected abstract String getFilteredButtonLabel();

    protected abstract String getEmptyButtonLabel();

    public abstract boolean isCreateButtonHidden();

    /**
     * An active filter decides the empty-state texts and the app bar behaviour. isFilterSelected
     * below only drives the filter button's selected state. Both are false while workoutFilter is
     * null.
     */
    private boolean hasFilterApplied() {
        return this.workoutFilter != null && this.workoutFilter.isActive();
    }

    private boolean isFilterSelected() {
        return this.workoutFilter != null && this.workoutFilter.isFiltering();
    }

    /**
     * Shows the progress dialog while the sync manager reports syncing and dismisses it otherwise.
     * It runs on each start and on each exercises-changed event.
     */
    private void checkSync() {
        ProgressDialogFragment.showOrDismiss(this.getFragmentManager(), this.syncManager.isSyncing());
    }

    /**
     * hadItems is the adapter state before the cursor swap and hasItems is the new cursor's state.
     * When neither a filter nor a search is on, the plain empty texts are used; otherwise the
     * filtered texts. The list and the empty layout are shown one at a time, never both.
     */
    private void updateEmptyState(boolean hadItems, boolean hasItems) {
        if (!this.hasFilterApplied() && !this.isSearching()) {
            this.noWorkoutsTextView.setText(this.getEmptyMessage());
            this.createWorkoutButton.setText(this.getEmptyButtonLabel());
        } else {
            this.noWorkoutsTextView.setText(this.getFilteredEmptyMessage());
            this.createWorkoutButton.setText(this.getFilteredButtonLabel());
        }

        this.createWorkoutButton.setVisibility(this.isCreateButtonHidden() ? View.GONE : View.VISIBLE);
        this.layoutNoWorkouts.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        this.myWorkoutsRecyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        // App bar: an empty unfiltered list collapses it, and an unfiltered list going from empty
        // to non-empty expands it. An empty filtered or searched list also expands it. For
        // example, hadItems=true and hasItems=true match no branch and leave the bar as it was.
        if (!hasItems && !this.hasFilterApplied() && !this.isSearching()) {
            this.appBarLayout.setExpanded(false, false);
        } else if (!hadItems && hasItems && !this.hasFilterApplied() && !this.isSearching()) {
            this.appBarLayout.setExpanded(true, false);
        } else if (!hasItems && (this.hasFilterApplied() || this.isSearching())) {
            this.appBarLayout.setExpanded(true, false);
        }

    }

    /**
     * Setting this fragment as target gives the dialog a reference back to it; the fragment
     * implements WorkoutTypeListener.
     */
    public void showAddWorkoutDialog() {
        WorkoutTypeDialog dialog = new WorkoutTypeDialog();
        dialog.setTargetFragment(this, 0);
        dialog.showDialog(this.getFragmentManager());
    }

    /**
     * Builds three operations from plan.title, in order: mark the workout deleted, then the
     * workout-log operation and the workout-goal operation. removeWorkout applies them together as
     * one batch.
     */
    public ArrayList buildDeleteOperations(Plan plan) {
        ArrayList operations = new ArrayList();
        operations.add(Tables.WORKOUT_TABLE2.markDeleted(plan.title).build());
        operations.add(Tables.WORKOUT_LOG_TABLE.queryNotDeletedByWorkoutServerId(plan.title).build());
        operations.add(Tables.WORKOUT_GOAL_TABLE.queryByWorkoutServerId(plan.title).build());
        return operations;
    }

    @Override
    public void onNewWorkoutSelected() {
        // Opens the builder in NEW_FOR_CLIENT mode with no existing plan and the subclass's
        // client, which bindItem treats as possibly null.
        this.startActivity(BuilderActivity.createIntent(this.getActivity(), BuilderFragment.BuilderType.NEW_FOR_CLIENT, null, this.getClient()));
        this.goForward();
    }

    /**
     * Creates the filter lazily. Inside a WorkoutsHubFragment it adopts the hub's filter object so
     * both read the same state; otherwise it makes a fresh FilterSpec. Later calls return the
     * cached one.
     */
    public FilterSpec getWorkoutFilter() {
        if (this.workoutFilter == null) {
            if (this.getParentFragment() != null && this.getParentFragment() instanceof WorkoutsHubFragment) {
                this.workoutFilter = ((WorkoutsHubFragment) this.getParentFragment()).getWorkoutFilter();
            } else {
                this.workoutFilter = new FilterSpec();
            }
        }

        return this.workoutFilter;
    }

    /**
     * Reads workoutFilter directly, so it must run only after getWorkoutFilter has set it, as
     * onActivityCreated ensures.
     */
    public void updateFilterUi() {
        this.filterSearchView.setQuery(this.workoutFilter.getQuery());
        this.filterButton.setSelected(this.isFilterSelected());
    }

    protected boolean showRatings() {
        return true;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // hadItems must be read before changeCursor replaces the adapter's rows, or it would
        // describe the new cursor instead of the previous one.
        boolean hadItems = this.adapter.getItemCount() > 0;
        this.headerDecoration.invalidateHeaders();
        this.adapter.changeCursor(data);
        // hasItems comes from the loader's cursor count. For example, going from 0 rows to 4 rows
        // gives hadItems=false and hasItems=true.
        this.updateEmptyState(hadItems, data.getCount() > 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.prepareData();
        this.workoutFilter = this.getWorkoutFilter();
        if (this.getTitle() != null) {
            this.getActionBarCompat().setTitle(this.getTitle());
        }

        this.adapter = new WorkoutsBaseFragment.WorkoutsAdapter(this.getActivity());
        this.headerDecoration = new StickyHeaderDecoration(this.adapter);
        this.myWorkoutsRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.myWorkoutsRecyclerView.addItemDecoration(new DividerItemDecoration(this.getActivity()));
        this.myWorkoutsRecyclerView.addItemDecoration(this.headerDecoration);
        this.myWorkoutsRecyclerView.setAdapter(this.adapter);
        this.genderSwitch.setVisibility(View.GONE);
        this.updateFilterUi();
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7772 is the request code that onFilterClick uses. Cancelled results or a missing Intent
        // leave the filter unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 7772 && data != null) {
            FilterSpec newFilter = data.getParcelableExtra("EXTRA_WORKOUT_FILTER");
            FilterSpec prevFilter = this.getWorkoutFilter();
            // The result is copied into the existing object rather than replacing it, so a hub
            // sharing this instance sees the change. The hub is then also given the filter
            // explicitly, the button state is refreshed and the list reloads.
            prevFilter.copyFrom(newFilter);
            this.propagateFilter(prevFilter);
            this.filterButton.setSelected(this.isFilterSelected());
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before onStart calls checkSync, which uses syncManager.
        this.getAppComponent().inject(this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ignores id and args; every initLoader or restartLoader for id 0 gets the loader the
        // subclass builds.
        return this.createWorkoutsLoader();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_workouts, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_add_workout);
        // Only the add-workout item is tinted.
        this.settingsStore.applyMenuColorFromFragment(menuItem, this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_workouts_list, container, false);
        // Binding must come before the listener setup below, since filterSearchView is null until
        // then.
        ButterKnife.bind(this, rootView);
        this.filterSearchView.setOnQueryTextListener(this);
        this.setHasOptionsMenu(this.hasMenu());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null. Nothing that touches them, such as
        // updateEmptyState or updateFilterUi, may run between this call and the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(DataSyncManager.ExercisesChangedEvent exercisesChangedEvent) {
        // Delivered on the main thread, where checkSync shows or dismisses a dialog through the
        // fragment manager.
        this.checkSync();
    }

    @OnClick(R.id.filterButton)
    public void onFilterClick() {
        // The same request code goes into the intent and to startActivityForResult, and
        // onActivityResult matches on it.
        Intent intent = FilterWorkoutActivity.createIntent(this.getContext(), 7772, this.getWorkoutFilter());
        this.startActivityForResult(intent, 7772);
        this.goForward();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add_workout) {
            this.showAddWorkoutDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change restarts the loader. Returning false leaves SearchView's own handling
        // in place.
        this.applySearchText(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submit applies the query the same way as typing does, then lets SearchView run its
        // default submit action.
        this.applySearchText(query);
        return false;
    }

    @Override
    public void onStart() {
        // Runs on every start, so a progress dialog left from an earlier sync is dismissed if
        // syncing has since finished.
        this.checkSync();
        super.onStart();
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onStickyEvent(WorkoutCount event) {
        // Sticky delivery lets a count posted while no subscriber was registered still arrive
        // later. Removing it first stops it from being delivered again. A count of 0 gives the
        // subclass's delete message for that plan, and any other count, for example 3 logs, gives
        // the in-use message.
        this.eventBus.removeStickyEvent(event);
        String message = event.count == 0 ? this.getDeleteMessage(event.workout) : this.getInUseMessage();
        this.showConfirmation(this.getString(R.string.delete_used_workout_title), message, event.workout);
    }

    public void propagateFilter(FilterSpec filter) {
        // Does nothing when the fragment is not nested in a WorkoutsHubFragment.
        if (this.getParentFragment() != null && this.getParentFragment() instanceof WorkoutsHubFragment) {
            ((WorkoutsHubFragment) this.getParentFragment()).setWorkoutFilter(filter);
        }

    }

    public void applySearchText(String query) {
        // Changes the query of the shared filter, passes the filter to the hub and reloads. The
        // query is stored exactly as given, including an empty string.
        this.workoutFilter = this.getWorkoutFilter();
        this.workoutFilter.setQuery(query);
        this.propagateFilter(this.workoutFilter);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    protected boolean confirmDelete(Plan plan) {
        // Shows the fixed delete texts at once, without counting logs, and always returns true.
        this.showConfirmation(this.getString(R.string.delete_workout_title), this.getString(R.string.delete_workout_message), plan);
        return true;
    }

    @Override
    public void onAddWorkoutSelected() {
        // Uses the same client as onNewWorkoutSelected, plus the subclass's start date, in
        // ADD_FOR_CLIENT mode.
        Intent intent = AddWorkoutActivity.createIntent(this.getActivity(), this.getClient(), AddWorkoutActivity.WorkoutAddType.ADD_FOR_CLIENT, this.getStartDate());
        this.startActivity(intent);
        this.goForward();
    }

    protected boolean countWorkouts(Plan plan) {
        // Counts the plan's non-deleted log rows on the sync manager's runner and posts the result
        // as a sticky WorkoutCount; onStickyEvent then shows the confirmation. The method returns
        // true before the count is known.
        this.syncManager.execute((ctx, contentResolver, eventBus) -> {
            Cursor cursor = Tables.WORKOUT_LOG_TABLE.queryNotDeletedByWorkoutId(plan.title).query(contentResolver);
            Throwable throwable = null;

            try {
                EventBus poster = eventBus;
                WorkoutsBaseFragment.WorkoutCount workoutCount = new WorkoutsBaseFragment.WorkoutCount(plan, cursor.getCount());
                poster.postSticky(workoutCount);
            } catch (Throwable e) {
                throwable = e;
                throw e;
            } finally {
                if (cursor != null) {
                    if (throwable != null) {
                        try {
                            cursor.close();
                        } catch (Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }

        });
        return true;
    }

    private void showConfirmation(String title, String message, Plan plan) {
        // Only the positive button deletes the plan; cancel just dismisses the dialog. show()
        // returns the dialog, whose buttons are then coloured.
        this.settingsStore.colorDialogButtons((new AlertDialog.Builder(this.getActivity())).setTitle(title).setMessage(message).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.delete, (dialog, which) -> this.removeWorkout(plan)).show());
    }

    private void removeWorkout(Plan plan) {
        // The operations are built on the calling thread. The batch, a sync start and a one-second
        // pause then run on the sync manager's runner.
        ArrayList operations = this.buildDeleteOperations(plan);
        this.syncManager.execute((ctx, contentResolver, eventBus) -> {
            try {
                // A batch failure is only logged, and the sync below still starts.
                contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", operations);
            } catch (Exception e) {
                Logger.error(e, e.getMessage());
            }

            SyncService.startSync(ctx);

            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Immutable event that carries a plan and its count of non-deleted logs from countWorkouts to
     * onStickyEvent.
     */
    private static class WorkoutCount {
        public final Plan workout;
        public final int count;

        public WorkoutCount(Plan workout, int count) {
            this.workout = workout;
            this.count = count;
        }
    }

    /**
     * Non-static inner class, so it can call the fragment's abstract header, click and client
     * methods. It starts with no cursor; rows arrive through changeCursor in onLoadFinished.
     */
    public class WorkoutsAdapter extends CursorRecyclerAdapter implements StickyHeaderAdapter {
        public WorkoutsAdapter(Context context) {
            super(context, null);
        }

        @Override
        public WorkoutsBaseFragment.WorkoutsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.list_item_workout_plan, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public WorkoutsBaseFragment.WorkoutsAdapter.ViewHolderGroupHeader onCreateHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderGroupHeader(this.inflater.inflate(R.layout.list_item_header, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHeader((WorkoutsBaseFragment.WorkoutsAdapter.ViewHolderGroupHeader) holder, position);
        }

        @Override
        public long getHeaderId(int position) {
            return WorkoutsBaseFragment.this.getHeaderId(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            this.bindItem((WorkoutsBaseFragment.WorkoutsAdapter.ViewHolder) holder, cursor);
        }

        public void bindHeader(WorkoutsBaseFragment.WorkoutsAdapter.ViewHolderGroupHeader holder, int position) {
            holder.titleTextView.setText(WorkoutsBaseFragment.this.getHeaderTitle(position));
        }

        public void bindItem(WorkoutsBaseFragment.WorkoutsAdapter.ViewHolder holder, Cursor cursor) {
            String imageUrl = null;
            // Reads one Plan from the cursor's current row and stores it as the row view's tag,
            // which the click handlers read back.
            Plan plan = (Plan) Tables.WORKOUT_QUERY_TABLE.readOne(cursor);
            holder.itemView.setTag(plan);
            // The program and workout-name lines exist only for SYSTEM plans; the branches below
            // may narrow the workout line further.
            holder.tvProgramName.setVisibility(plan.origin == Plan.Origin.SYSTEM ? View.VISIBLE : View.GONE);
            holder.tvWorkoutName.setVisibility(plan.origin == Plan.Origin.SYSTEM ? View.VISIBLE : View.GONE);
            if (plan.origin == Plan.Origin.SYSTEM) {
                if (plan.owner != null && plan.owner.program != null) {
                    // For a multi-round program, the program line shows owner.subtitle and the
                    // workout line shows plan.text. For a single round, the program line shows
                    // plan.text and the workout line is hidden. The image comes from
                    // owner.exercise or owner.program.exercise respectively.
                    if (plan.owner.program.hasMultipleRounds()) {
                        holder.tvProgramName.setText(plan.owner.subtitle);
                        holder.tvWorkoutName.setText(plan.text);
                        holder.tvWorkoutName.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvProgramName.setText(plan.text);
                        holder.tvWorkoutName.setVisibility(View.GONE);
                    }

                    imageUrl = (plan.owner.program.hasMultipleRounds() ? plan.owner.exercise : plan.owner.program.exercise).getDisplayText();
                    holder.nameTextView.setText(plan.owner.program.subtitle);
                }
            } else {
                // Non-system plans need at least one block. The image depends on the first group's
                // location, the last logged user and that group's gender.
                imageUrl = ((Group) plan.blocks.get(0)).location.getImage(WorkoutsBaseFragment.this.getLastLoggedUser(), ((Group) plan.blocks.get(0)).getGender());
                holder.nameTextView.setText(plan.text);
            }

            // imageUrl is still null here for a SYSTEM plan without an owner or program.
            holder.imageView.loadImage(imageUrl);
            // A scheduled plan shows its date in the medium format inside the scheduled_on string;
            // an unscheduled plan hides the date line.
            if (plan.scheduledAt != null) {
                holder.workoutDate.setVisibility(View.VISIBLE);
                holder.workoutDate.setText(WorkoutsBaseFragment.this.getString(R.string.scheduled_on, plan.scheduledAt.toString(DateFormats.mediumDateFormatter())));
            } else {
                holder.workoutDate.setVisibility(View.GONE);
            }

            // The name is centred vertically only when neither the date nor the program line is
            // visible. For example, a scheduled non-system plan puts it at the bottom.
            holder.nameTextView.setGravity(holder.workoutDate.getVisibility() != View.VISIBLE && holder.tvProgramName.getVisibility() != View.VISIBLE ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM);
            WorkoutsBaseFragment.this.settingsStore.tintPrimary(holder.imgFavorite.getDrawable());
            // Visible only when the favourite title is non-empty and either there is no client or the client's
            // userId equals plan.label.
            holder.imgFavorite.setVisibility(TextUtils.isEmpty(plan.profile.title) || WorkoutsBaseFragment.this.getClient() != null && (TextUtils.isEmpty(plan.profile.title) || WorkoutsBaseFragment.this.getClient() == null || !WorkoutsBaseFragment.this.getClient().userId.equals(plan.label)) ? View.GONE : View.VISIBLE);
            // showRatings is true unless a subclass overrides it, and plan.sortOrder is used as
            // the rating value.
            holder.ratingView.setVisibility(WorkoutsBaseFragment.this.showRatings() ? View.VISIBLE : View.GONE);
            holder.ratingView.setRating(plan.sortOrder);
        }

        /**
         * Clicks pass the row's tagged Plan to the subclass. A normal click then calls goForward,
         * while a long press returns the subclass's result, which tells Android whether the event
         * was consumed.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            @Bind(R.id.nameTextView)
            TextView nameTextView;
            @Bind(R.id.imageView)
            FrescoImageView imageView;
            @Bind(R.id.workoutDate)
            TextView workoutDate;
            @Bind(R.id.programName)
            TextView tvProgramName;
            @Bind(R.id.workoutName)
            TextView tvWorkoutName;
            @Bind(R.id.ratingView)
            RatingView ratingView;
            @Bind(R.id.imgFavorite)
            ImageView imgFavorite;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                WorkoutsBaseFragment.this.onWorkoutClicked((Plan) v.getTag());
                WorkoutsBaseFragment.this.goForward();
            }

            @Override
            public boolean onLongClick(View v) {
                return WorkoutsBaseFragment.this.onWorkoutLongPressed((Plan) v.getTag());
            }
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.titleTextView)
            TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
