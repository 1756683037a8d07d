/*
 * Turns typed field text into display text and back, for durations, decimals and counts.
 * normalizeDuration fixes short duration entries itself and passes longer ones to formatTimeString
 * with carry on. formatSeconds reuses formatTimeString to show a stored count of seconds, and
 * parseDuration reads clock text back into a number. formatDuration renders a millisecond span as
 * calendar units plus clock time, and MetricType maps metric kinds to stored integers.
 */
package app.helpers;

import android.content.Context;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class FormatUtils {
    /**
     * Rewrites a typed duration into m:ss in stages. One or two digits are read as seconds, with
     * 60 to 99 spilling into one minute: 7 gives 0:07 and 75 gives 1:15. That result then passes
     * through the length checks below. Text that fails to parse as a number returns an empty
     * string.
     */
    public static String normalizeDuration(CharSequence input) {
        String value = input.toString();
        int number;
        try {
            int endNumber1;
            if (value.length() == 1 || value.length() == 2) {
                number = Integer.parseInt(value);
                if (number < 60) {
                    endNumber1 = number % 10;
                    if (number < 10) {
                        value = "0:0" + endNumber1;
                    } else {
                        value = "0:" + number;
                    }
                }
                if (number >= 60) {
                    endNumber1 = number - 60;
                    if (endNumber1 < 10) {
                        value = "1:0" + endNumber1;
                    } else {
                        value = "1:" + endNumber1;
                    }
                }
            }
            int secs;
            if (value.length() == 3 && value.charAt(0) == '0') {
                // E.g. 0:5 is rebuilt from its digits as 0:05.
                value = "0:0" + Integer.parseInt(value.replace(":", ""));
            } else if (value.length() == 4 && value.charAt(0) == '0') {
                // With the colon third, e.g. 00:5, the leading 0 is dropped and a 0 is appended,
                // giving 0:50.
                if (value.charAt(2) == ':') {
                    value = value.substring(1) + "0";
                } else {
                    // Everything after the second character is read as seconds, so 0:75 becomes
                    // 1:15, while 0:45 stays as typed.
                    secs = Integer.parseInt(value.substring(2));
                    if (secs >= 60) {
                        number = secs - 60;
                        if (number < 10) {
                            value = "1:0" + number;
                        } else {
                            value = "1:" + number;
                        }
                    }
                }
            } else if (value.length() >= 4) {
                // E.g. 1:15 stays 1:15 and 1:75 becomes 2:15 through the carry.
                value = formatTimeString(value, true, false);
            }
            // Three-character entries that do not start with 0, such as 1:5, come back unchanged.
            return value;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String normalizeDecimal(CharSequence input) {
        try {
            String value = input.toString();
            // Zero in any spelling, such as 0 or 0,0, gives an empty string, and so does
            // non-numeric text.
            if (Float.parseFloat(value.replace(",", ".")) == 0.0f) {
                return "";
            }
            char separator;
            // The separator is the default locale's, or a dot when that format is not a
            // DecimalFormat.
            NumberFormat numberFormat = NumberFormat.getInstance();
            if (numberFormat instanceof DecimalFormat) {
                separator = ((DecimalFormat) numberFormat).getDecimalFormatSymbols().getDecimalSeparator();
            } else {
                separator = '.';
            }
            value = value.replace(".", String.valueOf(separator)).replace(",", String.valueOf(separator));
            // E.g. .5 becomes 0,5 where the locale uses a comma.
            if (value.charAt(0) == separator) {
                value = "0" + value;
            }
            return value;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Unit 1 is density-independent pixels, so dp is scaled by the display metrics.
        return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    public static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String intOrEmpty(int value) {
        // Zero and negative values show as an empty field.
        return value <= 0 ? "" : String.valueOf(value);
    }

    /**
     * Whole days are split into 365-day years and 30-day months, and zero units are left out.
     * Years count only above 365 days, so exactly 365 days gives 12 m 5 d.
     */
    public static String formatDuration(long milliseconds) {
        String years;
        String months;
        String days;
        int dayCount = (int) TimeUnit.MILLISECONDS.toDays(milliseconds);
        int yearCount = 0;
        int monthCount = 0;
        if (dayCount > 365) {
            yearCount = dayCount / 365;
            dayCount -= yearCount * 365;
        }
        if (dayCount >= 30) {
            monthCount = dayCount / 30;
            dayCount -= monthCount * 30;
        }
        // Each unit is its total minus the whole larger units. E.g. 90061000 ms gives 1 d
        // 01:01:01.
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(milliseconds) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(milliseconds)));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)));
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
        if (yearCount == 0) {
            years = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(yearCount);
            stringBuilder.append(" y ");
            years = stringBuilder.toString();
        }
        if (monthCount == 0) {
            months = "";
        } else {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(monthCount);
            stringBuilder2.append(" m ");
            months = stringBuilder2.toString();
        }
        if (dayCount == 0) {
            days = "";
        } else {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append(dayCount);
            stringBuilder3.append(" d ");
            days = stringBuilder3.toString();
        }
        String hoursStr = "";
        String hoursStr2;
        // Hours appear only when nonzero and are padded to two digits. Minutes and seconds always
        // appear, so 65000 ms gives 01:05.
        if (hours == 0) {
            hoursStr2 = hoursStr;
        } else {
            if (hours < 10) {
                hoursStr = "0";
            }
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append(hoursStr);
            stringBuilder4.append(hours);
            stringBuilder4.append(":");
            hoursStr2 = stringBuilder4.toString();
        }
        String minutesStr = minutes < 10 ? "0" : "";
        StringBuilder stringBuilder5 = new StringBuilder();
        stringBuilder5.append(minutesStr);
        stringBuilder5.append(minutes);
        stringBuilder5.append(":");
        minutesStr = stringBuilder5.toString();
        String secondsStr = seconds < 10 ? "0" : "";
        StringBuilder stringBuilder6 = new StringBuilder();
        stringBuilder6.append(secondsStr);
        stringBuilder6.append(seconds);
        secondsStr = stringBuilder6.toString();
        StringBuilder stringBuilder7 = new StringBuilder();
        stringBuilder7.append(years);
        stringBuilder7.append(months);
        stringBuilder7.append(days);
        stringBuilder7.append(hoursStr2);
        stringBuilder7.append(minutesStr);
        stringBuilder7.append(secondsStr);
        return stringBuilder7.toString();
    }

    /**
     * Parts add up from the right as seconds, minutes and hours: 1:30 gives 90 and 1:00:05 gives
     * 3605. A single part comes back as its number. More than three parts, an empty string or a
     * non-numeric part gives 0.
     */
    public static long parseDuration(String value) {
        String[] time = value.split(":");
        long milliseconds = 0;
        try {
            if (time.length == 1) {
                milliseconds = (long) Integer.parseInt(time[0]);
            } else {
                int seconds;
                if (time.length == 2) {
                    seconds = Integer.parseInt(time[1]) + (Integer.parseInt(time[0]) * 60);
                } else if (time.length != 3) {
                    return 0;
                } else {
                    seconds = (Integer.parseInt(time[2]) + (Integer.parseInt(time[1]) * 60)) + (Integer.parseInt(time[0]) * 3600);
                }
                milliseconds = (long) seconds;
            }
        } catch (NumberFormatException e) {
        }
        return milliseconds;
    }

    public static String formatSeconds(int seconds) {
        // E.g. 90 gives 1:30 and 45 gives just 45.
        return seconds > 0 ? formatTimeString(String.valueOf(seconds), false, true) : "";
    }

    /**
     * Text with a dot or comma only loses those characters. Otherwise the digits, colons removed,
     * form one number that is split into parts. E.g. 12345 gives 1:23:45, 1500 gives 15:00 and
     * 10000 gives 1:00:00. Empty input gives 0.
     */
    public static String formatTimeString(CharSequence input, boolean doCarry, boolean forceTwoDigits) {
        String time = input.toString();
        String rawTime = input.toString();
        int number;
        if (rawTime.contains(".") || rawTime.contains(",")) {
            return rawTime.replace(".", "").replace(",", "");
        }
        number = NumberParser.parseIntOrZero(rawTime.replace(":", ""));
        // With a leading 0: the text 0 or 0: gives 0, and 05 gives 0:5. Three or four characters
        // come back unchanged, and 0:012 gives 0:12.
        if (time.length() > 0 && time.charAt(0) == '0') {
            String h;
            if (time.length() == 1) {
                return "0";
            } else if (time.length() == 2) {
                if (time.charAt(1) == ':') {
                    return "0";
                } else {
                    h = "0:";
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(h);
                    stringBuilder.append(number);
                    return stringBuilder.toString();
                }
            } else if (time.length() == 3 || time.length() == 4) {
                return time;
            } else {
                if (time.length() == 5 && time.charAt(2) == '0') {
                    h = "0:";
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(h);
                    stringBuilder2.append(number);
                    return stringBuilder2.toString();
                }
            }
        }
        // Digits read as hhmmss by default, as a count of seconds when forceTwoDigits is set
        int s = number % 100;
        int m = ((number - s) / 100) % 100;
        int h2 = ((number - s) - (m * 100)) / 10000;
        // Whether more than nine hours are kept instead of dropping the last typed digit
        boolean allowLongHours = false;
        // E.g. 3725 seconds splits into 1 hour, 2 minutes and 5 seconds, printed as 1:02:05.
        if (forceTwoDigits) {
            s = number % 60;
            m = ((number - s) % 3600) / 60;
            h2 = ((number - s) - (m * 60)) / 3600;
            allowLongHours = h2 > 9;
        }
        if (doCarry) {
            // Seconds of 60 to 99 carry only when minutes exist, so 175 becomes 2:15 while 75
            // stays 75.
            if (s > 59 && s < 100 && m > 0) {
                s %= 60;
                m++;
            }
            if (m > 59 && m <= 100) {
                m %= 60;
                h2++;
            }
            allowLongHours = h2 > 9;
        }
        // E.g. 123456 loses its last character and formats again as 1:23:45.
        if (h2 > 9 && !forceTwoDigits && !allowLongHours) {
            time = time.substring(0, time.length() - 1);
            return formatTimeString(time, false, false);
        }
        String sStr = s == 0 ? "" : String.format(Locale.getDefault(), "%02d", new Object[]{Integer.valueOf(s)});
        String mStr = m == 0 ? "" : String.format(Locale.getDefault(), "%02d", new Object[]{Integer.valueOf(m)}) + ":";
        String hStr = h2 == 0 ? "" : String.valueOf(h2) + ":";
        String minutesPart = "";
        // Without hours, minutes lose their padding, and so do seconds when no minutes are shown:
        // 905 gives 9:05 and 5 gives 5.
        if (h2 == 0) {
            if (m < 10) {
                mStr = String.valueOf(m) + ":";
            }
            if (m == 0) {
                if (s < 10) {
                    sStr = String.valueOf(s);
                }
            } else {
                minutesPart = mStr;
            }
        } else {
            minutesPart = mStr;
        }
        String secondsPart = "00";
        if (s == 0 && m != 0) {
            sStr = "00";
        }
        if (s == 0 && m == 0 && h2 != 0) {
            minutesPart = "00:";
        } else {
            secondsPart = sStr;
        }
        StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append(hStr);
        // With hours and seconds but no minutes, 00: fills the gap, e.g. 10005 gives 1:00:05.
        stringBuilder4.append(s == 0 || m != 0 || h2 == 0 ? minutesPart : "00:");
        stringBuilder4.append(secondsPart);
        return stringBuilder4.toString();
    }

    public static float parseFloatOrZero(String value) {
        float result3;
        try {
            return Float.parseFloat(value.replace(",", "."));
        } catch (NumberFormatException e) {
            result3 = 0.0f;
        }
        return result3;
    }

    public static String formatDecimal(float value) {
        // Prints up to two decimals without trailing zeros, e.g. 2.50 gives 2.5.
        return value <= 0.0f ? "" : new DecimalFormat("#.##").format((double) value);
    }

    /**
     * Both dot and comma become the separator from DeviceInfo, and at most two decimal digits are
     * kept. E.g. 3.456 gives 3.45 with a dot separator.
     */
    public static String normalizeDecimalInput(CharSequence input) {
        String value = input.toString();
        char sep = DeviceInfo.getDecimalSeparator2();
        value = value.replace(",", String.valueOf(sep)).replace(".", String.valueOf(sep));
        int decimalPointPlace = value.indexOf(sep);
        if (decimalPointPlace == 0) {
            value = "0" + value;
            decimalPointPlace = value.indexOf(sep);
        }
        if (decimalPointPlace == -1) {
            // E.g. 05 gives 0.5 with a dot separator. Any other zero gives 0, and values above
            // 9999 lose their last digit, so 12345 gives 1234.
            if (value.length() == 2 && value.charAt(0) == '0') {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(value.charAt(0));
                stringBuilder.append(String.valueOf(sep));
                stringBuilder.append(value.charAt(1));
                return stringBuilder.toString();
            }
            if (Float.parseFloat(value) == 0.0f) {
                return "0";
            }
            if (Float.parseFloat(value) > 9999.0f) {
                value = value.substring(0, value.length() - 1);
            }
            return value;
        }
        String wholeSide = value.substring(0, decimalPointPlace);
        // Any further dots or commas after the first separator are dropped.
        String decimalSide = value.substring(decimalPointPlace + 1).replace(".", "").replace(",", "");
        if (decimalSide.length() < 3) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(wholeSide);
            stringBuilder2.append(sep);
            stringBuilder2.append(decimalSide);
            return stringBuilder2.toString();
        }
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(wholeSide);
        stringBuilder3.append(sep);
        stringBuilder3.append(decimalSide.substring(0, 2));
        return stringBuilder3.toString();
    }

    public enum MetricType {
        REPS(0),
        WEIGHT(1),
        TIME(2),
        LEVEL(3),
        INCLINE(4),
        SPEED(5),
        DISTANCE(6),
        CALORIES(7),
        MIN_HR(8),
        MAX_HR(9);

        public final int value;

        MetricType(int value) {
            this.value = value;
        }

        public static MetricType buildByValue(int typeValue) {
            for (MetricType metricType : values()) {
                if (metricType.value == typeValue) {
                    return metricType;
                }
            }
            // An unknown stored integer falls back to REPS.
            return REPS;
        }

        /**
         * Steps to the kind with the next lower value: LEVEL gives TIME and WEIGHT gives REPS.
         * TIME wraps to MAX_HR instead, and REPS maps to itself through the fallback.
         */
        public static MetricType getLeftValue(MetricType metricType) {
            if (metricType == TIME) {
                return MAX_HR;
            }
            return buildByValue(metricType.value - 1);
        }
    }
}
