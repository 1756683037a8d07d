/*
 * Shows one exercise screen of a workout as a page: a header child fragment, an editable list of
 * sets, and below it the history of earlier logged sets for the same exercise. Sets come from one
 * of two list loaders (planned sets, or sets already logged under the current workout log),
 * history comes from a cursor loader, and both feed RepsWithHistoryAdapter, which keeps the sets
 * as rebuilt Group copies in its items list. Field listeners write each edit back into that list,
 * and saveChanges turns the list plus any queued timer deletions into one content provider batch.
 * Activity-wide state such as the current page, the workout-started flag and the app bar offset
 * lives in ExerciseScreenActivity and arrives through EventBus events, and many handlers first
 * check visibleToUser or the activity's current position.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import adapter.CursorListAdapter;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.view.OverScrollView;
import com.mirotec.fitnessbuilder.view.PerSetTimer;

import dialog.DeleteSetDialog;

import app.functions.EpochConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import loader.LogScreenSetsLoader;
import loader.ScreenSetsLoader;

import app.logging.Logger;

import me.grantland.widget.AutofitTextView;

import app.model.Appointment;
import app.model.ExerciseSet;
import app.model.Group;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.model.Plan;
import app.model.Reminder;
import app.model.Workout2;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

import app.data.DataSyncManager;

import app.db.tables.HistoryRepTable;
import app.db.tables.Tables;

import app.helpers.CursorPositionTracker;
import app.helpers.DateFormats;
import app.helpers.DeviceInfo;
import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.helpers.RepTimerScheduler;
import app.helpers.SimpleTextWatcher;
import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Group>>,
        OverScrollView.OverScrollListener, ExerciseStartLoggingDialog.StartLoggingListener {
    /**
     * Also returned by getScreenName.
     */
    public static final String TAG = ExerciseScreenFragment.class.getName();
    /**
     * Read from the arguments in onActivityCreated; its origin goes into every inserted set and
     * its label into the history query.
     */
    private Plan workout;
    /**
     * The screen this page shows, also read from the arguments; its firstName, lastName and age
     * identify the sets the list loaders fetch and the rows buildScreenOps targets.
     */
    private Group screen;
    @Bind(R.id.overScrollView)
    OverScrollView overScrollView;
    @Bind(R.id.repsRecyclerView)
    RecyclerView repsRecyclerView;
    @Bind(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    /**
     * Runs the save batch in saveChanges through a callback that receives a context, a content
     * resolver and an event bus; it is not assigned in this class.
     */
    DataSyncManager batchRunner;
    /**
     * Schedules the alert of a per-set countdown timer when a set is started with a time.
     */
    RepTimerScheduler scheduler;
    /**
     * Index of this page among the activity's pages; comparing it with the activity's getPosition
     * tells whether this page is the current one.
     */
    private int screenPosition;
    /**
     * Set when a page-selected event arrives before any sets are loaded; refreshIfPending consumes
     * it after a list loader delivers.
     */
    private boolean pendingRefresh;
    /**
     * Starts true and is only updated while still true, so once a history cursor with rows arrives
     * it stays false: cursor counts 0, 3, 0 leave it true, false, false. It hides the history
     * header while true.
     */
    private boolean historyEmpty = true;
    private RepsWithHistoryAdapter repsAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    private boolean visibleToUser;
    /**
     * Timer row ids (reminder titles) of deleted sets; buildDeleteOps turns them into one delete
     * in the next save. The set is raw, and its contents are copied into a String array, so only
     * Strings may be added.
     */
    Set deletedSetIds = new HashSet();
    /**
     * Kind of the sets in the list; binding a cardio or strength set row resets it, and
     * findFirstMissingField picks its rules from it.
     */
    private HistoryRep.ExerciseKind workoutType = HistoryRep.ExerciseKind.STRENGTH;
    /**
     * Set position whose delete dialog the activity last recorded for this page; onResume reopens
     * the dialog while it is zero or more.
     */
    private int pendingFocusPosition = -1;

    /**
     * Retags every bound set with kind. Units are rebuilt through builders rather than changed in
     * place, so each Group is replaced by a copy holding the new unit. Groups whose unit is still
     * null are left unchanged. The adapter's own list is modified and returned.
     */
    private List applyTypeToSets(HistoryRep.ExerciseKind kind) {
        List<Group> allGroups = repsAdapter.getItems();
        for (int i = 0; i < allGroups.size(); i++) {
            HistoryRep set = allGroups.get(i).unit;
            if (set != null) {
                HistoryRep.HistoryRepBuilder setBuilder = new HistoryRep.HistoryRepBuilder(set);
                setBuilder.setCategory(kind);
                Group group = allGroups.get(i);
                group = new Group.GroupBuilder(group).setUnit(setBuilder.build()).build();
                allGroups.set(i, group);
            }
        }
        return allGroups;
    }

    /**
     * Persists the sets in one provider batch: deletes of removed timers first, then the screen
     * op, then one insert per set plus its timer. With clearFocus, input is cleared before the
     * list is read, so the field listeners can write the text being edited into the list on focus
     * loss. afterBus, when given, is posted sticky only after the batch succeeds.
     */
    private void saveChanges(boolean clearFocus, final Object afterBus) {
        if (clearFocus) {
            ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(false);
        }
        // applyBatch runs the operations in list order, so this order of the three groups is the
        // order they reach the provider.
        ArrayList<ContentProviderOperation> operations = new ArrayList();
        operations.addAll(buildDeleteOps());
        operations.addAll(buildScreenOps());

        List<Group> allGroups = repsAdapter.getItems();

        if (allGroups != null) {
            List<HistoryRep> historyReps = new ArrayList<>();
            // A group with a null unit has not been bound to a row yet and gets no insert.
            for (Group group : allGroups) {
                HistoryRep set = group.unit;
                if (set != null) {
                    historyReps.add(set);
                }
            }
            operations.addAll(buildInsertOps(historyReps));
        }
        // A batch failure is printed and afterBus is not posted, so a follow-up such as
        // opening the builder runs only after the sets were saved.
        batchRunner.execute((context, mContentResolver, mEventBus) -> {
            try {
                // All operations go to the provider in a single applyBatch call.
                mContentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", operations);
            } catch (RemoteException | OperationApplicationException e1) {
                e1.printStackTrace();
                return;
            }

            if (afterBus != null) {
                mEventBus.postSticky(afterBus);
            }
        });
    }

    /**
     * Adds one op from the history table for this workout log's location and this screen, but only
     * when a log exists and there is at least one set; with an empty list the batch carries no
     * screen op.
     */
    private ArrayList buildScreenOps() {
        ArrayList operations = new ArrayList();

        Appointment workoutLog = ((ExerciseScreenActivity) getActivity()).getWorkoutLog();
        if (workoutLog != null && screen != null && repsAdapter.getItems() != null && repsAdapter.getItems().size() > 0) {
            operations.add(Tables.HISTORY_REP_TABLE.selectByWorkoutScreenPosition(workoutLog.location, screen.lastName, screen.age).build());
        }
        return operations;
    }

    /**
     * Gathers every queued timer id into one delete-by-server-id op; an empty set yields no op.
     */
    private ArrayList buildDeleteOps() {
        ArrayList operations = new ArrayList();
        if (!deletedSetIds.isEmpty()) {
            operations.add(Tables.REP_TIMER_TABLE.whereServerIdIn((String[]) deletedSetIds.toArray(new String[deletedSetIds.size()])).build());
        }
        return operations;
    }

    /**
     * Starts list loader 0 (planned sets for the screen) or 1 (sets logged under the current
     * workout log); both branches make the same call and differ only in the id that onCreateLoader
     * switches on. Other ids are ignored. initLoader reuses an existing loader with the same id,
     * which is why onLoadFinished destroys each one after it delivers.
     */
    private void initLoaderFor(int loaderId) {
        switch (loaderId) {
            case 0:
                LoaderManager.getInstance(this).initLoader(loaderId, null, ExerciseScreenFragment.this);
                break;
            case 1:
                LoaderManager.getInstance(this).initLoader(loaderId, null, ExerciseScreenFragment.this);
                break;
        }
    }

    /**
     * Builds one history insert per set, numbered by list order: index is pre-incremented, so
     * three sets get setIndex 1, 2 and 3 whatever they held before, and removing a set renumbers
     * those after it. Each insert also gets the workout log location, the plan origin, the
     * screen's active flag, start and end times of now, and the set's time copied into calories. A
     * set carrying a timer adds that timer's own insert ops.
     */
    private ArrayList buildInsertOps(List<HistoryRep> setsCursor) {
        ArrayList operations = new ArrayList();
        if (setsCursor != null && setsCursor.size() > 0) {
            int index = 0;
            HistoryRep reps;
            while (index < setsCursor.size()) {
                reps = setsCursor.get(index);
                // getWorkoutLog must return a log here, or reading its location throws.
                HistoryRep.HistoryRepBuilder builder = new HistoryRep.HistoryRepBuilder(reps).setTempo(((ExerciseScreenActivity) getActivity()).getWorkoutLog().location);

                HistoryRep.HistoryRepBuilder setBuilder = builder.setSetIndex(++index)
                        .setType(workout.origin)
                        .setVerified(screen.location.active)
                        .setCalories(reps.time)
                        .setFlagged(true);
                setBuilder.withStartAt(LocalDateTime.now());
                setBuilder.withEndAt(LocalDateTime.now());

                operations.add(Tables.HISTORY_REP_TABLE.buildInsert(setBuilder.build()).toOperation());
                if (reps.equipment != null) {
                    operations.addAll(Tables.REP_TIMER_TABLE.buildInsert(reps.equipment));
                }
            }
        }
        return operations;
    }

    /**
     * Chooses the list loader by workout state: a started workout loads its logged sets (id 1),
     * otherwise the planned sets (id 0). Does nothing while detached.
     */
    private void reloadHistoryLoader() {
        ExerciseScreenActivity activity = (ExerciseScreenActivity) getActivity();
        if (activity != null) {
            int loaderType = activity.isWorkoutStarted() ? 1 :
                    0;
            initLoaderFor(loaderType);
        }
    }

    /**
     * Adapter positions run: 0 the sets header, 1 to n the n editable sets (items index is
     * position minus one), two fixed rows, then from n + 3 one row per history cursor row; with 4
     * sets, adapter position 7 reads cursor row 0. Editing state (focused field, text guards,
     * editable) lives here and is shared by every row holder it creates.
     */
    class RepsWithHistoryAdapter extends CursorListAdapter {

        final ExerciseScreenFragment fragment = ExerciseScreenFragment.this;
        /**
         * Guard for time fields: true while code writes into a time EditText, so the watcher skips
         * its reformat instead of recursing through setText.
         */
        private boolean isUpdatingText;
        /**
         * The same guard for decimal fields; one flag shared by every decimal field in the list,
         * also raised while read-only rows are filled.
         */
        private boolean isUpdatingField;
        /**
         * Metric of the field that last took focus, or the target for the next focus move.
         * Strength rows focus this field itself; cardio rows focus the field after it, so writers
         * store the field before the one they want.
         */
        private FormatUtils.MetricType focusedField;
        private ViewHolderCursorHeader headerHolder;
        /**
         * Cleared once a workout has started; hides the tap-to-edit overlays and lets
         * bindExtraItem write stored values into the rows.
         */
        private boolean editable = true;

        RepsWithHistoryAdapter(Context context) {
            super(context);
        }

        /**
         * Chooses a history row's view type from its own cursor row: 5 (cardio layout) when its
         * type column equals the cardio kind's value, else 4 (strength). The cursor index is
         * position minus the set count minus 3.
         */
        @Override
        public int getListItemType(int position) {
            Cursor cursor = getCursor();
            cursor.moveToPosition(position - items.size() - 3);
            int exerciseType = cursor.getInt(cursor.getColumnIndex("hr_" + HistoryRepTable.type));
            return exerciseType == HistoryRep.ExerciseKind.CARDIO.value ? 5 : 4;
        }

        /**
         * Follows the first set only: cardio when it is bound and tagged cardio, strength
         * otherwise, including an empty or unbound list.
         */
        @Override
        public int getHeaderType() {
            return items != null && items.size() > 0 && ((Group) items.get(0)).unit != null && ((Group) items.get(0)).unit.category == HistoryRep.ExerciseKind.CARDIO ? 1 : 0;
        }

        /**
         * Same rule as getHeaderType, giving 7 for cardio and 6 for strength.
         */
        @Override
        public int getRowType() {
            return items != null && items.size() > 0 && ((Group) items.get(0)).unit != null && ((Group) items.get(0)).unit.category == HistoryRep.ExerciseKind.CARDIO ? 7 : 6;
        }

        /**
         * Binds the history header row. INVISIBLE keeps its space while there is no history; the
         * checkbox mirrors the activity flag that chooses the query loader 2 runs.
         */
        @Override
        public void bindFooter(RecyclerView.ViewHolder holder) {
            headerHolder = (ViewHolderCursorHeader) holder;
            headerHolder.historyHeaderLayout.setVisibility(historyEmpty ? View.INVISIBLE : View.VISIBLE);
            headerHolder.checkBoxHistory.setChecked(((ExerciseScreenActivity) getActivity()).isSoundEnabled());
        }

        /**
         * Binds a cardio history row. The footer shows only under the last cursor row: with 2 sets
         * and 5 history rows, position 9 gives cursor index 9 - 2 - 3 = 4, the last one.
         */
        @Override
        public void bindListItem(RecyclerView.ViewHolder holder, int position) {
            HistoryRep historyReps = getSetAt(position);
            ViewHolderCursorItemCardio h = (ViewHolderCursorItemCardio) holder;
            bindHistoryRow(position, historyReps, h.divider, h.dividerHeader, h.dividerFooter, h.historyTitle, h.workoutName, h.workoutDate);
            h.footer.setVisibility(position - items.size() - 3 == cursor.getCount() - 1 ? View.VISIBLE : View.GONE);
            // The cardio values go into one multi-line text built by formatHistory.
            h.historyDetails.setText(formatHistory(historyReps));
            if (!TextUtils.isEmpty(historyReps.comment)) {
                h.noteContainer.setVisibility(View.VISIBLE);
                h.note.setText(historyReps.comment);
            } else {
                h.noteContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Binds a strength history row with the same title, divider and footer rules as the cardio
         * row, then the stored set number, reps, weight and duration.
         */
        @Override
        public void bindCursorItem(RecyclerView.ViewHolder holder, int position) {
            HistoryRep historyRep = getSetAt(position);
            ViewHolderCursorItemStrength h = (ViewHolderCursorItemStrength) holder;
            bindHistoryRow(position, historyRep, h.divider, h.dividerHeader, h.dividerFooter, h.historyTitle, h.workoutName, h.workoutDate);

            h.footer.setVisibility(position - items.size() - 3 == cursor.getCount() - 1 ? View.VISIBLE : View.GONE);
            h.workoutSet.setText(String.valueOf(historyRep.setIndex));
            h.workoutRep.setText(FormatUtils.intOrEmpty(historyRep.rep));
            h.workoutWeight.setText(FormatUtils.formatDecimal(historyRep.weight));
            h.workoutTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(historyRep.time)));
            if (!TextUtils.isEmpty(historyRep.comment)) {
                h.note.setVisibility(View.VISIBLE);
                h.note.setText(historyRep.comment);
            } else {
                h.note.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindSectionHeader(RecyclerView.ViewHolder holder) {
            // Nothing
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder) {
            ViewHolderHeaderStrength h = (ViewHolderHeaderStrength) holder;
            // The column header shows only while the list holds strength sets; its overlay only
            // while editing is allowed.
            if (workoutType == HistoryRep.ExerciseKind.STRENGTH) {
                h.itemView.setVisibility(View.VISIBLE);
                h.headerForeground.setVisibility(editable ? View.VISIBLE : View.GONE);
            } else {
                h.itemView.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the add-set row. At 100 sets the row view is disabled, which stops its click
         * listener from firing, and the icon gets the disabled tint; fewer sets re-enable it.
         * mutate gives this view its own drawable state so the tint does not carry over to other
         * views sharing that drawable.
         */
        @Override
        public void bindInfo(RecyclerView.ViewHolder holder) {
            ViewHolderListFooter footer = (ViewHolderListFooter) holder;
            if (items != null) {
                boolean isEnabled = items.size() < 100;
                footer.itemView.setEnabled(isEnabled);
                Drawable addDrawable = footer.addRow.getDrawable();
                addDrawable.mutate();
                DrawableCompat.setTint(addDrawable, ContextCompat.getColor(getActivity(), isEnabled ? R.color.set_icon_enabled : R.color.set_icon_add_disabled));
            }
            footer.footerForeground.setVisibility(!editable ? View.GONE : View.VISIBLE);
        }

        /**
         * Binds an editable cardio set. Binding one marks the list as cardio and, on the visible
         * page, passes false to the activity's setCardioSelected.
         */
        @Override
        public void bindAltItem(RecyclerView.ViewHolder holder, int position) {
            if (getActivity() != null && visibleToUser) {
                ((ExerciseScreenActivity) getActivity()).setCardioSelected(false);
            }
            workoutType = HistoryRep.ExerciseKind.CARDIO;
            ViewHolderListItemCardio cardioHolder = (ViewHolderListItemCardio) holder;

            // A group whose unit is still null gets one built from its planned record and stored
            // back, so later edits and the save see the same generated serverId.
            Group group = (Group) items.get(position - 1);
            HistoryRep sets = group.unit;
            if (sets == null) {
                sets = newSetFromRecord(group.leader);
                Group g = new Group.GroupBuilder(group).setUnit(sets).build();
                items.set(position - 1, g);
            }
            cardioHolder.binding = true;
            cardioHolder.editTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(sets.time)));
            // The label is the set abbreviation plus the 1-based adapter position, so position 3
            // shows the abbreviation followed by 3.
            cardioHolder.setNum.setText(getString(R.string.view_exercise_set_abbv) + " " + String.valueOf(position));
            // Level shows startWeight, incline endWeight, calories sideIndex, min HR laps and max
            // HR heartRate, the same fields updateField writes for these inputs.
            cardioHolder.editLevel.setText(FormatUtils.formatDecimal(sets.startWeight));
            cardioHolder.editIncline.setText(FormatUtils.formatDecimal(sets.endWeight));
            cardioHolder.editSpeed.setText(FormatUtils.formatDecimal(sets.speed));
            cardioHolder.editDistance.setText(FormatUtils.formatDecimal(sets.distance));
            cardioHolder.editCalories.setText(FormatUtils.intOrEmpty(sets.sideIndex));
            cardioHolder.editMinHr.setText(FormatUtils.intOrEmpty(sets.laps));
            cardioHolder.editMaxHr.setText(FormatUtils.intOrEmpty(sets.heartRate));
            updateDeleteButton(cardioHolder.imageDelete, cardioHolder.bucketContainer);

            // The divider under the last set is hidden: with 3 sets, the row at position 3 has
            // none.
            cardioHolder.setDivider.setVisibility(position == items.size() ? View.GONE : View.VISIBLE);

            Drawable noteDrawable = cardioHolder.noteImage.getDrawable();
            noteDrawable.mutate();
            // The note icon turns to the accent color once the set has a comment.
            DrawableCompat.setTint(noteDrawable, TextUtils.isEmpty(sets.comment) ? ContextCompat.getColor(getActivity(), R.color.set_icon_enabled) : settingsStore.getAccentColor());
            cardioHolder.binding = false;
        }

        /**
         * Binds an editable strength set and marks the list as strength; on the visible page it
         * passes true to setCardioSelected. Besides the values it shows the trainer note held in
         * videoUrl, alternating row colors, the delete state, and either the rep fields or the
         * per-set timer.
         */
        @Override
        public void bindExtraItem(RecyclerView.ViewHolder holder, int position) {
            if (getActivity() != null && visibleToUser) {
                ((ExerciseScreenActivity) getActivity()).setCardioSelected(true);
            }
            workoutType = HistoryRep.ExerciseKind.STRENGTH;
            ViewHolderListItemStrength strengthHolder = (ViewHolderListItemStrength) holder;
            strengthHolder.itemForeground.setVisibility(editable ? View.VISIBLE : View.GONE);

            // The tap-to-edit hint sits on one row only: position 1 when there is a single set,
            // otherwise position 2; every other row gets empty text.
            if (editable) {
                if (items.size() == 1 && position == 1) {
                    strengthHolder.itemForeground.setText(getString(R.string.tap_to_edit_set));
                } else if (position == 2) {
                    strengthHolder.itemForeground.setText(getString(R.string.tap_to_edit_set));
                } else {
                    strengthHolder.itemForeground.setText("");
                }
            }

            Group group = (Group) items.get(position - 1);
            HistoryRep sets = group.unit;
            if (sets == null) {
                sets = newSetFromRecord(group.leader);
                Group g = new Group.GroupBuilder(group).setUnit(sets).build();
                items.set(position - 1, g);
            }

            strengthHolder.binding = true;
            int reps = sets.rep;

            float weight = sets.weight;
            int seconds = sets.time;
            String comment = sets.comment;
            String trainerNote = sets.videoUrl;

            Drawable noteDrawable = strengthHolder.noteImageView.getDrawable();
            noteDrawable.mutate();
            DrawableCompat.setTint(noteDrawable, TextUtils.isEmpty(comment) ? ContextCompat.getColor(getActivity(), R.color.set_icon_enabled) : settingsStore.getAccentColor());
            // The note badge shows the 1-based set position.
            strengthHolder.noteCount.setText(String.valueOf(position));

            if (TextUtils.isEmpty(trainerNote)) {
                strengthHolder.trainerNoteContainer.setVisibility(View.GONE);
            } else {
                strengthHolder.trainerNoteContainer.setVisibility(View.VISIBLE);
                strengthHolder.noteTrainer.setText(trainerNote);
            }

            // Stored values are written only into read-only rows; both guards are raised so the
            // watchers leave these writes unformatted.
            if (!editable) {
                isUpdatingText = true;
                isUpdatingField = true;
                strengthHolder.editReps.setText(FormatUtils.intOrEmpty(reps));
                strengthHolder.editWeight.setText(FormatUtils.formatDecimal(weight));
                strengthHolder.editTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(seconds)));
                isUpdatingText = false;
                isUpdatingField = false;
            }
            // Even positions use the even row color and odd positions the odd one.
            strengthHolder.repContainer.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    position % 2 == 0 ? R.color.set_row_even : R.color.set_row_odd));
            updateDeleteButton(strengthHolder.imageDelete, strengthHolder.bucketContainer);

            // A set with a timer shows the timer in place of the rep fields while the timer has
            // ended, has no alert, or its alert is still ahead; once the alert time of an unended
            // timer has passed, the rep fields come back.
            LocalDateTime now = LocalDateTime.now();
            Reminder equipment = sets.equipment;
            if (equipment != null) {
                if (equipment.endTime != null || equipment.alertTime == null || equipment.alertTime.isAfter(now)) {
                    strengthHolder.repContainer.setVisibility(View.INVISIBLE);
                    strengthHolder.perSetTimer.setVisibility(View.VISIBLE);
                    strengthHolder.perSetTimer.resetTimer();
                    // Elapsed time is measured up to the end time for a finished timer and up to
                    // now for a running one.
                    LocalDateTime effectiveStartTime = equipment.endTime != null ? equipment.endTime : now;
                    long timerDuration = equipment.millisFromStart(effectiveStartTime);
                    // Without an alert the timer counts up from the elapsed time. With one it
                    // shows a countdown over durationToAlert with that minus elapsed left: if
                    // durationToAlert gives 60000 and 15000 ms have elapsed, the second argument
                    // is 45000.
                    if (equipment.alertTime == null) {
                        strengthHolder.perSetTimer.setTimerUpDuration(timerDuration);
                    } else {
                        long rsetAlertInMs = equipment.durationToAlert();
                        strengthHolder.perSetTimer.showCountdown(rsetAlertInMs, rsetAlertInMs - timerDuration);
                    }

                    // Only a timer without an end time keeps running.
                    if (sets.equipment.endTime == null) {
                        strengthHolder.perSetTimer.resumeTimer();
                    }
                } else {
                    strengthHolder.repContainer.setVisibility(View.VISIBLE);
                    strengthHolder.perSetTimer.resetTimer();
                    strengthHolder.perSetTimer.setVisibility(View.GONE);
                }
            } else {
                strengthHolder.repContainer.setVisibility(View.VISIBLE);
                strengthHolder.perSetTimer.resetTimer();
                strengthHolder.perSetTimer.setVisibility(View.GONE);
            }
            // The start button depends on the time text, so it is re-evaluated after binding.
            strengthHolder.updateStartButton();
            strengthHolder.binding = false;
        }

        /**
         * Creators pair each slot with its layout: createFooter is the history header,
         * createListItem and createCursorItem the cardio and strength history rows,
         * createSectionHeader a blank row, createHeader and createInfo the sets header and the
         * add-set row, createAltItem and createExtraItem the editable cardio and strength sets.
         */
        @Override
        public RecyclerView.ViewHolder createFooter(ViewGroup parent) {
            return new ViewHolderCursorHeader(inflater.inflate(R.layout.item_exercise_history_header, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createListItem(ViewGroup parent) {
            return new ViewHolderCursorItemCardio(inflater.inflate(R.layout.item_exercise_history_cardio, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createCursorItem(ViewGroup parent) {
            return new ViewHolderCursorItemStrength(inflater.inflate(R.layout.item_exercise_history_strength, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createSectionHeader(ViewGroup parent) {
            return new ViewHolderBlank(inflater.inflate(R.layout.item_exercise_blank, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createHeader(ViewGroup parent) {
            return new ViewHolderHeaderStrength(inflater.inflate(R.layout.item_exercise_sets_header, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createInfo(ViewGroup parent) {
            return new ViewHolderListFooter(inflater.inflate(R.layout.item_exercise_sets_footer, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createAltItem(ViewGroup parent) {
            return new ViewHolderListItemCardio(inflater.inflate(R.layout.item_exercise_set_cardio, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createExtraItem(ViewGroup parent) {
            return new ViewHolderListItemStrength(inflater.inflate(R.layout.item_exercise_set_strength, parent, false));
        }

        /**
         * Holder for an editable cardio set. Its field listeners are installed once in the
         * constructor and find the set through getAdapterPosition when they fire, so they act on
         * whichever set the holder is bound to at that moment.
         */
        public class ViewHolderListItemCardio extends RecyclerView.ViewHolder {
            @Bind(R.id.setNum)
            TextView setNum;
            @Bind(R.id.setDivider)
            View setDivider;
            @Bind(R.id.editTime)
            EditText editTime;
            @Bind(R.id.imageDelete)
            ImageView imageDelete;
            @Bind(R.id.bucketContainer)
            FrameLayout bucketContainer;
            @Bind(R.id.noteImageView)
            ImageView noteImage;
            @Bind(R.id.clearFocus)
            EditText clearFocus;
            @Bind(R.id.editDistance)
            EditText editDistance;
            @Bind(R.id.editLevel)
            EditText editLevel;
            @Bind(R.id.editCalories)
            EditText editCalories;
            @Bind(R.id.editSpeed)
            EditText editSpeed;
            @Bind(R.id.editIncline)
            EditText editIncline;
            @Bind(R.id.editMinHr)
            EditText editMinHr;
            @Bind(R.id.editMaxHr)
            EditText editMaxHr;

            public boolean binding = false;

            public ViewHolderListItemCardio(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                KeyboardUtils.disableSoftInput(clearFocus);
                if (binding) {
                    return;
                }
                // Time uses duration formatting, calories and both heart rates integer parsing,
                // and level, incline, speed and distance decimal normalization.
                setupTimeField(editTime, this, FormatUtils.MetricType.TIME, EditField.TIME);
                setupIntegerField(editCalories, this, FormatUtils.MetricType.CALORIES, EditField.CALORIES);
                setupIntegerField(editMinHr, this, FormatUtils.MetricType.MIN_HR, EditField.MIN_HR);
                setupIntegerField(editMaxHr, this, FormatUtils.MetricType.MAX_HR, EditField.MAX_HR);
                setupDecimalField(editLevel, this, FormatUtils.MetricType.LEVEL, EditField.LEVEL);
                setupDecimalField(editIncline, this, FormatUtils.MetricType.INCLINE, EditField.INCLINE);
                setupDecimalField(editSpeed, this, FormatUtils.MetricType.SPEED, EditField.SPEED);
                setupDecimalField(editDistance, this, FormatUtils.MetricType.DISTANCE, EditField.DISTANCE);
            }

            @OnClick({R.id.bucketContainer})
            public void onBucketContainerClick() {
                ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
                // Adapter position minus one is the set's index in items.
                int cardioPos = getAdapterPosition() - 1;
                // -2 means the holder had no adapter position
                if (cardioPos != -2) {
                    showRepDialog(cardioPos);
                }
            }

            @OnClick({R.id.noteContainer})
            public void onNoteContainerClick() {
                ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
                int cardioPos = getAdapterPosition() - 1;
                if (cardioPos != -2) {
                    // Opens the note editor for this set; the index travels along so
                    // onActivityResult can put the returned comment back on the same set.
                    openNote((Group) items.get(cardioPos), cardioPos);
                }
            }
        }

        public class ViewHolderCursorItemCardio extends RecyclerView.ViewHolder {
            @Bind(R.id.historyTitle)
            LinearLayout historyTitle;
            @Bind(R.id.workoutName)
            AutofitTextView workoutName;
            @Bind(R.id.workoutDate)
            TextView workoutDate;
            @Bind(R.id.historyDivider)
            View divider;
            @Bind(R.id.dividerHeader)
            View dividerHeader;
            @Bind(R.id.dividerFooter)
            View dividerFooter;
            @Bind(R.id.footer)
            View footer;
            @Bind(R.id.historyDetails)
            TextView historyDetails;
            @Bind(R.id.cardioNoteContainer)
            LinearLayout noteContainer;
            @Bind(R.id.cardioNote)
            TextView note;

            public ViewHolderCursorItemCardio(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Holder for an editable strength set: reps, weight and time fields, note and trainer
         * note, and the per-set timer that replaces the rep fields while a set runs.
         */
        class ViewHolderListItemStrength extends RecyclerView.ViewHolder {
            @Bind(R.id.frameStartSet)
            View frameStartSet;
            @Bind(R.id.ivStartSet)
            ImageView ivStartSet;
            @Bind(R.id.itemForeground)
            AutofitTextView itemForeground;
            @Bind(R.id.imageDelete)
            ImageView imageDelete;
            @Bind(R.id.bucketContainer)
            FrameLayout bucketContainer;
            @Bind(R.id.editReps)
            EditText editReps;
            @Bind(R.id.editWeight)
            EditText editWeight;
            @Bind(R.id.editTimeStrength)
            EditText editTime;
            @Bind(R.id.noteContainer)
            FrameLayout noteContainer;
            @Bind(R.id.noteImageView)
            ImageView noteImageView;
            @Bind(R.id.noteCount)
            TextView noteCount;
            @Bind(R.id.clearFocus)
            EditText clearFocus;
            @Bind(R.id.repContainer)
            View repContainer;
            @Bind(R.id.perSetTimer)
            PerSetTimer perSetTimer;
            @Bind(R.id.trainerNoteContainer)
            LinearLayout trainerNoteContainer;
            @Bind(R.id.noteTrainer)
            TextView noteTrainer;
            public boolean binding = false;

            ViewHolderListItemStrength(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                KeyboardUtils.disableSoftInput(clearFocus);
                if (binding) {
                    return;
                }
                setupIntegerField(editReps, this, FormatUtils.MetricType.REPS, EditField.REPS);
                setupDecimalField(editWeight, this, FormatUtils.MetricType.WEIGHT, EditField.WEIGHT);
                setupTimeField(editTime, this, FormatUtils.MetricType.TIME, EditField.TIME);
                // The timer listener receives both this holder and the adapter.
                perSetTimer.setOnTimerListener(new ViewHolderTimerListener(this, RepsWithHistoryAdapter.this));
            }

            /**
             * The start button is enabled for an empty time, which starts a count-up timer, or for
             * a time that parses to a nonzero duration; a time parsing to 0 seconds disables it
             * and gives the start icon the disabled tint.
             */
            public void updateStartButton() {
                String text = editTime.getText().toString();
                // parseDuration yields seconds; multiplying by 1000 gives milliseconds.
                long timeInMillis = FormatUtils.parseDuration(editTime.getText().toString()) * 1000;
                boolean enabled = text.isEmpty() || timeInMillis != 0;

                frameStartSet.setEnabled(enabled);
                ivStartSet.setEnabled(enabled);
                Drawable startDrawable = ivStartSet.getDrawable();
                startDrawable.mutate();
                DrawableCompat.setTint(startDrawable, ContextCompat.getColor(getActivity(), enabled ? R.color.set_icon_enabled : R.color.set_icon_start_disabled));
            }

            @OnClick(R.id.itemForeground)
            public void onItemForegroundClick() {
                showConfirmDialog();
            }

            @OnClick({R.id.bucketContainer})
            public void onBucketContainerClick() {
                ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
                int setPos = getAdapterPosition() - 1;
                // -2 means the holder had no adapter position
                if (setPos != -2) {
                    showRepDialog(setPos);
                }
            }

            @OnClick({R.id.noteContainer})
            public void onNoteContainerClick() {
                ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
                int setPos = getAdapterPosition() - 1;
                if (setPos != -2) {
                    openNote((Group) items.get(setPos), setPos);
                }
            }

            /**
             * Starts a per-set timer. A new reminder keyed by a fresh id and carrying the set's
             * serverId records the start time. An empty time counts up from zero with no alert; a
             * time counts down, with the alert at start plus that duration, so 45 seconds gives an
             * alert 45000 ms after start, which the scheduler is asked to fire. The reminder is
             * stored on the set, so a save inserts it and a rebind restores the timer.
             */
            @OnClick(R.id.frameStartSet)
            public void onTimerStartClick() {
                applySetUpdateAt((sets) -> {
                    Logger.info("onTimerStartClick position: %d editTime: %s", getAdapterPosition(), editTime.getText());
                    LocalDateTime localDateTime = LocalDateTime.now();
                    Reminder.ReminderBuilder reminderBuilder = new Reminder.ReminderBuilder()
                            .setTitle(IdUtils.newGeneratedKey())
                            .setNote(((HistoryRep) sets).serverId)
                            .setStartTime(localDateTime);
                    // The rep fields are hidden 100 ms later, while the timer shows at once.
                    repsRecyclerView.postDelayed(() -> {
                        repContainer.setVisibility(View.INVISIBLE);
                    }, 100);
                    perSetTimer.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(editTime.getText())) {
                        perSetTimer.setTimerUpDuration(0);
                    } else {
                        long timerDurationMs = FormatUtils.parseDuration(editTime.getText().toString()) * 1000;
                        perSetTimer.setTimerDownDuration(timerDurationMs);
                        // plusMillis takes an int, so the millisecond count is narrowed; it fits
                        // for durations below about 24.8 days.
                        reminderBuilder.setAlertTime(localDateTime.plusMillis((int) timerDurationMs));
                    }
                    perSetTimer.resumeTimer();

                    Reminder reminder = reminderBuilder.build();

                    if (reminder.hasAlert()) {
                        scheduler.scheduleTimer(reminder, getActivity().getIntent(), true);
                    }
                    // If a rep field has focus, focus and input are cleared 100 ms later.
                    if (editReps.hasFocus() || editWeight.hasFocus() || editTime.hasFocus()) {
                        repsRecyclerView.postDelayed(() -> {
                            ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
                        }, 100);
                    }
                    return new HistoryRep.HistoryRepBuilder((HistoryRep) sets)
                            .setEquipment(reminder)
                            .build();
                });
            }

            /**
             * Replaces this holder's set with the converter's result in a rebuilt Group; nothing
             * changes when the holder has no adapter position or its set is unbound. The row is
             * not re-bound here.
             */
            final void applySetUpdateAt(EpochConverter updateOperation) {
                RecyclerView.ViewHolder holder = this;
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    Group group = (Group) items.get(adapterPosition - 1);
                    HistoryRep sets = group.unit;
                    if (sets != null) {
                        sets = (HistoryRep) updateOperation.convert(sets);
                        group = new Group.GroupBuilder(group).setUnit(sets).build();
                        items.set(adapterPosition - 1, group);
                    }
                }
            }
        }

        class ViewHolderCursorItemStrength extends RecyclerView.ViewHolder {
            @Bind(R.id.historyTitle)
            LinearLayout historyTitle;
            @Bind(R.id.workoutName)
            AutofitTextView workoutName;
            @Bind(R.id.workoutDate)
            TextView workoutDate;
            @Bind(R.id.workoutSet)
            TextView workoutSet;
            @Bind(R.id.workoutRep)
            TextView workoutRep;
            @Bind(R.id.workoutWeight)
            TextView workoutWeight;
            @Bind(R.id.textWorkoutTime)
            TextView workoutTime;
            @Bind(R.id.textComment)
            TextView note;
            @Bind(R.id.historyDivider)
            View divider;
            @Bind(R.id.dividerHeader)
            View dividerHeader;
            @Bind(R.id.dividerFooter)
            View dividerFooter;
            @Bind(R.id.footer)
            View footer;

            ViewHolderCursorItemStrength(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class ViewHolderCursorHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.historyHeaderLayout)
            LinearLayout historyHeaderLayout;
            @Bind(R.id.checkBoxHistory)
            CheckBox checkBoxHistory;

            ViewHolderCursorHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Toggling stores the flag in the activity and restarts loader 2, whose
                // onCreateLoader reads that flag to choose between the query by workout log and
                // the query by workout.
                checkBoxHistory.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    ((ExerciseScreenActivity) getActivity()).setSoundEnabled(isChecked);
                    LoaderManager.getInstance(ExerciseScreenFragment.this).restartLoader(2, null, historyLoaderCallbacks);
                });
            }

        }

        class ViewHolderHeaderStrength extends RecyclerView.ViewHolder {
            @Bind(R.id.headerForeground)
            TextView headerForeground;

            ViewHolderHeaderStrength(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Tapping the overlay asks whether to start logging.
             */
            @OnClick(R.id.headerForeground)
            public void onHeaderForegroundClick() {
                showConfirmDialog();
            }
        }

        class ViewHolderListFooter extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.footerForeground)
            TextView footerForeground;
            @Bind(R.id.addRow)
            ImageView addRow;

            ViewHolderListFooter(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Appends a set copied from the last one. Each value is the most recent positive value
             * found scanning back from the last set, so reps 10, 12, 0 give the new set 12.
             * Comment, trainer note and timer are cleared and a new serverId is generated. It then
             * picks focusedField, appends the group and moves focus to the new row.
             */
            @Override
            public void onClick(View v) {
                if (items != null && items.size() != 0) {
                    ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(false);
                    int i = items.size();
                    // If the last group's unit is still null, nothing is added.
                    HistoryRep last = ((Group) items.get(i - 1)).unit;
                    if (last != null) {
                        int time = (int) findPreviousValue(FormatUtils.MetricType.TIME, i);
                        int reps = (int) findPreviousValue(FormatUtils.MetricType.REPS, i);
                        float weight = findPreviousValue(FormatUtils.MetricType.WEIGHT, i);
                        float startWeight = findPreviousValue(FormatUtils.MetricType.LEVEL, i);
                        float endWeight = findPreviousValue(FormatUtils.MetricType.INCLINE, i);
                        float speed = findPreviousValue(FormatUtils.MetricType.SPEED, i);
                        float distance = findPreviousValue(FormatUtils.MetricType.DISTANCE, i);
                        int sideIndex = (int) findPreviousValue(FormatUtils.MetricType.CALORIES, i);
                        int laps = (int) findPreviousValue(FormatUtils.MetricType.MIN_HR, i);
                        int heartRate = (int) findPreviousValue(FormatUtils.MetricType.MAX_HR, i);

                        // With the keyboard hidden, focus goes to reps when the copied reps are
                        // below 1, otherwise to weight.
                        if (!((ExerciseScreenActivity) getActivity()).isKeyboardVisible()) {
                            focusedField = reps < 1 ? FormatUtils.MetricType.REPS : FormatUtils.MetricType.WEIGHT;
                        }
                        if (!((ExerciseScreenActivity) getActivity()).isKeyboardVisible() && last.category ==
                                HistoryRep.ExerciseKind.STRENGTH) {
                            focusedField = reps < 1 ? FormatUtils.MetricType.REPS : FormatUtils.MetricType.WEIGHT;
                        } else if (last.category == HistoryRep.ExerciseKind.CARDIO) {
                            if (((ExerciseScreenActivity) getActivity()).isKeyboardVisible()) {
                                focusedField = FormatUtils.MetricType.getLeftValue(focusedField);
                            } else if (last.time <= 0) {
                                focusedField = FormatUtils.MetricType.MAX_HR;
                            } else if (last.startWeight <= 0) {
                                focusedField = FormatUtils.MetricType.TIME;
                            } else if (last.endWeight <= 0) {
                                focusedField = FormatUtils.MetricType.LEVEL;
                            } else if (last.speed <= 0) {
                                focusedField = FormatUtils.MetricType.INCLINE;
                            } else if (last.distance <= 0) {
                                focusedField = FormatUtils.MetricType.SPEED;
                            } else if (last.sideIndex <= 0) {
                                focusedField = FormatUtils.MetricType.DISTANCE;
                            } else if (last.laps <= 0) {
                                focusedField = FormatUtils.MetricType.CALORIES;
                            } else if (last.heartRate <= 0) {
                                focusedField = FormatUtils.MetricType.MIN_HR;
                            } else {
                                focusedField = FormatUtils.MetricType.MAX_HR;
                            }
                        }

                        HistoryRep.HistoryRepBuilder sets = new HistoryRep.HistoryRepBuilder(last)
                                .setComment("")
                                .setVideoUrl("")
                                .setServerId(IdUtils.newGeneratedKey())
                                .setRep(reps)
                                .setWeight(weight)
                                .setTime(time)
                                .setStartWeight(startWeight)
                                .setEndWeight(endWeight)
                                .setSpeed(speed)
                                .setDistance(distance)
                                .setSideIndex(sideIndex)
                                .setLaps(laps)
                                .setHeartRate(heartRate)
                                .setEquipment(null);

                        // The new group copies the last group apart from its unit.
                        Group group = new Group.GroupBuilder((Group) items.get(items.size() - 1)).setUnit(sets.build()).build();
                        items.add(group);

                        // Going from one set to two re-binds every row, because delete buttons are
                        // only enabled with two or more sets.
                        if (items.size() == 2) {
                            ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
                            repsAdapter.notifyDataSetChanged();
                        }
                        // Notifies the insert at adapter position items.size(), which is the new
                        // last set, then focuses it.
                        repsAdapter.addNewSet();
                    }
                }
            }

            @OnClick({R.id.footerForeground})
            public void onFooterForegroundClick() {
                showConfirmDialog();
            }
        }

        class ViewHolderBlank extends RecyclerView.ViewHolder {
            ViewHolderBlank(View itemView) {
                super(itemView);
            }
        }

        /**
         * Enter moves focus through focusSet on key up; key down of Enter is consumed too, so the
         * field does not receive the Enter itself.
         */
        private void setupEnterKey(final EditText editText) {
            editText.setOnKeyListener((view, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        focusSet();
                        return true;
                    }
                }
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
            });
        }

        /**
         * Wires an integer field. On focus it records the metric, shows the keyboard, scrolls the
         * row into view after 200 ms, prefills an empty field with the nearest earlier positive
         * value and selects all; on focus loss it writes the text into the set. Unlike decimal and
         * time fields it has no text watcher.
         */
        private void setupIntegerField(EditText editText, RecyclerView.ViewHolder holder, FormatUtils.MetricType metric, EditField field) {
            ExerciseScreenActivity activity = (ExerciseScreenActivity) getActivity();
            KeyboardUtils.disableSoftInput(editText);
            editText.setHorizontallyScrolling(false);
            editText.setOnFocusChangeListener((view, hasFocus) -> {
                // The activity learns of every focus change together with this page's index.
                activity.setViewFocused(hasFocus, screenPosition);
                if (hasFocus) {
                    focusedField = metric;
                    if (!activity.isKeyboardVisible()) {
                        activity.showKeyboard();
                    }
                    repsRecyclerView.postDelayed(() -> {
                        scrollToSet(holder.getAdapterPosition());
                    }, 200);
                    if (TextUtils.isEmpty(editText.getText())) {
                        float value = findPreviousValue(metric, holder.getAdapterPosition());
                        editText.setText(FormatUtils.intOrEmpty((int) value));
                    }
                    selectAllText(editText);
                } else {
                    updateField(field, editText.getText().toString(), holder);
                }
            });
            setupEnterKey(editText);
        }

        /**
         * Same focus handling as setupIntegerField, plus a watcher that rewrites each non-empty
         * input through normalizeDecimalInput and puts the cursor back through
         * CursorPositionTracker. On focus loss the text is normalized once more before being
         * parsed into the set.
         */
        private void setupDecimalField(EditText editText, RecyclerView.ViewHolder holder, FormatUtils.MetricType metric, EditField field) {
            ExerciseScreenActivity activity = (ExerciseScreenActivity) getActivity();
            KeyboardUtils.disableSoftInput(editText);
            editText.setHorizontallyScrolling(false);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s) && !isUpdatingField) {
                        // Raised before setText, which calls this watcher again; without it the
                        // rewrite would recurse.
                        isUpdatingField = true;
                        CursorPositionTracker tracker = new CursorPositionTracker(editText);
                        String text = FormatUtils.normalizeDecimalInput(s);
                        editText.setText(text);
                        tracker.restoreCursor(editText, text);
                        isUpdatingField = false;
                    }
                }
            });
            editText.setOnFocusChangeListener((view, hasFocus) -> {
                ((ExerciseScreenActivity) getActivity()).setViewFocused(hasFocus, screenPosition);
                if (hasFocus) {
                    focusedField = metric;
                    if (!activity.isKeyboardVisible()) {
                        activity.showKeyboard();
                    }
                    repsRecyclerView.postDelayed(() -> {
                        scrollToSet(holder.getAdapterPosition());
                    }, 200);
                    if (TextUtils.isEmpty(editText.getText())) {
                        isUpdatingField = true;
                        float value = findPreviousValue(metric, holder.getAdapterPosition());
                        editText.setText(FormatUtils.formatDecimal(value));
                        isUpdatingField = false;
                    }
                    selectAllText(editText);
                } else {
                    isUpdatingField = true;
                    editText.setText(FormatUtils.normalizeDecimal(editText.getText()));
                    isUpdatingField = false;
                    updateField(field, editText.getText().toString(), holder);
                }
            });
            setupEnterKey(editText);
        }

        /**
         * Same focus pattern for durations, guarded by isUpdatingText; each change is reformatted
         * with formatTimeString and the prefill converts seconds to a duration string.
         */
        private void setupTimeField(EditText editText, RecyclerView.ViewHolder holder, FormatUtils.MetricType metric, EditField field) {
            ExerciseScreenActivity activity = (ExerciseScreenActivity) getActivity();
            KeyboardUtils.disableSoftInput(editText);
            editText.setHorizontallyScrolling(false);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s) && !isUpdatingText) {
                        isUpdatingText = true;
                        CursorPositionTracker tracker = new CursorPositionTracker(editText);
                        String text = FormatUtils.formatTimeString(s, false, false);
                        editText.setText(text);
                        tracker.restoreCursor(editText, text);
                        isUpdatingText = false;
                    }
                    // Runs on every change, guarded writes included, so on strength rows the start
                    // button follows each keystroke.
                    if (holder instanceof ViewHolderListItemStrength) {
                        ((ViewHolderListItemStrength) holder).updateStartButton();
                    }
                }
            });
            editText.setOnFocusChangeListener((view, hasFocus) -> {
                ((ExerciseScreenActivity) getActivity()).setViewFocused(hasFocus, screenPosition);
                if (hasFocus) {
                    focusedField = metric;
                    if (!activity.isKeyboardVisible()) {
                        activity.showKeyboard();
                    }
                    repsRecyclerView.postDelayed(() -> {
                        scrollToSet(holder.getAdapterPosition());
                    }, 200);
                    if (TextUtils.isEmpty(editText.getText())) {
                        isUpdatingText = true;
                        float value = findPreviousValue(metric, holder.getAdapterPosition());
                        editText.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds((int) value)));
                        isUpdatingText = false;
                    }
                    selectAllText(editText);
                } else {
                    isUpdatingText = true;
                    editText.setText(FormatUtils.normalizeDuration(editText.getText()));
                    isUpdatingText = false;
                    updateField(field, editText.getText().toString(), holder);
                }
                if (holder instanceof ViewHolderListItemStrength) {
                    ((ViewHolderListItemStrength) holder).updateStartButton();
                }
            });
            setupEnterKey(editText);
        }

        /**
         * Looks back from index position minus one, which for a row's adapter position is that
         * row's own set, and returns the first positive value of metric, or 0 when none is found.
         * The scan stops at the first unbound set. With reps 10, 0, 0 and adapter position 3 it
         * reads indexes 2, 1, 0 and returns 10. NO_POSITION gives 0.
         */
        private float findPreviousValue(FormatUtils.MetricType metric, int position) {
            if (position != RecyclerView.NO_POSITION) {
                for (int i = position - 1; i >= 0; i--) {
                    HistoryRep historyRep = ((Group) items.get(i)).unit;
                    if (historyRep == null) {
                        break;
                    }
                    switch (metric) {
                        case REPS:
                            if (historyRep.rep > 0) {
                                return historyRep.rep;
                            }
                            break;
                        case WEIGHT:
                            if (historyRep.weight > 0) {
                                return historyRep.weight;
                            }
                            break;
                        case TIME:
                            if (historyRep.time > 0) {
                                return historyRep.time;
                            }
                            break;
                        case LEVEL:
                            if (historyRep.startWeight > 0) {
                                return historyRep.startWeight;
                            }
                            break;
                        case INCLINE:
                            if (historyRep.endWeight > 0) {
                                return historyRep.endWeight;
                            }
                            break;
                        case SPEED:
                            if (historyRep.speed > 0) {
                                return historyRep.speed;
                            }
                            break;
                        case DISTANCE:
                            if (historyRep.distance > 0) {
                                return historyRep.distance;
                            }
                            break;
                        case CALORIES:
                            if (historyRep.sideIndex > 0) {
                                return historyRep.sideIndex;
                            }
                            break;
                        case MIN_HR:
                            if (historyRep.laps > 0) {
                                return historyRep.laps;
                            }
                            break;
                        case MAX_HR:
                            if (historyRep.heartRate > 0) {
                                return historyRep.heartRate;
                            }
                            break;
                    }
                }
            }
            return 0f;
        }

        /**
         * Returns the index of the first set with a missing value and records in focusedField what
         * to focus. Strength checks reps, then weight, and stores that metric itself. Cardio
         * stores the metric before the missing one, matching focusSetAt's shift: a missing
         * startWeight (level) stores TIME. With nothing missing it targets the last set; an empty
         * list returns -1, the value of NO_POSITION.
         */
        private int findFirstMissingField(List<Group> items) {
            for (int i = 0; i < items.size(); i++) {
                HistoryRep historyRep = items.get(i).unit;
                if (historyRep != null) {
                    if (workoutType == HistoryRep.ExerciseKind.STRENGTH) {
                        if (historyRep.rep <= 0) {
                            focusedField = FormatUtils.MetricType.REPS;
                            return i;
                        } else if (historyRep.weight <= 0) {
                            focusedField = FormatUtils.MetricType.WEIGHT;
                            return i;
                        }
                    } else {
                        if (historyRep.time <= 0) {
                            focusedField = FormatUtils.MetricType.MAX_HR;
                            return i;
                        } else if (historyRep.startWeight <= 0) {
                            focusedField = FormatUtils.MetricType.TIME;
                            return i;
                        } else if (historyRep.endWeight <= 0) {
                            focusedField = FormatUtils.MetricType.LEVEL;
                            return i;
                        } else if (historyRep.speed <= 0) {
                            focusedField = FormatUtils.MetricType.INCLINE;
                            return i;
                        } else if (historyRep.distance <= 0) {
                            focusedField = FormatUtils.MetricType.SPEED;
                            return i;
                        } else if (historyRep.sideIndex <= 0) {
                            focusedField = FormatUtils.MetricType.DISTANCE;
                            return i;
                        } else if (historyRep.laps <= 0) {
                            focusedField = FormatUtils.MetricType.CALORIES;
                            return i;
                        } else if (historyRep.heartRate <= 0) {
                            focusedField = FormatUtils.MetricType.MIN_HR;
                            return i;
                        }
                    }
                }
            }
            focusedField = workoutType == HistoryRep.ExerciseKind.STRENGTH ? FormatUtils.MetricType.REPS : FormatUtils.MetricType.MAX_HR;
            return items.size() - 1;
        }

        /**
         * Gives the adapter position focusSet should use after Enter. Strength fields return the
         * next row, where focusedField brings focus to the same column. Cardio fields return the
         * same row, where focusSetAt moves to the next field, except max HR, which continues on
         * the next row's time. Returns -1 when no set field has focus.
         */
        private int findFocusedPosition() {
            int count = repsRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder viewHolder = repsRecyclerView.getChildViewHolder(repsRecyclerView.getChildAt(i));
                if (viewHolder instanceof ViewHolderListItemStrength) {
                    ViewHolderListItemStrength strengthHolder = (ViewHolderListItemStrength) viewHolder;
                    if (strengthHolder.editReps.hasFocus() || strengthHolder.editWeight.hasFocus() ||
                            strengthHolder.editTime.hasFocus()) {
                        return viewHolder.getAdapterPosition() + 1;
                    }
                }
                if (viewHolder instanceof ViewHolderListItemCardio) {
                    ViewHolderListItemCardio cardioHolder = (ViewHolderListItemCardio) viewHolder;
                    if (cardioHolder.editCalories.hasFocus() || cardioHolder.editDistance.hasFocus() ||
                            cardioHolder.editTime.hasFocus() || cardioHolder.editIncline.hasFocus() ||
                            cardioHolder.editLevel.hasFocus() || cardioHolder.editMinHr.hasFocus() ||
                            cardioHolder.editSpeed.hasFocus()) {
                        return viewHolder.getAdapterPosition();
                    }
                    if (cardioHolder.editMaxHr.hasFocus()) {
                        return viewHolder.getAdapterPosition() + 1;
                    }
                }
            }
            return -1;
        }

        /**
         * Focuses a set row: the given adapter position, or with no argument the one from
         * findFocusedPosition; more than one argument does nothing. Rows past the last set, and
         * sets carrying a timer, clear focus and input instead. After a scroll, focusing waits 100
         * ms so that focusSetAt can find the row among the children.
         */
        private void focusSet(int... pos) {
            if (pos != null && pos.length > 1) {
                return;
            }
            int position = pos != null && pos.length > 0 ? pos[0] : findFocusedPosition();
            if (position < repsAdapter.items.size() + 1) {
                HistoryRep sets = ((Group) getItem(position - 1)).unit;
                if (sets == null || sets.equipment == null) {
                    boolean didScroll = scrollToSet(position);
                    repsRecyclerView.postDelayed(() -> focusSetAt(position),
                            didScroll ? 100 : 0);
                } else {
                    ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
                }
            } else {
                ((ExerciseScreenActivity) getActivity()).clearFocusAndHide(true);
            }
        }

        /**
         * The new set sits at adapter position items.size(), because set rows start at 1.
         */
        private void addNewSet() {
            repsAdapter.notifyItemInserted(items.size());
            focusSet(items.size());
        }

        /**
         * Scrolls only when the target set is not well inside the visible set rows, judged from
         * all visible children except the last. With no visible set rows it scrolls to the
         * position. At or past the last visible set, while the history header is not visible, it
         * scrolls to position plus one so the row under it also shows. At or above the first
         * visible set it scrolls to it. Returns whether it scrolled.
         */
        private boolean scrollToSet(int position) {
            ViewGroup viewGroup = repsRecyclerView;
            if (viewGroup != null) {
                int count = viewGroup.getChildCount();
                List<RecyclerView.ViewHolder> viewHolders = new ArrayList<>();
                boolean hasCursorViewHolder = false;
                for (int i = 0; i < count - 1; i++) {
                    RecyclerView.ViewHolder viewHolder = repsRecyclerView.getChildViewHolder(
                            repsRecyclerView.getChildAt(i));
                    if (viewHolder instanceof ViewHolderListItemStrength
                            || viewHolder instanceof ViewHolderListItemCardio) {
                        viewHolders.add(viewHolder);

                    } else if (viewHolder instanceof ViewHolderCursorHeader) {
                        hasCursorViewHolder = true;
                    }
                }
                if (viewHolders.isEmpty()) {
                    layoutManager.scrollToPosition(position);
                    return true;
                }
                int firstPosition = viewHolders.get(0).getAdapterPosition();
                int lastPosition = viewHolders.get(viewHolders.size() - 1).getAdapterPosition();
                if (position >= lastPosition && !hasCursorViewHolder) {
                    layoutManager.scrollToPosition(position + 1);
                    return true;
                } else if (position <= firstPosition) {
                    layoutManager.scrollToPosition(position);
                    return true;
                }
            }
            return false;
        }

        /**
         * Select-all is also turned on for later focus gains of this field.
         */
        private void selectAllText(EditText editText) {
            editText.setSelectAllOnFocus(true);
            editText.selectAll();
        }

        /**
         * Focuses a field in the row at this adapter position if that row is among the children;
         * otherwise nothing happens. Strength rows focus the field named by focusedField, reps
         * when null or a cardio metric. Cardio rows focus the field after it in the order time,
         * level, incline, speed, distance, calories, min HR, max HR; MAX_HR, null or a strength
         * metric focus time.
         */
        private void focusSetAt(int position) {
            ViewGroup subject = repsRecyclerView;
            if (subject != null) {
                int childCount = subject.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RecyclerView.ViewHolder viewHolder = repsRecyclerView.getChildViewHolder(repsRecyclerView.getChildAt(i));
                    if (viewHolder.getAdapterPosition() == position) {
                        if (viewHolder instanceof ViewHolderListItemStrength) {
                            ViewHolderListItemStrength strengthHolder = (ViewHolderListItemStrength) viewHolder;

                            if (focusedField == null) {
                                focusedField = FormatUtils.MetricType.REPS;
                            }
                            View input;
                            switch (focusedField) {
                                case TIME:
                                    input = strengthHolder.editTime;
                                    break;
                                case REPS:
                                    input = strengthHolder.editReps;
                                    break;
                                case WEIGHT:
                                    input = strengthHolder.editWeight;
                                    break;
                                default:
                                    input = strengthHolder.editReps;
                                    break;
                            }
                            input.requestFocus();
                            ((ExerciseScreenActivity) getActivity()).showKeyboard();
                        }
                        if (viewHolder instanceof ViewHolderListItemCardio) {
                            ViewHolderListItemCardio cardioHolder = (ViewHolderListItemCardio) viewHolder;
                            if (focusedField == null) {
                                focusedField = FormatUtils.MetricType.MAX_HR;
                            }
                            View input;
                            switch (focusedField) {
                                case MAX_HR:
                                    input = cardioHolder.editTime;
                                    break;
                                case TIME:
                                    input = cardioHolder.editLevel;
                                    break;
                                case LEVEL:
                                    input = cardioHolder.editIncline;
                                    break;
                                case INCLINE:
                                    input = cardioHolder.editSpeed;
                                    break;
                                case SPEED:
                                    input = cardioHolder.editDistance;
                                    break;
                                case DISTANCE:
                                    input = cardioHolder.editCalories;
                                    break;
                                case CALORIES:
                                    input = cardioHolder.editMinHr;
                                    break;
                                case MIN_HR:
                                    input = cardioHolder.editMaxHr;
                                    break;
                                default:
                                    input = cardioHolder.editTime;
                                    break;
                            }
                            input.requestFocus();
                            ((ExerciseScreenActivity) getActivity()).showKeyboard();
                        }
                    }
                }
            }
        }

        /**
         * The index from findFirstMissingField plus one is the row's adapter position.
         */
        private void focusFirstMissing() {
            int position = findFirstMissingField(items);
            if (position != RecyclerView.NO_POSITION) {
                focusSet(position + 1);
            }
        }

        /**
         * Only the first set of each logged workout (setIndex 1) shows the title with workout name
         * and date; later sets hide it and their dividers. The first history row, at position
         * items.size() + 3, also hides its dividers.
         */
        private void bindHistoryRow(int position, HistoryRep historyReps, View divider, View dividerHeader, View dividerFooter, LinearLayout historyTitle, TextView workoutName, TextView workoutDate) {
            if (historyReps.setIndex == 1) {
                historyTitle.setVisibility(View.VISIBLE);
                divider.setVisibility(position == items.size() + 3 ? View.GONE : View.VISIBLE);
                dividerHeader.setVisibility(position == items.size() + 3 ? View.GONE : View.VISIBLE);
                dividerFooter.setVisibility(position == items.size() + 3 ? View.GONE : View.VISIBLE);
                String name = "";
                // Plans of SYSTEM origin prefix the name with the program subtitle, and with the
                // owner subtitle too when the program has several rounds.
                if (historyReps.media.photo.origin == Plan.Origin.SYSTEM) {
                    name = historyReps.media.photo.owner.program.subtitle + ": "
                            + (historyReps.media.photo.owner.program.hasMultipleRounds() ? historyReps.media.photo.owner.subtitle + ": " : "")
                            + historyReps.media.photo.text;
                } else {
                    name = historyReps.media.photo.text;
                }
                workoutName.setText(name);
                DateTimeFormatter dateFormat = DateFormats.numericDateFormatter();
                DateTimeFormatter timeFormat = DateFormats.timeFormatter(getContext());
                // Date and time in the app's formats, or empty when there is no scheduled time.
                workoutDate.setText(historyReps.media.scheduledAt != null ? dateFormat.print(historyReps.media.scheduledAt) + ", " + timeFormat.print(historyReps.media.scheduledAt) : "");

            } else {
                historyTitle.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                dividerHeader.setVisibility(View.GONE);
                dividerFooter.setVisibility(View.GONE);
            }
        }

        /**
         * Moves the adapter's cursor to this row and reads it through the join table; the cursor
         * is left at that row.
         */
        private HistoryRep getSetAt(int position) {
            cursor.moveToPosition(position - items.size() - 3);
            return (HistoryRep) Tables.HISTORY_REP_JOIN_TABLE.readOne(cursor);
        }

        /**
         * The set number followed by time, level, incline, speed, distance, calories, min HR and
         * max HR, one per line.
         */
        private String formatHistory(HistoryRep historyRep) {
            return String.valueOf(historyRep.setIndex) + "\n"
                    + FormatUtils.normalizeDuration(FormatUtils.formatSeconds(historyRep.time)) + "\n"
                    + FormatUtils.formatDecimal(historyRep.startWeight) + "\n"
                    + FormatUtils.formatDecimal(historyRep.endWeight) + "\n"
                    + FormatUtils.formatDecimal(historyRep.speed) + "\n"
                    + FormatUtils.formatDecimal(historyRep.distance) + "\n"
                    + FormatUtils.intOrEmpty(historyRep.sideIndex) + "\n"
                    + FormatUtils.intOrEmpty(historyRep.laps) + "\n"
                    + FormatUtils.intOrEmpty(historyRep.heartRate);
        }

        /**
         * Makes an unsaved set from a planned record with a fresh serverId, the screen's lastName
         * and age as client id and position, and the record's comment as videoUrl, which the
         * strength row shows as the trainer note. Level, incline, calories, minHr and maxHr go to
         * startWeight, endWeight, sideIndex, laps and heartRate, and the record's seconds to
         * calories.
         */
        private HistoryRep newSetFromRecord(ExerciseSet r) {
            return new HistoryRep.HistoryRepBuilder()
                    .setServerId(IdUtils.newGeneratedKey())
                    .setClientId(screen.lastName)
                    .setVideoUrl(r.comment)
                    .setRep(r.rep)
                    .setWeight(r.weight)
                    .setSetIndex(r.position)
                    .setPosition(screen.age)
                    .setTime(r.time)
                    .setStartWeight(r.level)
                    .setEndWeight(r.incline)
                    .setSpeed(r.speed)
                    .setDistance(r.distance)
                    .setSideIndex(r.calories)
                    .setLaps(r.minHr)
                    .setHeartRate(r.maxHr)
                    .setCalories(r.seconds)
                    .build();
        }

        /**
         * Parses text into the one field of the holder's set that editField names; the parse
         * helpers turn empty or unparsable input into 0. Time is stored in seconds.
         */
        private void updateField(EditField editField, String text, RecyclerView.ViewHolder holder) {
            applySetUpdate((sets) -> {
                HistoryRep.HistoryRepBuilder builder = new HistoryRep.HistoryRepBuilder((HistoryRep) sets);

                switch (editField) {
                    case REPS:
                        builder.setRep(FormatUtils.parseIntOrZero(text));
                        break;
                    case WEIGHT:
                        builder.setWeight(FormatUtils.parseFloatOrZero(text));
                        break;
                    case TIME:
                        builder.setTime((int) FormatUtils.parseDuration(text));
                        break;
                    case LEVEL:
                        builder.setStartWeight(FormatUtils.parseFloatOrZero(text));
                        break;
                    case INCLINE:
                        builder.setEndWeight(FormatUtils.parseFloatOrZero(text));
                        break;
                    case SPEED:
                        builder.setSpeed(FormatUtils.parseFloatOrZero(text));
                        break;
                    case DISTANCE:
                        builder.setDistance(FormatUtils.parseFloatOrZero(text));
                        break;
                    case CALORIES:
                        builder.setSideIndex(FormatUtils.parseIntOrZero(text));
                        break;
                    case MIN_HR:
                        builder.setLaps(FormatUtils.parseIntOrZero(text));
                        break;
                    case MAX_HR:
                        builder.setHeartRate(FormatUtils.parseIntOrZero(text));
                        break;
                }
                return builder.build();
            }, holder);
        }

        /**
         * Delete is disabled with fewer than two sets, so a single set cannot be deleted from its
         * row; two or more enable it.
         */
        private void updateDeleteButton(ImageView imageDelete, FrameLayout bucketContainer) {
            boolean disabled = items.size() < 2;
            Drawable deleteDrawable = imageDelete.getDrawable();
            deleteDrawable.mutate();
            DrawableCompat.setTint(deleteDrawable, ContextCompat.getColor(getActivity(), disabled ? R.color.set_icon_delete_disabled : R.color.set_icon_enabled));
            imageDelete.setEnabled(!disabled);
            bucketContainer.setEnabled(!disabled);
        }

        /**
         * Replaces the holder's set with the converter's result in a rebuilt Group; nothing
         * changes when the holder has no position or its unit is null. The row is not re-bound
         * here.
         */
        private void applySetUpdate(EpochConverter updateOperation, RecyclerView.ViewHolder holder) {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                Group group = (Group) items.get(adapterPosition - 1);
                HistoryRep sets = group.unit;
                if (sets != null) {
                    sets = (HistoryRep) updateOperation.convert(sets);
                    group = new Group.GroupBuilder(group).setUnit(sets).build();
                    items.set(adapterPosition - 1, group);
                }
            }
        }
    }

    /**
     * Moves the app bar to offset through its CoordinatorLayout behavior; without a behavior
     * nothing happens.
     */
    private void setAppBarOffset(int offset) {
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(offset);
        }
    }

    /**
     * Callbacks for loader 2, the history cursor. The query follows the activity flag toggled by
     * the history checkbox: by workout log for this screen and plan label, or by workout. Each new
     * cursor replaces the adapter's one.
     */
    protected LoaderManager.LoaderCallbacks historyLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            return (getActivity() != null && ((ExerciseScreenActivity) getActivity()).isSoundEnabled() ?
                    Tables.HISTORY_REP_JOIN_TABLE.queryByWorkoutLog(screen.lastName, workout.label) :
                    Tables.HISTORY_REP_JOIN_TABLE.queryByWorkout(screen.firstName, screen.lastName, workout.label))
                    .createLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader loader, Cursor cursor) {
            onCursorLoaded(loader, cursor);
        }

        public void onCursorLoaded(Loader loader, Cursor cursor) {
            if (historyEmpty) {
                historyEmpty = cursor.getCount() == 0;
            }
            repsAdapter.changeCursor(cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };


    /**
     * Packs the plan, screen and page index; onActivityCreated reads them back under the same
     * keys.
     */
    public static ExerciseScreenFragment newInstance(Plan currentWorkout, Group currentTabScreen, int position) {
        Bundle args = new Bundle();
        args.putParcelable("extra_workout", currentWorkout);
        args.putParcelable("extra_workout_screen", currentTabScreen);
        args.putInt("extra_screen_position", position);
        ExerciseScreenFragment fragment = new ExerciseScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_exercise_screen, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Order matters here: the arguments are read before anything uses screen or workout, the
     * adapter exists before any loader delivers, and editable is cleared for a started workout
     * before the loaders start.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        workout = getArguments().getParcelable("extra_workout");
        screen = getArguments().getParcelable("extra_workout_screen");
        screenPosition = getArguments().getInt("extra_screen_position");

        overScrollView.setOverScrollListener(this);

        final ExerciseScreenActivity activity = (ExerciseScreenActivity) getActivity();

        // Forced, so a fresh header child is created for the current content mode.
        showHeaderFor(activity.getContentMode(), true);

        // The offset is applied once the app bar is laid out; removing the listener first keeps it
        // from being added twice.
        DeviceInfo.onLayoutReady(appBarLayout, () -> {
            if (appBarLayout != null) {
                setAppBarOffset(activity.getAppBarOffset());
                appBarLayout.removeOnOffsetChangedListener(offsetListener);
                appBarLayout.addOnOffsetChangedListener(offsetListener);
            }
        });
        repsAdapter = new RepsWithHistoryAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        repsRecyclerView.setLayoutManager(layoutManager);
        repsRecyclerView.setAdapter(repsAdapter);

        if ((((ExerciseScreenActivity) getActivity()).isWorkoutStarted())) {
            repsAdapter.editable = false;
        }

        reloadHistoryLoader();
        LoaderManager.getInstance(this).initLoader(2, null, historyLoaderCallbacks);
        // -1 or a position from the activity; onResume reopens the delete dialog for zero or more.
        pendingFocusPosition = activity.getDeletingSetPositionFor(screenPosition);
    }

    /**
     * Request 0 is the note editor started by openNote, request 3 the delete dialog shown by
     * showRepDialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // With no sets it shows a toast and returns without saving.
                    if (repsAdapter == null || repsAdapter.getItems() == null || repsAdapter.getItems().size() == 0) {
                        showLongToast(R.string.no_sets_to_save);
                        return;
                    }
                    // The position comes back in the bundle openNote sent; an out-of-range
                    // position skips the update, but the save still runs.
                    int selectedSetPosition = data.getBundleExtra("extra_bundle").getInt("extra_workout_screen_with_note_position");
                    if (selectedSetPosition >= 0 && selectedSetPosition < repsAdapter.getItemsCount()) {
                        Group group = (Group) repsAdapter.getItems().get(selectedSetPosition);
                        HistoryRep.HistoryRepBuilder setBuilder = new HistoryRep.HistoryRepBuilder(group.unit)
                                .setComment(data.getStringExtra("extra_text"));
                        setBuilder.withEndAt(LocalDateTime.now());

                        Group.GroupBuilder groupBuilder = new Group.GroupBuilder(group).setUnit(setBuilder.build());
                        repsAdapter.getItems().set(selectedSetPosition, groupBuilder.build());
                        repsAdapter.notifyDataSetChanged();
                    }
                    saveChanges(false, null);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The removed set's timer id is queued for the next save; the removal itself
                    // reaches the database only through a later saveChanges.
                    int deletePosition = data.getIntExtra("position", 0);

                    if (deletePosition >= 0 && deletePosition < repsAdapter.getItemsCount()) {
                        Group groupItem = (Group) repsAdapter.getItems().get(deletePosition);
                        if (groupItem != null && groupItem.unit != null && groupItem.unit.equipment != null) {
                            deletedSetIds.add(groupItem.unit.equipment.title);
                        }
                        repsAdapter.getItems().remove(deletePosition);
                        repsAdapter.notifyDataSetChanged();
                    }
                    // Clearing the activity's position keeps a recreated page from reopening the
                    // dialog.
                    if (getActivity() != null) {
                        ((ExerciseScreenActivity) getActivity()).setDeletingSetPosition(-1);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().injectExerciseScreenFragment(this);
    }

    /**
     * Id 0 loads planned sets for the screen, id 1 the sets logged under the current workout log's
     * location; other ids return null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return new ScreenSetsLoader(getActivity(), screen.firstName, screen.lastName, screen.age);
            case 1:
                return new LogScreenSetsLoader(getActivity(), screen.firstName, screen.lastName, screen.age,
                        ((ExerciseScreenActivity) getActivity()).getWorkoutLog().location);
        }
        return null;
    }

    /**
     * Each list loader is destroyed after delivering, so a later initLoaderFor starts a fresh
     * load. A started workout with no logged sets yet falls back to loader 0, the planned sets.
     * The pending refresh is posted to the list, so it runs after setItems.
     */
    @Override
    public void onLoadFinished(Loader<List<Group>> loader, List<Group> data) {
        switch (loader.getId()) {
            case 0:
                LoaderManager.getInstance(this).destroyLoader(0);
                repsAdapter.setItems(data);
                repsRecyclerView.post(this::refreshIfPending);
                break;
            case 1:
                if (data.size() == 0) {
                    initLoaderFor(0);
                } else {
                    repsAdapter.setItems(data);
                    repsRecyclerView.post(this::refreshIfPending);
                }
                LoaderManager.getInstance(this).destroyLoader(1);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Group>> loader) {

    }

    /**
     * The offset listener is removed before unbind releases the bound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        ButterKnife.unbind(this);
    }

    /**
     * Collapses the app bar with animation on the visible page when the keyboard opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ExerciseScreenActivity.KeyboardShownEvent event) {
        if (visibleToUser) {
            appBarLayout.setExpanded(false, true);
        }
    }

    /**
     * Clears the pending flag and moves focus to the first set with a missing value.
     */
    private void refreshHistory() {
        pendingRefresh = false;
        repsAdapter.focusFirstMissing();
    }

    /**
     * Runs the deferred refresh only when one is pending, this page is the activity's current one
     * and the activity reports viewInFragmentFocused.
     */
    private void refreshIfPending() {
        if (!pendingRefresh ||
                getActivity() == null ||
                screenPosition != ((ExerciseScreenActivity) getActivity()).getPosition() ||
                !((ExerciseScreenActivity) getActivity()).viewInFragmentFocused) {
            return;
        }
        refreshHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the delete dialog the activity recorded before this fragment was recreated.
        if (pendingFocusPosition >= 0) {
            showRepDialog(pendingFocusPosition);
        }
    }

    /**
     * Sticky, so a page that registers after the selection still receives it. Only the current
     * page with viewInFragmentFocused reacts; before any sets are loaded it defers by setting
     * pendingRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(ExerciseScreenActivity.PageSelectedEvent event) {
        if (getActivity() == null || screenPosition != ((ExerciseScreenActivity) getActivity()).getPosition() || !((ExerciseScreenActivity) getActivity()).viewInFragmentFocused) {
            return;
        }
        if (repsAdapter == null || repsAdapter.getItems().size() <= 0) {
            pendingRefresh = true;
        } else {
            refreshHistory();
        }
    }

    /**
     * Saves a started workout when the visible page stops, unless the activity is heading to the
     * builder, where the GoToBuilderEvent handler saves first.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!((ExerciseScreenActivity) getActivity()).goToBuilder && this.isAdded() && visibleToUser && ((ExerciseScreenActivity) getActivity()).isWorkoutStarted()) {
            saveChanges(true, null);
        }
    }

    /**
     * After the activity starts a workout, the list loader is chosen again from the new workout
     * state.
     */
    @Override
    public void onExerciseStartLogging() {
        ((ExerciseScreenActivity) getActivity()).startNewWorkout();
        reloadHistoryLoader();
    }

    /**
     * Replaces whatever child sits in the header container, tagged with the child's screen name.
     */
    public void showChildFragment(BaseFragment childFragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.child_fragment_container, childFragment, childFragment.getScreenName())
                .commit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A started workout saves as its page stops being visible, the focused field's typed value
        // written back first. visibleToUser still holds the old state here and is updated last.
        if (visibleToUser && !isVisibleToUser && isAdded() && getActivity() != null && ((ExerciseScreenActivity) getActivity()).isWorkoutStarted()) {
            saveChanges(true, null);
        }
        // On becoming visible the page pushes its set kind to the activity: true for strength,
        // false for cardio.
        if (!visibleToUser && isVisibleToUser && getActivity() != null) {
            ((ExerciseScreenActivity) getActivity()).setCardioSelected(workoutType == HistoryRep.ExerciseKind.STRENGTH);
        }
        visibleToUser = isVisibleToUser;
    }

    /**
     * Asks whether to start logging; this fragment implements the dialog's StartLoggingListener.
     */
    public void showConfirmDialog() {
        new ExerciseStartLoggingDialog().displayIn(getChildFragmentManager());
    }

    /**
     * Over-scroll is allowed only with the app bar at offset 0 on an exercise screen.
     */
    @Override
    public boolean canOverScroll() {
        return ((ExerciseScreenActivity) getActivity()).getAppBarOffset() == 0
                && screen != null
                && screen.location.type == Workout2.MediaType2.EXERCISE;
    }

    /**
     * Every page turns read-only when a workout starts, not only the visible one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ExerciseScreenActivity.WorkoutStartedEvent event) {
        repsAdapter.editable = false;
        repsAdapter.notifyDataSetChanged();
    }

    /**
     * Only the visible page handles it. With a started workout the builder opens through a sticky
     * WorkoutEvent posted after the batch succeeds, so it opens only after a successful save;
     * otherwise it opens at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ExerciseScreenActivity.GoToBuilderEvent event) {
        if (visibleToUser) {
            if (((ExerciseScreenActivity) getActivity()).isWorkoutStarted()) {
                saveChanges(true, new WorkoutEvent(workout));
            } else {
                openBuilder(workout);
            }
        }
    }

    /**
     * The sticky event is removed before opening, so a later registration does not open the
     * builder again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(WorkoutEvent event) {
        if (visibleToUser) {
            eventBus.removeStickyEvent(event);
            openBuilder(event.workout);
        }
    }


    /**
     * Records the position in the activity so a recreated fragment can reopen the dialog, then
     * shows the delete dialog with request code 3, the code onActivityResult handles as a delete.
     */
    private void showRepDialog(int pos) {
        if (getActivity() != null) {
            ((ExerciseScreenActivity) getActivity()).setDeletingSetPosition(pos);
        }
        DeleteSetDialog dialog = DeleteSetDialog.newInstance(pos);
        dialog.setTargetFragment(null, 3);
        dialog.displayIn(getChildFragmentManager());
    }

    /**
     * Opens the note editor with the set's comment and its index in a bundle under the key
     * onActivityResult reads back, using request code 0.
     */
    private void openNote(Group group, int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_workout_screen_with_note_position", pos);
        Intent i = NoteActivity.createIntentWithBundle(getActivity(), screen.location.description,
                group.unit.comment, false, getString(R.string.note_hint), bundle);
        startActivityForResult(i, 0);
        goForward();
    }

    /**
     * Puts the header child for the content mode, only on exercise screens. Image: a new image
     * fragment when forced or another child is shown, otherwise the current one resets to its
     * image. Video: only on the current page, creating one with the video flag the same way or
     * playing content in the existing one. Description: always replaced.
     */
    private void showHeaderFor(ExerciseScreenActivity.ContentMode mediaType, boolean isForce) {
        if (screen.location.type != Workout2.MediaType2.EXERCISE || getActivity() == null) {
            return;
        }
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        switch (mediaType) {
            case IMAGE:
                if (isForce || !(currentFragment instanceof ExerciseHeaderImageFragment)) {
                    ExerciseHeaderImageFragment imageFragment = ExerciseHeaderImageFragment.newInstance(workout, screen, false);
                    showChildFragment(imageFragment);
                } else {
                    ((ExerciseHeaderImageFragment) currentFragment).resetToImage();
                }
                break;
            case VIDEO:
                if (((ExerciseScreenActivity) getActivity()).getPosition() == screenPosition) {
                    if (isForce || !(currentFragment instanceof ExerciseHeaderImageFragment)) {
                        ExerciseHeaderImageFragment imageFragment = ExerciseHeaderImageFragment.newInstance(workout, screen, true);
                        showChildFragment(imageFragment);
                    } else {
                        ((ExerciseHeaderImageFragment) currentFragment).playContent();
                    }
                }
                break;
            case DESCRIPTION:
                ExerciseHeaderDescriptionFragment descriptionFragment = ExerciseHeaderDescriptionFragment.newInstance(screen);
                showChildFragment(descriptionFragment);
                break;
        }
    }

    /**
     * Only pages that are not visible re-bind here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ExerciseScreenActivity.ModeChangedEvent event) {
        if (!visibleToUser) {
            repsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The visible page retags its bound sets with the new kind and resets the adapter items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ExerciseScreenActivity.ExerciseTypeEvent event) {
        if (visibleToUser) {
            workoutType = event.type;
            repsAdapter.setItems(applyTypeToSets(workoutType));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ExerciseScreenActivity.ContentModeChangedEvent event) {
        showHeaderFor(event.mode, false);
    }

    /**
     * Subscribed without a thread mode, so EventBus delivers it on the posting thread. Pages other
     * than the current one copy the offset.
     */
    @Subscribe
    public void onEvent(final ExerciseScreenActivity.AppBarOffsetChangedEvent event) {
        if (getActivity() == null || ((ExerciseScreenActivity) getActivity()).getPosition() == screenPosition) {
            return;
        }
        setAppBarOffset(event.offset);
    }

    /**
     * Only the current page reports its offset and total scroll range to the activity; the other
     * pages take offsets from AppBarOffsetChangedEvent.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetListener =
            (layout, verticalOffset) -> {
                if (getActivity() == null || ((ExerciseScreenActivity) getActivity()).getPosition() != screenPosition) {
                    return;
                }
                ((ExerciseScreenActivity) getActivity()).setAppBarOffset(verticalOffset, layout.getTotalScrollRange());
            };

    /**
     * Opens the builder limited to editing screens, with the activity's selected exercise and
     * current workout log.
     */
    private void openBuilder(Plan plan) {
        ExerciseScreenActivity activity = ((ExerciseScreenActivity) getActivity());
        startActivity(BuilderActivity.createIntentWithLog(getActivity(),
                BuilderFragment.BuilderType.EDIT_ONLY_SCREENS, plan, activity.selectedExercise, activity.getWorkoutLog()));
        goForward();
    }

    /**
     * Carries the plan from the save batch to the sticky handler that opens the builder.
     */
    private static class WorkoutEvent {
        public final Plan workout;

        public WorkoutEvent(Plan workout) {
            this.workout = workout;
        }
    }

    /**
     * Which set field a text input writes through updateField.
     */
    private enum EditField {REPS, WEIGHT, TIME, LEVEL, INCLINE, SPEED, DISTANCE, CALORIES, MIN_HR, MAX_HR}
}
