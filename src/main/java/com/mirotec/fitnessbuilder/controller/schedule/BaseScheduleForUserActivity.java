/*
 * Edits the start, end, all-day flag, alert and calendar-export settings of a CalendarEvent, then
 * saves it to the device calendar. Each edit replaces scheduleEvent with a rebuilt copy, and the
 * text views are refreshed from that copy. When the user saves an exported event, a background
 * task posts a StickyScheduleEvent. onStickyEvent then either saves at once or asks the user to
 * pick a client. onEventReceived writes the result to the calendar through CalendarSync and
 * reopens MainActivity on the event's date. init must run after the views are bound, because it
 * reads and wires the switches.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.user.ListDialogFragment;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;
import com.mirotec.fitnessbuilder.view.BrandedTextView;

import app.helpers.CalendarSync;
import app.model.Athlete;
import app.model.CalendarEvent;
import app.resources.ReminderStringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;

public abstract class BaseScheduleForUserActivity extends ScheduleWorkoutActivity
		implements ScheduleDatePickerDialog.OnDateTimePickedListener, ListDialogFragment.OnSpinnerDialogSelectedListener {
	/**
	 * Injected in init; it checks for and lists calendars on save and inserts, updates or deletes
	 * the event once it is received.
	 */
	@Inject
	CalendarSync calendarSync;

	@Bind(R.id.schedule_start_time_text_view)
	BrandedTextView scheduleStartView;
	@Bind(R.id.schedule_end_time_text_view)
	BrandedTextView scheduleEndView;
	@Bind(R.id.all_day_switch)
	BrandedSwitch allDaySwitch;
	@Bind(R.id.root_linear_layout)
	LinearLayout rootLayout;
	@Bind(R.id.tvScheduleAlert)
	TextView tvScheduleAlert;
	@Bind(R.id.scheduleExportCheckbox)
	BrandedSwitch exportCheckbox;

	/**
	 * A value of 0 means no client was picked; onEventReceived then updates the event instead of
	 * inserting it for a client.
	 */
	protected long selectedClientId;
	protected CalendarEvent.ReminderOffset alertType;
	protected List<Athlete> clients;
	/**
	 * The last known gap between start and end, used to keep the same length when the start is
	 * moved past the end in TIME mode.
	 */
	protected int durationMinutes;
	/**
	 * The end offset used when no end time exists or a DATE pick moves the start past the end.
	 */
	protected int defaultDuration;
	/**
	 * A snapshot taken in init, so cancel and back return to the date the event had before
	 * editing.
	 */
	protected CalendarEvent originalEvent;

	/*
	===============================================================================================
		Private
	===============================================================================================
	 */

	private void refreshDuration() {
		// Called after the end is picked: an end before the start is pulled back to the start. For
		// example, start 10:00 and picked end 09:00 give end 10:00 and a duration of 0.
		if (scheduleEvent.startTime.isAfter(scheduleEvent.endTime)) {
			applyDurationMinutes(0);
		} else {
			updateDurationFromEvent();
		}
	}

	/*
	===============================================================================================
		Private
	===============================================================================================
	 */

	private void refreshDurationFor(ScheduleDatePickerDialog.PickerType mode) {
		// Called after the start is picked. If the start is now after the end, the end is moved
		// forward. In DATE mode it moves by defaultDuration; in TIME mode it keeps the previous
		// length. Example: 10:00–11:00, start moved to 12:00 in TIME mode, end becomes 13:00. An
		// equal start and end does not count as after.
		if (scheduleEvent.startTime.isAfter(scheduleEvent.endTime)) {
			switch (mode) {
				case DATE:
					applyDurationMinutes(defaultDuration);
					break;
				case TIME:
					applyDurationMinutes(durationMinutes);
					break;
			}
		} else {
			updateDurationFromEvent();
		}
	}

	private int minutesBetween(LocalDateTime dateTime1, LocalDateTime dateTime2) {
		// Both local times are read as UTC, so zone offset changes cannot alter the count. The
		// result is negative when dateTime2 is earlier, and leftover seconds are truncated.
		return new Duration(dateTime1.toDateTime(DateTimeZone.UTC), dateTime2.toDateTime(DateTimeZone.UTC)).toStandardMinutes().getMinutes();
	}

	private void openMainActivity(LocalDateTime dateTime) {
		startActivity(MainActivity.createScheduleForDateIntent(this, dateTime));
		overrideBackTransition();
	}

	private void updateEndView() {
		// All-day events show only the date; others append ", " and the time.
		scheduleEndView.setText(dateFormat.print(scheduleEvent.endTime) +
				(scheduleEvent.allDay ? "" : ", " + timeFormat.print(scheduleEvent.endTime)));
	}

	private void updateStartView() {
		scheduleStartView.setText(dateFormat.print(scheduleEvent.startTime) +
				(scheduleEvent.allDay ? "" : ", " + timeFormat.print(scheduleEvent.startTime)));
	}

	private void applyDurationMinutes(int durationMinutes) {
		// The end is always rebuilt relative to the current start, and durationMinutes is then
		// re-read from the rebuilt event.
		scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent).setEndTime(scheduleEvent.startTime.plusMinutes(durationMinutes)).build();
		this.durationMinutes = minutesBetween(scheduleEvent.startTime, scheduleEvent.endTime);
	}

	private void applyAlertType() {
		scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent).setReminderOffset(alertType).build();
		updateAlertText();
	}

	private void updateDurationFromEvent() {
		durationMinutes = minutesBetween(scheduleEvent.startTime, scheduleEvent.endTime);
	}

	@Override
	protected void onKeyboardVisibilityChanged(boolean isOpen) {
		// Moving focus to the root when the keyboard closes takes it out of any text field.
		if (!isOpen) rootLayout.requestFocus();
	}

	@Override
	public Intent getLaunchIntent() {
		return getIntent();
	}

	@Override
	protected void onCancel() {
		// Uses the original start, not the edited one, so cancelling returns to the day the screen
		// was opened for.
		returnToMain(originalEvent.startTime);
	}

	/*
	===============================================================================================
		ListDialogFragment.OnSpinnerDialogSelectedListener
	===============================================================================================
	 */

	@Override
	public void onSpinnerItemSelected(int requestCode, int positionSelected) {
		// The position indexes clients, which onStickyEvent filled in the same order as the names
		// it shows in the list dialog.
		selectedClientId = clients.get(positionSelected).id;
		saveEvent();
	}

	/*
	===============================================================================================
		ScheduleDatePickerDialog.OnDateTimePickedListener
	===============================================================================================
	 */

	@Override
	public void onDateTimePicked(int requestCode, LocalDateTime dateTime, ScheduleDatePickerDialog.PickerType mode) {
		// Code 1 comes from the start picker and 2 from the end picker. Any other code returns
		// without refreshing the views.
		switch (requestCode) {
			case 1:
				scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent).setStartTime(dateTime).build();
				refreshDurationFor(mode);
				break;
			case 2:
				scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent).setEndTime(dateTime).build();
				refreshDuration();
				break;
			default:
				return;
		}
		refreshViews2();
	}

	/*
	===========================================================================================================
		ScheduleWorkoutActivity
	===========================================================================================================
	 */

	@Override
	protected void onSaveClick() {
		// Both calendar permissions must be granted; otherwise they are requested, and
		// onRequestPermissionsResult calls this method again.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) ==
				PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
			// Exported events first query CalendarSync off the main thread. The answer returns as
			// a sticky event that onStickyEvent handles on the main thread.
			if (scheduleEvent.isAttended()) {
				// The current event is captured in a final local so the background task uses the
				// event as it was at the time of the click.
				final CalendarEvent event = scheduleEvent;
				scheduler
						.execute((context, resolver, poster) ->
								((EventBus) poster).postSticky(new StickyScheduleEvent(calendarSync
												.hasEvent(event),
										calendarSync.getCalendars()
								)));
			} else {
				saveEvent();
			}
		} else
			// request code 1 is handled in onRequestPermissionsResult
			ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
			}, 1);
	}

	@Override
	protected void onEventReceived(CalendarEvent event) {
		// A null event is ignored, and the screen stays open.
		if (event != null) {
			// Exported with a client picked: insert for that client. Exported without a client:
			// update. Not exported: delete from the calendar.
			if (event.isAttended()) {
				if (selectedClientId > 0)
					calendarSync.insertEvent(event, selectedClientId);
				else calendarSync.updateEvent(event);
			} else calendarSync.deleteEvent(event);

			returnToMain(event.startTime);
		}
	}

	@Override
	public void refreshViews() {
		// setTitleText stores this text as the event's location, so a null location is filled with
		// the workout's display name.
		setTitleText(scheduleEvent.location == null ? workout.getDisplayName() : scheduleEvent.location);
		refreshViews2();
	}

	@Override
	public void init() {
		// Injection comes first because calendarSync is used by later save paths.
		getAppComponent().inject(this);

		originalEvent = scheduleEvent;

		// A positive iconIndex is used as the duration in minutes. With no workout or an iconIndex
		// of 0 or less, 60 is used; an iconIndex of 45 gives 45.
		defaultDuration = workout == null || workout.iconIndex <= 0 ? 60 : workout.iconIndex;
		// With no end time, the end becomes start plus defaultDuration; otherwise only
		// durationMinutes is set, and the existing end is kept.
		if (originalEvent.endTime == null) applyDurationMinutes(defaultDuration);
		else durationMinutes = defaultDuration;

		allDaySwitch.setChecked(scheduleEvent.allDay);
		// Toggling all-day rebuilds the event and redraws the text, so the time parts appear or
		// disappear.
		allDaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent).setAllDay(isChecked).build();
			refreshViews2();
		});

		alertType = scheduleEvent.reminderOffset;
		updateAlertText();

		exportCheckbox.setChecked(scheduleEvent.isAttended());
		// The export switch only sets the attended flag, which onSaveClick and onEventReceived
		// later read.
		exportCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent).setAttended(isChecked).build());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 matches the alert screen started in onScheduleAlertContainerClick. A missing
		// extra falls back to the NONE offset.
		if (resultCode == Activity.RESULT_OK && requestCode == 3) {
			alertType = CalendarEvent.ReminderOffset.buildByMsTime(data
					.getLongExtra("extra_alert_type_id", CalendarEvent.ReminderOffset.NONE.ms));
			applyAlertType();
		}
	}

	@Override
	public void onBackPressed() {
		returnToMain(originalEvent.startTime);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 is the calendar permission request. Only the first result is checked, and
		// onSaveClick checks both permissions again.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onSaveClick();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@OnClick(R.id.schedule_alert_container)
	public void onScheduleAlertContainerClick() {
		startActivityForResult(SelectScheduleAlertType.createIntent(this, alertType),
				3);
		overrideForwardTransition();
	}

	@OnClick(R.id.schedule_end_date_container)
	public void onScheduleEndDateContainerClick() {
		// The picker is DATE when the all-day switch is on and TIME otherwise; that mode comes
		// back to onDateTimePicked, where it chooses the end-adjustment rule.
		ScheduleDatePickerDialog.newInstance(2, scheduleEvent.endTime, scheduleEvent.startTime, allDaySwitch.isChecked() ? ScheduleDatePickerDialog.PickerType.DATE : ScheduleDatePickerDialog.PickerType.TIME).show(getSupportFragmentManager());
	}

	@OnClick(R.id.schedule_start_date_container)
	public void onScheduleStartDateContainerClick() {
		ScheduleDatePickerDialog.newInstance(1, scheduleEvent.startTime, LocalDateTime.now(), allDaySwitch.isChecked() ? ScheduleDatePickerDialog.PickerType.DATE : ScheduleDatePickerDialog.PickerType.TIME).show(getSupportFragmentManager());
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onStickyEvent(StickyScheduleEvent event) {
		// EventBus keeps sticky events until they are removed, so removing it here stops a later
		// registration from handling the same save again.
		eventBus.removeStickyEvent(event);

		// Clears any client left from an earlier save, so only a pick made from this list is used.
		selectedClientId = 0;
		clients = event.items;

		// The flag holds CalendarSync.hasEvent from onSaveClick. When it is true, the event is
		// saved without a client, and onEventReceived updates it.
		if (event.isEmpty) saveEvent();
		else {
			final int size = clients.size();
			final String[] clientNames = new String[size];
			for (int i = 0; i < size; i++) {
				clientNames[i] = clients.get(i).name;
			}

			// The list dialog uses position indexes that onSpinnerItemSelected maps back into
			// clients. With no entries, a message dialog is shown instead, and nothing is saved.
			if (size > 0) {
				ListDialogFragment.newInstance(getString(R.string.schedule_select_client), 0, clientNames).show(getSupportFragmentManager());
			} else {
				MessageDialogFragment.newInstance(0, getString(R.string.dialog_no_users_title), getString(R.string.dialog_no_users_subtitle),
						R.string.dialog_ok).show(getSupportFragmentManager());
			}
		}
	}

	/*
	===============================================================================================
		Protected
	===============================================================================================
	 */
	protected void refreshViews2() {
		updateStartView();
		updateEndView();
	}

	protected void returnToMain(LocalDateTime dateTime) {
		openMainActivity(dateTime);
	}

	protected void setTitleText(String title) {
		// The title is stored only as the event's location; no view is set here.
		scheduleEvent = new CalendarEvent.CalendarEventBuilder(scheduleEvent).setLocation(title).build();
	}

	public void updateAlertText() {
		tvScheduleAlert.setText(ReminderStringsKt.reminderOptionStringRes(alertType));
	}

	/**
	 * Carries the result of the background calendar query to the main thread. items is a raw List
	 * that onStickyEvent assigns to the Athlete list.
	 */
	public static class StickyScheduleEvent {
		public final boolean isEmpty;

		public final List items;

		public StickyScheduleEvent(boolean isEmpty, List items) {
			this.isEmpty = isEmpty;
			this.items = items;
		}
	}

}
