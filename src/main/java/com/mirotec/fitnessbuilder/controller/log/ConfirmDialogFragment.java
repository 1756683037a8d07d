/*
 * showConfirmDialog adds the fragment under TAG, and onCreateDialog builds a yes/no alert whose
 * Yes handler looks up a listener at click time.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

import app.ui.BaseDialogFragment;

/**
 * Asks before deleting workout logs. Yes calls onComplete on the parent fragment or the activity,
 * whichever is an OnCompleteListener (the parent first).
 */
public class ConfirmDialogFragment extends BaseDialogFragment
{
	public static final String TAG = ConfirmDialogFragment.class.getName();
	
	public interface OnCompleteListener
	{
		void onComplete();
	}
	
	public void showConfirmDialog(FragmentManager fm)
	{
		// commitAllowingStateLoss lets the dialog be added even after the host has saved its
		// state, at the risk of it not being restored.
		fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.title_delete_training_log)
				.setMessage(R.string.message_delete_training_log)
				.setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
					Fragment parent = getParentFragment();
					// If neither the parent nor the activity implements the listener, Yes only
					// closes the dialog; No always just closes it.
					if (parent instanceof OnCompleteListener)
					{
						((OnCompleteListener) parent).onComplete();
					}
					else if (getActivity() instanceof OnCompleteListener)
					{
						((OnCompleteListener) getActivity()).onComplete();
					}
				})
				.setNegativeButton(R.string.dialog_no, null)
				.create();
	}
}
