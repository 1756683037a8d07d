/*
 * Shows a short confirmation dialog with an animated check mark. onCreateDialog inflates and binds
 * the layout, starts the check animation, and uses the chronometer's ticks as a timer that
 * dismisses the dialog once more than 600 ms have passed. showDialog adds the fragment with
 * commitAllowingStateLoss, so an event handler can show it even after the host's state was saved.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import app.helpers.DrawableAnimator;
import app.ui.BaseDialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class AskSuccessDialog extends BaseDialogFragment {

    private static final String CLASS_NAME = AskSuccessDialog.class.getName();

    @Bind(R.id.chronometer)
    Chronometer chronometer;
    @Bind(R.id.iv_check)
    ImageView ivCheck;

    public AskSuccessDialog() {}

    public void showDialog(FragmentManager manager) {
        manager.beginTransaction().add(this, CLASS_NAME).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ask_success, null);
        ButterKnife.bind(this, view);

        long systemTime = System.currentTimeMillis();
        long timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();

        // base = now − (now − elapsedRealtime), which equals the current elapsedRealtime, so the
        // count starts at zero. For example, wall time 1,000,000 and uptime 400,000 give an offset
        // of 600,000 and a base of 400,000.
        chronometer.setBase(systemTime - timeOffset);
        chronometer.start();

        // Dismiss the dialog automatically shortly after it appears
        final long timeAtStart = SystemClock.elapsedRealtime();
        chronometer.setOnChronometerTickListener(chronometer -> {

            // The dialog closes on the first tick that arrives more than 600 ms after creation.
            // Earlier ticks do nothing.
            if (SystemClock.elapsedRealtime() > timeAtStart + 600) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.setCancelable(true);

        DrawableAnimator.start(ivCheck.getDrawable());

        return dialog;
    }
}
