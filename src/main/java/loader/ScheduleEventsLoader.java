/*
 * Builds the day's event list for the schedule screen in a background load. It first reads the
 * app's own scheduled events for the selected date through the schedule event query, using the
 * event types and client parameter the mode derives from the filter. Then, in USER mode with a
 * non-empty filter, it appends the device calendar rows CalendarSync returns for that same date.
 * Each start reruns the whole load, since onStartLoading forces a load without reusing an earlier
 * result.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Events;

import androidx.loader.content.AsyncTaskLoader;

import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment.ScheduleMode;

import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

import app.db.tables.Tables;
import app.helpers.CalendarSync;
import app.model.CalendarEvent;
import app.model.ItemSelection;
import app.model.UserProfile;
import app.model.UserProfileUpdate;

/**
 * Loads the events of the selected day: the app's scheduled events of the types the mode and
 * filter allow, then, in the user's own schedule, the events of the device calendars the filter
 * selects (as events without a type).
 */
public class ScheduleEventsLoader extends AsyncTaskLoader<List<CalendarEvent>> {
    private final CalendarSync calendar;
    private final UserProfileUpdate client;
    private final LocalDateTime selectedDate;
    private final ItemSelection filter;
    private final ScheduleMode mode;

    public ScheduleEventsLoader(Context context, CalendarSync calendar, UserProfile user,
            UserProfileUpdate client, LocalDateTime selectedDate, ItemSelection filter, ScheduleMode mode) {
        super(context);
        this.calendar = calendar;
        this.client = client;
        this.selectedDate = selectedDate;
        this.filter = filter;
        this.mode = mode;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<CalendarEvent> loadInBackground() {
        List<CalendarEvent> events;
        try (Cursor cursor = Tables.SCHEDULE_EVENT_QUERY.getEventsFiltered(mode.getEventTypes(filter),
                mode.getParamClient(filter, client), selectedDate, null).query(getContext().getContentResolver())) {
            events = Tables.SCHEDULE_EVENT_QUERY.readAll(cursor);
        }
        // The calendar is queried only when the filter holds ids; with a null filter or no ids the
        // list holds the app's events alone.
        if (mode == ScheduleMode.USER && filter != null && !filter.getIds().isEmpty()) {
            // Java skips closing a null resource, so a null cursor from queryEvents ends the loop
            // at once and adds nothing.
            try (Cursor cursor = calendar.queryEvents(filter, selectedDate, selectedDate)) {
                while (cursor != null && cursor.moveToNext()) {
                    events.add(fromCalendar(cursor));
                }
            }
        }
        return events;
    }

    /**
     * Maps one calendar row to an event with no type, putting the row's TITLE into the location
     * field. Start and end millis become LocalDateTime values in Joda's default zone, and an end
     * of zero or less leaves the end time null.
     */
    private static CalendarEvent fromCalendar(Cursor cursor) {
        long end = cursor.getLong(cursor.getColumnIndexOrThrow(Events.DTEND));
        return new CalendarEvent.CalendarEventBuilder()
                .setLocation(cursor.getString(cursor.getColumnIndexOrThrow(Events.TITLE)))
                .setStartTime(new LocalDateTime(cursor.getLong(cursor.getColumnIndexOrThrow(Events.DTSTART))))
                .setEndTime(end > 0 ? new LocalDateTime(end) : null)
                .setAllDay(cursor.getInt(cursor.getColumnIndexOrThrow(Events.ALL_DAY)) != 0)
                .build();
    }
}
