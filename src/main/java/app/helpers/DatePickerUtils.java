/*
 * Fills a NumberPicker with one entry per day, from three months before now to one year after it,
 * and labels each entry. It preselects today and returns the backing dates, so a caller can turn
 * the picker's index into a LocalDateTime. Every entry keeps the current time of day, since each
 * one is now shifted by whole days.
 */
package app.helpers;

import android.content.Context;
import android.widget.NumberPicker;

import com.mirotec.fitnessbuilder.R;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class DatePickerUtils {
    public static ArrayList<LocalDateTime> populateDatePicker(Context context, NumberPicker picker) {
        LocalDateTime now = new LocalDateTime();
        LocalDateTime dateFrom = now.minusMonths(3);
        LocalDateTime dateTo = now.plusYears(1);
        DateTimeFormatter dayFormat = DateTimeFormat.forPattern("E d MMM");
        int pickerDay = now.getDayOfYear();
        // Holds the year, not a month; together with pickerDay it picks out today's entry.
        int pickerMonth = now.getYear();
        ArrayList<LocalDateTime> dates = new ArrayList<>();
        // The loop stops when it reaches dateTo, so the last entry is one day before now plus one
        // year.
        while (dateFrom.isBefore(dateTo)) {
            dates.add(dateFrom);
            dateFrom = dateFrom.plusDays(1);
        }
        String[] displayDays = new String[dates.size()];
        // Stays on the first entry when no date matches the day of year and year of now.
        int selectedDay = 0;
        for (int i = 0; i < dates.size(); i++) {
            LocalDateTime date = (LocalDateTime) dates.get(i);
            // The entry equal to now shows the localized "today" label instead of the
            // date.
            displayDays[i] = date.isEqual(now) ? context.getString(R.string.today_part_dates) : date.toString(dayFormat);
            if (pickerDay == date.getDayOfYear() && pickerMonth == date.getYear()) {
                selectedDay = i;
            }
        }
        picker.setMinValue(0);
        // The range runs from 0 to size minus 1, so a picker value is also the index into the
        // returned list.
        picker.setMaxValue(dates.size() - 1);
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues(displayDays);
        picker.setValue(selectedDay);
        return dates;
    }
}
