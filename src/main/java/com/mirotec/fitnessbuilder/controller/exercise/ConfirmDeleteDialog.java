/*
 * Asks the user to confirm deleting an exercise and, on Yes, calls back into the hosting activity.
 * displayIn adds the fragment under TAG, and onCreateDialog builds the alert from string
 * resources.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import app.ui.BaseDialogFragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

public class ConfirmDeleteDialog extends BaseDialogFragment {

    public static final String TAG = "com.mirotec.fitnessbuilder.controller.exercise.b";

    public interface ConfirmDeleteListener {
        void onConfirm();
    }

    /**
     * commitAllowingStateLoss lets the add succeed even after the host has saved its state; the
     * dialog is then not restored.
     */
    public void displayIn(FragmentManager fm) {
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must implement ConfirmDeleteListener, since the Yes handler casts it
        // and throws ClassCastException otherwise; No closes the dialog with no callback.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.confirm_delete_exercise_title)
                .setMessage(R.string.confirm_delete_exercise_message)
                .setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
                    ((ConfirmDeleteListener) getActivity()).onConfirm();
                    dismiss();
                })
                .setNegativeButton(R.string.dialog_no, null)
                .setCancelable(true)
                .create();
    }

}
