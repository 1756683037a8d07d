/*
 * Builds read-only select queries over schedule events joined to their workout, program, product,
 * screens, images and client, and reads each row into a CalendarEvent builder with those records
 * nested inside. The constructor fixes the FROM clause and alias map, getGroupBy and getHaving
 * shape every query built on it, and readRecord reads each alias through that table's own reader.
 * The public getters differ only in WHERE and ORDER BY, and three of the five go through
 * buildEventQuery.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.helpers.DateMillisUtils;
import app.model.IdUtils;
import app.model.CalendarEvent;
import app.model.Group;
import app.model.Plan;
import app.model.Program;
import app.model.TextNote;
import app.model.UserProfileUpdate;
import app.model.Workout;
import app.model.Workout2;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.joda.time.LocalDateTime;

/**
 * Contains various schedule queries
 */
public class ScheduleEventQuery extends ContentTable {

    /**
     * Event date minus the alert-type column. Example: date 10000 and alert type 600 give 9400, so
     * getUpcomingEvents keeps the event while now is at most 9400 and sorts by this value.
     */
    public static final String durationSql = "(ev." + ScheduleEventTable.dateColumn + " - ev." + ScheduleEventTable.alertTypeColumn + ")";

    /**
     * The inner JOIN leaves out products with no program, so for them the LEFT JOIN on alias p
     * yields nulls, not a zero count.
     */
    public static final String programSubquery = "SELECT COUNT(pr." + ProgramTable.deviceIdColumn + ") as " + ProductTable.calcProgramsCountColumn + ", p.* FROM products p" +
            " JOIN programs pr on pr." + ProgramTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn +
            " GROUP BY p." + ProductTable.deviceIdColumn;

    protected ScheduleEventQuery() {
        // Every join is LEFT so an event row survives missing links. The workout is found by
        // workoutServerId first, then myWorkoutServerId. The workout_screens join gives one row
        // per screen, which getGroupBy collapses back to one row per event.
        super(
                "schedule_events ev " +
                        "LEFT JOIN workouts w ON COALESCE(ev." + ScheduleEventTable.workoutServerIdColumn + "," + ScheduleEventTable.myWorkoutServerIdColumn + ") = w." + WorkoutTable2.SERVER_ID + " " +
                        "LEFT JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID + " " +
                        "LEFT JOIN images pri ON pri." + ImageTable.deviceId + " = pr." + ProgramTable.splashImageDeviceIdColumn + " " +
                        "LEFT JOIN (" + programSubquery + ") p ON p." + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn + " " +
                        "LEFT JOIN images pi ON pi." + ImageTable.deviceId + " = p." + ProductTable.iconImageDeviceIdColumn + " " +
                        "LEFT JOIN workout_screens ws ON w." + WorkoutTable2.SERVER_ID + " = ws." + WorkoutScreensTable.workoutServerId + " " +
                        "LEFT JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId + " " +
                        "LEFT JOIN images mi ON mi." + ImageTable.deviceId + " = s." + ScreenTable.maleImageDeviceId + " " +
                        "LEFT JOIN images fi ON fi." + ImageTable.deviceId + " = s." + ScreenTable.femaleImageDeviceId + " " +
                        "LEFT JOIN clients cl ON cl." + ClientTable.SERVER_ID + " = ev." + ScheduleEventTable.clientIdColumn + " " +
                        "LEFT JOIN (" + WorkoutTable.workoutLogsSql + ") wl ON w." + WorkoutTable2.SERVER_ID + " = wl." + WorkoutLogTable.workoutServerIdColumn,
                "ev",
                new HashMap<String, Column[]>() {{
                    // Each key matches an alias in the FROM clause and is the prefix readRecord
                    // hands to AliasedCursor; wl has no entry.
                    put("ev", ScheduleEventTable.columns);
                    put("w", WorkoutTable2.ALL_COLUMNS);
                    put("pr", ProgramTable.columns);
                    put("pri", ImageTable.columns);
                    put("p", ProductTable.allColumns);
                    put("pi", ImageTable.columns);
                    put("ws", WorkoutScreensTable.COLUMNS);
                    put("s", ScreenTable.allColumns);
                    put("mi", ImageTable.columns);
                    put("fi", ImageTable.columns);
                    put("cl", ClientTable.ALL_COLUMNS);
                }},
                "p." + ProductTable.calcProgramsCountColumn + " AS p_" + ProductTable.calcProgramsCountColumn,
                WorkoutTable2.CALC_RATING_WORKOUT + " AS w_" + WorkoutTable2.CALC_RATING_WORKOUT,
                WorkoutTable2.MAX_ACCESS_LEVEL_SUBQUERY + " AS w_" + WorkoutTable2.CALC_WORKOUT_ACCESS_LEVEL
        );
    }

