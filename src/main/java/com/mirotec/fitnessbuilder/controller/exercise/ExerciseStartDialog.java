/*
 * Shows a short dialog with the workout title and a running chronometer counting from a wall-clock
 * start time, and closes itself shortly after it appears. newInstance stores the start time and
 * title in the arguments, onCreateDialog reads them back, binds the views through ButterKnife and
 * wires a tick listener that both updates the duration text and dismisses the dialog.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import app.ui.BaseDialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import me.grantland.widget.AutofitTextView;

import app.helpers.FormatUtils;

public class ExerciseStartDialog extends BaseDialogFragment {

    private static final String TAG = ExerciseStartDialog.class.getName();

    @Bind(R.id.workout_chronometer)
    Chronometer chronometer;

    @Bind(R.id.workout_duration)
    AutofitTextView workoutTime;

    @Bind(R.id.title_text_view)
    TextView titleTextView;

    private long startedTime;
    private String workoutTitle;

    /**
     * startedTime is a System.currentTimeMillis value, not an elapsedRealtime one; onCreateDialog
     * converts it.
     */
    public static ExerciseStartDialog newInstance(long startedTime, String title) {
        Bundle args = new Bundle();
        args.putLong("started_time", startedTime);
        args.putString("title", title);

        ExerciseStartDialog fragment = new ExerciseStartDialog();
        fragment.setArguments(args);

        return fragment;
    }

    public void displayIn(FragmentManager fm) {
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_start_exercise, null);
        // Binding must happen before the fields are touched below, since until then they are null.
        ButterKnife.bind(this, view);

        startedTime = getArguments().getLong("started_time");
        workoutTitle = getArguments().getString("title");

        titleTextView.setText(workoutTitle);

        // offset turns a wall-clock time into the elapsedRealtime timeline the Chronometer uses.
        // Example: wall clock 1,000,000 ms and elapsedRealtime 400,000 ms give offset 600,000; a
        // start time of 940,000 becomes base 340,000, so the chronometer shows 1:00.
        long offset = (System.currentTimeMillis() - SystemClock.elapsedRealtime());
        chronometer.setBase(startedTime - offset);
        chronometer.start();

        // Captured once, so the tick listener can tell how long the dialog has been up.
        long startedElapsedRealTime = SystemClock.elapsedRealtime();
        chronometer.setOnChronometerTickListener(exercise -> {
            long startedElapsedTime = SystemClock.elapsedRealtime();
            long workoutDuration = (startedElapsedTime - ExerciseStartDialog.this.chronometer.getBase()) + 1000; // +1 sec
            workoutTime.setText(FormatUtils.formatDuration(workoutDuration));
            // Dismissal happens on the first tick that arrives more than 300 ms after the dialog
            // was built, so the dialog stays up at least until that tick.
            if (SystemClock.elapsedRealtime() > startedElapsedRealTime + 300) // let's display dialog on 300ms
                dialog.dismiss();
        });

        dialog.setView(view);
        dialog.setCancelable(true);

        return dialog;
    }
}
