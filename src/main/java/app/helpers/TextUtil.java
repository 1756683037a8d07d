package app.helpers;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextUtil {

    public static int countOccurrences(String str, String ch) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(ch)) return 0;
        // Counts by removed length, divided by ch.length() so multi-character patterns work. For
        // example, "1,2,3" and "," give (5 − 3) / 1 = 2.
        int len = str.length() - str.replace(ch, "").length();
        return len / ch.length();
    }

    public static String normalizeLineBreaks(String s) {
        if (TextUtils.isEmpty(s)) return s;
        // A lone CR becomes LF; CRLF pairs are left unchanged.
        return s.replaceAll("\r(?!\n)", "\n");
    }

    /**
     * @return the index of the last numeric character in the string, or -1 if there is none
     */
    public static int findLastDigitIndex(String subject) {
        // Matches a digit followed only by non-digits to the end, so the match is the last digit.
        // For example, "a1b2c" gives 3.
        String pattern = "[0-9]{1}[^0-9]*$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(subject);
        if (m.find()) {
            return m.start();
        }
        return -1;
    }

    /**
     * @param offset number of occurrences to skip after the first one
     * @return the index of the found occurrence of ch, or -1
     */
    public static int indexOfNth(String subject, String ch, int offset) {
        // Offset 0 gives the first occurrence. For example, "1,1,1" with "1" and offset 2 gives 4.
        int pos = subject.indexOf(ch, 0);
        while (offset-- > 0 && pos != -1) {
            pos = subject.indexOf(ch, pos + 1);
        }
        return pos;
    }

    public static String collapseSpaces(String s) {
        if (TextUtils.isEmpty(s)) return s;
        // Runs of two or more whitespace characters, including newlines, become one space. A
        // single tab or newline is kept.
        return s.replaceAll("\\s{2,}", " ").trim();
    }
}
