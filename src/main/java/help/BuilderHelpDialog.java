/*
 * Shows a dialog with a fixed title, a fixed message and an OK button that only dismisses it.
 * showIn commits with state loss allowed, so it may be called after the host has saved its state,
 * but then the added dialog can be lost on restore.
 */
package help;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

import app.ui.BaseDialogFragment;

/**
 * How the workout builder works.
 */
public class BuilderHelpDialog extends BaseDialogFragment
{
	public static final String TAG = BuilderHelpDialog.class.getName();
	
	public void showIn(FragmentManager fm)
	{
		fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.builder_help_title)
				.setMessage(R.string.builder_help_message)
				.setPositiveButton(R.string.common_ok, null)
				.create();
	}
}
