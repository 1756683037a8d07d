/*
 * Handles the keyboard's Done action on a text field by hiding the bound activity's soft keyboard
 * and clearing the field's focus.
 */
package app.helpers;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

public class EditorDoneListener implements TextView.OnEditorActionListener {
    private Activity activity;

    public EditorDoneListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // 6 is the IME Done action id; returning false for other actions leaves them to the view's
        // default handling.
        if (actionId != 6) {
            return false;
        }
        KeyboardUtils.hideKeyboard(this.activity);
        textView.clearFocus();
        return true;
    }
}
