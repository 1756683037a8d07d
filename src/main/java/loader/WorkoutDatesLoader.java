/*
 * Collects, off the main thread, the days between rangeStart and rangeEnd that hold at least one
 * scheduled event of the types and client parameter the mode derives from the filter. The result
 * is one date per day, whatever the number of events on it, and each start reruns the query.
 */
package loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment.ScheduleMode;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.db.tables.Tables;
import app.model.CalendarEvent;
import app.model.ItemSelection;
import app.model.UserProfileUpdate;

/**
 * Loads the days within the range that have scheduled events of the types the mode and filter
 * allow.
 */
public class WorkoutDatesLoader extends AsyncTaskLoader<Set<LocalDate>> {
    private final UserProfileUpdate client;
    private final LocalDateTime rangeStart;
    private final LocalDateTime rangeEnd;
    private final ItemSelection filter;
    private final ScheduleMode mode;

    public WorkoutDatesLoader(Context context, UserProfileUpdate client, LocalDateTime rangeStart,
            LocalDateTime rangeEnd, ItemSelection filter, ScheduleMode mode) {
        super(context);
        this.client = client;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.filter = filter;
        this.mode = mode;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Set<LocalDate> loadInBackground() {
        // A set keeps each day once: events at 09:00 and 18:00 on the same date add a single
        // LocalDate.
        Set<LocalDate> days = new HashSet<>();
        try (Cursor cursor = Tables.SCHEDULE_EVENT_TABLE.getEventsInRange(mode.getEventTypes(filter),
                mode.getParamClient(filter, client), rangeStart, rangeEnd).query(getContext().getContentResolver())) {
            // The result of readAll is cast, unchecked, to a list of CalendarEvent, so the table's
            // rows must read back as CalendarEvents.
            for (CalendarEvent event : (List<CalendarEvent>) Tables.SCHEDULE_EVENT_TABLE.readAll(cursor)) {
                // An event without a start time has no day and is skipped.
                if (event.startTime != null) {
                    days.add(event.startTime.toLocalDate());
                }
            }
        }
        return days;
    }
}
