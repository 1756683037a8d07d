/*
 * Builds a view of history reps joined to their workout log, workout, program and product, and
 * turns each joined row into a rep that carries that whole chain as nested objects. The
 * constructor gives the base class the FROM clause, the base alias "hr", an alias-to-columns map
 * and one extra computed column. readRecord then reads every alias from the same cursor row.
 * queryByWorkoutLog and queryByWorkout build filtered, ordered selects over this join.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.db.query.AliasedCursor;
import app.db.query.SelectQuery;
import app.model.Appointment;
import app.model.Buildable;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.model.Plan;
import app.model.Workout;

public class HistoryRepJoinTable extends ContentTable {

    /**
     * Counts programs per product and groups by product device id, so each product gives one row
     * with p.* beside its count; buildJoinQuery reuses this text as the subquery aliased p.
     */
    public static final String productsQuery =
            "SELECT COUNT(pr." + ProgramTable.deviceIdColumn + ") as " + ProductTable.calcProgramsCountColumn + ", " +
                    "p.* " +
                    "FROM products p JOIN programs pr " +
                    "on pr." + ProgramTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn +
                    " GROUP BY p." + ProductTable.deviceIdColumn;


    protected HistoryRepJoinTable() {
        super(HistoryRepJoinTable.buildJoinQuery(), "hr", buildAliases(), buildExtraColumns());
    }

    private static String buildJoinQuery() {

        // The workout log and workout joins are inner, so a rep whose log or workout row is absent
        // is dropped. Program and product are left joins, so reps whose workout has no program
        // still appear, with null columns for pr and p.
        String joinQuery = "" +
                "history_reps hr " +
                "JOIN workout_logs wl ON hr." + HistoryRepTable.workoutLogServerId + " = wl." + WorkoutLogTable.serverIdColumn + " " +
                "JOIN workouts w ON wl." + WorkoutLogTable.workoutServerIdColumn + " = w." + WorkoutTable2.SERVER_ID + " " +
                "LEFT JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID + " " +
                "LEFT JOIN" + " (" + productsQuery + ") p" + " ON p." + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn;

        return joinQuery;
    }

    /**
     * Each alias maps to the column list of the table it names; these are the same aliases
     * readRecord passes to AliasedCursor.
     */
    private static HashMap buildAliases() {
        HashMap aliases = new HashMap() {{
            put("hr", HistoryRepTable.columns);
            put("wl", WorkoutLogTable.columns);
            put("w", WorkoutTable2.ALL_COLUMNS);
            put("pr", ProgramTable.columns);
            put("p", ProductTable.allColumns);
        }};

        return aliases;
    }

    /**
     * The computed count is not among ProductTable.allColumns, so it is added separately under a
     * "p_"-prefixed name.
     */
    private static String[] buildExtraColumns() {
        String[] extra = new String[]{
                "p." + ProductTable.calcProgramsCountColumn + " AS p_" + ProductTable.calcProgramsCountColumn,
        };
        return extra;
    }

    @Override
    protected Buildable readRecord(AliasedCursor cursor) {
        // All five aliases are read from the one underlying row, each through its own table's
        // readRecord.
        HistoryRep.HistoryRepBuilder r = Tables.HISTORY_REP_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "hr"));
        Appointment.AppointmentBuilder wl = Tables.WORKOUT_LOG_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "wl"));
        Plan.Builder w = Tables.WORKOUT_TABLE2.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "w"));
        Workout.WorkoutBuilder pr = Tables.PROGRAM_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pr"));
        // Nesting is built from the inside out: the product goes into the program, the program
        // into the workout as owner, the workout into the log, and the log into the rep. Each
        // outer setter takes an already built object.
        pr.setProgram(Tables.PRODUCT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "p")).build());
        w.withOwner(pr.build());
        return r.setMedia(wl.setPhoto(w.build()).build());
    }

    @Override
    public ContentValues toContentValues(IdUtils list) {
        return buildValues((HistoryRep) list);
    }

    public ContentValues buildValues(HistoryRep rep) {
        return null;
    }

    /**
     * Selects reps whose screen server id equals clientId, from logs that are neither marked
     * deleted nor running. A null deviceIdPostfix requires a NULL client id instead, since "= ?"
     * with a null value never matches in SQL. Results come newest log first, then by position and
     * set number.
     */
    public SelectQuery queryByWorkoutLog(String clientId, String deviceIdPostfix) {
        SelectQuery.SelectQueryBuilder builder = new SelectQuery.SelectQueryBuilder("hr." + HistoryRepTable.screenServerId + " = ?",
                clientId)
                .append(" AND wl." + WorkoutLogTable.markDeletedColumn + " = 0")
                .append(" AND wl." + WorkoutLogTable.runningColumn + " = 0");
        if (deviceIdPostfix != null) {
            builder.appendWithArg(" AND wl." + WorkoutLogTable.clientIdColumn + " = ?", deviceIdPostfix);
        } else {
            builder.append(" AND wl." + WorkoutLogTable.clientIdColumn + " is null");
        }
        return builder.build(uri, projection, "wl." + WorkoutLogTable.loggedAtColumn + " DESC, " +
                "hr." + HistoryRepTable.position + ", " +
                "hr." + HistoryRepTable.setNum);
    }

    /**
     * Uses the same filters and ordering as queryByWorkoutLog, further limited to one workout
     * whose server id is bound first, from category.
     */
    public SelectQuery queryByWorkout(String category, String clientId, String deviceIdPostfix) {
        SelectQuery.SelectQueryBuilder builder = new SelectQuery.SelectQueryBuilder("w." + WorkoutTable2.SERVER_ID + " = ?", category)
                .appendWithArg(" AND hr." + HistoryRepTable.screenServerId + " = ?", clientId)
                .append(" AND wl." + WorkoutLogTable.markDeletedColumn + " = 0")
                .append(" AND wl." + WorkoutLogTable.runningColumn + " = 0");
        if (deviceIdPostfix != null) {
            builder.appendWithArg(" AND wl." + WorkoutLogTable.clientIdColumn + " = ?", deviceIdPostfix);
        } else {
            builder.append(" AND wl." + WorkoutLogTable.clientIdColumn + " is null");
        }
        return builder.build(uri, projection, "wl." + WorkoutLogTable.loggedAtColumn + " DESC, " +
                "hr." + HistoryRepTable.position + ", " +
                "hr." + HistoryRepTable.setNum);
    }

}
