/*
 * Handles one scheduled-event alert per start: it loads the event by id, posts a notification for
 * it, re-arms all alarms and stops itself. onStartCommand hands the work to a new thread because
 * handleEvent queries the content resolver. handleEvent reads the first matching row, picks a back
 * stack of activities by event type in buildIntents, and passes it to postNotification.
 * createIntent stores the event's createdAt as the id extra, and handleEvent looks up that same
 * id.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

import app.db.tables.ScheduleEventQuery;
import app.db.tables.Tables;

import app.model.CalendarEvent;

import app.helpers.AlarmScheduler;
import app.helpers.DateFormats;
import app.helpers.NotificationHelper;

import org.joda.time.format.DateTimeFormatter;

public class AlertScheduleEventService extends Service {
    /**
     * Injected in onCreate; the background thread relies on this having run before onStartCommand.
     */
    AlarmScheduler scheduler;
    ContentResolver resolver;
    NotificationHelper notifier;

    private DateTimeFormatter formatter = DateFormats.numericDateFormatter();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        App.getAppComponent(this).injectAlertScheduleEventService(this);
    }

    @Override
    public int onStartCommand(final Intent startIntent, int flags, int startId) {
        // A new thread per start; several alerts arriving together run in parallel, each ending
        // with its own stopSelf().
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing extra yields 0, which is what createIntent leaves out when given a
                // null event.
                handleEvent(startIntent.getLongExtra("schedule_event_id", 0));
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void handleEvent(long id) {
        ScheduleEventQuery query;
        // try-with-resources closes the cursor; query is assigned inline so readFirst uses the
        // same table object that built the cursor.
        try (Cursor cursor = (query = Tables.SCHEDULE_EVENT_QUERY).getByEventId(id).query(resolver)) {
            CalendarEvent event = (CalendarEvent) query.readFirst(cursor);
            // No notification when the row is gone, but alarms are still rescheduled below.
            if (event != null) {
                Intent[] intents = buildIntents(event);
                postNotification(event, intents);
            }
        }
        // Runs after every alert so the next alarm is armed, whether or not the event was found.
        scheduler.scheduleAll();
        stopSelf();
    }

    private void postNotification(CalendarEvent event, final Intent[] intents) {
        DateTimeFormatter timeFormatter = DateFormats.timeFormatter(this);
        // The notification key is createdAt as text; workouts show the recurrence name and other
        // types the location, followed by the start date and time.
        notifier.showNotification(String.valueOf(event.createdAt), NotificationHelper.NotificationType.ALERT_SCHEDULE_EVENT, builder -> {
            builder
                    .setContentIntent(PendingIntent.getActivities(this, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setContentTitle(getString(R.string.notification_upcoming_event_title))
                    .setContentText(
                            getString(R.string.notification_upcoming_event_content,
                                    event.type == CalendarEvent.EventType.WORKOUT ? event.recurrence.getDisplayName() : event.location,
                                    formatter.print(event.startTime),
                                    timeFormatter.print(event.startTime)))
                    .setDefaults(Notification.DEFAULT_ALL);
        });
    }

    private Intent[] buildIntents(CalendarEvent event) {
        // getActivities starts the array's last intent on top, so for WORKOUT, MainActivity sits
        // beneath WorkoutActivity and Back returns to it.
        switch (event.type){
            case WORKOUT:
                return new Intent[]{
                        MainActivity.createIntent(this),
                        WorkoutActivity.createEventIntent(this, event.recurrence, event)
                };
            // CLIENT events open only the schedule view of MainActivity.
            case CLIENT:
                return new Intent[]{
                        MainActivity.createScheduleIntent(this),
                };
            default:
                return new Intent[]{
                        MainActivity.createIntent(this),
                };
        }
    }

    public static Intent createIntent(Context context, int hash, CalendarEvent event) {
        Intent intent = new Intent(context, AlertScheduleEventService.class);
        // Intent equality compares actions, so a distinct hash keeps one event's pending start
        // from replacing another's.
        intent.setAction(String.valueOf(hash));
        // With a null event no id extra is set, and handleEvent will look up id 0.
        if (event != null) {
            intent.putExtra("schedule_event_id", event.createdAt);
        }
        return intent;
    }
}
