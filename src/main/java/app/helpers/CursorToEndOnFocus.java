/*
 * When an EditText gains focus, moves the caret to the end of its text. The move is posted with a
 * 10 ms delay.
 */
package app.helpers;

import android.view.View;
import android.widget.EditText;

public class CursorToEndOnFocus implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        if (hasFocus) {
            final EditText et = (EditText) v;
            et.postDelayed(() -> et.setSelection(et.getText().length()), 10);
        }
    }
}
