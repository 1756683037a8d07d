/*
 * Records where the caret sits relative to the digits before it, so that after the text is
 * reformatted it can go back behind the same digit. Create it before the text changes and call
 * restoreCursor afterwards. For example, with "1,2|34" the last digit before the caret is the
 * first "2". In "12,34" that digit is at index 1, so the caret goes to 2.
 */
package app.helpers;

import android.widget.EditText;

public class CursorPositionTracker {
    /**
     * Stays -1 unless a digit was found before the caret. Otherwise restoreCursor falls back to
     * the end of the text.
     */
    private int occurrenceIndex = -1;
    private String lastChar = null;
    private boolean cursorAtEnd = false;
    private boolean cursorAtStart = false;

    public CursorPositionTracker(EditText editText) {
        int cursorPos = editText.getSelectionEnd();
        if (cursorPos == 0 && editText.getText().length() > 0)
            cursorAtStart = true;
        if (cursorPos >= editText.getText().length())
            cursorAtEnd = true;
        else if (cursorPos > 0) {
            String oldSuffix = editText.getText().toString().substring(0, cursorPos);
            int digitIdx = TextUtil.findLastDigitIndex(oldSuffix);
            if (digitIdx >= 0) {
                lastChar = oldSuffix.substring(digitIdx, digitIdx + 1);
                // how many times that digit occurs before the cursor
                occurrenceIndex = TextUtil.countOccurrences(oldSuffix, lastChar);
            }
        }
    }

    public void restoreCursor(EditText editText, String newText) {
        int newCursorPos = editText.getText().length();
        if (!cursorAtEnd && occurrenceIndex > 0) {
            int pos = TextUtil.indexOfNth(newText, lastChar, occurrenceIndex - 1);
            if (pos >= 0) newCursorPos = pos + 1;
        }
        // A caret that was at the start of non-empty text is left where it is.
        if (!cursorAtStart)
            editText.setSelection(newCursorPos);
    }
}
