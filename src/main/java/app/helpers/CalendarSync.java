/*
 * Mirrors the app's schedule events into the device calendar through the Calendar content
 * provider, and reads device calendars and events back. Each event written here gets a description
 * of baseUrl followed by the event's createdAt, and that string is the key. Insert sets it;
 * update, delete and hasEvent match it exactly; deleteAllEvents matches it as a prefix;
 * queryEvents excludes it so only other events come back. Apart from createCalendarLoader, each
 * method first checks the read or write calendar permission. Without it, the method does nothing
 * or returns false, an empty list or an empty cursor.
 */
package app.helpers;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;

import com.mirotec.fitnessbuilder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import app.db.query.QueryArgs;
import app.model.Athlete;
import app.model.CalendarEvent;
import app.model.ItemSelection;

public class CalendarSync {

    /**
     * Prefix of every description this class writes. It is built once from the host string
     * resource, so a different host only applies to new instances.
     */
    private final String baseUrl;
    private final Context context;

    public CalendarSync(Context context) {
        this.context = context;
        baseUrl = "http://" + context.getString(R.string.host) + "/schedule/";
    }

    /**
     * Leaves out CALENDAR_ID, so updateEvent can reuse these values without moving the event to
     * another calendar.
     */
    private ContentValues toContentValues(CalendarEvent event) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, event.location);
        values.put(CalendarContract.Events.DESCRIPTION, baseUrl + event.createdAt);
        values.put(CalendarContract.Events.ALL_DAY, event.allDay);
        values.put(CalendarContract.Events.DTSTART, event.startTime.toDate().getTime());
        // With no end time, DTEND equals DTSTART and the event has zero length.
        if (event.endTime != null)
            values.put(CalendarContract.Events.DTEND, event.endTime.toDate().getTime());
        else
            values.put(CalendarContract.Events.DTEND, event.startTime.toDate().getTime());
        // Stores the device's default zone id as it is when the event is written.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return values;
    }

    /**
     * Writing the same event twice makes two rows with one description, and the exact-match
     * update, delete and hasEvent then act on both.
     */
    public void insertEvent(CalendarEvent event, long calendarId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) return;
        ContentValues values = toContentValues(event);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    /**
     * The prefix match removes every event this class has written, across all calendars.
     */
    public void deleteAllEvents() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) return;
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.DESCRIPTION + " LIKE ?", QueryArgs.of(baseUrl + '%'));
    }

    public void deleteEvent(CalendarEvent event) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) return;
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.DESCRIPTION + " = ?", QueryArgs.of(baseUrl + event.createdAt));
    }

    /**
     * The cursor is closed by try-with-resources. A null cursor counts as no event. The literal
     * "description" is the same column as Events.DESCRIPTION.
     */
    public boolean hasEvent(CalendarEvent event) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) return false;
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                null, "description = ?", QueryArgs.of(baseUrl + event.createdAt), null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * Device events of the given calendars within the date range, leaving out the events this app wrote.
     */
    public Cursor queryEvents(ItemSelection calendarIds, LocalDateTime startTime,
                              LocalDateTime endTime) {
        // Without permission, returns an empty cursor with just an _id column rather than null.
        // Rows are sorted by DTSTART. The calendar ids are joined into the SQL text; only the
        // prefix is passed as a bound argument.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED)
            return new MatrixCursor(new String[]{"_id"});
        // Covers whole days: from the start of startTime's day up to, but excluding, the start of
        // the day after endTime. For example, Mon 15:00 to Wed 09:00 gives Mon 00:00 to Thu 00:00.
        // All-day events start at midnight UTC, so their days are bounded in UTC. An empty id
        // selection matches nothing.
        return context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                null,
                Events.CALENDAR_ID + " IN("
                        + TextUtils.join(",", calendarIds.getIds()) + ") AND (("
                        + Events.ALL_DAY + " = 0 AND "
                        + Events.DTSTART + " >= " + DateMillisUtils.dayStartMillis(startTime) + " AND "
                        + Events.DTSTART + " < " + DateMillisUtils.nextDayStartMillis(endTime) + ") OR ("
                        + Events.ALL_DAY + " = 1 AND "
                        + Events.DTSTART + " >= " + startTime.toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() + " AND "
                        + Events.DTSTART + " < " + endTime.toLocalDate().plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() + ")) AND "
                        + Events.DESCRIPTION + " NOT LIKE ?",
                QueryArgs.of(baseUrl + '%'),
                Events.DTSTART);
    }

    /**
     * Athlete objects carry each calendar's _ID as id and its display name as name, sorted by
     * name. Only visible, non-deleted calendars are included.
     */
    public List getCalendars() {
        List ret = new ArrayList();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) return ret;
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{
                        CalendarContract.Calendars._ID,
                        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
                },
                "visible = 1 AND deleted = 0",
                null,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);) {
            // The list stays empty when the query returns null or no rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ret.add(new Athlete.AthleteBuilder()
                            .setId(cursor.getLong(0))
                            .setName(cursor.getString(1))
                            .build());
                } while (cursor.moveToNext());
            }
        }
        return ret;
    }

    /**
     * Same filter and order as getCalendars, but with every column and no permission check.
     * CursorLoader runs the query off the main thread.
     */
    public CursorLoader createCalendarLoader() {
        return new CursorLoader(context,
                CalendarContract.Calendars.CONTENT_URI, null,
                "visible = 1 AND deleted = 0",
                null,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
    }

    /**
     * Every row whose description matches gets the new title, times and time zone.
     */
    public void updateEvent(CalendarEvent event) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) return;
        ContentValues values = toContentValues(event);
        context.getContentResolver().update(CalendarContract.Events.CONTENT_URI,
                values, Events.DESCRIPTION + " = ?", QueryArgs.of(baseUrl + event.createdAt));
    }
}
