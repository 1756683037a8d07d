/*
 * Shows a titled list dialog and reports the tapped row to whichever host implements the selection
 * listener. newInstance packs the title, request code and items into the arguments bundle.
 * onCreate reads the title and items back, onCreateDialog builds the AlertDialog from them, and a
 * tap on a row calls notifySelection with that row's index. The request code is read from the
 * arguments only when a row is tapped, so one host can run several pickers and tell them apart by
 * code.
 */
package com.mirotec.fitnessbuilder.controller.user;

import app.ui.BaseDialogFragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

public class ListDialogFragment extends BaseDialogFragment {
    /**
     * selectedId is the zero-based position of the tapped row in items, not a value taken from the
     * items; for items {"Low","High"}, tapping "High" gives 1.
     */
    public interface OnSpinnerDialogSelectedListener {
        void onSpinnerItemSelected(int requestCode, int selectedId);
    }

    public static final String TAG = "com.mirotec.fitnessbuilder.controller.user.a";
    private String title;
    private String[] items;

    /**
     * The values go into the arguments bundle because the framework re-creates a fragment through
     * its no-argument constructor and hands the same arguments back.
     */
    public static ListDialogFragment newInstance(String title, int requestCode, String[] items) {
        Bundle b = new Bundle();
        b.putString("extra_title", title);
        b.putInt("extra_request_code", requestCode);
        b.putStringArray("extra_items", items);
        ListDialogFragment f = new ListDialogFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * This needs arguments set by newInstance; a fragment built any other way has null arguments
     * and these reads throw.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("extra_title");
        items = getArguments().getStringArray("extra_items");
    }

    /**
     * The negative button has a null listener, so Cancel only dismisses the dialog and the host is
     * not called.
     */
    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setItems(items, (dialog, which) -> notifySelection(which))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void notifySelection(int which) {
        final OnSpinnerDialogSelectedListener listener;
        // The parent fragment is checked before the activity, so a hosting fragment wins when both
        // implement the listener. When neither implements it, the tap throws.
        if (getParentFragment() instanceof OnSpinnerDialogSelectedListener) {
            listener = (OnSpinnerDialogSelectedListener) getParentFragment();
        } else if (getActivity() instanceof OnSpinnerDialogSelectedListener) {
            listener = (OnSpinnerDialogSelectedListener) getActivity();
        } else {
            throw new RuntimeException("Parent fragment or activity should implement OnSpinnerDialogSelectedListener");
        }
        listener.onSpinnerItemSelected(getArguments().getInt("extra_request_code"), which);
    }

    /**
     * commitAllowingStateLoss lets show run after the host has saved its state without throwing,
     * but then the added dialog may not be restored.
     */
    public void show(FragmentManager fm) {
        fm.beginTransaction()
                .add(this, TAG)
                .commitAllowingStateLoss();
    }
}
