/*
 * Screen that lists the user's own exercises from a cursor loader, with add, edit and long-press
 * delete actions. onCreate injects dependencies and enables the options menu, onCreateView binds
 * the views, and onActivityCreated builds the adapter before starting loader 0. The loader's
 * cursor is swapped into the adapter and drives the empty-state toggle. Free users are stopped on
 * the add and edit paths with an upgrade dialog. A long press opens ConfirmDeleteDialog, whose
 * onDelete callback runs the deletion on taskRunner, while sync events and onStart show or hide a
 * progress dialog.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import app.network.WorkoutActionHandler;

import app.data.DataSyncManager;

import app.ui.ProgressDialogFragment;

import adapter.CursorRecyclerAdapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.AnalyticsEvents;
import app.annotation.Route;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import app.db.tables.Tables;

import decoration.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;

import javax.inject.Inject;

import me.grantland.widget.AutofitTextView;

import app.model.UserProfile;
import app.model.Workout2;

import org.greenrobot.eventbus.ThreadMode;

@Route("myExercises")
public class MyExercisesListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ConfirmDeleteDialog.OnDeleteListener {
    public static final String TAG = "MyExercisesListFragment";
    @Bind(R.id.exercises_recycler) RecyclerView exercisesRecycler;
    @Bind(R.id.layout_no_exercises) LinearLayout layoutNoExercises;
    @Bind(R.id.btn_add_exercise) TextView addExercise;
    @Inject DataSyncManager taskRunner;
    @Inject WorkoutActionHandler exerciseManager;
    private ExercisesAdapter adapter;

    @Override public String getScreenName() {
        return TAG;
    }

    /**
     * Free accounts get the upgrade prompt and nothing is tracked or started. Other users log an
     * analytics event, open MyExerciseActivity with no exercise and run goForward.
     */
    private void openAddExercise() {
        if (getLastLoggedUser().isFree()) {
            showGetPlusAccessDialog();
            return;
        }
        analyticsTracker.track(AnalyticsEvents.event("myExercises", "add"));
        startActivity(MyExerciseActivity.intentFor(getActivity()));
        goForward();
    }

    private void showDeleteDialog(Workout2 exercise) {
        // The child fragment manager is used so that ConfirmDeleteDialog finds this fragment
        // through getParentFragment and calls onDelete here.
        ConfirmDeleteDialog.newInstance(exercise).show(getChildFragmentManager());
    }

    @Override public void onLoadFinished(Loader loader, Cursor data) {
        adapter.changeCursor(data);
        // A cursor with zero rows hides the recycler and shows the no-exercises layout. Any rows
        // reverse that.
        updateEmptyState(data.getCount() > 0);
    }


    private void reloadExercises() {
        // Shows a progress dialog while taskRunner reports syncing and dismisses it otherwise. It
        // does not restart the loader itself.
        ProgressDialogFragment.showOrDismiss(getFragmentManager(), taskRunner.isSyncing());
    }

    private void updateEmptyState(boolean hasExercises) {
        // The options menu is invalidated so it is rebuilt each time the list's empty state is
        // updated.
        getActivity().invalidateOptionsMenu();
        layoutNoExercises.setVisibility(hasExercises ? View.GONE : View.VISIBLE);
        exercisesRecycler.setVisibility(hasExercises ? View.VISIBLE : View.GONE);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.screen_name_my_exercises);

        // The adapter must exist before initLoader, because onLoadFinished calls changeCursor on
        // it.
        adapter = new ExercisesAdapter(getActivity());
        exercisesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        exercisesRecycler.addItemDecoration(new DividerItemDecoration(getActivity()));
        exercisesRecycler.setAdapter(adapter);
        // Uses loader id 0 with no arguments, and onCreateLoader ignores both.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @OnClick(R.id.btn_add_exercise) public void onAddExerciseClick() {
        openAddExercise();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens in onCreate so taskRunner and exerciseManager are set before
        // onActivityCreated and onStart use them.
        getAppComponent().injectMyExercisesListFragment(this);
        setHasOptionsMenu(true);
    }

    @Override public Loader onCreateLoader(int id, Bundle args) {
        // Rows come from getFavoriteScreens on SCREEN_SEARCH_QUERY, and bindExercise reads each
        // row back through the same table as a Workout2.
        return Tables.SCREEN_SEARCH_QUERY.getFavoriteScreens().createLoader(getActivity());
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_exercises_menu, menu);
        settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.action_add_exercise), this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_exercises_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs on the main thread because the handler works with the fragment manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        reloadExercises();
    }

    @Override public void onLoaderReset(Loader loader) {

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_exercise) {
            openAddExercise();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onStart() {
        // Each start re-checks taskRunner.isSyncing and shows or dismisses the progress dialog
        // before super.onStart runs.
        reloadExercises();
        super.onStart();
    }


    @Override public void onDelete(Workout2 exercise) {
        // The deletion runs as a taskRunner task rather than directly in the dialog's click. The
        // task's context, resolver and bus arguments go unused.
        taskRunner.execute((context, resolver, bus) -> {
            exerciseManager.deleteWorkout(exercise);
        });
    }

    /**
     * Cursor-backed adapter whose item views carry their Workout2 in the view tag. This tag is how
     * the shared click and long-click handlers tell which row was touched.
     */
    public class ExercisesAdapter extends CursorRecyclerAdapter implements View.OnClickListener, View.OnLongClickListener {

        public ExercisesAdapter(Context context) {
            // Starts with a null cursor, and rows appear once onLoadFinished supplies one.
            super(context, null);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
            bindExercise((ViewHolder) viewHolder, cursor);
        }

        public void bindExercise(ViewHolder holder, Cursor item) {
            Workout2 exercise = (Workout2) Tables.SCREEN_SEARCH_QUERY.readOne(item);
            // The tag is set on every bind, so a recycled item view always points to the row it
            // currently shows.
            holder.itemView.setTag(exercise);
            holder.exerciseName.setText(exercise.description);
            // The body-part text comes from the description of the nested audio object.
            holder.bodyPart.setText(exercise.audio.description);
            // The image is always requested for the MALE gender, whatever the user's profile says.
            holder.imageView.loadImage(exercise.getImage(getLastLoggedUser(), UserProfile.Gender.MALE));
            holder.imageView.setVisibility(View.VISIBLE);
            // The lock icon shows for free users, matching the upgrade prompt that onClick gives
            // them.
            holder.ivLock.setVisibility(getLastLoggedUser().isFree() ? View.VISIBLE : View.GONE);
        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_my_exercise, parent, false));
            // The adapter itself is the single click and long-click listener for every row.
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setOnLongClickListener(this);
            return viewHolder;
        }

        @Override public void onClick(View v) {
            if (getLastLoggedUser().isFree()) {
                showGetPlusAccessDialog();
                return;
            }
            // Passes the tagged Workout2 to MyExerciseActivity so that exercise opens for editing.
            startActivity(MyExerciseActivity.intentWithScreen(getActivity(), (Workout2) v.getTag()));
            goForward();
        }

        @Override public boolean onLongClick(View v) {
            showDeleteDialog((Workout2) v.getTag());
            // Returning true consumes the long press, so the normal click does not also fire.
            return true;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.exercise_name) AutofitTextView exerciseName;
            @Bind(R.id.body_part) TextView bodyPart;
            @Bind(R.id.iv_equipment) FrescoImageView imageView;
            @Bind(R.id.iv_lock) ImageView ivLock;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The lock icon is tinted once per holder, after ButterKnife.bind, because ivLock
                // is null until then.
                settingsStore.tintImage(ivLock);
            }
        }
    }
}
