/*
 * Supplies Joda date and time formatters whose patterns depend on whether the default locale's
 * language is Russian, and for times also on the device's 24-hour setting. Each public formatter
 * method picks a pattern through pickByLocale or timePattern, then fetches it through
 * cachedFormatter, which builds each pattern's formatter once and keeps it in a shared map.
 * formatDuration separately turns a second count into a sentence assembled from string and plural
 * resources.
 */
package app.helpers;

import android.content.Context;
import android.text.format.DateFormat;

import com.mirotec.fitnessbuilder.R;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class DateFormats
{
    /**
     * Shared by all formatter methods and keyed by pattern string. At most one entry exists for
     * each pattern, since a pattern is added only when it is absent.
     */
    private final static Map formatCache = new HashMap(
            10);

    /**
     * Formats a duration in secs as a prefix followed by years, months, days,
     * hours and minutes, where each term is omitted when zero but the order always holds.
     * Durations of less than 1 min use a separate fixed string.
     */
    public static String formatDuration(
            Context context,
            long timeSecs)
    {
        String duration;

        // Anything under a minute, including zero and negative counts, gets the single fixed
        // string.
        if (timeSecs < 60)
        {
            duration = context.getString(R.string.minute_blurb);
        }
        else
        {
            TimeUnit timeUnit = TimeUnit.SECONDS;

            // Whole days only; the leftover hours and minutes are derived separately below.
            int totalDays = (int) timeUnit.toDays(
                    timeSecs);

            int years = 0;
            int months = 0;
            int days = totalDays;

            // Years use a flat 365 days and are split off only above 365 days. Exactly 365 days
            // therefore shows as 12 months and 5 days.
            if (days > 365)
            {
                years = days / 365;
                days = days - (years * 365);
            }

            // Months use a flat 30 days. Example: 400 days becomes 1 year and 35 days, and then 1
            // month and 5 days.
            if (days >= 30)
            {
                months = days / 30;
                days = days - (months * 30);
            }

            // remaining hours and minutes
            int hours = (int) (
                    timeUnit.toHours(
                            timeSecs)
                            - TimeUnit.DAYS.toHours(
                            timeUnit.toDays(
                                    timeSecs)));

            // The hours above are the 0 to 23 left after whole days, and these minutes are the 0
            // to 59 left after whole hours; leftover seconds are dropped. Example: 90061 s gives 1
            // day, 1 hour and 1 minute.
            int minutes = (int) (
                    timeUnit.toMinutes(
                            timeSecs)
                            - TimeUnit.HOURS.toMinutes(
                            timeUnit.toHours(
                                    timeSecs)));

            // Each phrase carries its own leading space, so an omitted term adds nothing and the
            // rest still join with single spaces after the prefix.
            String yearPhrase = years == 0 ? "" : (
                    " " + context.getResources()
                            .getQuantityString(
                                    R.plurals.years_blurb,
                                    years,
                                    years));

            String monthPhrase = months == 0 ? "" : (
                    " " + context.getResources()
                            .getQuantityString(
                                    R.plurals.months_blurb,
                                    months,
                                    months));

            String dayPhrase = days == 0 ? "" : (
                    " " + context.getResources()
                            .getQuantityString(
                                    R.plurals.days_blurb,
                                    days,
                                    days));

            String hourPhrase = hours == 0 ? "" : (
                    " " + context.getResources()
                            .getQuantityString(
                                    R.plurals.hours_blurb,
                                    hours,
                                    hours));

            String minutePhrase = minutes == 0 ? "" : (
                    " " + context.getResources()
                            .getQuantityString(
                                    R.plurals.minutes_blurb,
                                    minutes,
                                    minutes));

            // The fixed prefix string always comes first, and the phrases follow in the order
            // years, months, days, hours, minutes.
            duration = context.getString(
                    R.string.duration_qtd_blurb) + yearPhrase +
                    monthPhrase + dayPhrase + hourPhrase + minutePhrase;
        }

        return duration;
    }

    private static String numericDatePattern()
    {
        return pickByLocale(
            "dd/MM/yyyy",
            "MM/dd/yyyy");
    }

    public static DateTimeFormatter numericDateFormatter()
    {
        return cachedFormatter(numericDatePattern());
    }

    /**
     * Checks the default locale on every call, so a locale change at runtime selects the other
     * pattern and its own cache entry.
     */
    private static String pickByLocale(
        String russianPattern,
        String otherPattern)
    {
        return isRussianLocale() ? russianPattern : otherPattern;
    }

    /**
     * A cache miss builds a formatter with DateTimeFormat.forPattern and stores it. Every later
     * call with the same pattern returns that same instance.
     */
    private static DateTimeFormatter cachedFormatter(String pattern)
    {
        DateTimeFormatter formatter = (DateTimeFormatter) formatCache.get(pattern);

        if (formatter == null)
        {
            formatter = DateTimeFormat.forPattern(pattern);
            formatCache.put(pattern, formatter);
        }

        return formatter;
    }

    private static String longDatePattern()
    {
        return pickByLocale(
            "dd MMMM, yyyy",
            "MMMM dd, yyyy");
    }

    public static DateTimeFormatter longDateFormatter()
    {
        return cachedFormatter(longDatePattern());
    }

    private static String mediumDatePattern()
    {
        return pickByLocale(
            "dd MMM yyyy",
            "MMM d, yyyy");
    }

    public static DateTimeFormatter mediumDateFormatter()
    {
        return cachedFormatter(mediumDatePattern());
    }

    private static String shortDayMonthPattern()
    {
        return pickByLocale(
            "d MMM",
            "MMM d");
    }

    public static DateTimeFormatter shortDayMonthFormatter()
    {
        return cachedFormatter(shortDayMonthPattern());
    }

    private static String dayMonthPattern()
    {
        return pickByLocale(
            "dd MMM",
            "MMM dd");
    }

    public static DateTimeFormatter dayMonthFormatter()
    {
        return cachedFormatter(dayMonthPattern());
    }

    private static String shortYearPattern()
    {
        return pickByLocale(
            "dd/MM/yy",
            "MM/dd/yy");
    }

    public static DateTimeFormatter shortYearFormatter()
    {
        return cachedFormatter(shortYearPattern());
    }

    private static String timePattern(Context context)
    {
        // A Russian locale always uses the 24-hour pattern; any other locale follows the device's
        // clock setting, so the result can change between calls.
        boolean use24Hour = isRussianLocale() || is24HourClock(context);
        return use24Hour ? "HH:mm" : "h:mm a";
    }

    public static DateTimeFormatter timeFormatter(Context context)
    {
        return cachedFormatter(timePattern(context));
    }

    private static boolean is24HourClock(Context context)
    {
        return DateFormat.is24HourFormat(
            context);
    }

    private static boolean isRussianLocale()
    {
        return Locale.getDefault().getLanguage().equals("ru");
    }
}
