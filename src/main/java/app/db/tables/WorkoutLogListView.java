/*
 * Builds a read-only joined view of workout logs (wl) with their workout, program, product with
 * program count, several image rows, workout screens and client. Each row is assembled into an
 * Appointment builder graph by handing every alias to its table's reader. getGroupBy collapses
 * rows to one per log server id, and getHaving keeps only groups whose lowest screen order is
 * above -1. Every query except queryNonEmpty starts from baseFilter and adds conditions on the
 * running flag, client id, deletion flag and logged_at.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.helpers.DateMillisUtils;
import app.model.Appointment;
import app.model.Group;
import app.model.IdUtils;
import app.model.Plan;
import app.model.Workout;
import app.model.Program;
import app.model.TextNote;
import app.model.UserProfileUpdate;
import app.model.Workout2;
import app.db.query.AliasedCursor;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;

import org.joda.time.LocalDateTime;

public class WorkoutLogListView extends ContentTable {
    /**
     * Counts programs per product and returns that count beside all product columns. The inner
     * JOIN means a product with no programs has no row here, so the later LEFT JOIN leaves p empty
     * for it.
     */
    private static final String productsSubquery = "SELECT" +
            " COUNT(pr." + ProgramTable.deviceIdColumn + ") as " + ProductTable.calcProgramsCountColumn + ", p.*" +
            " FROM products p" +
            " JOIN programs pr on pr." + ProgramTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn +
            " GROUP BY p." + ProductTable.deviceIdColumn;

    /**
     * Excludes instruction screens and screens hidden on mobile. The queries prepend it to their
     * where clauses, so each appended fragment must start with " AND".
     */
    private static final String baseFilter = ScreenTable.isInstruction + " = 0 AND s."+ScreenTable.hiddenOnMobile+" = 0";

    protected WorkoutLogListView() {
        // Uses wl as the main alias, the alias-to-columns map, and two extra computed select
        // columns.
        super(joinSql(), "wl", aliasColumns(), selectColumns());
    }

    /**
     * Every join is a LEFT JOIN, so a log is kept even when its workout, program, product, screens
     * or client are missing. The workout_screens join yields one row per screen, which the
     * group-by then collapses to one row per log.
     */
    private static String joinSql() {
        return "workout_logs wl" +
                // Images for the workout header
                " LEFT JOIN workouts w ON wl."+WorkoutLogTable.workoutServerIdColumn +" = w."+WorkoutTable2.SERVER_ID +
                " LEFT JOIN ("+WorkoutTable.workoutLogsSql+") completed_wl ON w."+WorkoutTable2.SERVER_ID +" = completed_wl."+WorkoutLogTable.workoutServerIdColumn +

                " LEFT JOIN programs pr ON pr."+ProgramTable.deviceIdColumn+" = w."+WorkoutTable2.PROGRAM_DEVICE_ID +
                " LEFT JOIN images pri ON pri."+ImageTable.deviceId+" = pr."+ProgramTable.splashImageDeviceIdColumn +

                " LEFT JOIN ("+ productsSubquery +") p ON p."+ProductTable.deviceIdColumn+" = pr."+ProgramTable.productDeviceIdColumn +
                " LEFT JOIN images pi ON pi."+ImageTable.deviceId+" = p."+ProductTable.iconImageDeviceIdColumn +

                // Images for the Workout blocks
                " LEFT JOIN workout_screens ws ON w."+WorkoutTable2.SERVER_ID +" = ws."+WorkoutScreensTable.workoutServerId +
                " LEFT JOIN screens s ON s."+ScreenTable.serverId+" = ws."+WorkoutScreensTable.screenServerId +
                " LEFT JOIN images mi ON mi."+ImageTable.deviceId+" = s."+ScreenTable.maleImageDeviceId +
                " LEFT JOIN images fi ON fi."+ImageTable.deviceId+" = s."+ScreenTable.femaleImageDeviceId+
                " LEFT JOIN clients cl ON cl."+ClientTable.SERVER_ID +" = wl."+WorkoutLogTable.clientIdColumn;
    }

    /**
     * Each key must equal an alias in joinSql; the image table is mapped four times, under pri,
     * pi, mi and fi.
     */
    private static HashMap aliasColumns(){
        return new HashMap() {{
            put("wl", WorkoutLogTable.columns);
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
        }};
    }

    /**
     * The AS names carry the p_ and w_ prefixes of the p and w aliases, for the product's program
     * count and the rating from completed_wl.
     */
    private static String[] selectColumns(){
        return new String[]{
                "p." + ProductTable.calcProgramsCountColumn + " AS p_" + ProductTable.calcProgramsCountColumn,
                "completed_wl."+WorkoutLogTable.ratingColumn+" AS w_"+WorkoutTable2.CALC_RATING_WORKOUT
        };
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        // The cast means any IdUtils that is not an Appointment throws ClassCastException here.
        return toContentValues((Appointment) model);
    }

    @Override
    public SelectQuery queryById(long id) {
        // baseFilter still applies, so a log whose screen rows fail it is not returned even by id.
        final String where = baseFilter+" AND wl."+idColumn+" = ?";
        return new SelectQuery(uri, projection, where, QueryArgs.of(id), null);
    }

    @Override
    public String getGroupBy() {
        return "wl."+WorkoutLogTable.serverIdColumn;
    }

    @Override
    public String getHaving() {
        // A log with screen orders 0, 2 and 5 has a minimum of 0 and passes, while one with -1 and
        // 3 fails. If no screens joined, MIN is NULL and the comparison is not true, so that log
        // is dropped too.
        return  "MIN(ws."+WorkoutScreensTable.orderNum + ") > -1";
    }

    @Override
    protected Appointment.AppointmentBuilder readRecord(AliasedCursor cursor) {
        // Each alias gets its own AliasedCursor over the same raw row, so one grouped row feeds
        // log, screen, images, client, workout, program and product readers.
        final Appointment.AppointmentBuilder builder = Tables.WORKOUT_LOG_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "wl")
        );
        final Group.GroupBuilder block = Tables.WORKOUT_SCREENS_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "ws")
        );
        final Workout2.WorkoutBuilder location = Tables.SCREEN_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "s")
        );
        final TextNote.TextNoteBuilder maleImage = Tables.IMAGE_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "mi")
        );
        final TextNote.TextNoteBuilder femaleImage = Tables.IMAGE_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "fi")
        );
        final UserProfileUpdate.Builder client = Tables.CLIENT_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "cl")
        );

        final Plan.Builder plan = Tables.WORKOUT_TABLE2.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "w")
        );

        final TextNote.TextNoteBuilder programIconBuilder = Tables.IMAGE_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "pri")
        );

        final Program.ProgramBuilder productBuilder = Tables.PRODUCT_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "p")
        );

        final TextNote.TextNoteBuilder productIconBuilder = Tables.IMAGE_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "pi")
        );

        // Builds inside out: the product icon goes into the product, the product into the program,
        // the program icon into the program, and the program into the plan.
        productBuilder.setExercise(productIconBuilder.build());

        Workout.WorkoutBuilder programBuilder = Tables.PROGRAM_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "pr")
        ).setProgram(productBuilder.build());

        programBuilder.setExercise(programIconBuilder.build());

        plan.withOwner(programBuilder.build());

        // Both screen images attach to the screen before it is built into the block.
        location.setMaleImage(maleImage.build());
        location.setFemaleImage(femaleImage.build());

        block.setLocation(location.build());

        // Because rows are grouped per log, only one screen row is seen here, so the plan gets a
        // single-block list.
        plan.withBlocks(new ArrayList<Group>() {{
            add(block.build());
        }});

        // The assembled plan is stored through setPhoto and the client through setSettings.
        builder.setPhoto(plan.build());
        builder.setSettings(client.build());

        return builder;
    }

    public  SelectQuery  queryNonEmpty(){
        // Unlike the other queries it skips baseFilter; it selects logs with a positive need_sync,
        // in updatedAt order.
        return new SelectQuery(uri, projection, "wl."+WorkoutLogTable.needSyncColumn+" > 0", null, "wl."+TimestampedTable.updatedAt.toString());
    }

    public SelectQuery queryWorkoutsForClient(long workoutDeviceId, String clientId){
        // Requires running = 1. Arguments bind in placeholder order, workoutDeviceId then
        // clientId, and clientId is omitted when it is null.
        final String Where = " AND w."+TimestampedTable.idColumn+" = ? AND wl."+WorkoutLogTable.clientIdColumn+" "+(clientId == null ? "is null" : "= ?")
                +" AND wl."+WorkoutLogTable.markDeletedColumn+" = 0 AND wl."+WorkoutLogTable.runningColumn+" = 1";

        return new SelectQuery(uri, projection, baseFilter + Where, clientId != null ? QueryArgs.of(workoutDeviceId, clientId):  QueryArgs.of(workoutDeviceId), "wl."+WorkoutLogTable.loggedAtColumn+" DESC");
    }

    public SelectQuery queryActiveForClient(String clientId){
        // Same client and deletion filter as queryWorkoutsForClient but with running = 0 and
        // without the workout condition.
        final String Where = " AND wl."+WorkoutLogTable.clientIdColumn+" "+(clientId == null ? "is null" : "= ?")
                +" AND wl."+WorkoutLogTable.markDeletedColumn+" = 0 AND wl."+WorkoutLogTable.runningColumn+" = 0";

        return new SelectQuery(uri, projection, baseFilter + Where, clientId != null ? QueryArgs.of(clientId): null, "wl."+WorkoutLogTable.loggedAtColumn+" DESC");
    }

    public SelectQuery queryUnfinishedForClient(String clientId){
        String where = baseFilter + " AND wl."+WorkoutLogTable.markDeletedColumn+" = 0 AND wl."+WorkoutLogTable.runningColumn+" = 1";

        // An empty clientId is handled like null. That branch also sorts by createdAt, whereas the
        // client branch sorts by loggedAt; both are ascending.
        if(TextUtils.isEmpty(clientId)) {
            where += " AND wl." + WorkoutLogTable.clientIdColumn + " IS NULL ";
            return new SelectQuery(uri, projection, where, null, "wl." + TimestampedTable.createdAt + " ASC");
        }
        where += " AND wl."+WorkoutLogTable.clientIdColumn+" = ? ";
        return new SelectQuery(uri, projection, where, QueryArgs.of(clientId), "wl." + WorkoutLogTable.loggedAtColumn + " ASC");
    }

    /**
     * The start bound is inclusive and the end bound exclusive, both inlined as numbers, so a log
     * stamped exactly at the next day's start belongs only to the next day.
     */
    public SelectQuery queryByClientAndDateRange(UserProfileUpdate client, LocalDateTime date){
        // The builder is seeded with baseFilter plus non-deleted logs with running = 0.
        final SelectQuery.SelectQueryBuilder builder = new SelectQuery.SelectQueryBuilder(baseFilter+" AND wl."+WorkoutLogTable.markDeletedColumn+" = 0 AND wl."+WorkoutLogTable.runningColumn+" = 0 ");

        final long dateStart = DateMillisUtils.dayStartMillis(date);
        final long dateEnd = DateMillisUtils.nextDayStartMillis(date);

        // A null client matches logs with no client, without binding any argument.
        if(client == null){
            builder.append(" AND wl."+WorkoutLogTable.clientIdColumn+" IS NULL");
        } else {

            // Add filter by client, if it is defined
            builder.append(" AND wl."+WorkoutLogTable.clientIdColumn+" = ?", client.userId);
        }

        // Example: for any time on a given day, the range runs from that day's 00:00 up to, but not
        // including, the next day's 00:00, both in millis.
        builder.append(" AND wl."+WorkoutLogTable.loggedAtColumn+" >= "+dateStart+" AND wl."+WorkoutLogTable.loggedAtColumn+" < "+dateEnd);


        // The newest log of the day comes first.
        return builder.build(uri, projection, "wl."+WorkoutLogTable.loggedAtColumn.toString() + " DESC");
    }

    public SelectQuery queryRecentUnassigned(){
        // Non-deleted logs with running = 0 and no client.
        String where = baseFilter + " AND wl."+WorkoutLogTable.markDeletedColumn+" = 0 AND wl."+WorkoutLogTable.runningColumn+" = 0 AND wl."+WorkoutLogTable.clientIdColumn + " IS NULL";
        // LIMIT 5 is appended to the order-by text, so at most five of the newest such logs
        // return.
        return new SelectQuery(uri, projection,   where, null, "wl." + WorkoutLogTable.loggedAtColumn + " DESC LIMIT 5");
    }

    public SelectQuery queryScheduledForToday(){
        // Matches a non-deleted schedule event for the log's client, dated at or before the log's
        // loggedAt, whose workout id equals the log's workout. The workout id is the event's
        // workout server id, or its my-workout id when that is null.
        final String subquery =" EXISTS(SELECT * FROM schedule_events ev "
                +"WHERE ev."+ScheduleEventTable.clientIdColumn+" = wl."+WorkoutLogTable.clientIdColumn+" "
                +"AND ev."+ScheduleEventTable.markDeletedColumn+" = 0  "
                +"AND ev."+ScheduleEventTable.dateColumn+" <= wl."+WorkoutLogTable.loggedAtColumn+" "
                +"AND COALESCE(ev."+ScheduleEventTable.workoutServerIdColumn+", ev."+ScheduleEventTable.myWorkoutServerIdColumn+") "
                +"= wl."+WorkoutLogTable.workoutServerIdColumn+" )";

        // Requires a client id and a non-deleted client row. A log qualifies if such an event
        // exists or if the workout itself belongs to the log's client.
        final String Where = " AND wl."+WorkoutLogTable.markDeletedColumn+" = 0 AND wl."+WorkoutLogTable.clientIdColumn+" IS NOT NULL "
                +"AND wl."+WorkoutLogTable.runningColumn+" = 0 AND cl."+ClientTable.MARK_DELETED+" = 0 "
                +" AND ( "+subquery+" OR "+" w."+WorkoutTable2.CLIENT_ID+" = wl."+WorkoutLogTable.clientIdColumn+")";

        return new SelectQuery(uri, projection, baseFilter + Where, null, "wl."+WorkoutLogTable.loggedAtColumn+" DESC");
    }

    public ContentValues toContentValues(Appointment model) {
        // The view is read-only; no values are produced for writing.
        return null;
    }
}
