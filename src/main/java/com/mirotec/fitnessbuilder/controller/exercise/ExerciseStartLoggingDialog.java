/*
 * Asks whether to start logging the exercise and, on the positive button, tells a listener to
 * begin. onCreateDialog first resolves that listener from the parent fragment or the activity,
 * then builds the alert whose positive button calls it; displayIn adds the fragment under TAG.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import app.ui.BaseDialogFragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

public class ExerciseStartLoggingDialog extends BaseDialogFragment {

    public static final String TAG = "com.mirotec.fitnessbuilder.controller.exercise.u";

    private StartLoggingListener listener;

    public interface StartLoggingListener {
        void onExerciseStartLogging();
    }

    public void displayIn(FragmentManager fm) {
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent fragment takes precedence over the activity; if neither implements
        // StartLoggingListener the dialog cannot be created and a RuntimeException is thrown. The
        // listener is resolved again each time the dialog is recreated, so it follows the current
        // host.
        if (getParentFragment() instanceof StartLoggingListener)
            listener = (StartLoggingListener) getParentFragment();
        else if (getActivity() instanceof StartLoggingListener)
            listener = (StartLoggingListener) getActivity();
        else
            throw new RuntimeException("Parent fragment or activity should implement OnExerciseStartLoggingListener");

        // Both buttons close the dialog; only the positive one triggers the callback, and the
        // negative one does nothing else.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.exercise_dialog_title))
                .setMessage(getString(R.string.exercise_start_description))
                .setCancelable(true)
                .setPositiveButton(R.string.exercise_is_starting, (dialog, which) -> listener.onExerciseStartLogging())
                .setNegativeButton(R.string.dialog_no, null)
                .create();
    }

}
