/*
 * Hosts a ScheduleFragment chosen by the intent extras, and in CLIENT_REMOTE_TRAINING mode shows a
 * "send" button with the count of a client's upcoming schedule events. A loader supplies that
 * count, and sync progress events decide whether the button or a progress view is shown.
 * Confirming the send dialog runs the pending-schedule upload on the task runner. The network
 * error and result events that follow dismiss the progress dialog and show an information dialog.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import app.network.WorkoutActionHandler;

import app.ui.ProgressDialogFragment;
import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.sync.SyncProgress;

import app.db.tables.Tables;

import app.model.CalendarEvent;
import app.model.Plan;
import app.model.UserProfileUpdate;

import app.helpers.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;

import app.data.PreferenceStore;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class ScheduleActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	@Inject
	PreferenceStore taskRunner;
	@Inject
	WorkoutActionHandler presenter2;

	@Bind(R.id.btn_send_schedule_event)
	TextView btnSendScheduleEvent;
	@Bind(R.id.progress)
	View progress;
	@Bind(R.id.toolbar_title)
	TextView toolbarTitle;

	private UserProfileUpdate client;
	private LocalDateTime selectedDate;
	private Plan workout;
	private CalendarEvent scheduleEvent;
	private ScheduleFragment.ScheduleMode fragmentType;

	/**
	 * The row count from the loader; it stays 0 unless the loader runs.
	 */
	private int eventCount;

	/*
    ===============================================================================================
        Public
    ===============================================================================================
     */

	public static Intent createIntent(Context context, ScheduleFragment.ScheduleMode fragmentType, UserProfileUpdate client, LocalDateTime selectedDate) {
		return createIntentWithEvent(context, fragmentType, client, selectedDate, null, null);
	}

	public static Intent createIntentWithEvent(Context context, ScheduleFragment.ScheduleMode fragmentType, UserProfileUpdate client, LocalDateTime selectedDate, Plan workout, CalendarEvent scheduleEvent) {
		final Intent intent = new Intent(context, ScheduleActivity.class);

		// CLEAR_TOP reuses an existing instance in the task and closes the activities above it,
		// instead of stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("client", client);
		intent.putExtra("selected_date", selectedDate);
		intent.putExtra("extra_workout", workout);
		intent.putExtra("extra_schedule_event", scheduleEvent);
		intent.putExtra("extra_schedule_fragment_type", fragmentType);

		return intent;
	}

	/*
    ===============================================================================================
        Private
    ===============================================================================================
     */

	private void onDialogConfirmed(int which) {
		// Only task id 0, the send confirmation, acts; ids 1 and 2 are information dialogs whose
		// OK does nothing.
		if (which == 0) {
			ProgressDialogFragment.showWithoutMessage(getSupportFragmentManager());

			// When offline, the error handler is called directly, so the error dialog appears
			// without a request being made.
			if (NetworkUtils.isConnected(this))
				taskRunner.execute(() -> presenter2.sendPendingSchedule(client.userId));
			else onEvent(new WorkoutActionHandler.NetworkErrorEvent(null));
		}
	}

	private void showConfirmDialog(final int taskId, String sTitle, String sMessage, int positiveButtonRes, boolean hasNegativeButton) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(sTitle)
				.setMessage(sMessage)
				.setPositiveButton(positiveButtonRes, (dialog, which) -> {
					onDialogConfirmed(taskId);
				});

		if (hasNegativeButton) {
			builder.setNegativeButton(R.string.dialog_cancel, null);
		}

		// show() returns the created dialog, and its buttons are then coloured.
		settingsStore.colorDialogButtons(builder.show());
	}

	private void showSendQuestionDialog() {
		// Shows the progress dialog while "send_question" runs and dismisses it otherwise; it is
		// called on start and on each task runner event.
		ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), taskRunner.isTaskRunning("send_question"));
	}

	private void updateSendButton() {
		com.mirotec.fitnessbuilder.sync.SyncProgress lastSync = accountStore.getLastSyncStatusEvent();
		// With events pending, a running sync shows the progress view and hides the button; with
		// no events, both are hidden. For example, 3 events and no sync show a button labelled
		// with the send text and "3".
		boolean isDoingTask = lastSync != null && lastSync.status.isRunning;

		btnSendScheduleEvent.setVisibility(eventCount > 0 && !isDoingTask ? View.VISIBLE : View.GONE);
		progress.setVisibility(eventCount > 0 && isDoingTask ? View.VISIBLE : View.GONE);

		if (eventCount > 0) btnSendScheduleEvent.setText(getString(R.string.dialog_send) + " " + eventCount);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_schedule_fragment;
	}

	@Override
	protected void initMainHandler(Bundle savedInstanceState) {
		super.initMainHandler(savedInstanceState);
		getAppComponent().inject(this);

		ButterKnife.bind(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.client = getIntent().getParcelableExtra("client");
		// With no date extra, the current local time is used.
		this.selectedDate = getIntent().getSerializableExtra("selected_date") != null ? (LocalDateTime) getIntent().getSerializableExtra("selected_date") : LocalDateTime.now();
		this.workout = getIntent().getParcelableExtra("extra_workout");
		this.scheduleEvent = getIntent().getParcelableExtra("extra_schedule_event");
		this.fragmentType = (ScheduleFragment.ScheduleMode) getIntent().getSerializableExtra("extra_schedule_fragment_type");

		toolbarTitle.setText(client != null ? client.firstName : getString(R.string.schedule));

		// Runs only on first creation; after recreation the fragment manager restores the existing
		// fragment.
		if (savedInstanceState == null) {
			replaceFragment(R.id.container, ScheduleFragment.newInstance(
					fragmentType,
					client,
					selectedDate,
					workout,
					scheduleEvent
			), false);
		}

		// Only this mode loads upcoming events, so onCreateLoader's use of client is reached only
		// here.
		if (fragmentType == ScheduleFragment.ScheduleMode.CLIENT_REMOTE_TRAINING) {
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		}
	}

	/*
    ===============================================================================================
        LoaderManager.LoaderCallbacks<Cursor>
    ===============================================================================================
     */

	@Override
	public void onLoadFinished(Loader loader, Cursor data) {
		this.eventCount = data != null ? data.getCount() : 0;
		updateSendButton();
	}

	@Override
	public void onBackPressed() {
		// A fragment that requiresPlus swallows the back press, and the activity stays open. The
		// cast expects the container to hold a BaseFragment.
		if (((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container)).requiresPlus()) {
			return;
		}
		super.onBackPressed();
		overrideBackTransition();
	}

	@OnClick(R.id.btn_send_schedule_event)
	public void onClickSendScheduleEvent() {
		showConfirmDialog(0,
				getString(R.string.schedule_questions_send_title),
				getResources().getQuantityString(R.plurals.schedule_questions_send_subtitle, eventCount, eventCount, client.getDisplayName()),
				R.string.dialog_send, true);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Upcoming events for this client's userId; each change to the data calls onLoadFinished
		// again.
		return Tables.SCHEDULE_EVENT_TABLE.getUpcomingForClient(client.userId)
				.createLoader(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PreferenceStore.TaskRunnerEvent getTaskRunnerEventEvent) {
		showSendQuestionDialog();
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/*
    ===============================================================================================
        Lifecycle
    ===============================================================================================
     */

	@Override
	public void onStart() {
		// The progress dialog state is restored before the base class starts.
		showSendQuestionDialog();
		super.onStart();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(WorkoutActionHandler.NetworkErrorEvent networkErrorEvent) {
		ProgressDialogFragment.dismissDelayed(getSupportFragmentManager());

		showConfirmDialog(1, getString(R.string.notifications), getResources()
						.getQuantityString(R.plurals.app_tablet_error_message, eventCount, eventCount),
				R.string.dialog_ok, false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(WorkoutActionHandler.PendingScheduleResultEvent schedulePendingEvent) {
		ProgressDialogFragment.dismissDelayed(getSupportFragmentManager());
		// On failure the progress dialog is dismissed and nothing else is shown.
		if (schedulePendingEvent.success) {
			showConfirmDialog(2, getString(R.string.schedule_actionbar_title),

					getResources().getQuantityString(R.plurals.schedule_questions_confirm_sent, eventCount, eventCount),
					R.string.dialog_ok, false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SyncProgress syncProgress) {
		updateSendButton();
	}

}
