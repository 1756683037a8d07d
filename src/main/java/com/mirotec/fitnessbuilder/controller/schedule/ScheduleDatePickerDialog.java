/*
 * Shows a dialog fragment for picking either a date (DATE) or a day plus a time (TIME).
 * newInstance stores the request code, initial date, minimum date and picker type as arguments,
 * and onCreate reads them back. onCreateDialog finds the listener on the parent fragment or the
 * activity, restores the picker state, and shows only the pickers for the type. Done sends the
 * combined LocalDateTime to onDateTimePicked. Cancel and dismiss only hide the keyboard.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.ui.BaseDialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.CustomDatePicker;

import app.helpers.KeyboardUtils;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ScheduleDatePickerDialog extends BaseDialogFragment {

    public static final String TAG = ScheduleDatePickerDialog.class.getName();
    @Bind(R.id.datePicker)
    CustomDatePicker datePicker;
    @Bind(R.id.dayPicker)
    NumberPicker dayPicker;
    @Bind(R.id.timePicker)
    TimePicker timePicker;
    @Bind(R.id.pickerContainer)
    FrameLayout pickerContainer;

    private LocalDateTime date;
    private LocalDateTime minDate;
    private PickerType pickerType;
    private OnDateTimePickedListener listener;
    /**
     * One day per entry. A dayPicker value is an index into this list.
     */
    private ArrayList dayOptions;
    /**
     * -1 means there is no restored position, so populateDayPicker selects the day of date
     * instead.
     */
    private int selectedDayPosition = -1;

    /**
     * In DATE mode the picker's 0-based month is shifted by one and the original time is kept. In
     * TIME mode the day comes from dayOptions and the hour and minute come from timePicker. For
     * example, day index 2 with 07:30 gives that day at 07:30:00.000.
     */
    private LocalDateTime getSelectedDateTime() {
        switch (pickerType) {
            case DATE:
                return new LocalDateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                        date.getHourOfDay(), date.getMinuteOfHour(), 0, 0);
            case TIME:
            default:
                LocalDateTime selectedDate = (LocalDateTime) dayOptions.get(dayPicker.getValue());
                int hour = timePicker.getHour();
                int minute = timePicker.getMinute();
                return new LocalDateTime(selectedDate)
                        .withHourOfDay(hour)
                        .withMinuteOfHour(minute)
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0);
        }
    }

    private void releasePickers() {
        KeyboardUtils.hideKeyboardFromView(datePicker);
        KeyboardUtils.hideKeyboardFromView(dayPicker);
        KeyboardUtils.hideKeyboardFromView(timePicker);
    }

    private void onCancel() {
        releasePickers();
    }

    private void onConfirm() {
        releasePickers();
        // listener is always set in onCreateDialog, which throws if neither the parent fragment
        // nor the activity implements the interface.
        listener.onDateTimePicked(getArguments().getInt("arg_request_code"), getSelectedDateTime(), pickerType);
    }

    /**
     * Lists every day from minDate up to a year after now. Today is labeled with the "today"
     * string and other days use the "E d MMM" pattern. The row matching date is preselected, but a
     * restored position wins.
     */
    private void populateDayPicker() {
        LocalDateTime today = new LocalDateTime();
        LocalDateTime maxDate = today.plusYears(1);
        DateTimeFormatter format = DateTimeFormat.forPattern("E d MMM");

        dayOptions = new ArrayList();
        // The loop advances the minDate field itself. onCreateDialog therefore sets the datePicker
        // limits before calling this method.
        while (minDate.isBefore(maxDate)) {
            dayOptions.add(minDate);
            minDate = minDate.plusDays(1);
        }
        String[] values = new String[dayOptions.size()];
        int selectedPosition = 0;

        for (int i = 0; i < dayOptions.size(); i++) {
            LocalDateTime day = (LocalDateTime) dayOptions.get(i);
            values[i] = day.toLocalDate().isEqual(today.toLocalDate()) ? getString(R.string.today) : day.toString(format);
            if (day.toLocalDate().isEqual(date.toLocalDate())) {
                selectedPosition = i;
            }
        }
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(values.length - 1);
        // Wrapping is off so scrolling cannot jump from the last day back to the first.
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setDisplayedValues(values);
        dayPicker.setValue(selectedDayPosition != -1 ? selectedDayPosition : selectedPosition);
    }

    /**
     * Uses 24-hour display when the system setting asks for it, and starts at the hour and minute
     * of date.
     */
    private void setupTimePicker() {
        boolean is24Hour = DateFormat.is24HourFormat(getContext());
        timePicker.setIs24HourView(is24Hour);
        int hour = date.getHourOfDay();
        int minute = date.getMinuteOfHour();
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }

    public static ScheduleDatePickerDialog newInstance(int requestCode, LocalDateTime date, LocalDateTime minDate, PickerType pickerType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        bundle.putSerializable("min_date", minDate);
        bundle.putInt("arg_request_code", requestCode);
        bundle.putSerializable("arg_picker_type", pickerType);
        ScheduleDatePickerDialog fragment = new ScheduleDatePickerDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state.
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = (LocalDateTime) getArguments().getSerializable("date");
        minDate = (LocalDateTime) getArguments().getSerializable("min_date");
        pickerType = (PickerType) getArguments().getSerializable("arg_picker_type");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getParentFragment() instanceof OnDateTimePickedListener) {
            listener = (OnDateTimePickedListener) getParentFragment();
        } else if (getActivity() instanceof OnDateTimePickedListener) {
            listener = (OnDateTimePickedListener) getActivity();
        } else {
            throw new RuntimeException("Parent fragment or activity should implement OnCompleteListener");
        }
        // Restored values replace date. The month stays 0-based on both paths, as initDate
        // receives it.
        int year = savedInstanceState != null ? savedInstanceState.getInt("extra_year") : date.getYear();
        int month = savedInstanceState != null ? savedInstanceState.getInt("extra_month") : date.getMonthOfYear() - 1;
        int day = savedInstanceState != null ? savedInstanceState.getInt("extra_day") : date.getDayOfMonth();
        selectedDayPosition = savedInstanceState != null ? savedInstanceState.getInt("extra_date_position") : -1;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.date_picker_dialog, null);
        ButterKnife.bind(this, view);
        datePicker.initDate(getActivity(), year, month, day);
        // The allowed range runs from minDate's day to the same day a year later.
        datePicker.setMinDate(minDate.toLocalDate().toDate().getTime());
        datePicker.setMaxDate(minDate.toLocalDate().plusYears(1).toDate().getTime());
        datePicker.setVisibility(this.pickerType == PickerType.DATE ? View.VISIBLE : View.GONE);
        dayPicker.setVisibility(this.pickerType == PickerType.TIME ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(this.pickerType == PickerType.TIME ? View.VISIBLE : View.GONE);
        // The day list is built only in TIME mode. In DATE mode dayOptions stays null, and
        // getSelectedDateTime does not read it there.
        if (this.pickerType == PickerType.TIME) {
            setupTimePicker();
            populateDayPicker();
        }
        return new AlertDialog.Builder(getActivity())
                .setView(pickerContainer)
                .setPositiveButton(R.string.done, (dialogInterface, i) -> onConfirm())
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> onCancel())
                .setOnDismissListener(dialogInterface -> onCancel())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Values of the hidden pickers are saved too, and onCreateDialog restores all of them.
        outState.putInt("extra_year", datePicker.getYear());
        outState.putInt("extra_month", datePicker.getMonth());
        outState.putInt("extra_day", datePicker.getDayOfMonth());
        outState.putInt("extra_date_position", dayPicker.getValue());
        super.onSaveInstanceState(outState);
    }

    public enum PickerType {
        DATE,
        TIME
    }

    public interface OnDateTimePickedListener {
        void onDateTimePicked(int requestCode, LocalDateTime localDateTime, ScheduleDatePickerDialog.PickerType pickerType);
    }
}
