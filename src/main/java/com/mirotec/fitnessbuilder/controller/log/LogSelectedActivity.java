/*
 * Shows a workout log for review and lets the user change its date, duration, comment, rating and
 * tracking details before saving or discarding it. initMainHandler takes the Appointment from the
 * intent or from saved state. The schedule loader then replaces it with the stored row and records
 * its rating as the baseline for unsaved-change checks. Edits return through onActivityResult and
 * rebuild the Appointment with its builder. saveWorkout and deleteWorkoutLogs run ContentProvider
 * batches through DataSyncManager.execute, then post a sticky event whose main-thread handler
 * decides where to navigate. The workoutSaved flag from the intent chooses between the first-save
 * flow and the already-saved flow, where edits are written immediately.
 */
package com.mirotec.fitnessbuilder.controller.log;

import app.data.DataSyncManager;

import app.ui.ProgressDialogFragment;
import app.ui.ToolbarActivity;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

import java.util.ArrayList;

import javax.inject.Inject;

import app.db.tables.ScheduleEventQuery;
import app.db.tables.Tables;

import me.grantland.widget.AutofitTextView;

import app.model.Appointment;
import app.model.BrandConfig;
import app.model.CalendarEvent;
import app.model.Plan;
import app.model.UserProfileUpdate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

import app.helpers.ExternalAppLauncher;
import app.helpers.CalorieCalculator;
import app.helpers.DateFormats;
import app.helpers.FacebookHelper;
import app.helpers.ImageUrls;

/**
 * onComplete is the confirm dialog's callback for discarding. The loader callbacks deliver the
 * stored log row and the client row.
 */
