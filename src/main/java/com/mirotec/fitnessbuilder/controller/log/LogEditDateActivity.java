/*
 * Lets the user change a logged workout's end day, end time and duration, then returns them to the
 * caller as a result. A caller builds the launching intent with createIntent. initMainHandler
 * reads the duration in seconds and the end date, then either splits the duration into hours and
 * minutes or restores the wheel values from saved state. It then fills the day wheel, the time
 * picker and the two duration wheels. Saving combines the chosen day with the time picker's hour
 * and minute and sends it back with the duration wheels converted to seconds.
 */
package com.mirotec.fitnessbuilder.controller.log;

import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.widget.CheckedTextView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LogEditDateActivity extends ToolbarActivity {
	@Bind(R.id.activity_edit_date_picker)
	NumberPicker datePicker;
	@Bind(R.id.activity_edit_time_picker)
	TimePicker timePicker;
	@Bind(R.id.activity_edit_hours_picker)
	NumberPicker hoursPicker;
	@Bind(R.id.activity_edit_minutes_picker)
	NumberPicker minutesPicker;

	@Bind(R.id.activity_edit_button_save)
	CheckedTextView saveButton;

	@Bind(R.id.activity_edit_text_hours)
	AutofitTextView textHours;
	@Bind(R.id.activity_edit_text_minutes)
	AutofitTextView textMinutes;

	/**
	 * Duration from the intent; it is only used to derive hours and minutes when there is no saved
	 * state.
	 */
	private long durationSeconds;
	private int hours;
	private int minutes;
	private LocalDateTime endDate;
	/**
	 * One LocalDateTime per day, in order. The index of each entry equals the day wheel's value,
	 * and onSaveButtonClick reads the chosen day back by that index.
	 */
	private ArrayList dates;

	/**
	 * Builds the days from three months ago up to, but not including, one year ahead, stepping one
	 * day at a time. Every entry keeps the current time of day.
	 */
	private void populateDates()
	{
		LocalDateTime nowDate = new LocalDateTime();
		LocalDateTime minDate = nowDate.minusMonths(3);
		LocalDateTime maxDate = nowDate.plusYears(1);

		DateTimeFormatter fmt = DateTimeFormat.forPattern("E d MMM");
		dates = new ArrayList();
		for (LocalDateTime date = minDate; date.isBefore(maxDate); date = date.plusDays(1)) {
			dates.add(date);
		}

		String[] displayedValues = new String[dates.size()];
		int indexToSelect = 0;
		for (int i = 0; i < dates.size(); i++) {
			LocalDateTime date = (LocalDateTime) dates.get(i);
			// Every entry carries now's time of day, so only the entry that lands on today's date
			// compares equal and gets the today label.
			if (date.isEqual(nowDate)) {
				displayedValues[i] = getString(R.string.log_edit_today);
			} else {
				displayedValues[i] = date.toString(fmt);
			}

			// Selects the day matching the end date's year and day of year. If the end date falls
			// outside the range, no entry matches and the first (oldest) day stays selected.
			if (endDay == date.getDayOfYear() && endYear == date.getYear()) {
				indexToSelect = i;
			}
		}

		datePicker.setMinValue(0);
		datePicker.setMaxValue(displayedValues.length - 1);
		datePicker.setWrapSelectorWheel(false);
		datePicker.setDisplayedValues(displayedValues);
		// A wheel position restored from saved state wins over the end date's position; -1 means
		// nothing was restored.
		datePicker.setValue(selectedDatePosition != -1 ? selectedDatePosition : indexToSelect);
	}

	private void setupDurationPickers()
	{
		hoursPicker.setMinValue(0);
		// The maximum is never below 23.
		hoursPicker.setMaxValue(Math.max(23, hours));
		// Wrapping is turned off so scrolling stops at 0 and at the top value instead of cycling.
		hoursPicker.setWrapSelectorWheel(false);

		minutesPicker.setMinValue(0);
		minutesPicker.setMaxValue(59);
		// Hours can reach 24 or more from long durations, so the picker's upper limit is raised to
		// fit them. For example, 25 hours shows as 25.
		setHoursValue(hours);
		setMinutesValue(minutes);

		// Keeps the unit label's plural form in step with the wheel as the user scrolls.
		hoursPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
			setHoursValue(newVal);
		});

		minutesPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
			setMinutesValue(newVal);
		});
	}

	private void setHoursValue(int hours)
	{
		hoursPicker.setValue(hours);
		// Picks the plural form of the hour label for the count. No format arguments are passed,
		// so the chosen string is shown as it is.
		textHours.setText(getResources().getQuantityString(R.plurals.hour, hours));
	}

	private void setMinutesValue(int minutes)
	{
		minutesPicker.setValue(minutes);
		textMinutes.setText(getResources().getQuantityString(R.plurals.minute, minutes));
	}

	/**
	 * Splits durationSeconds into whole hours and leftover minutes, dropping the remaining
	 * seconds. Example: 5430 s gives hours 5430/3600 = 1, then (5430 - 3600)/60 = 30 minutes; 125
	 * s gives 0 h 2 min.
	 */
	private void computeDurationParts()
	{
		// Durations under a minute are shown as one minute
		if (durationSeconds < 60) {
			// hours keeps its initial 0 here, so 45 seconds becomes 0 h 1 min; the return skips
			// the division below.
			minutes = 1;

			return;
		}

		hours = (int) (durationSeconds / 3600);
		minutes = (int) (durationSeconds - hours * 3600) / 60;
	}

	private void setupTimePicker()
	{
		// Follows the device's 12- or 24-hour setting.
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));

		int hour = endDate.getHourOfDay();
		int minute = endDate.getMinuteOfHour();
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
	}

	/**
	 * The end date travels as a Serializable extra, and initMainHandler reads it back with
	 * getSerializableExtra.
	 */
	public static Intent createIntent(Context context, long durationSeconds, LocalDateTime endDate)
	{
		Intent intent = new Intent(context, LogEditDateActivity.class);
		intent.putExtra(EXTRA_DURATION_SECONDS, durationSeconds);
		intent.putExtra(EXTRA_END_DATE, endDate);

		return intent;
	}

	/**
	 * Year and day of year of the incoming end date. They must be set before populateDates runs,
	 * because it compares each day against them.
	 */
	private int endDay;
	private int endYear;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_edit_time;
	}

	@Override
	protected boolean isFullScreen()
	{
		return false;
	}

	/**
	 * Restored day wheel position, or -1 when there is no saved state.
	 */
	private int selectedDatePosition = -1;
	/**
	 * The hours, minutes and selected-position keys are only used with the saved-state bundle. The
	 * duration and end-date keys are used both for the incoming intent and for the returned
	 * result.
	 */
	private static final String EXTRA_HOURS = "extra_hours";
	private static final String EXTRA_MINUTES = "extra_minutes";
	private static final String EXTRA_DURATION_SECONDS = "duration_seconds";
	private static final String EXTRA_END_DATE = "end_date";
	private static final String EXTRA_SELECTED_DATE_POSITION = "extra_selected_date_position";

	@Override
	protected void initMainHandler(Bundle savedInstanceState)
	{
		super.initMainHandler(savedInstanceState);

		// Fills the bound view fields; every picker call below depends on them.
		ButterKnife.bind(this);
		setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A missing extra gives 0, which computeDurationParts turns into 0 h 1 min.
		durationSeconds = getIntent().getLongExtra(EXTRA_DURATION_SECONDS, 0L);
		// The intent must carry an end date, because the next line dereferences it.
		endDate = (LocalDateTime) getIntent().getSerializableExtra(EXTRA_END_DATE);
		endDay = endDate.getDayOfYear();
		endYear = endDate.getYear();

		// After recreation, the wheel values the user had chosen replace the recomputed duration,
		// so edits survive a rotation.
		if (savedInstanceState != null) {
			hours = savedInstanceState.getInt(EXTRA_HOURS);
			minutes = savedInstanceState.getInt(EXTRA_MINUTES);
			selectedDatePosition = savedInstanceState.getInt(EXTRA_SELECTED_DATE_POSITION);
		} else {
			computeDurationParts();
		}


		// Order matters: populateDates needs endDay, endYear and selectedDatePosition, and
		// setupDurationPickers needs hours and minutes.
		populateDates();
		setupTimePicker();
		setupDurationPickers();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		overrideBackTransition();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar up arrow behaves exactly like the back button, transition included.
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.activity_edit_button_save)
	public void onSaveButtonClick()
	{
		// These locals shadow the duration fields; they hold the time of day from the time picker.
		int hours = timePicker.getHour();
		int minutes = timePicker.getMinute();

		LocalDateTime selectDate = (LocalDateTime) dates.get(datePicker.getValue());
		// Only the hour and minute are replaced. Seconds and milliseconds stay as they were when
		// populateDates ran.
		LocalDateTime newEndDate = new LocalDateTime(selectDate);
		newEndDate = newEndDate.withHourOfDay(hours);
		newEndDate = newEndDate.withMinuteOfHour(minutes);

		Intent returnData = new Intent()
				.putExtra(EXTRA_END_DATE, newEndDate)
				.putExtra(EXTRA_DURATION_SECONDS, hoursPicker.getValue() * 3600 + minutesPicker.getValue() * 60);

		setResult(RESULT_OK, returnData);

		finish();
		overrideBackTransition();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Stores the wheel positions under the keys that initMainHandler reads back.
		outState.putInt(EXTRA_SELECTED_DATE_POSITION, datePicker.getValue());
		outState.putInt(EXTRA_HOURS, hoursPicker.getValue());
		outState.putInt(EXTRA_MINUTES, minutesPicker.getValue());

		super.onSaveInstanceState(outState);
	}
}
