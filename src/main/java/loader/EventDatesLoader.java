/*
 * Collects the dates on which events start, querying through CalendarSync for the filter's
 * calendars between rangeStart and rangeEnd. Each start of the loader runs the query afresh. A
 * null filter or one with no ids gives an empty set without any query.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Events;

import androidx.loader.content.AsyncTaskLoader;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.HashSet;
import java.util.Set;

import app.helpers.CalendarSync;
import app.model.ItemSelection;

/**
 * Loads the days within the range that have events in the device calendars the filter selects.
 */
public class EventDatesLoader extends AsyncTaskLoader<Set<LocalDate>> {
    private final CalendarSync calendar;
    private final LocalDateTime rangeStart;
    private final LocalDateTime rangeEnd;
    private final ItemSelection filter;

    public EventDatesLoader(Context context, CalendarSync calendar, LocalDateTime rangeStart,
            LocalDateTime rangeEnd, ItemSelection filter) {
        super(context);
        this.calendar = calendar;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.filter = filter;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Set<LocalDate> loadInBackground() {
        Set<LocalDate> days = new HashSet<>();
        // No selected calendars means no dates, and no query is run with an empty id list.
        if (filter == null || filter.getIds().isEmpty()) {
            return days;
        }
        try (Cursor cursor = calendar.queryEvents(filter, rangeStart, rangeEnd)) {
            while (cursor != null && cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if the cursor from queryEvents lacks DTSTART or
                // ALL_DAY; only the start day of each event is added.
                long start = cursor.getLong(cursor.getColumnIndexOrThrow(Events.DTSTART));
                boolean allDay = cursor.getInt(cursor.getColumnIndexOrThrow(Events.ALL_DAY)) != 0;
                // All-day events keep their start as UTC midnight, so reading them in the device
                // zone could move them to the previous day west of UTC; timed events use the
                // default zone.
                days.add(allDay ? new LocalDate(start, DateTimeZone.UTC) : new LocalDate(start));
            }
        }
        return days;
    }
}
