/*
 * Shows two choices in an AlertDialog list and forwards the tapped one to the target fragment,
 * which must implement WorkoutTypeListener. The caller sets that target before showDialog.
 * Position 0 calls onNewWorkoutSelected and every other position calls onAddWorkoutSelected.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

import app.ui.BaseDialogFragment;

/**
 * Lets the user build a new workout or add an existing one; the choice goes to the target
 * fragment, a WorkoutTypeListener.
 */
public class WorkoutTypeDialog extends BaseDialogFragment
{
	public static final String TAG = WorkoutTypeDialog.class.getName();
	
	public interface WorkoutTypeListener
	{
		void onNewWorkoutSelected();
		
		void onAddWorkoutSelected();
	}
	
	public void showDialog(FragmentManager fm)
	{
		// commitAllowingStateLoss lets the dialog be added even after the host has saved its
		// state, though such a transaction can be lost on restore.
		fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		CharSequence[] choices = {getString(R.string.home_item_type_build_new_workout), getString(R.string.add_existing_workout)};
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.workout_type_title)
				.setItems(choices, (dialog, which) -> {
					// With no target fragment the tap only closes the dialog; a target that is not
					// a WorkoutTypeListener throws ClassCastException here.
					WorkoutTypeListener listener = (WorkoutTypeListener) getTargetFragment();
					if (listener == null)
					{
						return;
					}
					if (which == 0)
					{
						listener.onNewWorkoutSelected();
					}
					else
					{
						listener.onAddWorkoutSelected();
					}
				})
				.create();
	}
}
