package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

import app.ui.BaseDialogFragment;

/**
 * Asks before deleting a set row. Yes hands the row back to the fragment that shows the dialog
 * (its parent) through onActivityResult with the target request code, RESULT_OK and the extra
 * "position".
 */
public class DeleteSetDialog extends BaseDialogFragment
{
	public static final String TAG = DeleteSetDialog.class.getName();
	
	public static DeleteSetDialog newInstance(int position)
	{
		Bundle args = new Bundle();
		args.putInt("position", position);
		DeleteSetDialog dialog = new DeleteSetDialog();
		dialog.setArguments(args);
		return dialog;
	}
	
	public void displayIn(FragmentManager fm)
	{
		fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.title_delete)
				.setMessage(R.string.delete_set_message)
				.setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
					Fragment parent = getParentFragment();
					if (parent != null)
					{
						Intent data = new Intent().putExtra("position", getArguments().getInt("position"));
						parent.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
					}
				})
				.setNegativeButton(R.string.dialog_no, null)
				.create();
	}
}
