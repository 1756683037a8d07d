/*
 * Converts a Joda local date-time or an epoch-millis value to the epoch millis of midnight in the
 * default time zone, for the same day or the next day.
 */
package app.helpers;

import org.joda.time.LocalDateTime;

public abstract class DateMillisUtils {
    public static long nextDayStartMillis(LocalDateTime date) {
        return date.plusDays(1).toLocalDate().toDateTimeAtStartOfDay().toDate().getTime();
    }

    public static long millisToDayStart(long dateTimeMillis) {
        return new LocalDateTime(dateTimeMillis).toLocalDate().toDateTimeAtStartOfDay().toDate().getTime();
    }

    public static long dayStartMillis(LocalDateTime date) {
        return date.toLocalDate().toDateTimeAtStartOfDay().toDate().getTime();
    }
}
