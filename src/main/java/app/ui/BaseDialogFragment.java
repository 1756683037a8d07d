package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.session.ViewInjector;
import com.mirotec.fitnessbuilder.App;
import app.helpers.ThemeColors;

/**
 * Base dialog fragment sınıfı.
 *
 * DialogFragment sınıfını genişleten bu sınıf, oluşturulurken bağımlılıklarını enjekte eder
 * ve dialog bir AlertDialog ise başlarken onu ThemeColors aracılığıyla biçimlendirir.
 *
 * Örnek olarak:
 * <pre>
 * {@code
 * public class MyDialogFragment extends BaseDialogFragment {
 *     @Override
 *     public Dialog onCreateDialog(Bundle savedInstanceState) {
 *         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 *         builder.setTitle("Dialog Title")
 *                .setMessage("Dialog Message");
 *         return builder.create();
 *     }
 * }
 * }
 * </pre>
 *
 * @see DialogFragment
 * @see ThemeColors
 */
public class BaseDialogFragment extends DialogFragment {
  protected ThemeColors presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection happens here, before onStart uses the presenter. The presenter must be set by the
    // time onStart runs.
    getAppComponent().inject(this);
  }

  /**
   * Called when the fragment is starting.
   * Styles the dialog through the presenter if it is an AlertDialog.
   */
  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    // Runs after super.onStart, so the dialog has already been shown. A plain Dialog or a null
    // dialog is left unstyled.
    if (AlertDialog.class.isInstance(dialog))
      presenter.colorDialogButtons((AlertDialog) dialog);
  }

  /**
   * Gets the application component for dependency injection.
   *
   * @return the application component
   */
  protected ViewInjector getAppComponent() {
    return App.getAppComponent(getActivity());
  }
}
