/*
 * Answers CalendarContract queries, inserts, updates and deletes from an in-memory SQLite database
 * with two tables, calendars and events, chosen by the URI's path. install grants the calendar
 * permissions, registers the provider under CalendarContract.AUTHORITY, which runs onCreate and
 * builds the tables, and then adds one calendar row per name. Tests then add or read events
 * through the provider or the app's content resolver.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's calendar provider (CalendarContract): calendars and events kept in an
 * in-memory database, read and written through the URIs and columns the framework names.
 */
public class DeviceCalendar extends ContentProvider {
    /**
     * Set in onCreate; install writes to it directly, which works only because
     * setupContentProvider has already run onCreate.
     */
    private SQLiteDatabase db;

    /** Registers the provider with the given calendars and grants the app the calendar permissions. */
    public static DeviceCalendar install(String... calendars) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        DeviceCalendar provider = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        for (String name : calendars) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
            // Rows get _id 1, 2, … in argument order, so after install("Personal") that calendar
            // has id 1, the calendar_id the tests give their events.
            provider.db.insert("calendars", null, values);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Column names match CalendarContract's own (calendar_displayName, dtstart, allDay and so
        // on), so code using the framework constants reads and writes these tables.
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
                + " visible INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " dtstart INTEGER, dtend INTEGER, allDay INTEGER NOT NULL DEFAULT 0, eventTimezone TEXT, deleted INTEGER DEFAULT 0)");
        return true;
    }

    /**
     * Only the first path segment picks the table: events/5 and events both mean the events table,
     * and an appended id is never used as a filter.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns -1 when no row is inserted, and that -1 is then appended as the id.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
