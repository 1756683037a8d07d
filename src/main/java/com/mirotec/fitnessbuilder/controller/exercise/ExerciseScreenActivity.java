/*
 * Runs a workout as a pager of screens: it loads the workout, its screens, the running log and
 * saved sets through cursor loaders, and rebuilds or updates the pager as results arrive. The
 * first workout load starts the other loaders, and when the workout is running it creates or
 * reloads the log and starts the elapsed-time chronometer. The rest timer, the custom numeric
 * keyboard, the toolbar animation and the options menu all follow the selected page and the
 * started state. Changes reach the fragments as event-bus posts, and database writes go through
 * the injected background runner. State that must survive recreation is saved and restored under
 * the same keys that the start intent uses.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import app.ui.ProgressDialogFragment;
import app.ui.SwipeActivity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import adapter.CursorFragmentPagerAdapter;

import app.annotation.Route;
import app.db.tables.Tables;

import butterknife.Bind;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;
import com.mirotec.fitnessbuilder.view.RestTimer;
import com.mirotec.fitnessbuilder.view.UnderlinePageIndicator;

import app.model.Appointment;
import app.model.HistoryRep;
import app.model.Group;
import app.model.IdUtils;
import app.model.Plan;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.model.WorkoutShare;
import app.model.Workout2;

import org.greenrobot.eventbus.Subscribe;

import app.data.DataSyncManager;
import permission.ExactAlarmDialog;

import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.helpers.RestTimerScheduler;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

@Route("workoutPlayer")
public class ExerciseScreenActivity extends SwipeActivity implements ViewPager.OnPageChangeListener,
        LoaderManager.LoaderCallbacks<Cursor>, ConfirmDeleteDialog.ConfirmDeleteListener, RestTimer.RestTimerListener, ExactAlarmDialog.Listener {

    /**
     * Marks a missing workout id; initMainHandler finishes the activity when it sees this value.
     */
    private static final long ID_INVALID = -1L;
    /**
     * Rest durations are stored in seconds on the log and turned into milliseconds for the timer,
     * e.g. 90 becomes 90000.
     */
    private static final int MILLIS_IN_SECOND = 1000;

    /**
     * These keys serve both the start intent and the saved-state bundle, so initMainHandler can
     * read them from either one.
     */
    private static final String EXTRA_WORKOUT_ID = "workout_id";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_WORKOUT_STARTED = "workoutStarted";
    private static final String EXTRA_WORKOUT_LOG = "workout_log";
    private static final String EXTRA_SHOW_RESUME_DIALOG = "show_resume_dialog";
    private static final String EXTRA_DELETING_SET_POSITION = "extra_deleting_set_position";
    private static final String EXTRA_APP_BAR_OFFSET = "app_bar_offset";
    private static final String EXTRA_VIEW_IN_FRAGMENT_FOCUSED = "extra_view_in_fragment_focused";
    private static final String EXTRA_GO_TO_BUILDER = "extra_go_to_builder";
    private static final String EXTRA_TOOLBAR_MARGIN = "toolbar_margin";
    private static final String EXTRA_STATE = "state";
    private static final String EXTRA_REST_TIMER_RUNNING = "extra_rest_timer_running";
    private static final String EXTRA_REST_TIMER_FINISH_AT = "extra_rest_timer_finish_at";

    /**
     * Loader ids pick the query in onCreateLoader and the branch in onLoadFinished.
     */
    private static final int GROUPS_LOADER_ID = 0;
    private static final int WORKOUT_LOGS_LOADER_ID = 1;
    private static final int GROUPS_LIST_LOADER_ID = 2;
    public static final int LOGS_LOADER_ID = 3;
    private static final int CLIENT_LOADER_ID = 4;

    @BindInt(android.R.integer.config_shortAnimTime)
    int toolbarAnimationDuration;

    @Bind(R.id.root_container)
    View rootContainer;

    @Bind(R.id.back)
    IconTextView icBack;

    @Bind(R.id.video)
    IconTextView icVideo;

    @Bind(R.id.description)
    IconTextView icDescription;

    @Bind(R.id.timer)
    TextView timerHintTextView;

    @Bind(R.id.timer_chronometer)
    Chronometer timerChronometer;

    @Bind(R.id.pager)
    ViewPager screensPager;

    @Bind(R.id.page_indicator)
    UnderlinePageIndicator pageIndicator;

    @Bind(R.id.rest_timer)
    RestTimer restTimer;

    @Bind(R.id.keyboard)
    NumericKeyboard keyboard;

    @Inject
    DataSyncManager asyncRunner;

    @Inject
    RestTimerScheduler timerController;

    /**
     * Replaced with a new instance whenever a reloaded screen list differs from the one shown.
     */
    private WorkoutPagerAdapter pagerAdapter;

    /**
     * Null until the first workout load; its first arrival starts the dependent loaders.
     */
    private Plan workout;

    private long workoutId = ID_INVALID;

    /**
     * Null until a workout is started or resumed; the rest timer and chronometer read it, and the
     * log loader queries by its startMillis.
     */
    private Appointment workoutLog;

    /**
     * The set added from the menu that is not discarded yet; its presence switches the menu
     * between add and discard.
     */
    private WorkoutShare pendingSetLog;

    private boolean workoutStarted;

    /**
     * Makes startWorkout create a fresh log instead of reusing workoutLog.
     */
    private boolean needsNewWorkout;

    private boolean showResumeDialog;

    private boolean soundEnabled;

    private boolean restTimerEnabled = true;
    
    private boolean restTimerRunning = false;
    
    /**
     * Positive means the wall-clock time at which a running rest timer ends, negative means the
     * remaining milliseconds of a paused timer, and zero means no timer state.
     */
    private long restTimerFinishAt = 0;

    public enum ContentMode {
        IMAGE, VIDEO, DESCRIPTION
    }

    /**
     * Kept across recreation by ordinal, apart from VIDEO, which is reset to IMAGE on restore.
     */
    private ContentMode contentMode = ContentMode.IMAGE;

    private int position;

    public boolean viewInFragmentFocused = false;

    private IconTextView[] tabIcons;

    private boolean cardioSelected = true;

    public List screenList;

    private Group currentScreen;

    private MenuItem startMenuItem;

    private int appBarOffset;

    public UserProfileUpdate selectedExercise;

    public boolean goToBuilder;

    /**
     * Index of a set waiting for delete confirmation, or -1; only the fragment at initialPosition
     * receives it.
     */
    private int deletingSetPosition = -1;

    /**
     * The page the activity was opened or restored at.
     */
    private int initialPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exercise_screen;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        App.getAppComponent(this).injectExerciseScreenActivity(this);
        ButterKnife.bind(this);

        tabIcons = new IconTextView[] { icBack, icVideo, icDescription };

        // After recreation the saved bundle replaces the intent extras, because it carries the
        // same keys with newer values.
        final Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        workoutId = extras.getLong(EXTRA_WORKOUT_ID, ID_INVALID);
        workoutStarted = extras.getBoolean(EXTRA_WORKOUT_STARTED);
        showResumeDialog = extras.getBoolean(EXTRA_SHOW_RESUME_DIALOG);
        workoutLog = extras.getParcelable(EXTRA_WORKOUT_LOG);
        position = extras.getInt(EXTRA_POSITION);
        deletingSetPosition = extras.getInt(EXTRA_DELETING_SET_POSITION, -1);
        initialPosition = position;
        
        // Without a workout id nothing can be loaded, so the screen closes at once.
        if (workoutId == ID_INVALID) {
            finish();
            return;
        }

        if (savedInstanceState != null) {
            appBarOffset = savedInstanceState.getInt(EXTRA_APP_BAR_OFFSET);
            viewInFragmentFocused = savedInstanceState.getBoolean(EXTRA_VIEW_IN_FRAGMENT_FOCUSED);
            goToBuilder = savedInstanceState.getBoolean(EXTRA_GO_TO_BUILDER);

            ((LinearLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin =
                    savedInstanceState.getInt(EXTRA_TOOLBAR_MARGIN);

            toolbar.requestLayout();
            // Reads the ordinal back from the saved bundle; VIDEO is not resumed, so a restored
            // screen shows the image instead.
            contentMode = ContentMode.values()[extras.getInt(EXTRA_STATE)];
            if (contentMode == ContentMode.VIDEO) {
                contentMode = ContentMode.IMAGE;
            }
            restTimerRunning = savedInstanceState.getBoolean(EXTRA_REST_TIMER_RUNNING, false);
            restTimerFinishAt = savedInstanceState.getLong(EXTRA_REST_TIMER_FINISH_AT, 0);
        }
        // Only the workout loader starts here; the rest start from onLoadFinished once the workout
        // row is known.
        LoaderManager.getInstance(this).restartLoader(GROUPS_LOADER_ID, null, this);
        pagerAdapter = new WorkoutPagerAdapter(getSupportFragmentManager());
        screensPager.setAdapter(pagerAdapter);
        screensPager.addOnPageChangeListener(this);
        pageIndicator.setViewPager(screensPager);
        // Asks for storage access when either the read or the write permission is missing.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkStoragePermissions();
        } else {
            storagePermissionGranted = true;
        }
        setupDurationInput();
        soundEnabled = userManager.isTrackingEnabled();
    }

    private void setupDurationInput() {
        // The existing focus listener is wrapped so that it still runs before the custom keyboard
        // opens.
        final EditText durationEditText = restTimer.getDurationEditText();
        final View.OnFocusChangeListener delegate = durationEditText.getOnFocusChangeListener();

        // Stops the system keyboard for this field, because the in-layout NumericKeyboard is used
        // instead.
        KeyboardUtils.disableSoftInput(durationEditText);
        durationEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (delegate != null) {
                delegate.onFocusChange(view, hasFocus);
            }
            if (hasFocus && !isKeyboardVisible()) {
                showKeyboard();
            }
        });
        durationEditText.setOnKeyListener((view, keyCode, event) -> {
            // Enter ends editing by dropping focus and hiding the numeric keyboard; returning true
            // stops further handling of that key.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                clearFocusAndHide(true);
                return true;
            }
            return false;
        });
    }

    /**
     * The custom numeric keyboard counts as visible only while its visibility is VISIBLE.
     */
    public boolean isKeyboardVisible() {
        return keyboard.getVisibility() == View.VISIBLE;
    }

    private void hideKeyboard() {
        keyboard.setVisibility(View.GONE);
    }

    /**
     * Hides the system keyboard for the focused view, checks the icon that matches the mode,
     * stores the mode and tells listeners on the event bus.
     */
    public void setContentMode(ContentMode mode) {
        final View viewFocusedInFragment = getCurrentFocus();
        if (viewFocusedInFragment != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewFocusedInFragment.getWindowToken(), 0);
        }
        switch (mode) {
            case DESCRIPTION:
                setActiveTab(icDescription);
                break;
            case VIDEO:
                setActiveTab(icVideo);
                break;
            case IMAGE:
                // IMAGE has no icon of its own, so passing null unchecks every tab.
                setActiveTab(null);
                break;
        }
        contentMode = mode;
        eventBus.post(new ContentModeChangedEvent(mode));
    }

    private void setActiveTab(IconTextView view) {
        // The back icon is checked alone and leaves the other tabs as they were; any other value
        // checks just the matching tab.
        if (icBack.equals(view)) {
            view.setChecked(true);
            return;
        }
        for (IconTextView tab : tabIcons) {
            tab.setChecked(tab.equals(view));
        }
    }

    public void setAppBarOffset(int offset, int maxOffset) {
        // Animate the toolbar only when the app bar is fully expanded or fully collapsed
        if (appBarOffset != offset && (offset == 0 || offset == -maxOffset)) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            final ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, offset == 0 ? 0 : -toolbar.getHeight());
            animator.addUpdateListener(animation -> {
                // Each animation frame writes the margin and asks for a new layout, so the toolbar
                // moves with the animation.
                params.bottomMargin = (int) animation.getAnimatedValue();
                toolbar.requestLayout();
            });
            animator.setDuration(toolbarAnimationDuration);
            animator.start();
        }

        // Stored and posted on every call, even when no animation runs, so fragments always see
        // the latest offset.
        appBarOffset = offset;
        eventBus.post(new AppBarOffsetChangedEvent(offset));
    }

    @Override
    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    /**
     * Changes which strength menu entry shows, so the menu is rebuilt.
     */
    public void setCardioSelected(boolean cardio) {
        cardioSelected = cardio;
        supportInvalidateOptionsMenu();
    }

    public void setDeletingSetPosition(int deletingSetPosition) {
        this.deletingSetPosition = deletingSetPosition;
    }

    /**
     * Ignores reports from fragments that are not on the current page, so an off-screen page
     * cannot change the focus flag.
     */
    public void setViewFocused(boolean focused, int position) {
        if (this.position == position) {
            viewInFragmentFocused = focused;
        }
    }

    /**
     * Only a real change is stored and posted, so repeated calls with the same value do nothing.
     */
    public void setSoundEnabled(boolean value) {
        if (soundEnabled != value) {
            soundEnabled = value;
            userManager.setTrackingEnabled(value);
            eventBus.post(new ModeChangedEvent());
        }
    }

    /**
     * Clears the pending set at once so the menu shows add again, then in the background marks the
     * row deleted by its generated key, starts a sync and posts a sticky removal event for the
     * toast.
     */
    private void discardPendingSetLog() {
        final WorkoutShare log = pendingSetLog;
        final String name = currentScreen.location.description;
        pendingSetLog = null;
        asyncRunner.execute((context, resolver, eventPoster) -> {
            Tables.FAVORITE_TABLE.markDeletedByServerId(log.title).execute(resolver);
            SyncService.startSync(this);
            eventPoster.postSticky(new ExerciseRemovedEvent(name));
        });
    }

    /**
     * The flag is saved in instance state and reset in onStart.
     */
    private void requestGoToBuilder() {
        goToBuilder = true;
        eventBus.post(new GoToBuilderEvent());
    }

    @Override
    public void onBackPressed() {
        if (isKeyboardVisible()) {
            clearFocusAndHide(true);
            return;
        }
        // Cancels any scheduled rest-timer alarm before leaving the screen.
        timerController.cancelTimer(getIntent());
        setActiveTab(icBack);
        super.onBackPressed();
        overrideBackTransition();
    }

    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 1;

    public boolean storagePermissionGranted;

    /**
     * With no rationale needed the system prompt appears directly; otherwise a dialog is shown
     * first and its onConfirm asks for the permissions.
     */
    private void checkStoragePermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!shouldProvideRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            new ConfirmDeleteDialog().show(getSupportFragmentManager(), ConfirmDeleteDialog.TAG);
        }
    }

    public static class PermissionGrantedEvent {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == STORAGE_PERMISSIONS_REQUEST_CODE) {
            // Only the first result, the read permission, decides the flag; an empty result array,
            // as from a cancelled request, counts as denied.
            storagePermissionGranted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (storagePermissionGranted) {
                eventBus.post(new PermissionGrantedEvent());
            }
        }
    }

    @OnClick(R.id.back)
    public void onBackItemClick() {
        onBackPressed();
    }

    @OnClick(R.id.video)
    public void onVideoItemClick() {
        // Tapping the video icon again returns to IMAGE, so the icon works as a toggle; the
        // description icon below works the same way.
        setContentMode(contentMode == ContentMode.VIDEO ? ContentMode.IMAGE : ContentMode.VIDEO);
    }

    @OnClick(R.id.description)
    public void onDescriptionItemClick() {
        setContentMode(contentMode == ContentMode.DESCRIPTION ? ContentMode.IMAGE : ContentMode.DESCRIPTION);
    }

    /**
     * Shows the in-layout keyboard and tells fragments, which can react to it being open.
     */
    public void showKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
        eventBus.post(new KeyboardShownEvent());
    }

    public void goToLastPage() {
        // Goes to the last screen from the cursor, not the extra end page: with 5 screens this is
        // item 4.
        screensPager.setCurrentItem(pagerAdapter.getCursor().getCount() - 1, true);
    }

    public void setMenuItemsVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icons' space, so the toolbar layout does not shift.
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        icVideo.setVisibility(v);
        icDescription.setVisibility(v);
        if (startMenuItem != null) {
            startMenuItem.setVisible(visible);
        }
    }

    public void startNewWorkout() {
        // Forces startWorkout to build a new log even when one already exists.
        needsNewWorkout = true;
        startWorkout();
    }

    public void startWorkout() {
        workoutStarted = true;
        // A new log is created and announced with a start dialog; a resumed log shows a resume
        // dialog with its scheduled time; otherwise no dialog appears.
        if (needsNewWorkout) {
            workoutLog = createWorkoutLog();
            ExerciseStartDialog.newInstance(System.currentTimeMillis(),
                    getString(R.string.workout_start_string)).displayIn(getSupportFragmentManager());
        } else if (showResumeDialog) {
            ExerciseStartDialog.newInstance(workoutLog.scheduledAt.toDate().getTime(),
                    getString(R.string.workout_resume_string)).displayIn(getSupportFragmentManager());
        }
        startWorkoutTimer();

        final boolean restTimerEnabled = userManager.isShowRestTimer();
        setRestTimerVisible(restTimerEnabled);
        
        // The log loader queries by workoutLog.startMillis, so it must restart only after the log
        // has been set above.
        LoaderManager.getInstance(this).restartLoader(WORKOUT_LOGS_LOADER_ID, null, this);
        // A started workout adds the end page to the adapter count, so the pager needs to recount.
        pagerAdapter.notifyDataSetChanged();
        eventBus.post(new WorkoutStartedEvent());
    }

    private void setRestTimerVisible(boolean setVisible) {
        // Stores the visibility as the user's preference and updates the menu, which offers the
        // opposite choice.
        restTimer.setOnRestTimerListener(this);

        // The timer duration comes from the log's minClients seconds, e.g. 60 gives 60000 ms.
        restTimer.setDuration(workoutLog.minClients * MILLIS_IN_SECOND);
        restTimer.setVisibility(setVisible ? View.VISIBLE : View.GONE);
        userManager.setShowRestTimer(setVisible);
        restTimerEnabled = setVisible;
        supportInvalidateOptionsMenu();
    }

    private void startWorkoutTimer() {
        if (workoutLog != null) {
            timerHintTextView.setVisibility(View.GONE);
            timerChronometer.setVisibility(View.VISIBLE);
            // Offset between the wall clock and the elapsed-time clock that Chronometer uses, e.g.
            // wall 1000000 and elapsed 400000 give 600000.
            final long base = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            timerChronometer.setOnChronometerTickListener(
                    chronometer -> chronometer.setText(
                            FormatUtils.formatDuration(SystemClock.elapsedRealtime() - chronometer.getBase())));
            // With that offset, a log scheduled at wall time 940000 gives base 340000, so the
            // chronometer shows elapsed 400000 minus 340000 = 60000 ms.
            timerChronometer.setBase(workoutLog.scheduledAt.toDate().getTime() - base);
            timerChronometer.start();
        }
    }

    @Override
    protected void onVerticalSwipe() {
        clearFocusAndHide(true);
    }

    /**
     * Clearing focus on the root takes it away from any field inside the pages.
     */
    public void clearFocusAndHide(boolean hideKeyboard) {
        rootContainer.clearFocus();
        if (hideKeyboard) {
            hideKeyboard();
        }
    }

    @Override
    public void onStarted(long milliSeconds) {
        if (restTimer.getDurationEditText().isFocused()) {
            clearFocusAndHide(true);
        }
        restTimerRunning = true;
        // Stores the wall-clock end so onResume can work out the time left after the activity was
        // away.
        restTimerFinishAt = System.currentTimeMillis() + milliSeconds;
        // The last argument is true only when the timer runs for the log's full rest duration.
        timerController.scheduleTimer(milliSeconds, getIntent(),
                milliSeconds == workoutLog.minClients * MILLIS_IN_SECOND);
    }

    @Override
    public void onPaused(long milliSeconds) {
        restTimerRunning = false;
        // Stored negated, e.g. 30000 ms left becomes -30000, so onResume can tell a paused timer
        // from a running one.
        restTimerFinishAt = -milliSeconds;
        timerController.cancelTimer(getIntent());
    }

    public int getAppBarOffset() {
        return appBarOffset;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onConfirm() {
        // Called when the storage rationale dialog is confirmed.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onDurationChanged(long milliseconds) {
        // Integer division drops any fraction of a second, so 90500 ms becomes 90 before rounding;
        // the new log replaces workoutLog and is written in the background.
        final Appointment log = workoutLog = (Appointment) new Appointment.AppointmentBuilder(workoutLog)
                .setMinClients(Math.round(milliseconds / MILLIS_IN_SECOND))
                .withEndAt(LocalDateTime.now())
                .build();
        asyncRunner.execute((context, resolver, eventPoster) ->
                Tables.WORKOUT_LOG_TABLE.queryFilteredByLog(log).execute(resolver));
    }

    public int getDeletingSetPositionFor(int fragmentPosition) {
        // Only the fragment at the page the screen opened at gets the pending deletion index;
        // every other page gets -1.
        return initialPosition == fragmentPosition ? deletingSetPosition : -1;
    }

    @Override
    public void openExactAlarmSettings() {
        // Opens the system page where exact alarms can be allowed for this package.
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onAlarmPermissionDenied() {
        // A denial shows the exact-alarm dialog again.
        showExactAlarmDialog();
    }

    /**
     * Events posted so that fragments can follow the activity's state.
     */
    public static class ContentModeChangedEvent {
        public final ContentMode mode;

        public ContentModeChangedEvent(ContentMode mode) {
            this.mode = mode;
        }
    }

    public static class ModeChangedEvent {
    }

    public static class PageSelectedEvent {
    }

    public static class KeyboardShownEvent {
    }

    public static class WorkoutStartedEvent {
    }

    public static class AppBarOffsetChangedEvent {
        public final int offset;

        public AppBarOffsetChangedEvent(int offset) {
            this.offset = offset;
        }
    }

    public static class ExerciseTypeEvent {
        public final HistoryRep.ExerciseKind type;

        public ExerciseTypeEvent(HistoryRep.ExerciseKind type) {
            this.type = type;
        }
    }

    /**
     * Posted sticky from the background runner and removed by the matching subscriber after it
     * shows its toast.
     */
    private static class ExerciseAddedEvent {
        public final String name;

        public ExerciseAddedEvent(String name) {
            this.name = name;
        }
    }

    private static class ExerciseRemovedEvent {
        public final String name;

        public ExerciseRemovedEvent(String name) {
            this.name = name;
        }
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public ContentMode getContentMode() {
        return contentMode;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        switch (loader.getId()) {
            case GROUPS_LOADER_ID:
                // The first workout row sets workout and starts the dependent loaders; later
                // loads, such as after a sync, only take the new title.
                if (cursor != null && cursor.moveToFirst()) {
                    final Plan loaded = (Plan) Tables.WORKOUT_TABLE.readOne(cursor);
                    if (workout == null) {
                        workout = loaded;
                        restartLoaders();
                    } else {
                        workout = new Plan.Builder(workout).withTitle(loaded.title).build();
                    }
                }
                break;
            case GROUPS_LIST_LOADER_ID:
                int currentItem = screensPager.getCurrentItem();
                // On the first non-empty screen list the pager opens at the saved or start
                // position instead of its current item.
                if (pagerAdapter.getCursor() == null && cursor != null && cursor.getCount() > 0) {
                    currentItem = position;
                }
                List reloaded = Tables.WORKOUT_SCREEN_IMAGES_JOIN.readAll(cursor);
                // A reload of the same screens (a sync writing them again) keeps the pages, and
                // the sets typed on them that are not stored yet.
                if (pagerAdapter.getCursor() != null && sameScreens(screenList, reloaded)) {
                    screenList = reloaded;
                    pagerAdapter.swapCursor(cursor);
                    break;
                }
                screenList = reloaded;
                // A different screen list gets a new adapter, so pages built for the old list are
                // not reused.
                pagerAdapter = new WorkoutPagerAdapter(getSupportFragmentManager());
                pagerAdapter.swapCursor(cursor);
                screensPager.setAdapter(pagerAdapter);
                screensPager.setCurrentItem(currentItem, false);
                // Called directly so currentScreen, the menu and the indicators match the shown
                // page.
                onPageSelected(currentItem);
                break;
            case LOGS_LOADER_ID:
                // An empty result clears the pending set, which switches the menu back to add.
                pendingSetLog = cursor.moveToFirst() ? (WorkoutShare) Tables.FAVORITE_TABLE.readOne(cursor) : null;
                supportInvalidateOptionsMenu();
                break;
            case CLIENT_LOADER_ID:
                if (cursor != null && cursor.moveToFirst()) {
                    selectedExercise = (UserProfileUpdate) Tables.CLIENT_TABLE.readOne(cursor);
                    invalidateOptionsMenu();
                }
                break;
            case WORKOUT_LOGS_LOADER_ID:
                if (cursor != null && cursor.moveToFirst()) {
                    // Replaces the in-memory log with the stored one, which carries its database
                    // values.
                    workoutLog = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
                }
                break;
        }
    }

    /** Whether both lists hold the same screens at the same places. */
    private static boolean sameScreens(List before, List after) {
        // A missing earlier list, as on the first load, or a different length counts as different.
        if (before == null || before.size() != after.size()) {
            return false;
        }
        for (int i = 0; i < before.size(); i++) {
            Group a = (Group) before.get(i);
            Group b = (Group) after.get(i);
            // Screens are matched place by place on lastName and age, so the same screens in a new
            // order count as different.
            if (!TextUtils.equals(a.lastName, b.lastName) || a.age != b.age) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case GROUPS_LOADER_ID:
                return Tables.WORKOUT_TABLE.findById(workoutId).toLoader(this);
            case GROUPS_LIST_LOADER_ID:
                return Tables.WORKOUT_SCREEN_IMAGES_JOIN.buildQueryByWorkoutId(workoutId).toLoader(this);
            case WORKOUT_LOGS_LOADER_ID:
                return Tables.WORKOUT_LOG_LIST_VIEW.queryById(workoutLog.startMillis).toLoader(this);
            case LOGS_LOADER_ID:
                return Tables.FAVORITE_TABLE.queryByFilter(currentScreen.location).toLoader(this);
            case CLIENT_LOADER_ID:
                return Tables.CLIENT_TABLE.getByServerId(workout.label).toLoader(this);
        }
        // An unknown id gets no loader.
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private void addPendingSetLog() {
        // Builds a set row for the current screen with a new generated key and start and end both
        // now, keeps it as the pending set and writes it in the background.
        final LocalDateTime now = new LocalDateTime(System.currentTimeMillis());

        final WorkoutShare.WorkoutShareBuilder builder = new WorkoutShare.WorkoutShareBuilder()
                .setEndTime(currentScreen.location.timestamp)
                .setNote(currentScreen.location.title)
                .setTitle(IdUtils.newGeneratedKey())
                .setShared(false)
                .setLocked(true)
                .setScope(currentScreen.location.active ? WorkoutShare.ShareScope.MY_SCREEN : WorkoutShare.ShareScope.SCREEN);

        builder.withStartAt(now).withEndAt(now);
        final WorkoutShare log = builder.build();

        pendingSetLog = log;

        final String name = currentScreen.location.description;
        asyncRunner.execute((context, resolver, eventPoster) -> {
            Tables.FAVORITE_TABLE.buildSelection(log).execute(resolver);
            SyncService.startSync(this);
            eventPoster.postSticky(new ExerciseAddedEvent(name));
        });
    }

    /**
     * Runs the database write and the read back on the calling thread, so the returned log already
     * has its stored values.
     */
    private Appointment createWorkoutLog() {
        final String newId = IdUtils.newGeneratedKey();

        final Appointment.AppointmentBuilder builder =
                new Appointment.AppointmentBuilder()
                        .setReminderMinutes(0)
                        .setUpdatedMillis(workout.remoteId)
                        .setLastSyncMillis(0)
                        .setNotes(workout.title)
                        .setRecurring(false)
                        .setLocation(newId)
                        .setPaid(true)
                        .setAllDay(false)
                        .setMaxClients(position)
                        .setMinClients(workout.schedule != null ? workout.schedule.getDurationOrDefault() : 60)
                        .setDescription(workout.label)
                        .setCategory(workout.origin)
                        .setPrivate(userManager.getGender() == UserProfile.Gender.MALE);

        // Only system workouts copy the due time and the owner's start time.
        if (workout.origin == Plan.Origin.SYSTEM) {
            builder.setEndMillis(workout.dueMillis)
                    .setCreatedMillis(workout.owner.startTime);
        }
        builder.setScheduledAt(new LocalDateTime(System.currentTimeMillis()));

        // First, upsert appointment
        Tables.WORKOUT_LOG_TABLE.queryFilteredByLog(builder.build()).execute(getContentResolver());

        // Then query result back to get LogID
        try (Cursor cursor = Tables.WORKOUT_LOG_TABLE.queryByServerId(newId).execute(getContentResolver())) {
            return (Appointment) Tables.WORKOUT_LOG_TABLE.readFirst(cursor);
        }
    }

    public Appointment getWorkoutLog() {
        return workoutLog;
    }

    public boolean isWorkoutStarted() {
        return workoutStarted;
    }

    /**
     * Runs once, after the first workout load; the client loader starts only when the workout has
     * a label.
     */
    private void restartLoaders() {
        LoaderManager.getInstance(this).restartLoader(GROUPS_LIST_LOADER_ID, null, this);

        if (workout.label != null) {
            LoaderManager.getInstance(this).restartLoader(CLIENT_LOADER_ID, null, this);
        }
        if (workoutStarted) {
            // A started workout without a log, as when opened already started, gets a new log;
            // otherwise the existing one is resumed.
            needsNewWorkout = workoutLog == null;
            startWorkout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workout, menu);
        // Kept so setMenuItemsVisible can show or hide the start entry later.
        startMenuItem = menu.findItem(R.id.menu_start_workout);
        settingsStore.setMenuIcon(menu.findItem(R.id.menu_start_workout), R.drawable.ic_start_32dp, android.R.color.tab_indicator_text);
        settingsStore.setMenuIcon(menu.findItem(R.id.menu_new_set), R.drawable.ic_add_check_24dp, R.color.menu_background);
        settingsStore.setMenuVectorIcon(menu.findItem(R.id.menu_discard_set), R.drawable.ic_add_check_24dp, settingsStore.getSecondaryColor());
        settingsStore.setMenuIcon(menu.findItem(R.id.menu_edit_workout), R.drawable.ic_edit_24dp, R.color.menu_background);
        settingsStore.setMenuIcon(menu.findItem(R.id.menu_edit_strength), R.drawable.ic_fitness_center_24, R.color.menu_background);
        settingsStore.setMenuIcon(menu.findItem(R.id.menu_strength_mode), R.drawable.ic_fitness_center_24, R.color.menu_background);
        settingsStore.setMenuIcon(menu.findItem(R.id.menu_edit_cardio), R.drawable.ic_stopwatch_24dp, R.color.menu_background);
        settingsStore.setMenuIcon(menu.findItem(R.id.menu_cardio_mode), R.drawable.ic_stopwatch_24dp, R.color.menu_background);
        settingsStore.setMenuIcon(menu.findItem(R.id.menu_reps_one_max), R.drawable.ic_calculator, R.color.menu_background);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The add and discard entries appear only on exercise screens, and exactly one of them at
        // a time, depending on whether a pending set exists.
        if (isExerciseScreen()) {
            menu.findItem(R.id.menu_new_set).setVisible(!hasPendingSetLog());
            menu.findItem(R.id.menu_discard_set).setVisible(hasPendingSetLog());
        } else {
            menu.findItem(R.id.menu_new_set).setVisible(false);
            menu.findItem(R.id.menu_discard_set).setVisible(false);
        }
        menu.findItem(R.id.menu_edit_workout).setVisible(isWorkoutReady());

        if (selectedExercise != null) {
            menu.findItem(R.id.menu_edit_workout).setTitle(getString(R.string.menu_edit_workout) + " for " + selectedExercise.firstName);
        }
        // Each pair shows one entry that switches to the other state: with the rest timer on, the
        // cardio mode entry shows and turns it off; with it off, the edit cardio entry shows and
        // turns it on.
        menu.findItem(R.id.menu_edit_strength).setVisible(isExerciseScreen() &&  workoutStarted && !cardioSelected);
        menu.findItem(R.id.menu_strength_mode).setVisible(isExerciseScreen() && workoutStarted && cardioSelected);
        menu.findItem(R.id.menu_edit_cardio).setVisible(isExerciseScreen() && workoutStarted && !restTimerEnabled);
        menu.findItem(R.id.menu_cardio_mode).setVisible(isExerciseScreen() && workoutStarted && restTimerEnabled);
        menu.findItem(R.id.menu_reps_one_max).setVisible(isExerciseScreen());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_set:
                addPendingSetLog();
                // The menu is rebuilt right away so the add entry changes to discard.
                supportInvalidateOptionsMenu();
                return true;
            case R.id.menu_discard_set:
                discardPendingSetLog();
                supportInvalidateOptionsMenu();
                return true;
            case R.id.menu_edit_workout:
                requestGoToBuilder();
                return true;
            case R.id.menu_edit_cardio:
                setRestTimerVisible(true);
                return true;
            case R.id.menu_cardio_mode:
                setRestTimerVisible(false);
                return true;
            case R.id.menu_edit_strength: {
                // Each strength entry posts the kind that fragments should switch to.
                eventBus.post(new ExerciseTypeEvent(HistoryRep.ExerciseKind.STRENGTH));
                return true;
            }
            case R.id.menu_strength_mode: {
                eventBus.post(new ExerciseTypeEvent(HistoryRep.ExerciseKind.CARDIO));
                return true;
            }
            case R.id.menu_reps_one_max: {
                openRepMaxCalculator();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void openRepMaxCalculator() {
        startActivity(ExerciseRepMaxCalculatorActivity.newIntent(this));
        overrideForwardTransition();
    }

    private void showExactAlarmDialog() {
        ExactAlarmDialog.Companion.instance().displayIn(getSupportFragmentManager());
    }

    private boolean hasPendingSetLog() {
        return pendingSetLog != null;
    }

    private boolean isWorkoutReady() {
        // Editing is offered only for a workout the user owns, while an exercise screen is
        // selected.
        return workout != null && workout.isUserOwned() && isExerciseScreen();
    }

    private boolean isExerciseScreen() {
        // A screen counts as an exercise screen when its location exists, is not hidden and is not
        // an image.
        return currentScreen != null && currentScreen.location != null
                && !currentScreen.location.hidden && currentScreen.location.type != Workout2.MediaType2.IMAGE;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first because later steps and setViewFocused compare against it.
        this.position = position;
        eventBus.post(new AppBarOffsetChangedEvent(appBarOffset));
        // Posted sticky so fragments that subscribe later still see that a page was selected.
        eventBus.postSticky(new PageSelectedEvent());
        Cursor cursor = pagerAdapter.getCursorAt(position);
        currentScreen = cursor != null ? (Group) Tables.WORKOUT_SCREEN_IMAGES_JOIN.readOne(cursor) : null;

        if (workoutStarted) {
            // A position equal to the screen count is the extra end page that exists only while
            // the workout runs, e.g. page 5 of 5 screens.
            timerChronometer.setVisibility(pagerAdapter.getCursor().getCount() == position ? View.INVISIBLE : View.VISIBLE);
            updateLogPosition(position);
        }
        pageIndicator.setVisibility(pagerAdapter.getCursor().getCount() == position ? View.GONE : View.VISIBLE);
        // The rest timer shows only on exercise screens of a started workout with the timer
        // enabled, never on the end page.
        restTimer.setVisibility(restTimerEnabled && workoutStarted && currentScreen  != null
                && position != pagerAdapter.getCount() - 1
                && currentScreen.location.type == Workout2.MediaType2.EXERCISE ? View.VISIBLE : View.GONE);

        // Video does not carry over to the next page, so it falls back to the image.
        if (contentMode == ContentMode.VIDEO) {
            setContentMode(ContentMode.IMAGE);
        }
        if (pagerAdapter.getCursor().getCount() == position) {
            clearFocusAndHide(true);
            icBack.setVisibility(View.GONE);
            setMenuItemsVisible(false);
        } else {
            icBack.setVisibility(View.VISIBLE);
            // The toast appears on the last screen before the end page.
            if (pagerAdapter.getCursor().getCount() - 1 == position && workoutStarted) {
                showToast(getString(R.string.completing_workout), 1);
            }
            setMenuItemsVisible(currentScreen != null && currentScreen.location.type == Workout2.MediaType2.EXERCISE);
            // Loads the pending set for the newly selected screen.
            LoaderManager.getInstance(this).restartLoader(LOGS_LOADER_ID, null, this);
        }
    }

    private void updateLogPosition(int position) {
        // Stores the page in maxClients and writes it by the log's startMillis, so a resumed
        // workout can reopen at this screen.
        final Appointment log = this.workoutLog = new Appointment.AppointmentBuilder(workoutLog).setMaxClients(position).build();
        final long logId = log.startMillis;
        asyncRunner.execute((context, resolver, eventPoster) ->
                Tables.WORKOUT_LOG_TABLE.toUpdateLastScreenPosition(logId, position).execute(resolver));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(EXTRA_WORKOUT_ID, workoutId);
        outState.putBoolean(EXTRA_WORKOUT_STARTED, workoutStarted);
        outState.putBoolean(EXTRA_SHOW_RESUME_DIALOG, showResumeDialog);
        outState.putParcelable(EXTRA_WORKOUT_LOG, workoutLog);
        // The pager's current item is saved instead of position, so the shown page is kept.
        outState.putInt(EXTRA_POSITION, screensPager.getCurrentItem());
        outState.putInt(EXTRA_STATE, contentMode.ordinal());
        outState.putInt(EXTRA_APP_BAR_OFFSET, appBarOffset);
        outState.putInt(EXTRA_TOOLBAR_MARGIN,
                ((LinearLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin != 0 ? -toolbar.getHeight() : 0);
        outState.putBoolean(EXTRA_VIEW_IN_FRAGMENT_FOCUSED, viewInFragmentFocused);
        outState.putBoolean(EXTRA_GO_TO_BUILDER, goToBuilder);
        outState.putBoolean(EXTRA_REST_TIMER_RUNNING, restTimerRunning);
        outState.putLong(EXTRA_REST_TIMER_FINISH_AT, restTimerFinishAt);
        outState.putInt(EXTRA_DELETING_SET_POSITION, deletingSetPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Shows or dismisses the progress dialog before the activity becomes visible, depending on
        // whether a sync is running.
        showSelectedWorkout();
        // Coming back to the screen clears a go-to-builder request made before leaving.
        goToBuilder = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long curMillis = System.currentTimeMillis();
        // A running timer that still has time left resumes with that remainder, e.g. an end 20000
        // ms from now resumes with 20000 ms.
        if (workoutLog != null
                && restTimerRunning
                && restTimerFinishAt > 0 && restTimerFinishAt > curMillis) {
            restTimer.restoreState(workoutLog.minClients * MILLIS_IN_SECOND, restTimerFinishAt - curMillis);
            restTimer.resumeTimer();
            return;
        }
        // A negative finish time holds the remaining time of a paused timer
        if (workoutLog != null && !restTimerRunning && restTimerFinishAt < 0) {
            // A paused timer gets back its stored remainder; any other case, including a running
            // timer that ended while away, resets to the full duration.
            restTimer.restoreState(workoutLog.minClients * MILLIS_IN_SECOND, -restTimerFinishAt);
        } else if (workoutLog != null) {
            restTimer.setDuration(workoutLog.minClients * MILLIS_IN_SECOND);
        }
    }

    /**
     * Writes the extras that initMainHandler reads when there is no saved state.
     */
    public static Intent newIntent(Context context, long workoutId, int position, boolean isWorkoutStarted,
                                   Appointment workoutLog, boolean showResumeDialog) {
        final Intent intent = new Intent(context, ExerciseScreenActivity.class);
        intent.putExtra(EXTRA_WORKOUT_ID, workoutId);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_WORKOUT_STARTED, isWorkoutStarted);
        intent.putExtra(EXTRA_WORKOUT_LOG, workoutLog);
        intent.putExtra(EXTRA_SHOW_RESUME_DIALOG, showResumeDialog);
        return intent;
    }

    /**
     * Re-checks the sync state whenever exercises change, so the progress dialog follows the sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        showSelectedWorkout();
    }

    private void showSelectedWorkout() {
        ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), asyncRunner.isSyncing());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(ExerciseAddedEvent event) {
        // The sticky event is removed first, so the toast shows only once for each added set.
        eventBus.removeStickyEvent(event);
        showToast(getString(R.string.menu_set_logged, event.name), 0);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(ExerciseRemovedEvent event) {
        eventBus.removeStickyEvent(event);
        showToast(getString(R.string.set_removed, event.name), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes the numeric keyboard and drops field focus.
        clearFocusAndHide(true);
    }

    private class WorkoutPagerAdapter extends CursorFragmentPagerAdapter {

        public WorkoutPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page after the last screen ends the workout.
            if (workoutStarted && position == cursor.getCount()) {
                return createEndWorkoutFragment();
            }
            return super.getItem(position);
        }

        private Fragment createEndWorkoutFragment() {
            return ExerciseEndWorkoutFragment.newInstance();
        }

        @Override
        public int getCount() {
            // A started workout gets an extra last page for ending it
            if (workoutStarted) {
                // Without a cursor the pager shows nothing, even while the workout is running.
                return cursor != null ? cursor.getCount() + 1 : 0;
            }
            return super.getCount();
        }

        @Override
        public Fragment createItem(Cursor cursor, int position) {
            final Group screen = (Group) Tables.WORKOUT_SCREEN_IMAGES_JOIN.readOne(cursor);
            // Exercise screens get the interactive fragment; any other type gets the image-only
            // one.
            if (screen.location.type == Workout2.MediaType2.EXERCISE) {
                return ExerciseScreenFragment.newInstance(workout, screen, position);
            } else {
                return ExerciseImageScreenFragment.newInstance(workout, screen);
            }
        }
    }

    /**
     * Posted when the user chooses to edit the workout.
     */
    public static class GoToBuilderEvent {

    }

}
