/*
 * Shows, hides or toggles the soft keyboard through InputMethodManager, and can stop an EditText
 * from raising it on focus.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class KeyboardUtils
{

    public static void disableSoftInput(EditText editText)
    {
        // The field still takes focus and input; only the automatic keyboard on focus is turned
        // off.
        editText.setShowSoftInputOnFocus(false);
    }


    public static void hideKeyboard(final Activity a)
    {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Any view's window token in the activity's window works, so the decor view's root is used
        // and no focused view is needed.
        View view = a.getWindow().getDecorView().getRootView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardFromView(final View view)
    {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleKeyboard(final Context context)
    {
        ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    public static void showKeyboard(final View view)
    {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
