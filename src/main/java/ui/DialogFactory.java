/*
 * Builds message dialogs from a type constant: create picks the title and message string
 * resources, and MessageDialog stores them in its arguments and builds an alert with one OK button
 * from them.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

import app.ui.BaseDialogFragment;

/**
 * The app's fixed message dialogs, by type.
 */
public final class DialogFactory
{
	/** A video could not be played without a connection. */
	public static final int TYPE_NO_CONNECTION = 0;
	/** A video failed while online. */
	public static final int TYPE_VIDEO_ERROR = 2;
	
	private DialogFactory() {}
	
	public static MessageDialog create(int type)
	{
		switch (type)
		{
			// Any type other than TYPE_VIDEO_ERROR, TYPE_NO_CONNECTION included, falls to the
			// default and gets the no-connection texts.
			case TYPE_VIDEO_ERROR:
				return MessageDialog.newInstance(R.string.video_error_title, R.string.video_error_message);
			default:
				return MessageDialog.newInstance(R.string.video_no_connection_title, R.string.video_no_connection_message);
		}
	}
	
	/**
	 * A title, a message and an OK button.
	 */
	public static class MessageDialog extends BaseDialogFragment
	{
		public static final String TAG = MessageDialog.class.getName();
		
		static MessageDialog newInstance(int titleRes, int messageRes)
		{
			// Keeping the resource ids in the arguments lets the system recreate the dialog with
			// the same texts.
			Bundle args = new Bundle();
			args.putInt("extra_title", titleRes);
			args.putInt("extra_message", messageRes);
			MessageDialog dialog = new MessageDialog();
			dialog.setArguments(args);
			return dialog;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return new AlertDialog.Builder(getActivity())
					.setTitle(getArguments().getInt("extra_title"))
					.setMessage(getArguments().getInt("extra_message"))
					.setPositiveButton(R.string.common_ok, null)
					.create();
		}
		
		public void show(FragmentManager fm)
		{
			// Each call adds a new dialog under TAG with no check for one already shown; the
			// commit is allowed even after state is saved.
			fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
		}
	}
}