public class LogSelectedActivity extends ToolbarActivity implements ConfirmDialogFragment.OnCompleteListener,
        LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * The loader ids are told apart in onCreateLoader and onLoadFinished. The request codes are
     * told apart in onActivityResult, and each code must stay distinct within its group.
     */
    private static final int SCHEDULE_LOADER = 0;
    private static final int CLIENT_LOADER = 1;
    private static final int OPEN_LOGS_REQUEST_CODE = 0;
    private static final int OPEN_COMMENT_REQUEST_CODE = 1;
    private static final int OPEN_PREFERENCES_REQUEST_CODE = 2;
    private static final int OPEN_DIFFERENT_CODE = 3;
    private static final int OPEN_EDIT_CODE = 4;
    private static final String EXTRA_WORKOUT = "started_workout";
    private static final String EXTRA_INITIAL_RATING = "extra_initial_rating";
    private static final String EXTRA_WORKOUT_LOG_SAVED = "workout_log_saved";

    /**
     * Every bound field is assigned by LogSelectedActivity$$ViewBinder during ButterKnife.bind in
     * initMainHandler, so none of them may be touched before that call.
     */
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.text_comment)
    TextView textComment;
    @Bind(R.id.plan_name)
    AutofitTextView planName;
    @Bind(R.id.program_name)
    TextView programName;
    @Bind(R.id.workout_name)
    TextView workoutName;
    @Bind(R.id.workout_date)
    TextView workoutDate;
    @Bind(R.id.workout_calories)
    TextView workoutCalories;
    @Bind(R.id.plan_image)
    FrescoImageView planImage;
    @Bind(R.id.workout_time)
    AutofitTextView workoutTime;
    @Bind(R.id.save_button)
    TextView saveButton;
    @Bind(R.id.rating_view)
    RatingView ratingView;

    // preview fields
    @Bind(R.id.preview_container)
    View previewContainer;
    @Bind(R.id.preview_image)
    FrescoImageView previewImage;
    @Bind(R.id.preview_title)
    TextView previewTitle;
    @Bind(R.id.preview_date)
    TextView previewDate;
    @Bind(R.id.preview_name)
    AutofitTextView previewName;
    @Bind(R.id.preview_rating)
    RatingView previewRating;
    @Bind(R.id.preview_time_icon)
    TextView previewTimeIcon;
    @Bind(R.id.preview_time)
    TextView previewTime;
    @Bind(R.id.preview_calories_icon)
    TextView previewCaloriesIcon;
    @Bind(R.id.preview_calories)
    TextView previewCalories;
    @Bind(R.id.preview_logo_image)
    FrescoImageView previewLogoImage;

    /**
     * Set only from the intent, and not written to saved state. After recreation it is read from
     * the intent again.
     */
    private boolean workoutSaved;
    /**
     * Filled by the client loader when a matching row exists. Otherwise it stays null, which
     * openClientThenLog treats as having no client screen to open.
     */
    private UserProfileUpdate client;
    private Appointment workout;
    /**
     * The rating last loaded or saved. onBackPressed compares workout.reminderMinutes against it
     * to detect an unsaved rating change on an already-saved log.
     */
    private int initialRating;

    @Inject
    ExternalAppLauncher appInstallChecker;
    @Inject
    DataSyncManager presenter;

    /**
     * Builds the launch intent. The workout must be Parcelable-compatible with putExtra, and
     * workoutSaved selects the already-saved flow.
     */
    public static Intent newIntent(Context context, Appointment workout, boolean workoutSaved)
    {
        Intent intent = new Intent(context, LogSelectedActivity.class);
        intent.putExtra(EXTRA_WORKOUT, workout);
        intent.putExtra(EXTRA_WORKOUT_LOG_SAVED, workoutSaved);
        return intent;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_workout_preview;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState)
    {
        super.initMainHandler(savedInstanceState);
        // Injection must come before anything that uses presenter or appInstallChecker.
        getAppComponent().inject(this);

        // Binding must come before the next line, because toolbarTitle and every other bound field
        // are null until then.
        ButterKnife.bind(this);
        toolbarTitle.setText(getString(R.string.preview_workout_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        workout = getIntent().getParcelableExtra(EXTRA_WORKOUT);
        workoutSaved = getIntent().getBooleanExtra(EXTRA_WORKOUT_LOG_SAVED, false);

        // The rating is stored in the Appointment's reminderMinutes field. Each change rebuilds
        // the workout and updates only the preview stars, so a change on a saved log is written
        // only when leaving via onBackPressed.
        ratingView.setOnRatingListener(rating ->
        {
            workout = new Appointment.AppointmentBuilder(workout).setReminderMinutes(rating).build();
            setPreviewRating(rating);
        });

        // A saved state holds the user's unsaved edits, so it replaces the intent's workout and
        // the stored row is not reloaded. On a fresh start, the loader supplies the stored row
        // instead.
        if (savedInstanceState != null)
        {
            workout = savedInstanceState.getParcelable(EXTRA_WORKOUT);
            initialRating = savedInstanceState.getInt(EXTRA_INITIAL_RATING);
            updateViews();
        } else
        {
            LoaderManager.getInstance(this).restartLoader(SCHEDULE_LOADER, null, this);
        }

        updateHomeIndicator();

        // A non-null description is used as a client server id. Only then is a client row loaded.
        if (workout.description != null)
        {
            LoaderManager.getInstance(this).restartLoader(CLIENT_LOADER, null, this);
        }

        // These run on the intent's or saved-state workout. When the schedule loader finishes
        // later, updateViews refreshes everything again.
        updateCommentText();
        updateRating();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        // The stored log is looked up by workout.startMillis, and the client by
        // workout.description. An unknown id yields null.
        switch (id)
        {
            case SCHEDULE_LOADER:
                return Tables.WORKOUT_LOG_LIST_VIEW.queryById(workout.startMillis).createLoader(this);
            case CLIENT_LOADER:
                return Tables.CLIENT_TABLE.getByServerId(workout.description).createLoader(this);
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data)
    {
        switch (loader.getId())
        {
            case SCHEDULE_LOADER:
                // An empty or null cursor leaves the intent's workout in place. Only a found row
                // resets initialRating to its stored rating.
                if (data != null && data.moveToFirst())
                {
                    workout = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(data);
                    initialRating = workout.reminderMinutes;
                    updateViews();
                }

                // The loader is destroyed after its first delivery, so later changes to the
                // underlying table do not reload the row and overwrite the user's in-memory edits.
                LoaderManager.getInstance(this).destroyLoader(SCHEDULE_LOADER);
                break;

            case CLIENT_LOADER:
                // Client rows are kept only when found. This loader is not destroyed, so later
                // changes to that client row are picked up.
                if (data != null && data.moveToFirst())
                {
                    client = (UserProfileUpdate) Tables.CLIENT_TABLE.readOne(data);
                }
                break;
        }
    }

    @Override
    public void onComplete()
    {
        // Called when the user confirms discarding in the dialog shown by showLogsDialog.
        deleteWorkoutLogs();
    }

    /**
     * Used by the discard alert in confirmDiscard. An unsaved log is saved, and the
     * SaveAndContinueEvent handler then rebuilds the back stack and opens the log operation
     * screen. An already-saved log is left untouched.
     */
    public void discardChanges()
    {
        if (!workoutSaved)
        {
            saveWorkout(new SaveAndContinueEvent());
        }
    }

    /**
     * Both operations key on workout.location. They run in one applyBatch call on the
     * DataSyncManager's worker, which supplies the ContentResolver and the event bus.
     */
    private void deleteWorkoutLogs()
    {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(Tables.HISTORY_REP_TABLE.selectByWorkoutLog(workout.location).build());
        ops.add(Tables.WORKOUT_LOG_TABLE.queryDeleteByServerId(workout.location).build());
        presenter.execute((client, cr, bus) ->
        {
            try
            {
                cr.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", ops);
            } catch (RemoteException | OperationApplicationException e)
            {
                // A failed batch is only printed. The finish event below is posted either way, so
                // the screen still navigates away.
                e.printStackTrace();
            }
            // The event is sticky so the main-thread subscriber receives it even if it registers
            // after posting. Its handler removes it and calls navigateBack.
            bus.postSticky(new SaveAndFinishEvent());
        });
    }

    /**
     * Queries the schedule events that match the workout's scheduledAt and notes. It picks the
     * event with an empty description whose startTime is nearest to scheduledAt. For example, with
     * events at 9:30 and 10:15 and a log at 10:00, the gaps are 30 and 15 minutes, so 10:15 wins.
     * A tie keeps the earlier entry because the comparison is strict. Returns null when nothing
     * qualifies.
     */
    private CalendarEvent findClosestLog(ContentResolver cr, Appointment workout)
    {
        ScheduleEventQuery schedule = Tables.SCHEDULE_EVENT_QUERY;
        ArrayList<CalendarEvent> events;
        // try-with-resources closes the cursor once readAll has copied out the rows.
        try (Cursor cursor = schedule.getWorkoutAndClientEvents(null, workout.scheduledAt, workout.notes).query(cr))
        {
            events = schedule.readAll(cursor);
        }

        CalendarEvent closestEntry = null;
        if (events.size() > 0)
        {
            long difference = Long.MAX_VALUE;

            for (CalendarEvent entry : events)
            {
                long gap = Math.abs(entry.startTime.toDate().getTime() - workout.scheduledAt.toDate().getTime());
                if (TextUtils.isEmpty(entry.description) && gap < difference)
                {
                    closestEntry = entry;
                    difference = gap;
                }
            }
        }
        return closestEntry;
    }

    /**
     * Returns null, so no logo is shown, when the user hasLocalImage, there is no BrandConfig, or
     * it has no sqLogoFileName. Otherwise it builds the URL from brandId and that file name.
     */
    private String getLogoUrl()
    {
        BrandConfig config = userManager.getUserSettings();
        if (getLastLoggedUser().hasLocalImage() || config == null || TextUtils.isEmpty(config.sqLogoFileName))
        {
            return null;
        }
        return ImageUrls.plImageUrl(config.brandId, config.sqLogoFileName);
    }

    /**
     * Picks the first non-empty value among companyDisplayName, productShortName and productName,
     * falling back to the gyms_title string. A user with hasLocalImage always gets gyms_title.
     */
    private String getOwnerName()
    {
        String ownerName = getString(R.string.gyms_title);
        if (!getLastLoggedUser().hasLocalImage())
        {
            String companyName = getLastLoggedUser().companyDisplayName;
            if (!TextUtils.isEmpty(companyName))
            {
                return companyName;
            }

            BrandConfig config = userManager.getUserSettings();
            if (config != null && !TextUtils.isEmpty(config.productShortName))
            {
                return config.productShortName;
            }

            if (config != null && !TextUtils.isEmpty(config.productName))
            {
                return config.productName;
            }
        }
        return ownerName;
    }

    private void navigateBack()
    {
        // A log without a description goes to the main screen. One with a client goes to that
        // client's screen, using the loaded client, which may still be null.
        if (workout.description == null)
        {
            startActivity(MainActivity.createIntent(this));
        } else
        {
            startActivity(ClientActivity.newIntent(this, client));
        }
        // This log is finished, so back from the opened screen does not return to it.
        finish();
        // Applied after finish so this screen leaves with the back animation.
        overrideBackTransition();
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data)
    {
        switch (reqCode)
        {
            // The date editor returns the duration under "duration_seconds", which is stored
            // through setDurationMinutes, and the end date, which becomes scheduledAt. Both are
            // redrawn before any save.
            case OPEN_LOGS_REQUEST_CODE:
                if (resCode == RESULT_OK)
                {
                    long duration = data.getIntExtra("duration_seconds", 0);
                    LocalDateTime date = (LocalDateTime) data.getSerializableExtra("end_date");
                    workout = new Appointment.AppointmentBuilder(workout)
                            .setDurationMinutes(duration)
                            .setScheduledAt(date)
                            .build();
                    updateDate(date);
                    updateCalories(duration);
                    // Already-saved logs are written at once. Unsaved ones keep the change in
                    // memory until the save button.
                    saveIfAlreadySaved();
                }
                break;
            // The note screen returns the new comment under "extra_text". It is stored as the
            // Appointment title, which updateCommentText displays.
            case OPEN_COMMENT_REQUEST_CODE:
                if (resCode == RESULT_OK)
                {
                    String text = data.getStringExtra("extra_text");
                    workout = new Appointment.AppointmentBuilder(workout)
                            .setTitle(text)
                            .build();
                    updateCommentText();
                    saveIfAlreadySaved();
                }
                break;
            // The tracking-details screen gives no data back here, so only the save is repeated
            // for already-saved logs.
            case OPEN_PREFERENCES_REQUEST_CODE:
                if (resCode == RESULT_OK)
                {
                    saveIfAlreadySaved();
                }
                break;
            case OPEN_DIFFERENT_CODE:
                break;
            // Refreshes the menu whatever the result code, so onPrepareOptionsMenu re-reads the
            // current state.
            case OPEN_EDIT_CODE:
                supportInvalidateOptionsMenu();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // For a saved log with a changed rating, the save posts SaveAndBackEvent, whose handler
        // calls this method again. saveWorkout has already set initialRating to the new rating, so
        // the second pass reaches super.onBackPressed.
        if (workoutSaved)
        {
            if (workout.reminderMinutes != initialRating)
            {
                saveWorkout(new SaveAndBackEvent());
                return;
            }

            super.onBackPressed();
            overrideBackTransition();
        } else
        {
            // An unsaved log cannot be left directly. The confirm dialog's onComplete deletes its
            // rows instead.
            showLogsDialog();
        }
    }

    @OnClick(R.id.edit_date_button)
    public void onClickEditDate()
    {
        // Sends the current duration and scheduledAt, and reads the edited values back under
        // OPEN_LOGS_REQUEST_CODE.
        startActivityForResult(LogEditDateActivity.createIntent(this, workout.durationMinutes, workout.scheduledAt),
                OPEN_LOGS_REQUEST_CODE);
        overrideForwardTransition();
    }

    @OnClick(R.id.text_comment)
    public void onCommentClick()
    {
        // Passes the existing title as the note text. The result comes back under
        // OPEN_COMMENT_REQUEST_CODE.
        startActivityForResult(NoteActivity.createIntent(this, getString(R.string.notes_title), workout.title, false),
                OPEN_COMMENT_REQUEST_CODE);
        overrideForwardTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_log_selected, menu);

        // These items must exist in menu_log_selected, because each is tinted without a null
        // check.
        MenuItem menuEdit = menu.findItem(R.id.menu_edit);
        MenuItem menuFinish = menu.findItem(R.id.menu_finish);
        MenuItem menuSettings = menu.findItem(R.id.menu_details);

        // The edit icon is tinted by sharing state, the same flag onPrepareOptionsMenu reads.
        if (userManager.isRoundingEnabled())
        {
            settingsStore.setMenuIcon(menuEdit, R.drawable.ic_edit, R.color.settings_icon_color);
        } else
        {
            settingsStore.setMenuVectorIcon(menuEdit, R.drawable.ic_edit, settingsStore.getPrimaryColor());
        }

        // The finish and settings icons always use the fixed icon color.
        settingsStore.setMenuIcon(menuFinish, R.drawable.ic_arrow_forward, R.color.settings_icon_color);
        settingsStore.setMenuIcon(menuSettings, R.drawable.ic_settings, R.color.settings_icon_color);

        return true;
    }

    /**
     * Sync progress changes are reflected by showing or hiding the progress dialog to match
     * presenter.isSyncing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event)
    {
        showPreviewDialog();
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_edit:
                startEditLogOperation();
                return true;
            case R.id.menu_finish:
                handleFinish();
                return true;
            // On an unsaved log the share item toggles a setting instead of sharing. The menu is
            // then invalidated, so its tint changes.
            case R.id.menu_facebook:
                if (workoutSaved)
                {
                    shareToFacebook();
                } else
                {
                    toggleSetting();
                }
                return true;
            // Opens tracking details for the current workout. A RESULT_OK triggers a save for
            // already-saved logs.
            case R.id.menu_details:
                startActivityForResult(LogEditTrackingDetailsActivity.createIntent(this, workout),
                        OPEN_PREFERENCES_REQUEST_CODE);
                overrideForwardTransition();
                return true;
            // The toolbar up arrow takes the same save-or-discard path as the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem menuShare = menu.findItem(R.id.menu_facebook);

        // The share icon gets the primary color only on an unsaved log with isRoundingEnabled,
        // matching what toggleSetting changes.
        if (!workoutSaved && userManager.isRoundingEnabled())
        {
            settingsStore.setMenuVectorIcon(menuShare, R.drawable.ic_facebook_logo, settingsStore.getPrimaryColor());
        } else
        {
            settingsStore.setMenuIcon(menuShare, R.drawable.ic_facebook_logo, R.color.settings_icon_color);
        }

        // Sharing is offered only for logs without a client description.
        menuShare.setVisible(TextUtils.isEmpty(workout.description));

        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resuming re-syncs the progress dialog with isSyncing, since sync may have started or
        // finished while this screen was hidden.
        showPreviewDialog();
    }

    @OnClick(R.id.save_button)
    public void onSaveButtonClick()
    {
        // Sharing starts before the save. It captures previewContainer as currently drawn.
        if (userManager.isRoundingEnabled())
        {
            shareToFacebook();
        }

        // The finish event makes the handler call navigateBack once the batch has run.
        saveWorkout(new SaveAndFinishEvent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only workout and initialRating are kept across recreation. workoutSaved comes from the
        // intent again.
        outState.putParcelable(EXTRA_WORKOUT, workout);
        outState.putInt(EXTRA_INITIAL_RATING, initialRating);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(SaveAndBackEvent event)
    {
        // A sticky event stays stored after delivery. Removing it prevents a recreated activity
        // from repeating the navigation when it registers.
        eventBus.removeStickyEvent(event);
        onBackPressed();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(SaveAndFinishEvent event)
    {
        eventBus.removeStickyEvent(event);
        navigateBack();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(SaveAndContinueEvent event)
    {
        eventBus.removeStickyEvent(event);
        // openClientThenLog puts the client or main screen and an already-saved copy of this log
        // on the stack. The log operation screen is then opened from this instance.
        openClientThenLog();
        startLogOperation();
    }

    /**
     * Returns true only for a saved log. For an unsaved one it shows the discard alert, whose
     * positive button calls discardChanges, and returns false so the caller stops.
     */
    private boolean confirmDiscard()
    {
        if (!workoutSaved)
        {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.discard_logs_title)
                    .setMessage(R.string.discard_logs_message)
                    .setPositiveButton(R.string.alert_discard, (dialogInterface, i) -> discardChanges())
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            settingsStore.colorDialogButtons(dialog);
            return false;
        }
        return true;
    }

    private void showLogsDialog()
    {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.showConfirmDialog(getSupportFragmentManager());
    }

    private void handleFinish()
    {
        // Users with hasLocalImage get the access dialog and never reach the log operation.
        if (getLastLoggedUser().hasLocalImage())
        {
            showGetPlusAccessDialog();
        } else if (confirmDiscard())
        {
            startLogOperation();
        }
    }

    /**
     * Stamps the workout as not paid, all-day and ending now, copies the program's durationMillis
     * into createdMillis when a program exists, and writes the result in one batch on the
     * presenter's worker. event decides the follow-up navigation, and null means none.
     */
    private void saveWorkout(final Object event)
    {
        Appointment.AppointmentBuilder builder = new Appointment.AppointmentBuilder(workout)
                .setPaid(false)
                .setAllDay(true);

        builder.withEndAt(LocalDateTime.now());

        if (workout.photo != null && workout.photo.owner.program != null)
        {
            builder.setCreatedMillis(workout.photo.owner.program.durationMillis);
        }

        workout = builder.build();
        // The saved rating becomes the new baseline, so onBackPressed no longer sees a change.
        initialRating = workout.reminderMinutes;

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        ops.add(Tables.WORKOUT_LOG_TABLE.queryFilteredByLog(workout).build());
        ops.add(Tables.HISTORY_REP_TABLE.updateTimestamp(workout).build());
        ops.add(Tables.HISTORY_REP_TABLE.markUnsynced(workout).build());
        ops.add(Tables.WORKOUT_LOG_SCREEN_TABLE.toUpdateByLogId(workout).build());

        // The lambda captures this local, so a later reassignment of the field does not change
        // what the background batch writes.
        final Appointment workout = this.workout;
        presenter.execute((client, cr, bus) ->
        {
            CalendarEvent event1 = findClosestLog(cr, workout);
            // Only on the first save is the nearest free schedule event marked completed.
            // workoutSaved is read when the lambda runs.
            if (event1 != null && !workoutSaved)
            {
                ops.add(Tables.SCHEDULE_EVENT_TABLE.markCompleted(event1.updatedAt, workout).build());
            }

            try
            {
                cr.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", ops);
            } catch (RemoteException | OperationApplicationException e)
            {
                e.printStackTrace();
            }

            // Sync is requested after the batch whether or not it succeeded.
            SyncService.startSync(this);

            if (event != null)
            {
                bus.postSticky(event);
            }
        });
    }

    /**
     * Used after each edit, so an already-saved log stays in sync with the screen. Passing null
     * posts no event, so the screen stays open.
     */
    private void saveIfAlreadySaved()
    {
        if (workoutSaved)
        {
            saveWorkout(null);
        }
    }

    /**
     * Rebuilds the back stack so that back from the reopened log leads to the client screen, or to
     * the main screen's "show_logs" action when there is no client. The reopened copy is marked as
     * saved.
     */
    private void openClientThenLog()
    {
        if (client == null)
        {
            Intent clients = MainActivity.createIntentWithAction(this, "show_logs");
            Intent log = LogSelectedActivity.newIntent(this, workout, true);
            startActivities(new Intent[]{clients, log});
        } else
        {
            startActivities(new Intent[]{
                    ClientActivity.newIntent(this, client),
                    newIntent(this, workout, true)
            });
        }
    }

    private void shareToFacebook()
    {
        // Without the Facebook app installed, its store listing opens instead.
        if (!appInstallChecker.isPackageInstalled("com.facebook.katana"))
        {
            appInstallChecker.openInPlayStore(this, "com.facebook.katana");
        } else
        {
            ProgressDialogFragment.showWithoutMessage(getSupportFragmentManager());
            // Renders the preview card at its current laid-out size. It needs a measured, non-zero
            // container, since createBitmap rejects zero dimensions.
            Bitmap bitmap = Bitmap.createBitmap(previewContainer.getWidth(), previewContainer.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            previewContainer.draw(canvas);
            // The drawing is done on the main thread. Only the share call runs on a new thread.
            new Thread(() -> FacebookHelper.shareImage(LogSelectedActivity.this, appInstallChecker, bitmap)).start();
        }
    }

    private void showPreviewDialog()
    {
        ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), presenter.isSyncing());
    }

    private void startEditLogOperation()
    {
        Intent intent = LogOperationActivity.createIntent(this, workout, R.id.menu_workout_log_mail);
        startActivityForResult(intent, OPEN_EDIT_CODE);
        overrideForwardTransition();
    }

    private void startLogOperation()
    {
        // Same screen as the edit operation, but with the print menu id and OPEN_DIFFERENT_CODE,
        // whose result is ignored.
        Intent intent = LogOperationActivity.createIntent(this, workout, R.id.menu_workout_log_print);
        startActivityForResult(intent, OPEN_DIFFERENT_CODE);
        overrideForwardTransition();
    }

    private void toggleSetting()
    {
        // Stores the negation of isRoundingEnabled through setBmiEnabled, then invalidates the
        // menu so the share icon is re-tinted.
        userManager.setBmiEnabled(!userManager.isRoundingEnabled());
        supportInvalidateOptionsMenu();
    }

    private void updateCommentText()
    {
        // A non-empty title is shown in blue. Otherwise a gray tap-to-add prompt appears.
        if (!TextUtils.isEmpty(workout.title))
        {
            textComment.setTextColor(ContextCompat.getColor(this, R.color.blue_text));
            textComment.setText(workout.title);
        } else
        {
            textComment.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
            textComment.setText(getString(R.string.tap_to_add));
        }
    }

    private void setPreviewRating(int rating)
    {
        previewRating.setRating(rating);
        // A rating of 0 or less hides the stars but keeps their space, so the preview layout does
        // not shift.
        previewRating.setVisibility(rating > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateRating()
    {
        ratingView.setRating(workout.reminderMinutes);
        setPreviewRating(workout.reminderMinutes);
    }

    /**
     * An unsaved log shows a tinted back arrow and the save button. A saved one restores the
     * theme's default indicator and hides the button.
     */
    private void updateHomeIndicator()
    {
        if (!workoutSaved)
        {
            StateListDrawable iconDrawable = settingsStore.createIconSelector(R.drawable.ic_arrow_back,
                    R.color.settings_icon_color);
            getSupportActionBar().setHomeAsUpIndicator(iconDrawable);
            saveButton.setVisibility(View.VISIBLE);
        } else
        {
            getSupportActionBar().setHomeAsUpIndicator(null);
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is shown as the workout time. Calories appear only when the workout has a photo
     * and settings.userId is null. The preview time shows only for more than 0 hours, and preview
     * calories only from 10 upward, so 9 hides both the value and its icon. Otherwise just
     * workoutCalories is hidden.
     */
    private void updateCalories(long totalSeconds)
    {
        workoutTime.setText(DateFormats.formatDuration(this, totalSeconds));
        if (workout.photo != null && workout.settings.userId == null)
        {
            int calories = CalorieCalculator.calculateCaloriesBySeconds(totalSeconds,
                    getLastLoggedUser().height, workout.photo.getMeasure());
            workoutCalories.setText(getString(R.string.calories_burned, calories));
            Spannable time = new SpannableString(getString(R.string.preview_workout_time, workout.getDurationHours()));
            previewTime.setText(time);
            previewTime.setVisibility(workout.getDurationHours() > 0 ? View.VISIBLE : View.GONE);
            previewTimeIcon.setVisibility(workout.getDurationHours() > 0 ? View.VISIBLE : View.GONE);
            // The preview figure is computed from workout.durationMinutes rather than the
            // argument. From onActivityResult the two are equal, because the builder stored the
            // same value.
            calories = CalorieCalculator.calculateCaloriesBySeconds(workout.durationMinutes,
                    getLastLoggedUser().height, workout.photo.getMeasure());
            Spannable span = new SpannableString(getString(R.string.preview_workout_calories, calories));
            previewCalories.setText(span);
            previewCalories.setVisibility(calories >= 10 ? View.VISIBLE : View.GONE);
            previewCaloriesIcon.setVisibility(calories >= 10 ? View.VISIBLE : View.GONE);
        } else
        {
            workoutCalories.setVisibility(View.GONE);
        }
    }

    private void updateDate(LocalDateTime date)
    {
        DateTimeFormatter dateFormatter = DateFormats.numericDateFormatter();
        DateTimeFormatter timeFormatter = DateFormats.timeFormatter(this);
        // The date_month string combines the numeric date and the locale time. The preview uses a
        // short-year date only.
        workoutDate.setText(String.format(getString(R.string.date_month), dateFormatter.print(date), timeFormatter.print(date)));
        previewDate.setText(DateFormats.shortYearFormatter().print(date));
    }

    /**
     * A workout without a photo refreshes only the date, calories and rating.
     */
    private void updateViews()
    {
        String image = null;
        if (workout.photo != null)
        {
            // Program and workout names show only for SYSTEM plans. Multi-round programs show the
            // round subtitle and workout text, while others put the workout text in the program
            // line.
            programName.setVisibility(workout.photo.origin == Plan.Origin.SYSTEM ? View.VISIBLE : View.GONE);
            workoutName.setVisibility(workout.photo.origin == Plan.Origin.SYSTEM ? View.VISIBLE : View.GONE);
            if (workout.photo.origin == Plan.Origin.SYSTEM)
            {
                if (workout.photo.owner != null && workout.photo.owner.program != null)
                {
                    if (workout.photo.owner.program.hasMultipleRounds())
                    {
                        programName.setText(workout.photo.owner.subtitle);
                        workoutName.setText(workout.photo.text);
                    } else
                    {
                        programName.setText(workout.photo.text);
                    }
                    // The image text comes from the round's exercise for multi-round programs and
                    // from the program's exercise otherwise.
                    image = workout.photo.owner.program.hasMultipleRounds() ?
                            workout.photo.owner.exercise.getDisplayText() :
                            workout.photo.owner.program.exercise.getDisplayText();

                    planName.setText(workout.photo.owner.program.subtitle);
                }
            } else
            {
                // Non-system plans read their image from the first block.
                image = workout.photo.getLabel(getLastLoggedUser());
                planName.setText(workout.photo.text);
            }

            planImage.loadImage(image);
            previewImage.loadImage(image);

            if (workout.photo.origin == Plan.Origin.SYSTEM)
            {
                if (workout.photo.owner != null && workout.photo.owner.program != null)
                {
                    // Builds "program: round: workout" for multi-round programs and "program:
                    // workout" otherwise. For example, programs A and B with round R and workout W
                    // give "A: R: W" or "B: W".
                    previewName.setText(workout.photo.owner.program.subtitle + ": " +
                            (workout.photo.owner.program.hasMultipleRounds() ?
                                    workout.photo.owner.subtitle + ": " + workout.photo.text :
                                    workout.photo.text));
                }
            } else
            {
                previewName.setText(workout.photo.text);
            }

            previewTitle.setText(getString(R.string.home_tracking_preview_title, getOwnerName()));
            previewLogoImage.loadImage(getLogoUrl());
        }

        updateDate(workout.scheduledAt);
        updateCalories(workout.durationMinutes);
        updateRating();
    }

    /**
     * These three marker types carry no data. Their type alone selects which sticky handler runs
     * after saveWorkout completes.
     */
    private static class SaveAndBackEvent
    {
    }

    private static class SaveAndFinishEvent
    {
    }

    private static class SaveAndContinueEvent
    {
    }
}
