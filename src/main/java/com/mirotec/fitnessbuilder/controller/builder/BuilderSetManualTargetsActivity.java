/*
 * Lets the user edit target reps, weight and time for each set of every exercise in a Plan, and
 * returns the edited Plan as the activity result. The plan's blocks are flattened into one list:
 * each Group appears once as a header with a null unit, followed by one copy per set that carries
 * a HistoryRep. ScreensAdapter renders that list and edits it in place, and saveWorkoutResult
 * folds it back into groups with ExerciseSet members. Focusing a field shows the in-layout
 * NumericKeyboard instead of the system one, and leaving a field writes its value into the row.
 * Tapping a header runs a loader query and opens BuilderHistoryActivity only if rows come back.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.tables.Tables;
import app.helpers.CursorPositionTracker;
import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.helpers.SimpleTextWatcher;
import app.model.ExerciseSet;
import app.model.Group;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.model.Workout2;
import app.model.Plan;
import app.ui.SwipeActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

import decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Hosts the flat screen list and implements the loader callbacks, which serve only the header-tap
 * history check; loader id 0 is the only one started.
 */
public class BuilderSetManualTargetsActivity extends SwipeActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    //region ------------------------------------------- FIELDS ------------------------------------------- 
    @Bind(R.id.screen_list)
    RecyclerView screenRecyclerView;
    /**
     * Clearing focus on this container takes focus from whichever edit field holds it, which fires
     * that field's save-on-blur listener.
     */
    @Bind(R.id.builder_set_targets_container)
    View rootContainer;
    /**
     * In-layout numeric keypad; its visibility is the only state isKeyboardVisible reads.
     */
    @Bind(R.id.keyboard)
    NumericKeyboard keyboard;

    /**
     * Kept so scrollToSet can scroll directly to an adapter position.
     */
    private LinearLayoutManager layoutManager;
    private ScreensAdapter screenAdapter;
    /**
     * Read from the intent and only passed on to BuilderHistoryActivity.
     */
    private BuilderFragment.BuilderType builderType;
    /**
     * Raw list that mixes header Groups (unit null) with per-set Groups (unit set); each header's
     * set rows follow it without gaps. It is built once or restored from saved state, then handed
     * to the adapter.
     */
    private ArrayList screenList;
    /**
     * Plan from the intent; its blocks seed the list, and a copy of it with rebuilt blocks becomes
     * the result.
     */
    private Plan workout;
    /**
     * Header Group whose history is being queried; it is non-null only between a header tap and
     * the first loader delivery.
     */
    private Group pendingScreen;
    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- ON ------------------------------------------- 

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing focus makes a focused field save its value before the activity is hidden.
        clearFocus(true);
    }

    @Override
    public void onBackPressed() {
        // Hides the keypad first; saveWorkoutResult clears focus again, so the focused value is
        // saved either way.
        if (isKeyboardVisible()) {
            clearFocus(true);
        }
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        saveWorkoutResult();
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manual_targets, menu);
        settingsStore.applyMenuColorFromActivity(menu.findItem(R.id.menu_save_targets), this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_save_targets) {
            return super.onOptionsItemSelected(item);
        }
        /* The menu action saves and closes the same way as back navigation */
        onBackPressed();
        return true;
    }

    /**
     * Nothing here holds on to the cursor, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Reads pendingScreen, so that field must be set before the loader is restarted;
        // startHistoryLoad keeps that order. The query filters by the header's lastName and the
        // plan's label.
        return Tables.HISTORY_REP_JOIN_TABLE.queryByWorkoutLog(pendingScreen.lastName, workout.label).createLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // Only the first result after a tap is handled. Later deliveries of the same loader are
        // ignored.
        if (pendingScreen == null) {
            return;
        }
        Group screen = pendingScreen;
        pendingScreen = null;
        // Any row at all counts as history; a null or empty cursor shows a toast instead of
        // opening the screen.
        if (cursor != null && cursor.getCount() > 0) {
            openHistory(screen);
        } else {
            showToast(getString(R.string.c_toast_message_no_history_for_activity), 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the edited flat list so edits survive recreation; initMainHandler restores it
        // instead of rebuilding the list from the intent's plan.
        outState.putParcelableArrayList(ARGUMENT_LIST, screenList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the note editor is started for a result; a cancelled editor leaves the row
        // unchanged.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra(ARGUMENT_EXTRA_BUNDLE);
            // Row index that openNoteEditor put into the bundle; it names the row that was current
            // when the editor opened.
            int position = bundle.getInt(ARGUMENT_POSITION);

            Group group = (Group) screenAdapter.getItems().get(position);
            // Copies the set's HistoryRep, replaces only its comment with the returned text, and
            // stamps the end time with the current time.
            HistoryRep.HistoryRepBuilder historyBuilder = new HistoryRep.HistoryRepBuilder(group.unit).setComment(data.getStringExtra(ARGUMENT_EXTRA_TEXT));
            historyBuilder.withEndAt(LocalDateTime.now());

            Group.GroupBuilder groupBuilder = new Group.GroupBuilder(group).setUnit(historyBuilder.build());
            // The rebuilt row replaces the old one. The full rebind retints the note icon, which
            // bindSetRow colors by whether the comment is empty.
            screenAdapter.getItems().set(position, groupBuilder.build());
            screenAdapter.notifyDataSetChanged();
        }
    }

    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- START HISTORY LOAD ------------------------------------------- 
    private void startHistoryLoad(Group pendingScreen) {
        // Must be set before restartLoader, because onCreateLoader reads it.
        this.pendingScreen = pendingScreen;
        // restartLoader discards any earlier query with id 0, so every tap runs a fresh query for
        // the header just tapped.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }
    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- CLEAR FOCUS ------------------------------------------- 
    private void clearFocus(boolean hideKeyboard) {
        // Taking focus from the focused field fires its focus-loss listener, which saves the
        // value.
        rootContainer.clearFocus();

        // Callers pass false to keep the keypad up, as when a newly added set is about to take
        // focus.
        if (hideKeyboard) {
            hideKeyboard();
        }
    }
    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- INVENTORY ------------------------------------------- 
    private void buildScreenList() {
        // Example: a plan with exercise block A (3 sets) followed by a non-exercise block B gives
        // [A, A+set1, A+set2, A+set3, B]; B gets no set rows.
        screenList = new ArrayList();
        for (Group group : (List<Group>) workout.blocks) {
            screenList.add(group);  // header

            if (group.location.type == Workout2.MediaType2.EXERCISE) {
                if (group.members != null && group.members.size() > 0) {
                    // 1-based number shown in the set row; renumberSets decrements it when an
                    // earlier set is deleted.
                    int setIndex = 1;
                    for (ExerciseSet exerciseSet : (List<ExerciseSet>) group.members) {
                        HistoryRep.HistoryRepBuilder historyRepBuilder = new HistoryRep.HistoryRepBuilder()
                                .setRep(exerciseSet.rep)
                                .setWeight(exerciseSet.weight)
                                .setTime(exerciseSet.time)
                                .setComment(exerciseSet.comment)
                                .setSetIndex(setIndex);
                        // Each set row is a copy of its header Group carrying one HistoryRep, so
                        // header fields such as location stay reachable from the row.
                        Group.GroupBuilder groupBuilder = new Group.GroupBuilder(group)
                                .setUnit(historyRepBuilder.build());
                        screenList.add(groupBuilder.build());
                        setIndex++;
                    }
                }
            }
        }
    }
    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- OPEN ------------------------------------------- 
    public static Intent createIntent(Context context, Plan workout, BuilderFragment.BuilderType builderType) {
        // Both extras are read back under the same keys in initMainHandler.
        Intent intent = new Intent(context, BuilderSetManualTargetsActivity.class);
        intent.putExtra(BuilderSetManualTargetsActivity.ARGUMENT_WORKOUT, workout);
        intent.putExtra(BuilderSetManualTargetsActivity.ARGUMENT_BUILDER_TYPE, builderType);
        return intent;
    }

    /**
     * Folds the flat list back into one Group per header and sets a Plan copy holding them as the
     * result.
     */
    private void saveWorkoutResult() {
        clearFocus(true);

        /* Normalize list */
        List<Group> list = screenAdapter.getItems();
        // Example: [A, A+s1, A+s2, B] becomes [A with 2 members, B with 0 members]. Every header,
        // even one from a non-exercise block, gets a members list, possibly empty.
        List<Group> newList = new ArrayList<>();
        int index = 0;
        // The item at index is always taken as a parent; the inner loop then consumes rows until
        // it reaches the next one with no unit.
        while (index < list.size()) {
            Group group = list.get(index);
            List<ExerciseSet> sets = new ArrayList<>();
            index++;    // skip parent
            while (index < list.size()) {
                HistoryRep unit = list.get(index).unit;
                if (unit != null) {
                    // Only weight, reps, time and comment carry over. setIndex and the
                    // HistoryRep's other fields are dropped, so list order alone defines set
                    // order.
                    ExerciseSet set = new ExerciseSet.Builder()
                            .setWeight(unit.weight)
                            .setRep(unit.rep)
                            .setTime(unit.time)
                            .setComment(unit.comment)
                            .build();
                    sets.add(set);
                } else {
                    break;    // the next parent is processed by the outer loop
                }

                index++;
            }
            Group parent = new Group.GroupBuilder(group)
                    .setMembers(sets)
                    .build();
            newList.add(parent);
        }
        /* End normalize list */

        Plan.Builder workoutBuilder = new Plan.Builder(workout).withBlocks(newList);
        setResult(RESULT_OK, new Intent().putExtra(ARGUMENT_WORKOUT, workoutBuilder.build()));
    }
    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- KEYBOARD ------------------------------------------- 
    public boolean isKeyboardVisible() {
        // Reports only the in-layout keypad; soft input is disabled on the edit fields.
        return keyboard.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
	        keyboard.setVisibility(View.GONE);
	    }
	    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- OTHER METHODS ------------------------------------------- 
    private void openHistory(Group screen) {
        // Passes the tapped header, the plan and builderType on to the history screen.
        startActivity(BuilderHistoryActivity.createIntent(this, screen, workout, builderType));
        overrideForwardTransition();
    }

    /**
     * position goes out in a bundle, and onActivityResult reads it back from the returned bundle
     * to find the row to update. The row's current comment and the screen name are passed to the
     * editor.
     */
    private void openNoteEditor(Group screenWithNote, int position, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_POSITION, position);

        startActivityForResult(
                NoteActivity.createIntentWithBundle(this,
                        screenName,
                        screenWithNote.unit.comment,
                        false,
                        getString(R.string.c_dialog_builder_hint_note),
                        bundle),
                REQ_CODE);
        overrideForwardTransition();
    }
    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- VIEW BINDINGS ------------------------------------------- 
    public class ScreensAdapter extends ListAdapter {
        /**
         * Two header types exist so a header with sets can use a different layout from one
         * without; both use ViewHolderHeader.
         */
        private final int typeChild = 0;
        private final int typeHeaderEmpty = 1;
        private final int typeHeaderWithSets = 2;
        /**
         * Column last focused in any row, as a ViewHolderChild.FORM_FIELD_* value. It is -1 before
         * any field gains focus, and requestColumnFocus treats -1 as reps. Enter moves focus to
         * the same column of the next row.
         */
        private int focusedColumn = -1;
        /**
         * Re-entrancy guards shared by all holders: the weight and time watchers call setText,
         * which fires afterTextChanged again.
         */
        private boolean updatingWeight, updatingTime;

        public ScreensAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Example: [A, A+s1, B] gives A typeHeaderWithSets, A+s1 typeChild, and B
            // typeHeaderEmpty because nothing follows it.
            if (((Group) items.get(position)).unit == null) {
                if (position + 1 < items.size()) {
                    if (((Group) items.get(position + 1)).unit == null) {
                        return typeHeaderEmpty;
                    } else {
                        return typeHeaderWithSets;
                    }
                }
                return typeHeaderEmpty;
            }
            return typeChild;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Uses the same test as getItemViewType, so the holder cast matches the layout created
            // for this position.
            if (getItemViewType(position) == typeChild) {
                bindSetRow((ViewHolderChild) holder, position);
            } else {
                bindHeaderRow((ViewHolderHeader) holder, position);
            }
        }

        private void bindSetRow(ViewHolderChild holder, int position) {
            // Blocks the focus listeners and text watchers while the fields are filled, so binding
            // neither reformats nor saves into the row.
            holder.suppressListeners = true;

            HistoryRep unit = ((Group) items.get(position)).unit;
            int reps = unit.rep;
            float weight = unit.weight;
            int time = unit.time;
            String comment = unit.comment;

            Drawable drawable = holder.noteImageView.getDrawable();
            // mutate gives this view its own drawable state, so tinting one row's icon does not
            // recolor the icons of other rows that share the resource.
            drawable.mutate();
            // Main color when the set has no comment, accent color when it has one.
            DrawableCompat.setTint(drawable,
                    TextUtils.isEmpty(comment)
                            ? ContextCompat.getColor(BuilderSetManualTargetsActivity.this, R.color.maincolor)
                            : settingsStore.getAccentColor());
            // Shows the set's 1-based number.
            holder.noteCount.setText(String.valueOf(unit.setIndex));
            holder.editReps.setText(FormatUtils.intOrEmpty(reps));
            holder.editWeight.setText(FormatUtils.formatDecimal(weight));
            holder.editTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(time)));
            // Alternates the background by the parity of the HistoryRep's position: odd gets
            // mainbackground, even gets secondbackground.
            holder.layout.setBackgroundColor(
                    ContextCompat.getColor(BuilderSetManualTargetsActivity.this,
                            unit.position % 2 == 1 ? R.color.mainbackground : R.color.secondbackground));
            drawable = holder.imageDelete.getDrawable();
            drawable.mutate();
            DrawableCompat.setTint(drawable, ContextCompat.getColor(BuilderSetManualTargetsActivity.this, R.color.maincolor));

            holder.suppressListeners = false;
        }

        private void bindHeaderRow(ViewHolderHeader holder, int position) {
            Group group = (Group) items.get(position);
            holder.screenName.setText(group.location.description);

            // Gender selects the exercise image: system plans use the signed-in user's gender,
            // other plans use the group's own.
            app.model.UserProfile.Gender gender =
                    workout.origin == Plan.Origin.SYSTEM
                            ? userManager.getGender()
                            : group.getGender();

            holder.screenImage.loadImage(
                    group.location.getImage(getLastLoggedUser(), gender));
        }

        /**
         * Walks up from the row above setIndex while rows carry a unit, and returns the index just
         * after the header, which is the section's first set row, not the header. Example: [H, s1,
         * s2, s3] with setIndex 3 checks 2 and 1 (sets), stops at the header 0, and returns 1. A
         * header must exist above setIndex.
         */
        private int findHeaderIndex(int setIndex) {
            int headerIndex = setIndex - 1;
            while (((Group) items.get(headerIndex)).unit != null) {
                headerIndex--;
            }
            headerIndex++;
            return headerIndex;
        }

        /**
         * Returns the nearest positive value of the requested field among rows above setPosition
         * in the same section. It returns 0 when no such value exists, when setPosition is
         * NO_POSITION, or for an unknown type. Example: with reps 10 and 0 in rows 1 and 2, asking
         * for row 3 skips the 0 and returns 10.
         */
        private float findLastSetValue(int type, int setPosition) {
            if (setPosition != RecyclerView.NO_POSITION) {
                int headerIndex = findHeaderIndex(setPosition);

                // The scan stops at the section's first set row, so values from other sections are
                // never used.
                for (int i = setPosition - 1; i >= headerIndex; i--) {
                    HistoryRep unit = ((Group) items.get(i)).unit;
                    if (unit != null) {
                        switch (type) {
                            case ViewHolderChild.FORM_FIELD_REPS: {
                                int reps = unit.rep;
                                if (reps > 0) {
                                    return reps;
                                }
                                break;
                            }
                            case ViewHolderChild.FORM_FIELD_WEIGHT: {
                                float weight = unit.weight;
                                if (weight > 0) {
                                    return weight;
                                }
                                break;
                            }
                            case ViewHolderChild.FORM_FIELD_TIME: {
                                int time = unit.time;
                                if (time > 0) {
                                    return time;
                                }
                                break;
                            }
                            default: {
                                return 0;
                            }
                        }
                    }
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == typeChild) {
                View view = inflater.inflate(R.layout.view_builder_set_manual_child_row, parent, false);
                return new ViewHolderChild(view);
            } else if (viewType == typeHeaderWithSets) {
                View view = inflater.inflate(R.layout.view_builder_set_manual_header_child_row, parent, false);
                return new ViewHolderHeader(view);
            } else {
                View view = inflater.inflate(R.layout.view_builder_set_manual_header_row, parent, false);
                return new ViewHolderHeader(view);
            }
        }

        /**
         * Looks only at attached child views, so a focused field scrolled out of view is not
         * found. Returns NO_POSITION (-1) when no set field has focus.
         */
        private int findFocusedPosition() {
            int childCount = screenRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = screenRecyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = screenRecyclerView.getChildViewHolder(child);
                if (viewHolder instanceof ViewHolderChild) {
                    ViewHolderChild holder = (ViewHolderChild) viewHolder;
                    if (holder.editReps.hasFocus() ||
                            holder.editWeight.hasFocus() ||
                            holder.editTime.hasFocus()) {
                        return viewHolder.getAdapterPosition();
                    }
                }
            }
            return RecyclerView.NO_POSITION;
        }

        private void notifySetAdded(int position) {
            // The row must already be in items at position when this is called.
            screenAdapter.notifyItemInserted(position);
            // The row above may be a header whose layout depends on whether sets follow it.
            screenAdapter.notifyItemChanged(position - 1);
            // Moves focus into the new row, in the column given by focusedColumn.
            focusSet(position);
        }

        /**
         * With one argument it focuses that row; with none, the row after the focused one; with
         * more, it does nothing. Example: Enter in row 4 targets row 5, and if row 5 is a header
         * or past the end, focus is cleared and the keypad hidden. With no focused row, -1 + 1
         * gives row 0.
         */
        private void focusSet(int... position) {
            if (position != null && position.length > 1) {
                return;
            }

            int pos;
            if (position != null && position.length > 0) {
                pos = position[0];
            } else {
                pos = findFocusedPosition() + 1;
            }

            boolean scrolling = false;

            /* Scroll only when the target row is a set row */
            if (pos < screenAdapter.items.size() && ((Group) screenAdapter.items.get(pos)).unit != null) {
                scrolling = scrollToSet(pos);
            } else {
                clearFocus(true);
            }

            // After a scroll it waits 100 ms so the target row can be laid out and attached before
            // requestColumnFocus looks for it. For a header target, that call finds no set holder
            // and does nothing.
            screenRecyclerView.postDelayed(() -> requestColumnFocus(pos), scrolling ? 100 : 0);
        }

        /**
         * Counts set-row holders among all attached children except the last. It scrolls to
         * position when position is at least that count and returns whether it scrolled.
         */
        private boolean scrollToSet(int position) {
            int childCount = screenRecyclerView.getChildCount();
            int setRowsIndex = 0;
            for (int i = 0; i < childCount - 1; i++) {
                View child = screenRecyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = screenRecyclerView.getChildViewHolder(child);
                if (viewHolder instanceof ViewHolderChild) {
                    setRowsIndex++;
                }
            }

            if (position >= setRowsIndex) {
                layoutManager.scrollToPosition(position);
                return true;
            }
            return false;
        }

        /**
         * Does nothing when the row at position is not attached or is a header.
         */
        private void requestColumnFocus(int position) {
            int childCount = screenRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = screenRecyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = screenRecyclerView.getChildViewHolder(child);
                if (viewHolder.getAdapterPosition() == position) {
                    if (viewHolder instanceof ViewHolderChild) {
                        ViewHolderChild holder = (ViewHolderChild) viewHolder;
                        switch (focusedColumn) {
                            case ViewHolderChild.FORM_FIELD_REPS:
                                holder.editReps.requestFocus();
                                break;
                            case ViewHolderChild.FORM_FIELD_WEIGHT:
                                holder.editWeight.requestFocus();
                                break;
                            case ViewHolderChild.FORM_FIELD_TIME:
                                holder.editTime.requestFocus();
                                break;
                            // Reached while focusedColumn is still -1, before any field has been
                            // focused.
                            default:
                                holder.editReps.requestFocus();
                                break;
                        }
                    }
                }
            }
        }

        /**
         * Holds one set row; its listeners write edits back to items using the adapter position
         * read at event time.
         */
        public class ViewHolderChild extends RecyclerView.ViewHolder {
            /**
             * These values also serve as focusedColumn values and as the field selector for
             * findLastSetValue and saveEdit.
             */
            public static final int FORM_FIELD_REPS = 0;
            public static final int FORM_FIELD_WEIGHT = 1;
            public static final int FORM_FIELD_TIME = 2;
            @Bind(R.id.image_note)
            ImageView noteImageView;
            @Bind(R.id.note_text)
            TextView noteCount;
            @Bind(R.id.edit_weight)
            EditText editWeight;
            @Bind(R.id.edit_reps)
            EditText editReps;
            @Bind(R.id.edit_time)
            EditText editTime;
            @Bind(R.id.note_container)
            FrameLayout noteContainer;
            @Bind(R.id.bucket_container)
            FrameLayout bucketContainer;
            @Bind(R.id.layout)
            LinearLayout layout;
            @Bind(R.id.focus_for_reps)
            EditText clearFocusInReps;
            @Bind(R.id.image_delete)
            ImageView imageDelete;

            /**
             * Set during bindSetRow so programmatic setText calls and focus changes are not
             * treated as user edits.
             */
            private boolean suppressListeners = false;

            public ViewHolderChild(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Soft input is disabled on every edit field so the system keyboard stays hidden;
                // input comes from the NumericKeyboard shown on focus.
                KeyboardUtils.disableSoftInput(clearFocusInReps);
                KeyboardUtils.disableSoftInput(editReps);
                editReps.setOnFocusChangeListener((v, hasFocus) -> {
                    if (suppressListeners) return;

                    if (hasFocus) {
                        focusedColumn = FORM_FIELD_REPS;
                        if (!isKeyboardVisible()) {
                            showKeyboard();
                        }
                        // Delayed 200 ms so the scroll runs after the keypad has been made
                        // visible.
                        screenRecyclerView.postDelayed(() -> scrollToSet(getAdapterPosition()), 200);
                        // An empty field is prefilled with the nearest positive reps value from
                        // earlier sets in the section, then fully selected so typing replaces it.
                        if (TextUtils.isEmpty(editReps.getText())) {
                            editReps.setText(FormatUtils.intOrEmpty((int) findLastSetValue(FORM_FIELD_REPS, getAdapterPosition())));
                        }
                        selectAllText(editReps);
                    } else {
                        // Leaving the field stores its text in the row, so whatever takes the
                        // focus away (Enter, another field, clearFocus) saves the value.
                        saveEdit(FORM_FIELD_REPS, editReps.getText().toString());
                    }
                });
                // Enter moves focus to the same column of the next row through focusSet; consuming
                // the key keeps the field from handling it.
                editReps.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        focusSet();
                        return true;
                    }
                    return false;
                });
                KeyboardUtils.disableSoftInput(editWeight);
                editWeight.addTextChangedListener(new SimpleTextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // Empty text is left alone, and the updatingWeight guard stops the setText
                        // below from re-entering this watcher.
                        if (suppressListeners || TextUtils.isEmpty(s) || updatingWeight) return;

                        updatingWeight = true;
                        // Captures the cursor before the text is replaced, so typing continues at
                        // the same place after normalization.
                        CursorPositionTracker cursorUtil = new CursorPositionTracker(editWeight);
                        String newStr = FormatUtils.normalizeDecimalInput(s);
                        editWeight.setText(newStr);
                        cursorUtil.restoreCursor(editWeight, newStr);
                        updatingWeight = false;
                    }
                });
                editWeight.setOnFocusChangeListener((v, hasFocus) -> {
                    if (suppressListeners) return;

                    if (hasFocus) {
                        focusedColumn = FORM_FIELD_WEIGHT;
                        if (!isKeyboardVisible()) {
                            showKeyboard();
                        }
                        screenRecyclerView.postDelayed(() -> scrollToSet(getAdapterPosition()), 200);
                        if (TextUtils.isEmpty(editWeight.getText())) {
                            editWeight.setText(FormatUtils.formatDecimal(findLastSetValue(FORM_FIELD_WEIGHT, getAdapterPosition())));
                        }
                        selectAllText(editWeight);
                    } else {
                        // Weight is normalized again on blur before saving, so the stored value
                        // matches the text shown.
                        editWeight.setText(FormatUtils.normalizeDecimal(editWeight.getText()));
                        saveEdit(FORM_FIELD_WEIGHT, editWeight.getText().toString());
                    }
                });
                editWeight.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        focusSet();
                        return true;
                    }
                    return false;
                });
                KeyboardUtils.disableSoftInput(editTime);
                editTime.addTextChangedListener(new SimpleTextWatcher() {
                    public void afterTextChanged(Editable s) {
                        if (suppressListeners || TextUtils.isEmpty(s) || updatingTime) return;

                        updatingTime = true;
                        CursorPositionTracker cursorUtil = new CursorPositionTracker(editTime);
                        // Reformats the typed time on every change; saveEdit later stores it as
                        // whole seconds through parseDuration.
                        String newStr = FormatUtils.formatTimeString(s, false, false);
                        editTime.setText(newStr);
                        cursorUtil.restoreCursor(editTime, newStr);
                        updatingTime = false;
                    }
                });
                editTime.setOnFocusChangeListener((v, hasFocus) -> {
                    if (suppressListeners) return;

                    if (hasFocus) {
                        focusedColumn = FORM_FIELD_TIME;
                        if (!isKeyboardVisible()) {
                            showKeyboard();
                        }
                        screenRecyclerView.postDelayed(() -> scrollToSet(getAdapterPosition()), 200);
                        if (TextUtils.isEmpty(editTime.getText())) {
                            editTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds((int) findLastSetValue(FORM_FIELD_TIME, getAdapterPosition()))));
                        }
                        selectAllText(editTime);
                    } else {
                        editTime.setText(FormatUtils.normalizeDuration(editTime.getText()));
                        saveEdit(FORM_FIELD_TIME, editTime.getText().toString());
                    }
                });
                editTime.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        focusSet();
                        return true;
                    }
                    return false;
                });
            }

            /**
             * Example: in [H, s1, s2, s3, H2], s1 gives -1, s2 gives 0 and s3 gives 1. A lone set
             * gives -1 because the first test wins. pos must be at least 1.
             */
            private int getSetRole(int pos) {
                /* setRole. -1 - first set. 0 - middle set. 1 - last set. */
                if (((Group) items.get(pos - 1)).unit == null) {
                    /* first child row in the section */
                    return -1;
                } else if (pos == items.size() - 1) {
                    return 1;
                } else if (((Group) items.get(pos + 1)).unit == null) {
                    /* we delete the last set for the current screen */
                    return 1;
                }
                return 0;
            }

            /**
             * Returns the index of the last set row in the section that contains groupStart, which
             * is expected to be a set row. Example: in [H, s1, s2, H2] with groupStart 1, it steps
             * to 2, finds a header at 3, and returns 2.
             */
            private int findGroupEnd(int groupStart) {
                int groupEnd = groupStart;
                do {
                    groupEnd += 1;
                } while (items.size() > groupEnd && ((Group) items.get(groupEnd)).unit != null);

                return groupEnd - 1;
            }

            /**
             * Returns the description of the nearest header above setIndex, or an empty string if
             * none is found.
             */
            private String findScreenName(int setIndex) {
                for (int index = setIndex - 1; index >= 0; index--) {
                    if (((Group) items.get(index)).unit == null) {
                        return ((Group) items.get(index)).location.description;
                    }
                }
                return "";
            }

            /**
             * Replaces the row at the holder's current position with a copy whose one field is
             * parsed from formValue; a time value is parsed as a duration and truncated to int.
             * Does nothing when the holder is detached or the row has no unit. The adapter is not
             * notified because the field already shows the value.
             */
            private void saveEdit(int formFieldType, String formValue) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Group group = (Group) items.get(position);
                    HistoryRep.HistoryRepBuilder builder = null;
                    if (group.unit != null) {
                        builder = new HistoryRep.HistoryRepBuilder(group.unit);
                    }
                    if (builder != null) {
                        switch (formFieldType) {
                            case FORM_FIELD_REPS: {
                                builder.setRep(FormatUtils.parseIntOrZero(formValue));
                                break;
                            }
                            case FORM_FIELD_WEIGHT: {
                                builder.setWeight(FormatUtils.parseFloatOrZero(formValue));
                                break;
                            }
                            case FORM_FIELD_TIME: {
                                builder.setTime((int) FormatUtils.parseDuration(formValue));
                                break;
                            }
                        }

                        Group.GroupBuilder groupBuilder = new Group.GroupBuilder(group).setUnit(builder.build());

                        items.set(position, groupBuilder.build());
                    }
                }
            }

            private void selectAllText(EditText editText) {
                editText.setSelectAllOnFocus(true);
                editText.selectAll();
            }

            /**
             * Decrements setIndex on every row from setStart to setEnd inclusive. Example:
             * deleting set 2 of sets 1, 2, 3 renumbers the third row from 3 to 2.
             */
            private void renumberSets(int setStart, int setEnd) {
                for (int i = setStart; i <= setEnd; i++) {
                    Group group = (Group) items.get(i);
                    int currentIndex = group.unit.setIndex;
                    HistoryRep.HistoryRepBuilder unitBuilder = new HistoryRep.HistoryRepBuilder(group.unit).setSetIndex(currentIndex - 1);
                    Group.GroupBuilder groupBuilder = new Group.GroupBuilder(group).setUnit(unitBuilder.build());
                    items.set(i, groupBuilder.build());
                }
            }

            @OnClick(R.id.image_note)
            public void showNoteActivity() {
                // Clearing focus first saves the field being edited into items before
                // onActivityResult later rebuilds this row from items.
                clearFocus(true);

                String screenName = findScreenName(getAdapterPosition());

                openNoteEditor((Group) items.get(getAdapterPosition()), getAdapterPosition(), screenName);
            }

            @OnClick(R.id.image_delete)
            public void deleteSet() {
                // Saves any focused edit before the rows shift.
                clearFocus(true);

                int setPosition = getAdapterPosition();
                int setRole = getSetRole(setPosition);
                // Sets after the deleted one in its section are renumbered down by one; the last
                // set (role 1) has no sets after it.
                if (setRole == -1) {
                    /* We delete the first set for the current screen */
                    int end = findGroupEnd(setPosition);
                    screenAdapter.notifyItemRangeChanged(setPosition + 1, end);
                    renumberSets(setPosition + 1, end);
                } else if (setRole == 0) {
                    int setEnd = findGroupEnd(setPosition);
                    screenAdapter.notifyItemRangeChanged(findHeaderIndex(setPosition), setPosition - 1);
                    screenAdapter.notifyItemRangeChanged(setPosition + 1, setEnd);
                    renumberSets(setPosition + 1, setEnd);
                }
                // Removal and a full rebind happen for every role, so a header switches layout
                // type when its last set is removed.
                items.remove(setPosition);
                screenAdapter.notifyDataSetChanged();
            }

            @OnClick(R.id.bucket_container)
            public void onBucketContainerClick() {
                deleteSet();
            }

            @OnClick(R.id.note_container)
            public void onNoteContainerClick() {
                showNoteActivity();
            }
        }

        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.screen_image)
            FrescoImageView screenImage;
            @Bind(R.id.screen_name)
            TextView screenName;
            @Bind(R.id.add_rep_container)
            FrameLayout addRepContainer;
            @Bind(R.id.add_rep)
            IconTextView addRep;
            @Bind(R.id.screen_layout)
            LinearLayout screenLayout;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Returns the index just after the section's last set, which is where a new set is
             * inserted. Example: [H, s1, s2, H2] from header 0 gives 3; a header with no sets
             * gives its own index + 1.
             */
            private int findSetsEnd(int setIndex) {
                int end = setIndex;
                do {
                    end += 1;
                } while (items.size() > end && ((Group) items.get(end)).unit != null);

                return end;
            }

            @OnClick(R.id.screen_layout)
            public void onScreenClick() {
                int position = getAdapterPosition();
                // Ignores taps while the holder is not bound to a position.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                startHistoryLoad((Group) items.get(position));
            }

            @OnClick(R.id.add_rep_container)
            public void onClickAddRepContainer() {
                onClickAddRep();
            }

            @OnClick(R.id.add_rep)
            public void onClickAddRep() {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                position = findSetsEnd(position);
                // Leaves the keypad as it is; the new row receives focus through notifySetAdded.
                clearFocus(false);

                int formWeight = 0;
                HistoryRep.HistoryRepBuilder builder;
                // The row above the insert point is either the section's last set or, when the
                // section is empty, the header itself.
                Group group = (Group) items.get(position - 1);
                // For an empty section, the first set starts at number 1 with zero reps, weight
                // and time.
                if (group.unit == null) {
                    /* no sets yet for this screen */
                    builder = new HistoryRep.HistoryRepBuilder()
                            .setCreatedAt(0)
                            .setCompleted(false)
                            .setPosition(group.age)
                            .setClientId(group.location.title)
                            .setType(workout.origin)
                            .setVerified(group.location.active)
                            .setServerId(IdUtils.newGeneratedKey())
                            .setSetIndex(1)
                            .setCategory(HistoryRep.ExerciseKind.STRENGTH)
                            .setRep(0)
                            .setWeight(0)
                            .setTime(0)
                            .setFlagged(true);
                    builder.withStartAt(new LocalDateTime(System.currentTimeMillis()));
                } else {
                    int setIndex = group.unit.setIndex;

                    // formWeight holds the nearest positive reps value. Together with weight and
                    // time, it copies the most recently entered values into the new set.
                    formWeight = (int) findLastSetValue(ViewHolderChild.FORM_FIELD_REPS, position);
                    float weight = findLastSetValue(ViewHolderChild.FORM_FIELD_WEIGHT, position);

                    // Copies the previous set's HistoryRep with a new server id, the next set
                    // number and an empty comment.
                    builder = new HistoryRep.HistoryRepBuilder(group.unit)
                            .setServerId(IdUtils.newGeneratedKey())
                            .setSetIndex(setIndex + 1)
                            .setComment("")
                            .setFlagged(true)
                            .setRep(formWeight)
                            .setWeight(weight)
                            .setTime((int) findLastSetValue(ViewHolderChild.FORM_FIELD_TIME, position));

                    builder.withStartAt(new LocalDateTime(System.currentTimeMillis()));
                }

                // When the keypad is already open, the column in use is kept. Otherwise focus
                // starts on weight if reps were already filled in, else on reps.
                if (!isKeyboardVisible()) {
                    focusedColumn = formWeight >= 1
                            ? ViewHolderChild.FORM_FIELD_WEIGHT
                            : ViewHolderChild.FORM_FIELD_REPS;
                }

                Group.GroupBuilder groupBuilder = new Group.GroupBuilder(group).setUnit(builder.build());

                // Inserting at position makes the new row the section's last set.
                items.add(position, groupBuilder.build());
                screenAdapter.notifySetAdded(position);
            }
        }
    }

    /**
     * Draws a divider under every header and under the last set of a section, but not between two
     * sets of the same section.
     */
    public class ScreenDividerDecoration extends DividerItemDecoration {
        public ScreenDividerDecoration(Context context) {
            super(context);
        }

        private boolean isBoundary(View currentChild, View nextChild) {
            RecyclerView.ViewHolder currentViewHolder = screenRecyclerView.getChildViewHolder(currentChild);
            RecyclerView.ViewHolder nextViewHolder = screenRecyclerView.getChildViewHolder(nextChild);

            return (currentViewHolder instanceof ScreensAdapter.ViewHolderChild &&
                    nextViewHolder instanceof ScreensAdapter.ViewHolderHeader) ||
                    currentViewHolder instanceof ScreensAdapter.ViewHolderHeader;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Stops one short of the last attached child because each check needs the next child,
            // so the last visible row never gets a divider.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                if (isBoundary(child, parent.getChildAt(i + 1))) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // Adding the child's translationY and copying its alpha lets dividers follow
                    // item animations.
                    int top = child.getBottom() + params.bottomMargin +
                            Math.round(ViewCompat.getTranslationY(child));
                    int bottom = top + divider.getIntrinsicHeight();

                    divider.setBounds(left, top, right, bottom);
                    divider.setAlpha((int) (child.getAlpha() * 255.0f));
                    divider.draw(c);
                }
            }
        }
    }
    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- OTHER METHODS OVERRIDE ------------------------------------------- 
    @Override
    public int getLayoutId() {
        return R.layout.activity_builder_set_manual_targets;
    }

    @Override
    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void onVerticalSwipe() {
        clearFocus(true);
    }

    /*--------------------------------------------*/

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        // Must run before any of the bound fields below are used.
        ButterKnife.bind(this);

        setTitle(R.string.builder_label_set_manual_targets);

        workout = getIntent().getParcelableExtra(ARGUMENT_WORKOUT);
        builderType = (BuilderFragment.BuilderType) getIntent().getSerializableExtra(ARGUMENT_BUILDER_TYPE);
        layoutManager = new LinearLayoutManager(this);
        screenAdapter = new ScreensAdapter(this);
        screenRecyclerView.setLayoutManager(layoutManager);
        screenRecyclerView.addItemDecoration(new ScreenDividerDecoration(this));
        screenRecyclerView.setAdapter(screenAdapter);

        // A restored list keeps unsaved edits; otherwise the list is built from the intent's plan.
        if (savedInstanceState != null) {
            screenList = savedInstanceState.getParcelableArrayList(ARGUMENT_LIST);
        } else {
            buildScreenList();
        }

        screenAdapter.updateItems(screenList);
    }
    //endregion ------------------------------------------------------------------------------------


    //region ------------------------------------------- CONSTANTS AND ARGUMENTS ------------------------------------------- 
    private static final String ARGUMENT_WORKOUT = "extra_workout";
    /**
     * Request code for the note editor, checked in onActivityResult.
     */
    private static final int REQ_CODE = 0;
    private static final String ARGUMENT_LIST = "extra_workout_screen_list";
    private static final String ARGUMENT_EXTRA_BUNDLE = "extra_bundle";
    private static final String ARGUMENT_BUILDER_TYPE = "extra_builder_type";
    private static final String ARGUMENT_POSITION = "extra_workout_screen_with_note_position";
    private static final String ARGUMENT_EXTRA_TEXT = "extra_text";
    //endregion ------------------------------------------------------------------------------------
}
