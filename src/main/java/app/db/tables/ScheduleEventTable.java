/*
 * Maps schedule_events rows to and from CalendarEvent objects, and builds the statements used to
 * list, flag, sync and relink them. Most selects and markDateSent share a pattern: the row is not
 * marked deleted, has no workout log id, and points to a workout that still exists and is not
 * deleted, matched through COALESCE of the workout id and the my-workout id. Time bounds are read
 * from the clock when a method is called, so a built query keeps the moment it was made. need_sync
 * is set by the mark methods and cleared by updateByModel, and getUnsyncedQuery selects rows on
 * it.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.Locale;
import java.util.Set;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.InsertQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.SelectQuery.SelectQueryBuilder;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.Appointment;
import app.model.CalendarEvent;
import app.model.CalendarEvent.CalendarEventBuilder;
import app.model.Plan;
import app.model.UserProfileUpdate;
import app.helpers.DateMillisUtils;

import org.joda.time.LocalDateTime;

public class ScheduleEventTable extends TimestampedTable {
    /**
     * Although it is named a server id, buildValues and readRecord carry the event's updatedAt
     * through this column. idWhere matches on it, not on the local idColumn.
     */
    public static final Column serverIdColumn = Column.deviceKey("server_id", 2);
    public static final Column markDeletedColumn = Column.integer("mark_deleted");
    public static final Column titleColumn = Column.text("title");
    public static final Column eventTypeColumn = Column.integer("event_type");
    public static final Column productServerIdColumn = Column.serverKey("product_server_id", 1);
    public static final Column programServerIdColumn = Column.serverKey("program_server_id", 1);
    public static final Column workoutServerIdColumn = Column.text("workout_server_id");
    public static final Column myWorkoutServerIdColumn = Column.text("my_workout_server_id");
    public static final Column workoutLogServerIdColumn = Column.text("workout_log_server_id");
    public static final Column userIdColumn = Column.text("user_id");
    public static final Column proIdColumn = Column.text("pro_id");
    public static final Column clientIdColumn = Column.serverKey("client_id", 1);
    public static final Column allDayColumn = Column.integer("all_day");
    public static final Column dateColumn = Column.integer("date");
    public static final Column dateSentColumn = Column.integer("date_sent");
    public static final Column dateCompletedColumn = Column.integer("date_completed");
    public static final Column dateEndColumn = Column.integer("date_end");
    public static final Column daysBeforeToSendColumn = Column.integer("days_before_to_send");
    public static final Column alertTypeColumn = Column.integer("alert_type");
    public static final Column commentColumn = Column.text("comment");
    public static final Column notifySenderColumn = Column.integer("notify_sender");
    public static final Column needSyncColumn = Column.integer("need_sync");
    public static final Column exportedToCalendarColumn = Column.integer("exported_to_calendar");

    /**
     * This is the projection for every query here. readRecord reads each listed column except the
     * two timestamps, so a new column also needs a put in buildValues and a get in readRecord.
     */
    public static final Column[] columns = new Column[] {
            idColumn,
            serverIdColumn,
            markDeletedColumn,
            titleColumn,
            eventTypeColumn,
            productServerIdColumn,
            programServerIdColumn,
            workoutServerIdColumn,
            myWorkoutServerIdColumn,
            workoutLogServerIdColumn,
            userIdColumn,
            proIdColumn,
            clientIdColumn,
            allDayColumn,
            dateColumn,
            dateSentColumn,
            dateCompletedColumn,
            dateEndColumn,
            daysBeforeToSendColumn,
            alertTypeColumn,
            commentColumn,
            notifySenderColumn,
            needSyncColumn,
            exportedToCalendarColumn,
            createdAt,
            updatedAt,
    };

    /**
     * Shared WHERE for single-row statements. The ? is bound to the key passed in QueryArgs.
     */
    public static final String idWhere = serverIdColumn + " = ?";

    /**
     * Template with one %d for a cut-off in epoch milliseconds; the trailing condition keeps only
     * events dated after it. The event type id is concatenated once at class load, so only the
     * cut-off changes between calls.
     */
    public static final String upcomingFilter = clientIdColumn + " IS NULL "
            + " AND " + markDeletedColumn + " = 0 "
            + " AND " + workoutLogServerIdColumn + " IS NULL "
            + " AND " + eventTypeColumn + " = " + CalendarEvent.EventType.WORKOUT.id
            + " AND " + dateColumn + " > %d ";

    /**
     * Fills the template with the current milliseconds. Locale.ENGLISH keeps the number in ASCII
     * digits whatever the device locale is.
     */
    private String formatUpcomingWhere() {
        return String.format(Locale.ENGLISH, upcomingFilter, System.currentTimeMillis());
    }

    protected ScheduleEventTable() {
        super("schedule_events", columns);
    }

    /**
     * Affects every row that matches the upcoming filter at call time. It sets mark_deleted and
     * need_sync to true and stamps updatedAt with the current milliseconds, so those rows then
     * satisfy getUnsyncedQuery.
     */
    public UpdateQuery markAllAsSynced() {
        return new UpdateQuery(uri,
                new ValuesBuilder()
                        .putBoolean(markDeletedColumn, true)
                        .putBoolean(needSyncColumn, true)
                        .putLong(updatedAt, System.currentTimeMillis())
                        .build(),
                formatUpcomingWhere(),
                null);
    }

    /**
     * Writes the same three values as markAllAsSynced, but only to the one row whose server id
     * column equals id.
     */
    public UpdateQuery markSyncedById(long id) {
        return new UpdateQuery(uri,
                new ValuesBuilder()
                        .putBoolean(markDeletedColumn, true)
                        .putBoolean(needSyncColumn, true)
                        .putLong(updatedAt, System.currentTimeMillis())
                        .build(),
                idWhere,
                QueryArgs.of(id));
    }

    /**
     * Returns rows whose need_sync is above 0, ordered by updatedAt ascending, so pending changes
     * come out oldest first.
     */
    public SelectQuery getUnsyncedQuery() {
        return new SelectQuery(uri, projection, needSyncColumn + " > 0", null, updatedAt.toString());
    }

    public SelectQuery getById(long id) {
        return new SelectQuery(uri, projection, idWhere, QueryArgs.of(Long.valueOf(id)), null);
    }

    /**
     * Returns the workout events that belong to the user's own schedule (client id NULL), are not
     * yet logged, are tied to the given plan and are dated from the start of today onward.
     */
    public SelectQuery getUpcomingForUser(Plan plan) {
        // The bound is the start of today rather than now, so events earlier today are still
        // returned.
        long startTime = DateMillisUtils.dayStartMillis(LocalDateTime.now());
        SelectQueryBuilder sb = new SelectQueryBuilder(markDeletedColumn + " = 0 ");
        sb.append(" AND " + clientIdColumn + " IS NULL ");
        sb.append(" AND " + eventTypeColumn + " = " + CalendarEvent.EventType.WORKOUT.id);
        sb.append(" AND " + workoutLogServerIdColumn + " IS NULL ");

        // A plan whose origin is USER is matched on the my-workout id column; any other origin is
        // matched on the workout id column. plan.title is bound as the argument.
        sb.append(" AND " + ((plan.origin == Plan.Origin.USER) ? myWorkoutServerIdColumn: workoutServerIdColumn) + " = ? ", plan.title);
        sb.append(" AND " + dateColumn + " >= " + startTime);
        // Keeps only events whose workout row exists and is not deleted. COALESCE uses the workout
        // id, or the my-workout id when the workout id is NULL.
        sb.append(" AND EXISTS("
                + "SELECT * FROM workouts w "
                + "WHERE w." + WorkoutTable2.MARK_DELETED + " = 0 AND "
                + "w." + WorkoutTable2.SERVER_ID + " = COALESCE(schedule_events." + workoutServerIdColumn
                + ", schedule_events." + myWorkoutServerIdColumn + "))");

        return sb.build(uri, projection, dateColumn.toString());
    }

    /**
     * Returns one client's open workout events that have no sent date yet, dated two days ahead or
     * later.
     */
    public SelectQuery getUpcomingForClient(String clientId) {
        // For example, a call at any time on day D gives midnight at the start of D+2, so events
        // on D and D+1 are excluded.
        long startTime = DateMillisUtils.dayStartMillis(LocalDateTime.now().plusDays(2));
        SelectQueryBuilder sb = new SelectQueryBuilder(markDeletedColumn + " = 0 ");
        sb.append(" AND " + eventTypeColumn + " = " + CalendarEvent.EventType.WORKOUT.id);
        sb.append(" AND " + workoutLogServerIdColumn + " IS NULL ");
        sb.append(" AND " + clientIdColumn + " = ? ", clientId);
        sb.append(" AND " + dateColumn + " >= " + startTime);
        // markDateSent uses this same WHERE and fills date_sent, so after it runs with the same
        // client, those rows drop out of this query.
        sb.append(" AND " + dateSentColumn + " IS NULL ");
        sb.append(" AND EXISTS("
                + "SELECT * FROM workouts w "
                + "WHERE w." + WorkoutTable2.MARK_DELETED + " = 0 AND "
                + "w." + WorkoutTable2.SERVER_ID + " = COALESCE(schedule_events." + workoutServerIdColumn
                + ", schedule_events." + myWorkoutServerIdColumn + "))");

        return sb.build(uri, projection, dateColumn.toString());
    }

    /**
     * Returns events of the chosen types from the start of start's day through the end of end's
     * day. Results are limited by owner and drop events whose client is deleted or missing.
     */
    public SelectQuery getEventsInRange(Set<CalendarEvent.EventType> eventTypes, UserProfileUpdate myself, LocalDateTime start, LocalDateTime end) {
        long startTime = DateMillisUtils.dayStartMillis(start);
        // This bound is the start of the day after end and is compared with <, so all of end's day
        // is included. When start and end fall on the same day, the window is exactly one day.
        long endTime = DateMillisUtils.nextDayStartMillis(end);

        SelectQueryBuilder sb = new SelectQueryBuilder(markDeletedColumn + " = 0 ");
        sb.append(" AND " + workoutLogServerIdColumn + " IS NULL ");
        // A null prefix leaves the columns unqualified. An empty type set makes the whole query
        // return nothing.
        appendOwnerFilter(null, sb, eventTypes, myself);
        // An event with no client passes. Otherwise its client must exist in clients and must not
        // be marked deleted.
        sb.append(" AND (" + clientIdColumn + " IS NULL OR "
                + " EXISTS(SELECT * FROM clients cl WHERE cl." + ClientTable.SERVER_ID
                + "=schedule_events." + clientIdColumn + " AND "
                + " cl." + ClientTable.MARK_DELETED + " = 0 ))");
        sb.append(" AND " + dateColumn + " >= " + startTime + " AND " + dateColumn + " < " + endTime);
        // Client events skip the workout check. Every other type needs a non-deleted workout found
        // through COALESCE.
        sb.append(" AND ( " + eventTypeColumn + " = "
                + CalendarEvent.EventType.CLIENT.id + " OR EXISTS("
                + "SELECT * FROM workouts w "
                + "WHERE w." + WorkoutTable2.MARK_DELETED + " = 0 AND "
                + "w." + WorkoutTable2.SERVER_ID + " = COALESCE(schedule_events." + workoutServerIdColumn
                + ", schedule_events." + myWorkoutServerIdColumn + ")))");

        return sb.build(uri, projection, dateColumn.toString());
    }

    /**
     * Applies the upcoming template against the time of this call, sorted by date.
     */
    public SelectQuery getUpcomingQuery() {
        return new SelectQueryBuilder(formatUpcomingWhere()).build(uri, projection, dateColumn.toString());
    }

    public InsertQuery getInsertOperation(CalendarEvent event) {
        return new InsertQuery(uri, buildValues(event));
    }

    /**
     * Stores appointment.location as the workout log id and scheduledAt as the completion date,
     * flags the row for sync and stamps updatedAt with now. Once the workout log id is set, the
     * row fails every filter here that requires that id to be NULL.
     */
    public UpdateQuery markCompleted(long id, Appointment appointment) {
        return new UpdateQuery(uri, new ValuesBuilder()
                .putString(workoutLogServerIdColumn, appointment.location)
                .putDateTime(dateCompletedColumn, appointment.scheduledAt)
                .putBoolean(needSyncColumn, true)
                .putDateTime(updatedAt, LocalDateTime.now())
                .build(),
                    idWhere, QueryArgs.of(id));
    }

    /**
     * Rewrites the client id on every row that holds oldId. The three methods below do the same
     * for the my-workout, workout and workout log ids.
     */
    public UpdateQuery updateClientId(String oldId, String newId) {
        return new UpdateQuery(uri,
                new ValuesBuilder().putString(clientIdColumn, newId).build(),
                clientIdColumn + " = ? ",
                QueryArgs.of(oldId));
    }

    public UpdateQuery updateMyWorkoutId(String oldId, String newId) {
        return new UpdateQuery(uri,
                new ValuesBuilder().putString(myWorkoutServerIdColumn, newId).build(),
                myWorkoutServerIdColumn + " = ? ",
                QueryArgs.of(oldId));
    }

    public UpdateQuery updateWorkoutId(String oldId, String newId) {
        return new UpdateQuery(uri,
                new ValuesBuilder().putString(workoutServerIdColumn, newId).build(),
                workoutServerIdColumn + " = ? ",
                QueryArgs.of(oldId));
    }

    public UpdateQuery updateWorkoutLogId(String oldId, String newId) {
        return new UpdateQuery(uri,
                new ValuesBuilder().putString(workoutLogServerIdColumn, newId).build(),
                workoutLogServerIdColumn + " = ? ",
                QueryArgs.of(oldId));
    }

    /**
     * Sets date_sent on exactly the rows getUpcomingForClient would return for this client at the
     * same moment. The two WHERE texts have to stay identical for that to hold.
     */
    public UpdateQuery markDateSent(String clientId, LocalDateTime dateSent) {
        long startTime = DateMillisUtils.dayStartMillis(LocalDateTime.now().plusDays(2));

        String where = (markDeletedColumn + " = 0")
                + " AND " + eventTypeColumn + " = " + CalendarEvent.EventType.WORKOUT.id
                + " AND " + workoutLogServerIdColumn + " IS NULL "
                + " AND " + clientIdColumn + " = ? "
                + " AND " + dateColumn + " >= " + startTime
                + " AND " + dateSentColumn + " IS NULL "
                + " AND EXISTS("
                + "SELECT * FROM workouts w "
                + "WHERE w." + WorkoutTable2.MARK_DELETED + " = 0 AND "
                + "w." + WorkoutTable2.SERVER_ID + " = COALESCE(schedule_events." + workoutServerIdColumn
                + ", schedule_events." + myWorkoutServerIdColumn + "))";

        return new UpdateQuery(uri, new ValuesBuilder()
                .putDateTime(dateSentColumn, dateSent)
                .build(),
                        where, QueryArgs.of(clientId));
    }

    /**
     * Delegates with newId 0, which only clears need_sync.
     */
    public UpdateQuery updateUnsynced(CalendarEvent event) {
        return updateByModel(event, 0);
    }

    /**
     * Clears need_sync on the row whose server id column equals event.updatedAt. A non-zero newId
     * also replaces that key and sets updatedAt to one second before event.endAt.
     */
    public UpdateQuery updateByModel(CalendarEvent event, long newId) {

        ValuesBuilder builder = new ValuesBuilder().putBoolean(needSyncColumn, false);

        if (newId != 0) {
            builder.putLong(serverIdColumn, newId);
            builder.putDateTime(updatedAt, event.endAt.minusSeconds(1));
        }

        // The row is matched by the old key taken from event.updatedAt, so it is still found even
        // when this same statement changes the key to newId.
        return new UpdateQuery(uri, builder.build(),
                    idWhere,
                QueryArgs.of(event.updatedAt));
    }

    /**
     * Appends one AND group that ORs together a term for each requested type, WORKOUT and CLIENT.
     * With myself null, workout events need a null client id and client events are not narrowed
     * further. Otherwise both terms need the client id to equal myself.userId, which is bound as
     * an argument.
     */
    public void appendOwnerFilter(String prefix, SelectQueryBuilder sb, Set<CalendarEvent.EventType> filter, UserProfileUpdate myself) {
        // A null prefix becomes empty, so column names are written without a table qualifier.
        if (prefix == null) prefix = "";
        // An empty set appends AND 1 = 2 so that no row matches, instead of leaving the filter
        // out.
        if (filter.size() > 0) {

            sb.append(" AND (");

            boolean or = false;

            if (filter.contains(CalendarEvent.EventType.WORKOUT)) {
                if (myself == null) {
                    sb.append(" (" + prefix + eventTypeColumn + " = " + CalendarEvent.EventType.WORKOUT.id + " AND " + prefix + clientIdColumn + " IS NULL )");
                } else {
                    sb.append(" ("
                            + prefix + eventTypeColumn + " = " + CalendarEvent.EventType.WORKOUT.id
                            + " AND " + prefix + clientIdColumn + " = ? )", myself.userId);
                }
                or = true;
            }
            if (filter.contains(CalendarEvent.EventType.CLIENT)) {

                // or records that an earlier term has already been written, so OR only appears
                // between two terms.
                if (or) {
                    sb.append(" OR ");
                }
                if (myself == null) {
                    sb.append(prefix + eventTypeColumn + " = " + CalendarEvent.EventType.CLIENT.id);
                } else {
                    sb.append(" ("
                            + prefix + eventTypeColumn + " = " + CalendarEvent.EventType.CLIENT.id
                            + " AND " + prefix + clientIdColumn + " = ? )", myself.userId);
                }

                or = true;
            }

            // If the set holds only types other than these two, no term was written and 1 = 1
            // closes the group. For example, such a set yields AND (1 = 1), which filters nothing.
            sb.append(or ? ")" : "1 = 1)");
        } else {
            sb.append(" AND 1 = 2 ");
        }
    }

    /**
     * Writes every event field into the column that readRecord reads it from. The pairing follows
     * this mapping rather than the names; for example, clientName goes into product_server_id and
     * a null type is stored as 0.
     */
    public ContentValues buildValues(CalendarEvent event) {

        ValuesBuilder builder = new ValuesBuilder()
                .putLong(serverIdColumn, event.updatedAt)
                .putBoolean(markDeletedColumn, event.deleted)
                .putString(titleColumn, event.location)
                .putInt(eventTypeColumn, event.type != null ? event.type.id: 0)
                .putString(productServerIdColumn, event.clientName)
                .putString(programServerIdColumn, event.trainerName)
                .putString(workoutServerIdColumn, event.programName)
                .putString(myWorkoutServerIdColumn, event.workoutName)
                .putString(workoutLogServerIdColumn, event.description)
                .putString(userIdColumn, event.notes)
                .putString(proIdColumn, event.summary)
                .putString(clientIdColumn, event.details)
                .putBoolean(allDayColumn, event.allDay)
                .putDateTime(dateColumn, event.startTime)
                .putDateTime(dateSentColumn, event.repeatEnd)
                .putDateTime(dateCompletedColumn, event.reminderTime)
                .putInt(daysBeforeToSendColumn, event.repeatCount)
                .putString(commentColumn, event.code)
                .putBoolean(notifySenderColumn, event.recurring)
                .putBoolean(needSyncColumn, event.online);
        // The end date, alert and export flag are put only when non-null, so they are left out of
        // the values rather than written as NULL.
        if (event.endTime != null) {
            builder.putDateTime(dateEndColumn, event.endTime);
        }
        if (event.reminderOffset != null) {
            // The reminder offset is stored as its millisecond value, which readRecord turns back
            // into an offset with ReminderOffset.buildByMsTime.
            builder.putLong(alertTypeColumn, event.reminderOffset.ms);
        }
        if (event.attended != null) {
            builder.putBoolean(exportedToCalendarColumn, event.attended);
        }

        return applyTimestampValues(builder, event).build();
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        return buildValues((CalendarEvent) model);
    }

    /**
     * The local row id goes to setCreatedAt and the server id column to setUpdatedAt.
     * applyTimestamps then runs on the same builder. The type and the reminder offset are rebuilt
     * from the stored id and milliseconds.
     */
    @Override
    protected CalendarEventBuilder readRecord(AliasedCursor cursor) {
        CalendarEventBuilder builder = new CalendarEventBuilder()
                .setCreatedAt(cursor.getLong(idColumn))
                .setUpdatedAt(cursor.getLong(serverIdColumn))
                .setDeleted(cursor.getBoolean(markDeletedColumn))
                .setLocation(cursor.getString(titleColumn))
                .setType(CalendarEvent.EventType.buildById(cursor.getInt(eventTypeColumn)))
                .setClientName(cursor.getString(productServerIdColumn))
                .setTrainerName(cursor.getString(programServerIdColumn))
                .setProgramName(cursor.getString(workoutServerIdColumn))
                .setWorkoutName(cursor.getString(myWorkoutServerIdColumn))
                .setDescription(cursor.getString(workoutLogServerIdColumn))
                .setNotes(cursor.getString(userIdColumn))
                .setSummary(cursor.getString(proIdColumn))
                .setDetails(cursor.getString(clientIdColumn))
                .setAllDay(cursor.getBoolean(allDayColumn))
                .setStartTime(cursor.getDateTime(dateColumn))
                .setRepeatEnd(cursor.getDateTime(dateSentColumn))
                .setReminderTime(cursor.getDateTime(dateCompletedColumn))
                .setEndTime(cursor.getDateTime(dateEndColumn))
                .setRepeatCount(cursor.getInt(daysBeforeToSendColumn))
                .setReminderOffset(CalendarEvent.ReminderOffset.buildByMsTime(cursor.getInt(alertTypeColumn)))
                .setCode(cursor.getString(commentColumn))
                .setRecurring(cursor.getBoolean(notifySenderColumn))
                .setOnline(cursor.getBoolean(needSyncColumn))
                .setAttended(cursor.getBoolean(exportedToCalendarColumn));
        applyTimestamps(builder, cursor);

        return builder;
    }
}
