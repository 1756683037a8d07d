/*
 * A screen for creating or editing the user's own exercise, held in one Workout2 that each edit
 * replaces through WorkoutBuilder. initMainHandler takes it from saved state or the launching
 * intent, or makes a new one whose title is a generated key. It then fills the fields and starts
 * loaders that turn the stored body part, category and equipment references into labels. Picker
 * screens return new references through onActivityResult, which rebuilds the exercise and restarts
 * the matching loader. saveExercise validates the exercise and hands the insert to store; a sticky
 * ScreenEvent then returns the saved row on the main thread and closes the screen.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import app.data.DataSyncManager;

import app.ui.CropImageActivity;
import app.ui.ProgressDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.db.tables.Tables;
import org.greenrobot.eventbus.Subscribe;
import app.helpers.EditorDoneListener;
import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.model.Note;
import app.model.ExerciseLog;
import app.model.Alarm;
import app.model.IdUtils;
import app.model.Workout2;
import app.annotation.AnalyticsEvents;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class MyExerciseActivity extends CropImageActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * These request codes go to startActivityForResult in the click handlers and are matched again
     * in onActivityResult.
     */
    private static final int REQUEST_NOTE = 0, REQUEST_BODY_PART = 1, REQUEST_CATEGORY = 2, REQUEST_EQUIPMENT = 3;

    @Bind(R.id.screenImage) FrescoImageView screenImage;
    @Bind(R.id.nameEdit) EditText nameEdit;
    @Bind(R.id.tipText) TextView tipText;
    @Bind(R.id.equipmentText) TextView equipmentText;
    @Bind(R.id.bodyPartText) TextView bodyPartText;
    @Bind(R.id.categoryText) TextView categoryText;
    @Bind(R.id.videoUrlEdit) EditText videoUrlEdit;
    @Bind(R.id.rootLayout) LinearLayout rootLayout;

    /**
     * Injected in initMainHandler. It is read for the syncing status and runs the save work in
     * saveExercise.
     */
    DataSyncManager store;

    /**
     * Each edit in this class builds a new Workout2 from this one instead of changing it in place.
     * It is written to the instance state under "screen", so edits survive the activity being
     * recreated.
     */
    private Workout2 exercise;
    private boolean keyboardVisible;

    /**
     * Passes a null screen, so initMainHandler creates a new exercise.
     */
    public static Intent intentFor(Context context) {
        return intentWithScreen(context, null);
    }

    public static Intent intentWithScreen(Context context, Workout2 screen) {
        Intent intent = new Intent(context, MyExerciseActivity.class);
        intent.putExtra("screen", screen);
        return intent;
    }

    @Override public int getLayoutId() {
        return R.layout.activity_my_exercise;
    }

    /**
     * The order matters: injection must come before showStatus and saveExercise use store, and
     * ButterKnife.bind must run before any field view is touched. populateFields comes last
     * because it reads the resolved exercise.
     */
    @Override protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getAppComponent().injectMyExerciseActivity(this);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Saved state wins over the intent extra, so edits made before a rotation are not replaced
        // by the exercise the screen was first opened with.
        exercise = savedInstanceState != null ? (Workout2) savedInstanceState.getParcelable("screen")
            : (Workout2) getIntent().getParcelableExtra("screen");
        if (exercise == null) {
            // The generated key in title marks an exercise that has not yet been saved.
            // saveExercise later reads the stored row back by this title.
            exercise = new Workout2.WorkoutBuilder().setTitle(IdUtils.newGeneratedKey()).setActive(true).setType(Workout2.MediaType2.EXERCISE).build();
        }
        // A title holding a generated key shows the "new exercise" text; otherwise the bar shows
        // the exercise's name, which is kept in description.
        setTitle(IdUtils.isGeneratedKey(exercise.title) ? getString(R.string.my_exercise_new) : exercise.description);
        nameEdit.setOnEditorActionListener(new EditorDoneListener(this));
        videoUrlEdit.setOnEditorActionListener(new EditorDoneListener(this));
        nameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            moveCursorToEnd(nameEdit, hasFocus);
        });
        videoUrlEdit.setOnFocusChangeListener((v, hasFocus) -> {
            moveCursorToEnd(videoUrlEdit, hasFocus);
        });
        // Loader 0 looks up the stored row by id. When it finishes, onLoadFinished copies only
        // that row's title into exercise.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        watchKeyboard();
        populateFields();
    }

    /**
     * Posting runs setSelection after the current focus event is done, so the cursor is placed at
     * the text length, for example 7 for "Squats!".
     */
    private void moveCursorToEnd(EditText editText, boolean hasFocus) {
        if (hasFocus) {
            editText.post(() -> { editText.setSelection(editText.getText().length()); });
        }
    }

    private void watchKeyboard() {
        MyExerciseActivity activity = this;
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The height taken from the root view but not given to the layout is read as the
            // keyboard. For example, if dpToPx gives 600 for 200 dp, a root height of 2000 and a
            // layout height of 1300 differ by 700, which counts as open.
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
            if (heightDiff > FormatUtils.dpToPx(activity, 200)) { // if more than 200 dp, it's probably a keyboard...
                if (keyboardVisible == false) {
                    keyboardVisible = true; // opened
                }
            }
            else if (keyboardVisible == true) {
                // Once the keyboard has closed, both fields drop focus, so neither keeps a cursor
                // while no keyboard is shown.
                keyboardVisible = false; // closed
                nameEdit.clearFocus();
                videoUrlEdit.clearFocus();
            }
        });
    }

    /**
     * The body part and equipment loaders always run. The category loader runs only for a non-zero
     * rank; otherwise categoryText keeps whatever text it already has.
     */
    private void populateFields() {
        loadScreenImage();
        nameEdit.setText(exercise.description);
        tipText.setText(exercise.subtitle);
        videoUrlEdit.setText(exercise.caption);
        LoaderManager.getInstance(this).restartLoader(1, null, this);
        // onActivityResult also stores 0 here when the category extra is missing.
        if (exercise.rank != 0) {
            LoaderManager.getInstance(this).restartLoader(2, null, this);
        }
        LoaderManager.getInstance(this).restartLoader(3, null, this);
    }

    private void loadScreenImage() {
        screenImage.loadImage(exercise.getImage(getLastLoggedUser(), null));
    }

    @Override protected void onStart() {
        showStatus();
        super.onStart();
    }

    private void showStatus() {
        ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), store.isSyncing());
    }

    @Override protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Keeps the picked image as a URI string in localFile, which saveExercise requires to be
     * non-empty.
     */
    @Override public boolean handleSelectedImage(Uri uri) {
        exercise = new Workout2.WorkoutBuilder(exercise)
                .setLocalFile(uri.toString())
                .build();
        screenImage.loadImage(exercise.localFile);
        return true;
    }

    /**
     * Ids 0 to 3 each select one table query built from fields of exercise; any other id gets
     * null.
     */
    @Override public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return Tables.SCREEN_TABLE.queryById(exercise.id).toLoader(this);
            case 1:
                // startTime holds the body part device id that onActivityResult stores, and rank
                // holds the category device id.
                return Tables.BODY_PARTS_TABLE.queryByDeviceId(exercise.startTime).toLoader(this);
            case 2:
                return Tables.CATEGORIES_TABLE.buildQueryByDevice(exercise.rank).toLoader(this);
            case 3:
                // The equipment query takes the whole exercise; onActivityResult keeps the two
                // chosen equipment ids in maleVideoUrl and femaleVideoUrl.
                return Tables.EQUIPMENT_TABLE.queryByUserIds(exercise).toLoader(this);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override public void onLoadFinished(Loader loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                // Only the stored title is copied over, so unsaved edits in the other fields are
                // kept.
                Workout2 r = cursor != null ? (Workout2) Tables.SCREEN_TABLE.readFirst(cursor) : null;
                if (r != null) {
                    exercise = new Workout2.WorkoutBuilder(exercise)
                            .setTitle(r.title)
                            .build();
                }
                break;
            case 1:
                // Only the first row is read. A null or empty cursor clears the label.
                bodyPartText.setText(cursor != null && cursor.moveToFirst() ? ((Note) Tables.BODY_PARTS_TABLE.readOne(cursor)).category : "");
                break;
            case 2:
                categoryText.setText(cursor != null && cursor.moveToFirst() ? ((ExerciseLog) Tables.CATEGORIES_TABLE.readOne(cursor)).notes : "");
                break;
            case 3:
                // All rows are read and joined into one label; a null cursor gives an empty label.
                equipmentText.setText(cursor != null ? joinEquipmentNames(Tables.EQUIPMENT_TABLE.readAll(cursor)) : "");
                break;
        }
    }

    /**
     * Joins each item's ringtone value with ", ": two items "Bench" and "Barbell" give "Bench,
     * Barbell", one item gives just its value, and an empty list gives "".
     */
    private String joinEquipmentNames(List<Alarm> equipment) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < equipment.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(equipment.get(i).ringtone);
        }
        return sb.toString();
    }

    @Override public void onLoaderReset(Loader loader) {

    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // The exercise, with all unsaved edits, is stored under the same "screen" key that
        // initMainHandler reads back.
        outState.putParcelable("screen", exercise);
        super.onSaveInstanceState(outState);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        settingsStore.applyMenuColorFromActivity(menu.findItem(R.id.save), this);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save:
                saveExercise();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A result other than RESULT_OK leaves exercise unchanged, and data is read only when the
     * result is OK. The superclass is always called afterwards for the codes it handles.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_NOTE:
                if (resultCode == Activity.RESULT_OK) {
                    exercise = new Workout2.WorkoutBuilder(exercise)
                            .setSubtitle(data.getStringExtra("extra_text"))
                            .build();
                    tipText.setText(exercise.subtitle);
                }
                break;
            case REQUEST_BODY_PART:
                if (resultCode == Activity.RESULT_OK) {
                    exercise = new Workout2.WorkoutBuilder(exercise)
                            .setStartTime(data.getLongExtra("body_part_device_id", 0))
                            .build();
                    LoaderManager.getInstance(this).restartLoader(1, null, this);
                }
                break;
            case REQUEST_CATEGORY:
                if (resultCode == Activity.RESULT_OK) {
                    exercise = new Workout2.WorkoutBuilder(exercise)
                            .setRank(data.getLongExtra("category_device_id", 0))
                            .build();
                    LoaderManager.getInstance(this).restartLoader(2, null, this);
                }
                break;
            case REQUEST_EQUIPMENT:
                if (resultCode == Activity.RESULT_OK) {
                    // Both equipment ids are replaced together. Loader 3 then reads them through
                    // the query built from the whole exercise.
                    exercise = new Workout2.WorkoutBuilder(exercise)
                            .setMaleVideoUrl(data.getStringExtra("first_equipment_server_id"))
                            .setFemaleVideoUrl(data.getStringExtra("second_equipment_server_id"))
                            .build();
                    LoaderManager.getInstance(this).restartLoader(3, null, this);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Name and video URL are trimmed from the fields, and the exercise is marked not hidden,
     * visible and in need of sync on every save.
     */
    @SuppressWarnings("unchecked")
    private void saveExercise() {
        // The builder takes the trimmed field texts before validation, so exercise is rebuilt and
        // stored even when one of the checks below stops the save.
        Workout2.WorkoutBuilder builder = new Workout2.WorkoutBuilder(exercise)
            .setDescription(nameEdit.getText().toString().trim())
            .setCaption(videoUrlEdit.getText().toString().trim())
            .setHidden(false)
            .setVisible(true)
            .setPinned(true);
        LocalDateTime now = LocalDateTime.now();
        // startAt is set only the first time; endAt moves on every save. For example, a first save
        // sets both to the same moment, and a later save moves only endAt.
        if (exercise.startAt == null) {
            builder.withStartAt(now);
        }
        builder.withEndAt(now);
        exercise = builder.build();
        // The name is checked before the image, so only the first missing item is reported.
        if (TextUtils.isEmpty(exercise.description)) {
            MessageDialogFragment.newInstance(0, getString(R.string.my_exercise_cannot_save), getString(R.string.my_exercise_name_required), R.string.ok).show(getSupportFragmentManager());
            return;
        }
        else if (TextUtils.isEmpty(exercise.localFile)) {
            MessageDialogFragment.newInstance(0, getString(R.string.my_exercise_cannot_save), getString(R.string.my_exercise_image_required), R.string.ok).show(getSupportFragmentManager());
            return;
        }
        // A local copy for the lambda: the lambda needs a final variable, and exercise can be
        // replaced before the work runs.
        Workout2 screen = exercise;
        store.execute((context, contentResolver, eventBus) -> {
            try {
                // A failed batch is only printed, and the read-back below still runs.
                contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", Tables.SCREEN_TABLE.buildInsert(screen));
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
            }

            Workout2 saved;
            // The row is read back by its title key. try-with-resources closes the cursor before
            // the event is posted.
            try (Cursor cursor = Tables.SCREEN_TABLE.getByServerId(screen.title).query(contentResolver)) {
                saved = (Workout2) Tables.SCREEN_TABLE.readFirst(cursor);
            }
            SyncService.startSync(MyExerciseActivity.this);
            // The event is sticky, so a main-thread subscriber that registers after the post still
            // receives it.
            eventBus.postSticky(new ScreenEvent(saved));
        });
    }

    /**
     * Carries the row read back after the insert to the main-thread subscriber.
     */
    private static class ScreenEvent {
        public final Workout2 screen;

        public ScreenEvent(Workout2 screen) {
            this.screen = screen;
        }
    }

    /**
     * Removing the sticky event stops it from being delivered again. A result is set only when the
     * row was found, but the screen closes either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) public void onStickyEvent(ScreenEvent event) {
        eventBus.removeStickyEvent(event);
        analyticsTracker.track(AnalyticsEvents.event("myExercises", "save"));
        if (event.screen != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("screen", event.screen));
        }
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        showStatus();
    }

    @OnClick(R.id.imageContainer) public void onImageContainerClick() {
        retryPick();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @OnClick(R.id.tipText) public void onTipClick() {
        // The note screen starts with the current tip, and its reply comes back as "extra_text"
        // under REQUEST_NOTE.
        startActivityForResult(NoteActivity.createIntentWithHint(this, getString(R.string.exercise_tip_title), exercise.subtitle, false, getString(R.string.exercise_tip_hint)), REQUEST_NOTE);
        overrideForwardTransition();
    }

    @OnClick(R.id.equipmentText) public void onEquipmentClick() {
        // The picker gets both current equipment ids and returns them as
        // "first_equipment_server_id" and "second_equipment_server_id".
        startActivityForResult(MyExerciseFilterEquipmentActivity.createIntent(this, exercise.maleVideoUrl, exercise.femaleVideoUrl), REQUEST_EQUIPMENT);
        overrideForwardTransition();
    }

    @OnClick(R.id.bodyPartText) public void onBodyPartClick() {
        startActivityForResult(MyExerciseFilterBodyPartActivity.createIntent(this, exercise.startTime), REQUEST_BODY_PART);
        overrideForwardTransition();
    }

    @OnClick(R.id.categoryText) public void onCategoryClick() {
        startActivityForResult(MyExerciseFilterCategoryActivity.createIntent(this, exercise.rank), REQUEST_CATEGORY);
        overrideForwardTransition();
    }
}