    @Override
    public String getGroupBy() {
        // With one row per event, the ws and s columns read for an event come from just one of its
        // screen rows.
        return "ev." + ScheduleEventTable.serverIdColumn;
    }

    @Override
    public String getHaving() {
        // No screens gives MIN null, which becomes 0 and is kept; a lowest order number of -1 or
        // below drops the event. Example: order numbers -1 and 2 give -1, and -1 > -1 is false.
        return "COALESCE(MIN(ws." + WorkoutScreensTable.orderNum + "), 0) > -1";
    }

    @Override
    public ContentValues toContentValues(IdUtils item) {
        return null; // read-only
    }

    @Override
    protected CalendarEvent.CalendarEventBuilder readRecord(AliasedCursor cursor) {
        // Every reader wraps the same underlying cursor with its own join alias, so one row yields
        // all eleven records.
        final CalendarEvent.CalendarEventBuilder res = Tables.SCHEDULE_EVENT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "ev"));

        final Plan.Builder workout = Tables.WORKOUT_TABLE2.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "w"));
        final Workout.WorkoutBuilder program = Tables.PROGRAM_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pr"));
        final TextNote.TextNoteBuilder programImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pri"));
        final Program.ProgramBuilder product = Tables.PRODUCT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "p"));
        final TextNote.TextNoteBuilder productImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pi"));
        final Group.GroupBuilder screenBlock = Tables.WORKOUT_SCREENS_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "ws"));
        final Workout2.WorkoutBuilder screen = Tables.SCREEN_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "s"));
        final TextNote.TextNoteBuilder malePreview = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "mi"));
        final TextNote.TextNoteBuilder femalePreview = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "fi"));

        final UserProfileUpdate.Builder client = Tables.CLIENT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "cl"));

        // Assembly runs inside out because each setter takes a built object: images into product
        // and program, product into program, program as the workout's owner, previews into the
        // screen, screen into its block.
        product.setExercise(productImage.build());
        program.setProgram(product.build()).setExercise(programImage.build());
        workout.withOwner(program.build());

        screen.setMaleImage(malePreview.build());
        screen.setFemaleImage(femalePreview.build());
        screenBlock.setLocation(screen.build());

        // The block list holds exactly one block, since grouping leaves one screen row per event.
        workout.withBlocks(new ArrayList<Group>() {{
            add(screenBlock.build());
        }});

        // The workout becomes the event's recurrence and the client its attachment.
        res.setRecurrence(workout.build());
        res.setAttachment(client.build());

        return res;
    }

    public SelectQuery getByEventId(long eventId) {
        return new SelectQuery(this.uri, projection, "ev." + idColumn + " = ?", QueryArgs.of(eventId), null);
    }

    /**
     * Builds a query for the next five upcoming events
     */
    public SelectQuery getUpcomingEvents(LocalDateTime nowPeriod) {

        // Joda's toDate reads the local date-time in the default time zone to give epoch
        // milliseconds.
        final long nowMillis = nowPeriod.toDate().getTime();

        // COALESCE keeps events lacking a workout or client row. The CASE is NULL for client
        // events, so they pass; other events pass only with a null client id. Program events and
        // events without a positive alert type are dropped.
        final SelectQuery.SelectQueryBuilder builder = new SelectQuery.SelectQueryBuilder("ev." + ScheduleEventTable.markDeletedColumn + " = 0 ")
                .append(" AND COALESCE(w." + WorkoutTable2.MARK_DELETED + ",0) = 0 ")
                .append(" AND COALESCE(cl." + ClientTable.MARK_DELETED + ",0) = 0 ")
                .append(" AND CASE WHEN ev." + ScheduleEventTable.eventTypeColumn + " = " + CalendarEvent.EventType.CLIENT.id +
                        " THEN NULL ELSE ev." + ScheduleEventTable.clientIdColumn + " END IS NULL ")
                .append(" AND ev." + ScheduleEventTable.alertTypeColumn + " > 0 ")
                .append(" AND ev." + ScheduleEventTable.eventTypeColumn + " !=  " + CalendarEvent.EventType.PROGRAM.id)
                .append(" AND " + durationSql + " >= " + nowMillis);

        // Sort and limit travel in the order string: soonest first, at most five rows.
        return builder.build(this.uri, projection, durationSql + " ASC LIMIT 5");
    }

    /**
     * If {@code workoutServerId} is empty, ignores it in the evaluation.
     */
    public SelectQuery getEventsFiltered(Set<CalendarEvent.EventType> requestedFilter, UserProfileUpdate profile, LocalDateTime nowPeriod, String workoutServerId) {
        // Limited to nowPeriod's day.
        return buildEventQuery(requestedFilter, profile, nowPeriod, workoutServerId, false);
    }

    /**
     * ignoreAfterPeriod true drops the upper date bound, matching events from the start of
     * nowPeriod's day onward instead of that day only.
     */
    private SelectQuery buildEventQuery(Set<CalendarEvent.EventType> requestedFilter, UserProfileUpdate profile, LocalDateTime nowPeriod, String workoutServerId, boolean ignoreAfterPeriod) {

        final SelectQuery.SelectQueryBuilder qb = new SelectQuery.SelectQueryBuilder("ev." + ScheduleEventTable.markDeletedColumn + " = 0 ");

        // These screen tests run on each joined row before grouping, so an event whose screens are
        // all instructions or hidden has no rows left and is dropped.
        qb.append(" AND COALESCE(w." + WorkoutTable2.MARK_DELETED + ",0) = 0 ")
                .append(" AND COALESCE(s." + ScreenTable.isInstruction + ",0) = 0 ")
                .append(" AND COALESCE(s." + ScreenTable.hiddenOnMobile + ",0) = 0 ");

        final long startPeriod = DateMillisUtils.dayStartMillis(nowPeriod);
        final long endPeriod = DateMillisUtils.nextDayStartMillis(nowPeriod);

        Tables.SCHEDULE_EVENT_TABLE.appendOwnerFilter("ev.", qb, requestedFilter, profile);

        // A client id with no matching client row leaves cl.mark_deleted NULL, which fails = 0 and
        // drops the event.
        qb.append(" AND (ev." + ScheduleEventTable.clientIdColumn + " IS NULL OR cl." + ClientTable.MARK_DELETED + " = 0)");
        qb.append(" AND ev." + ScheduleEventTable.workoutLogServerIdColumn + " IS NULL ");

        // Bounds are inlined as numbers and the window is half open: startPeriod included,
        // endPeriod excluded.
        qb.append(" AND ev." + ScheduleEventTable.dateColumn + " >= " + startPeriod);
        if (!ignoreAfterPeriod) {
            qb.append(" AND ev." + ScheduleEventTable.dateColumn + " < " + endPeriod);
        }

        // workoutServerId is compared with COALESCE(workoutServerId, myWorkoutServerId). It is
        // bound as a parameter, and null or empty skips the test.
        if (!TextUtils.isEmpty(workoutServerId)) {
            qb.append(" AND COALESCE(ev." + ScheduleEventTable.workoutServerIdColumn + ", ev." + ScheduleEventTable.myWorkoutServerIdColumn + ") = ? ", workoutServerId);
        }

        // Ties on date put the most recently created event first.
        return qb.build(this.uri, projection, "ev." + ScheduleEventTable.dateColumn.toString() + " ASC, ev." + TimestampedTable.createdAt + " DESC");
    }

    public SelectQuery getWorkoutAndClientEvents(UserProfileUpdate profile, LocalDateTime nowPeriod, String workoutServerId) {
        return buildEventQuery(Sets.newHashSet(new CalendarEvent.EventType[]{CalendarEvent.EventType.WORKOUT, CalendarEvent.EventType.CLIENT}), profile, nowPeriod, workoutServerId, false);
    }

    /**
     * Workout events only, with no upper date bound.
     */
    public SelectQuery getWorkoutEvents(UserProfileUpdate profile, LocalDateTime nowPeriod, String workoutServerId) {
        return buildEventQuery(Sets.newHashSet(new CalendarEvent.EventType[]{CalendarEvent.EventType.WORKOUT}), profile, nowPeriod, workoutServerId, true);
    }
}
