package permission;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;

import app.ui.BaseDialogFragment;

/**
 * Explains that the rest timer's alarm needs the exact-alarm permission; the positive button asks
 * the host activity (a Listener) to open the system setting.
 */
public class ExactAlarmDialog extends BaseDialogFragment
{
	public static final String TAG = ExactAlarmDialog.class.getName();
	public static final Companion Companion = new Companion();
	
	public interface Listener
	{
		void openExactAlarmSettings();
	}
	
	public static final class Companion
	{
		private Companion() {}
		
		public ExactAlarmDialog instance()
		{
			return new ExactAlarmDialog();
		}
	}
	
	public void displayIn(FragmentManager fm)
	{
		// One at a time: a dialog already showing is kept.
		if (fm.findFragmentByTag(TAG) == null)
		{
			fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.exact_alarm_title)
				.setMessage(R.string.exact_alarm_message)
				.setPositiveButton(R.string.exact_alarm_settings, (dialog, which) -> {
					if (getActivity() instanceof Listener)
					{
						((Listener) getActivity()).openExactAlarmSettings();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
