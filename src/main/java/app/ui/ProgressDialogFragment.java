package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;

/**
 * A DialogFragment that displays a simple progress message which can be controlled
 * with debounce logic to prevent rapid showing/hiding actions.
 * <p>
 * Usage:
 * <pre>{@code
 * ProgressDialogFragment.showDelayed(fm, "Loading...", false);
 * // later
 * ProgressDialogFragment.dismissDelayed(fm);
 * }</pre>
 * Alternatively use {@link #showOrDismiss(FragmentManager, boolean)} to either show the dialog
 * without a message or dismiss it.
 */
public class ProgressDialogFragment extends BaseDialogFragment {
  public static final String TAG = "T1.w";
  private static final String KEY_MESSAGE = "extra_message";
  private static final String KEY_SHOW_TIME = "extra_show_time";

  // Delay thresholds
  private static final long SHOW_DELAY_MS = 200;           // wait this long before showing progressbar
  private static final long MIN_VISIBLE_MS = 800;          // once shown, keep it at least this long

  /**
   * Tasks run on the main thread. Because the fields are static, only one show and one hide can be
   * pending across all managers.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());
  private static Runnable pendingShowTask;
  private static Runnable pendingHideTask;

  /**
   * Show progress dialog with an optional message, after a small initial delay unless immediate.
   * If the dialog becomes hidden before the delay, it won't be shown.
   */
  public static synchronized void showDelayed(final FragmentManager fragmentManager, final String message, boolean immediate) {
    // Cancel any pending hide
    if (pendingHideTask != null) {
      handler.removeCallbacks(pendingHideTask);
      pendingHideTask = null;
    }
    // The pending hide is cancelled before this check, so a call with a null or destroyed manager
    // still stops it.
    if (fragmentManager == null || fragmentManager.isDestroyed())
      return;
    // Already shown: nothing to do
    Fragment existing = fragmentManager.findFragmentByTag(TAG);
    if (existing != null)
      return;

    if (!immediate) {
      // Calls made during the delay keep the first scheduled task, along with its manager and
      // message.
      if (pendingShowTask == null) {
        pendingShowTask = () -> {
          // Cleared before re-entering so the immediate call proceeds. That call re-checks the
          // manager and the tag.
          pendingShowTask = null;
          showDelayed(fragmentManager, message, true);
        };
        handler.postDelayed(pendingShowTask, SHOW_DELAY_MS);
      }
    } else {
      // Create and show now with timestamp for minimum visible duration
      Bundle args = new Bundle();
      args.putString(KEY_MESSAGE, message);
      // This show time drives the minimum visible period in dismissDelayed.
      args.putLong(KEY_SHOW_TIME, System.currentTimeMillis());
      ProgressDialogFragment f = new ProgressDialogFragment();
      f.setArguments(args);
      f.show(fragmentManager, TAG);
      // Executed at once so findFragmentByTag sees the new dialog and a second show returns early.
      fragmentManager.executePendingTransactions();
    }
  }

  public static void showWithMessage(final FragmentManager fragmentManager, final String message) {
    showDelayed(fragmentManager, message, true);
  }

  /**
   * Schedule hide. If the progress was visible for less than MIN_VISIBLE_MS, delay removal
   * so the spinner doesn't flicker for very short durations.
   */
  public static synchronized void dismissDelayed(final FragmentManager fragmentManager) {
    // If a show was pending, cancel it
    if (pendingShowTask != null) {
      // A dismiss within the 200 ms show delay cancels the show, so quick work never shows the
      // dialog.
      handler.removeCallbacks(pendingShowTask);
      pendingShowTask = null;
    }

    if (fragmentManager == null || fragmentManager.isDestroyed())
      return;

    Fragment fragment = fragmentManager.findFragmentByTag(TAG);
    if (fragment == null) {
      return;
    } else {
      long showTime = fragment.getArguments().getLong(KEY_SHOW_TIME);
      long visibleFor = System.currentTimeMillis() - showTime;
      // Example: shown at t=1000 and dismissed at t=1300, the dialog has been visible 300 ms.
      // Removal is then scheduled 500 ms later, when the re-check finds 800 ms.
      if (visibleFor < MIN_VISIBLE_MS) {
        // Wait remaining time then hide
        if (pendingHideTask == null) {
          pendingHideTask = () -> {
            pendingHideTask = null;
            // re-check and perform hide
            dismissDelayed(fragmentManager);
          };
          handler.postDelayed(pendingHideTask, MIN_VISIBLE_MS - visibleFor);
        }
        return;
      }
      // Perform immediate hide
      fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
  }

  /**
   * Shows the progress dialog without a message after the initial delay.
   */
  public static void showWithoutMessage(FragmentManager fm) {
    showDelayed(fm, null, false);
  }

  /**
   * Shows the dialog without a message or schedules its dismissal.
   * @param fragmentManager FragmentManager
   * @param show true to show the dialog, false to dismiss it
   */
  public static void showOrDismiss(final FragmentManager fragmentManager, boolean show) {
    if (show)
      showWithoutMessage(fragmentManager);
    else dismissDelayed(fragmentManager);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.ProgressDialogTheme);
    dialog.setContentView(R.layout.fragment_progressbar);
    TextView messageView = (TextView) dialog.findViewById(R.id.message);
    String message = getArguments() != null ? getArguments().getString(KEY_MESSAGE) : null;
    messageView.setText(message);
    // A null message hides the text view entirely.
    messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    // Not cancelable, so only dismissDelayed removes it.
    setCancelable(false);
    return dialog;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(this, tag);
    // Allows state loss, so a show after onSaveInstanceState does not throw.
    ft.commitAllowingStateLoss();
  }
}
