/*
 * Joins each workout to its first next-workout entry, its program, that program's product with a
 * programs count, two optional images and its newest workout log. Each row becomes a Plan whose
 * owner links program and product. readRecord splits one cursor row by alias and passes each slice
 * to that table's reader. getLatestLogs adds the filters and ordering.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.model.IdUtils;
import app.model.Plan;
import app.model.Program;
import app.model.TextNote;
import app.model.Workout;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;

public class NextWorkoutTable extends ContentTable {

    protected NextWorkoutTable() {
        // The info subquery finds, per product, the newest logged-at among logs with no client,
        // not deleted and not running. Joining wl to it on product and time keeps only the logs
        // carrying that time. The extra projection exposes the programs count as p_-prefixed.
        super("workouts w"
            + " INNER JOIN next_workouts nw ON nw." + NextWorkoutTable2.workoutDeviceId + " = w." + WorkoutTable2.DEVICE_ID
            +           " AND nw." + NextWorkoutTable2.orderNum      + " = 0 "
            + " INNER JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID
            + " LEFT JOIN ("  + WorkoutTable.productsWithCountSql  + ") p ON p."  + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn
            + " LEFT JOIN images pri ON pri." + ImageTable.deviceId + " = pr." + ProgramTable.splashImageDeviceIdColumn
            + " LEFT JOIN images pi ON pi." + ImageTable.deviceId + " = p." + ProductTable.iconImageDeviceIdColumn

            + " INNER JOIN workout_logs wl on "
            + " wl."+ WorkoutLogTable.workoutServerIdColumn + " = " + " w."  + WorkoutTable2.SERVER_ID
            + " INNER JOIN (SELECT "
                    + " pr." + ProgramTable.productDeviceIdColumn + " as " + ProgramTable.productDeviceIdColumn
                    + ", MAX(wl." + WorkoutLogTable.loggedAtColumn + ") as " + WorkoutLogTable.loggedAtColumn
                    + " from workout_logs wl "
                    + "        INNER JOIN workouts  w ON w." + WorkoutTable2.SERVER_ID + " = wl." + WorkoutLogTable.workoutServerIdColumn
                    + "        INNER JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID
                    + "        WHERE wl." + WorkoutLogTable.clientIdColumn + " IS NULL AND wl." + WorkoutLogTable.markDeletedColumn
                    + " = 0 AND wl." + WorkoutLogTable.runningColumn + " = 0 "
                    + "        GROUP BY pr." + ProgramTable.productDeviceIdColumn + ") "
                    + "info on info." + ProgramTable.productDeviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn
                    + "            AND info." + WorkoutLogTable.loggedAtColumn + " = wl." + WorkoutLogTable.loggedAtColumn
                    + " ",
            "w", new HashMap<String, Column[]>() {{
                put("w", WorkoutTable2.ALL_COLUMNS);
                put("p", ProductTable.allColumns);
                put("pr", ProgramTable.columns);
                put("pri", ImageTable.columns);
                put("pi", ImageTable.columns);
            }}, new String[]{"p." + ProductTable.calcProgramsCountColumn + " AS p_" + ProductTable.calcProgramsCountColumn});
    }

    @Override
    public ContentValues toContentValues(IdUtils instance) {
        return buildValues((Plan) instance);
    }

    /**
     * The pri image (program splash) goes on the program, and the pi image (product icon) on the
     * product. The program is built into the product's next link before the product is set on the
     * program builder. The program built last becomes the owner.
     */
    @Override
    protected Plan.Builder readRecord(AliasedCursor cursor) {

        Plan.Builder builder = Tables.WORKOUT_TABLE2.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "w"));

        Workout.WorkoutBuilder programBuilder = Tables.PROGRAM_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pr"));
        Program.ProgramBuilder productBuilder = Tables.PRODUCT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "p"));
        TextNote.TextNoteBuilder productImageBuilder = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pri"));
        TextNote.TextNoteBuilder programImageBuilder = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pi"));
        programBuilder.setExercise(productImageBuilder.build());
        productBuilder.setNext(programBuilder.build()).setExercise(programImageBuilder.build());
        programBuilder.setProgram(productBuilder.build());
        builder.withOwner(programBuilder.build());
        return builder;
    }

    /**
     * The log filters are repeated because the info join matches only product and time, so a
     * client, deleted or running log with that time could otherwise join. A null argument becomes
     * Long.MIN_VALUE, because "<> NULL" is never true. Newest logs come first.
     */
    public SelectQuery<Plan> getLatestLogs(String workoutServerId) {

        return new SelectQuery<Plan>(uri, projection,
            " wl." + WorkoutLogTable.clientIdColumn + " IS NULL"
            + " AND wl." + WorkoutLogTable.runningColumn + " = 0"
            + " AND wl." + WorkoutLogTable.markDeletedColumn + " = 0"
            + " AND p." + ProductTable.serverIdColumn + " <> ? ",
            QueryArgs.of(workoutServerId == null ? Long.MIN_VALUE : workoutServerId),
            "wl." + WorkoutLogTable.loggedAtColumn + " DESC");
    }

    public ContentValues buildValues(Plan instance) {
        return null;
    }
}
