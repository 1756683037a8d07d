/*
 * Shows a list of logged sets for one workout screen and plan, grouping the sets under a title row
 * at each first set. initMainHandler reads the screen, plan and builder type from the intent and
 * starts loader 0. onCreateLoader then picks one of two join-table queries from the showAllHistory
 * flag, and onLoadFinished hands the resulting cursor to HistoryAdapter. The adapter's header
 * checkbox flips that flag and restarts the loader, so the list re-queries in place, and
 * onSaveInstanceState keeps the flag across recreation.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import adapter.HeaderFooterCursorAdapter;
import app.db.tables.HistoryRepTable;
import app.db.tables.Tables;
import app.model.Group;
import app.model.HistoryRep;
import app.model.Plan;
import app.ui.ToolbarActivity;
import app.helpers.DateFormats;
import app.helpers.FormatUtils;

import me.grantland.widget.AutofitTextView;

import org.joda.time.format.DateTimeFormatter;

public class BuilderHistoryActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_builder;
    }

    @Bind(R.id.recycler_history)
    RecyclerView historyRecycler;

    /**
     * Screen, plan and builder type come only from the launch intent and feed the query built in
     * onCreateLoader; workoutScreen also supplies the title.
     */
    private Group workoutScreen;
    private Plan workout;
    private BuilderFragment.BuilderType builderType;
    /**
     * True selects queryByWorkoutLog and false selects queryByWorkout in onCreateLoader; the
     * header checkbox mirrors and changes it.
     */
    private boolean showAllHistory;

    private HistoryAdapter adapter;

    /**
     * Stores the arguments under the same keys initMainHandler reads back; builderType is read
     * back as a Serializable and the other two as Parcelables.
     */
    public static Intent createIntent(Context context, Group workoutScreen, Plan workout, BuilderFragment.BuilderType builderType) {
        Intent intent = new Intent(context, BuilderHistoryActivity.class);
        intent.putExtra("workout", workout);
        intent.putExtra("workout_screen", workoutScreen);
        intent.putExtra("extra_builder_type", builderType);
        return intent;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        // Views must be bound before historyRecycler is configured below, otherwise the field is
        // still null.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        workoutScreen = getIntent().getParcelableExtra("workout_screen");
        workout = getIntent().getParcelableExtra("workout");
        builderType = (BuilderFragment.BuilderType) getIntent().getSerializableExtra("extra_builder_type");
        // A fresh launch starts with showAllHistory true; after recreation the saved value is
        // used, so a user who unchecked the box keeps the narrower list.
        showAllHistory = savedInstanceState == null || savedInstanceState.getBoolean("extra_show_all_history");

        adapter = new HistoryAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(layoutManager);
        historyRecycler.setAdapter(adapter);

        setTitle(workoutScreen.location.description);

        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Loader id 0 is the only one used here; initLoader reuses an existing loader with that id
        // instead of creating a new one.
        loaderManager.initLoader(0, null, this);
    }

    @Override
    protected boolean usesNavigationDrawer() {
        return false;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // A null cursor is ignored, leaving whatever rows the adapter already shows.
        if (data != null) {
            adapter.changeCursor(data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (showAllHistory) {
            return Tables.HISTORY_REP_JOIN_TABLE.queryByWorkoutLog(workoutScreen.lastName, workout.label).createLoader(this);
        } else {
            // Only the EDIT and EDIT_ONLY_SCREENS builder types pass the screen's firstName as the
            // first argument, and every other type passes an empty string; lastName and the plan
            // label are passed in both branches.
            return Tables.HISTORY_REP_JOIN_TABLE.queryByWorkout(builderType == BuilderFragment.BuilderType.EDIT || builderType == BuilderFragment.BuilderType.EDIT_ONLY_SCREENS ?
                    workoutScreen.firstName : "", workoutScreen.lastName, workout.label).createLoader(this);
        }
    }

    /**
     * Nothing is released here, so the adapter keeps its last cursor when the loader resets.
     */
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
        // Saving the flag lets initMainHandler restore it instead of defaulting back to true.
        outState.putBoolean("extra_show_all_history", showAllHistory);
        super.onSaveInstanceState(outState);
    }

    /**
     * Renders the loaded cursor below a header row as one strength or cardio row per cursor row.
     * Adapter positions are one ahead of cursor positions because of the header, as
     * getItemViewType shows.
     */
    public class HistoryAdapter extends HeaderFooterCursorAdapter{

        public HistoryAdapter(Context context) {
            super(context, null, true, false);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            // The row is parsed here only to choose the binder, and each binder parses the same
            // row again.
            HistoryRep history = (HistoryRep) Tables.HISTORY_REP_JOIN_TABLE.readOne(cursor);

            // Only STRENGTH rows use the strength binder and any other category is bound as
            // cardio, so the holder created for this position must be of the matching class or the
            // cast inside the binder fails.
            if (history.category == HistoryRep.ExerciseKind.STRENGTH) {
                bindStrengthItem(holder, cursor);
            } else {
                bindCardioItem(holder, cursor);
            }
        }

        private void bindCardioItem(RecyclerView.ViewHolder holder, Cursor cursor) {
            HistoryRep historyRep = (HistoryRep) Tables.HISTORY_REP_JOIN_TABLE.readOne(cursor);
            ViewHolderCursorItemCardio viewHolder = (ViewHolderCursorItemCardio) holder;

            bindItemHeader(cursor.getPosition(), historyRep, viewHolder.divider, viewHolder.dividerHeader,
                    viewHolder.dividerFooter, viewHolder.historyTitle, viewHolder.workoutName, viewHolder.workoutDate);

            // Only the last cursor row shows the footer: with a count of 5, position 4 shows it
            // and positions 0 to 3 hide it. Both states are set because holders are recycled.
            viewHolder.footer.setVisibility(cursor.getPosition() == cursor.getCount()-1 ? View.VISIBLE : View.GONE);

            String history = buildHistoryDetails(historyRep);

            viewHolder.historyDetails.setText(history);

            // TextUtils.isEmpty treats null and empty alike, so rows without a comment hide the
            // whole note container.
            if (TextUtils.isEmpty(historyRep.comment)){
                viewHolder.noteContainer.setVisibility(View.GONE);
            } else {
                viewHolder.noteContainer.setVisibility(View.VISIBLE);
                viewHolder.note.setText(historyRep.comment);
            }
        }

        private void bindStrengthItem(RecyclerView.ViewHolder holder, Cursor cursor) {
            HistoryRep historyRep = (HistoryRep) Tables.HISTORY_REP_JOIN_TABLE.readOne(cursor);
            ViewHolderCursorItemStrength viewHolder = (ViewHolderCursorItemStrength) holder;

            int position = cursor.getPosition();

            bindItemHeader(position, historyRep, viewHolder.divider, viewHolder.dividerHeader,
                    viewHolder.dividerFooter, viewHolder.historyTitle, viewHolder.workoutName, viewHolder.workoutDate);

            viewHolder.footer.setVisibility(position == cursor.getCount()-1 ? View.VISIBLE : View.GONE);

            // setIndex is shown as a plain number, while rep, weight and time go through the
            // FormatUtils formatters.
            viewHolder.workoutSet.setText(String.valueOf(historyRep.setIndex));
            viewHolder.workoutRep.setText(FormatUtils.intOrEmpty(historyRep.rep));
            viewHolder.workoutWeight.setText(FormatUtils.formatDecimal(historyRep.weight));
            viewHolder.workoutTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(historyRep.time)));

            // Strength rows have no separate container, so the note TextView itself is hidden or
            // shown.
            if (TextUtils.isEmpty(historyRep.comment)){
                viewHolder.note.setVisibility(View.GONE);
            } else {
                viewHolder.note.setVisibility(View.VISIBLE);
                viewHolder.note.setText(historyRep.comment);
            }

        }

        /**
         * Produces nine newline-separated values with no trailing newline, in this order: set
         * index, duration, start weight, end weight, speed, distance, side index, laps and heart
         * rate. Reordering the appends changes which value lands on which line of the details
         * text.
         */
        private String buildHistoryDetails(HistoryRep history) {
            StringBuilder builder = new StringBuilder();
            builder.append(history.setIndex).append("\n");
            builder.append(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(history.time))).append("\n");
            builder.append(FormatUtils.formatDecimal(history.startWeight)).append("\n");
            builder.append(FormatUtils.formatDecimal(history.endWeight)).append("\n");
            builder.append(FormatUtils.formatDecimal(history.speed)).append("\n");
            builder.append(FormatUtils.formatDecimal(history.distance)).append("\n");
            builder.append(FormatUtils.intOrEmpty(history.sideIndex)).append("\n");
            builder.append(FormatUtils.intOrEmpty(history.laps)).append("\n");
            builder.append(FormatUtils.intOrEmpty(history.heartRate));
            return builder.toString();
        }

        /**
         * A row whose setIndex is 1 starts a new group and shows the title with the exercise name
         * and date, while every later set hides the title and all three dividers. Both branches
         * set every visibility because a recycled view may still carry the other state.
         */
        private void bindItemHeader(int cursorPosition, HistoryRep historyRep, View divider, View dividerHeader, View dividerFooter,
                                                     LinearLayout titleLayout, TextView exerciseName, TextView date) {
            if (historyRep.setIndex == 1) {
                titleLayout.setVisibility(View.VISIBLE);
                // The first cursor row has nothing above it, so its dividers stay hidden; a group
                // starting at cursor position 3 shows them.
                divider.setVisibility(cursorPosition == 0 ? View.GONE : View.VISIBLE);
                dividerHeader.setVisibility(cursorPosition == 0 ? View.GONE : View.VISIBLE);
                dividerFooter.setVisibility(cursorPosition == 0 ? View.GONE : View.VISIBLE);

                //System workouts are prefixed with their group and owner names
                if (historyRep.media.photo.origin == Plan.Origin.SYSTEM) {
                    // With program subtitle A, multiple rounds and owner subtitle B, the name
                    // reads "A: B: " followed by the photo text; without multiple rounds only "A:
                    // " is prepended.
                    String appendSpecialWorkout = historyRep.media.photo.owner.program.subtitle + ": " +
                            (historyRep.media.photo.owner.program.hasMultipleRounds() ? historyRep.media.photo.owner.subtitle + ": " : "");
                    exerciseName.setText(appendSpecialWorkout + historyRep.media.photo.text);
                } else {
                    exerciseName.setText(historyRep.media.photo.text);
                }

                DateTimeFormatter dateTimeFormatter = DateFormats.numericDateFormatter();
                DateTimeFormatter timeTimeFormatter = DateFormats.timeFormatter(BuilderHistoryActivity.this);

                // Prints date, a comma and the time from scheduledAt, or leaves the field blank
                // when scheduledAt is null.
                date.setText(historyRep.media.scheduledAt != null ? dateTimeFormatter.print(historyRep.media.scheduledAt) + ", " + timeTimeFormatter.print(historyRep.media.scheduledAt) : "");
            } else {

                titleLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                dividerHeader.setVisibility(View.GONE);
                dividerFooter.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The header takes type -2 at position 0 and a footer takes -1 at the last position,
            // leaving 1 and 2 for the item layouts created in onCreateItemViewHolder.
            if (hasHeader() && position == 0){
                return -2;
            }
            if (hasFooter() && position == getItemCount()-1){
                return -1;
            }

            int viewType;
            Cursor cursor = getCursor();

            // Shifts by one for the header, so adapter position 3 reads cursor row 2.
            cursor.moveToPosition(position-1);

            // The type column is read from the join under its hr_ prefixed name.
            int type = cursor.getInt(cursor.getColumnIndex("hr_" + HistoryRepTable.type));

            // 2: cardio item, 1: strength item
            if (type == HistoryRep.ExerciseKind.CARDIO.value) {
                viewType = 2;
            } else {
                viewType = 1;
            }
            return viewType;
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder viewHolder) {
            ViewHolderCursorHeader cursorViewHolder = (ViewHolderCursorHeader) viewHolder;
            // Keeps the checkbox in line with the flag the current query was built from.
            cursorViewHolder.checkBoxHistory.setChecked(showAllHistory);
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            // Any view type other than 1 or 2 leaves viewHolder null.
            switch (viewType) {
                case 1: {
                    final View view = inflater.inflate(R.layout.item_strength_history, parent, false);
                    viewHolder = new ViewHolderCursorItemStrength(view);
                    break;
                }
                case 2: {
                    final View view = inflater.inflate(R.layout.item_cardio_history, parent, false);
                    viewHolder = new ViewHolderCursorItemCardio(view);
                    break;
                }
            }
            return viewHolder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            final View view = inflater.inflate(R.layout.item_history_header, parent, false);
            return new ViewHolderCursorHeader(view);
        }

        public class ViewHolderCursorHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.checkbox_history)
            CheckBox checkBoxHistory;

            @Bind(R.id.layout_history_header)
            LinearLayout historyHeaderLayout;

            public ViewHolderCursorHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Toggling the box stores the new choice and restarts loader 0, so onCreateLoader
                // runs again with the other query and onLoadFinished swaps in the new cursor.
                checkBoxHistory.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    showAllHistory = isChecked;

                    LoaderManager loaderManager = LoaderManager.getInstance(BuilderHistoryActivity.this);
                    loaderManager.restartLoader(0, null, BuilderHistoryActivity.this);
                });
            }
        }

        /**
         * Holder for a strength row: set, rep, weight and time texts plus the title, divider and
         * footer views that bindItemHeader and the footer check drive.
         */
        public class ViewHolderCursorItemStrength extends RecyclerView.ViewHolder {

            @Bind(R.id.workout_name)
            AutofitTextView workoutName;

            @Bind(R.id.workout_date)
            TextView workoutDate;

            @Bind(R.id.workout_set)
            TextView workoutSet;

            @Bind(R.id.workout_rep)
            TextView workoutRep;

            @Bind(R.id.workout_weight)
            TextView workoutWeight;

            @Bind(R.id.workout_time)
            TextView workoutTime;

            @Bind(R.id.note)
            TextView note;

            @Bind(R.id.titleLayout)
            LinearLayout historyTitle;

            @Bind(R.id.divider_header)
            View dividerHeader;

            @Bind(R.id.item_divider)
            View divider;

            @Bind(R.id.divider_footer)
            View dividerFooter;

            @Bind(R.id.layout_history_footer)
            View footer;

            public ViewHolderCursorItemStrength(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

        /**
         * Holder for a cardio row: one multi-line details text filled by buildHistoryDetails, and
         * a note inside a container that is hidden as a whole.
         */
        public class ViewHolderCursorItemCardio extends RecyclerView.ViewHolder {

            @Bind(R.id.workout_name)
            AutofitTextView workoutName;

            @Bind(R.id.workout_date)
            TextView workoutDate;

            @Bind(R.id.history_detail)
            TextView historyDetails;

            @Bind(R.id.note_container)
            LinearLayout noteContainer;

            @Bind(R.id.cardioNote)
            TextView note;

            @Bind(R.id.titleLayout)
            LinearLayout historyTitle;

            @Bind(R.id.divider_header)
            View dividerHeader;

            @Bind(R.id.item_divider)
            View divider;

            @Bind(R.id.divider_footer)
            View dividerFooter;

            @Bind(R.id.layout_history_footer)
            View footer;

            public ViewHolderCursorItemCardio(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }
}
