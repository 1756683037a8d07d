/*
 * Confirmation dialog for deleting one Workout2. newInstance stores the item in the arguments
 * bundle, show adds the fragment under TAG, and onCreateDialog resolves the listener and builds an
 * alert whose OK button hands the stored item back through OnDeleteListener. The listener is
 * looked up when the dialog is created, and the parent fragment is checked before the activity.
 * Callers therefore show it from the child fragment manager of a listener fragment, or from a
 * listener activity.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import app.ui.BaseDialogFragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

import app.model.Workout2;

public class ConfirmDeleteDialog extends BaseDialogFragment {
    private static final String TAG = "com.mirotec.fitnessbuilder.controller.exercise.my.b";

    private OnDeleteListener listener;

    /**
     * The item is parceled under the "screen" key so it survives fragment recreation, and the OK
     * handler reads it back from the same key.
     */
    public static ConfirmDeleteDialog newInstance(Workout2 exercise) {
        Bundle args = new Bundle();
        args.putParcelable("screen", exercise);
        ConfirmDeleteDialog fragment = new ConfirmDeleteDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager manager) {
        // commitAllowingStateLoss lets the dialog be added even after the host's state was saved,
        // but the transaction may then be lost if the host is restored.
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    /**
     * A RuntimeException is thrown when neither the parent fragment nor the activity implements
     * OnDeleteListener.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getParentFragment() instanceof OnDeleteListener) {
            listener = (OnDeleteListener) getParentFragment();
        } else if (getActivity() instanceof OnDeleteListener) {
            listener = (OnDeleteListener) getActivity();
        } else {
            throw new RuntimeException("Parent fragment or activity should implements OnCompleteDeleteListener");
        }
        // The Workout2 is read from the arguments at click time rather than held in a field.
        // Cancel passes a null listener, so the button only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_delete)
                .setMessage(R.string.confirm_exercise_delete)
                .setPositiveButton(R.string.ok, (dialog, which) -> listener.onDelete((Workout2) getArguments().getParcelable("screen")))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(true)
                .create();
    }

    public interface OnDeleteListener {
        void onDelete(Workout2 exercise);
    }
}
