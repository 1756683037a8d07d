package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.model.IdUtils;
import app.model.Plan;

/**
 * A read-only joined view of the workouts that follow one workout in next_workouts, in their
 * order. Each row carries its program, product and their images, as NextWorkoutTable's rows do.
 */
public class AlarmTable extends ContentTable {

    protected AlarmTable() {
        super("next_workouts nw"
            + " INNER JOIN workouts w ON w." + WorkoutTable2.DEVICE_ID + " = nw." + NextWorkoutTable2.nextWorkoutDeviceId
            + " INNER JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID
            + " LEFT JOIN (" + WorkoutTable.productsWithCountSql + ") p ON p." + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn
            + " LEFT JOIN images pri ON pri." + ImageTable.deviceId + " = pr." + ProgramTable.splashImageDeviceIdColumn
            + " LEFT JOIN images pi ON pi." + ImageTable.deviceId + " = p." + ProductTable.iconImageDeviceIdColumn,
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
        return null;
    }

    @Override
    protected Plan.Builder readRecord(AliasedCursor cursor) {
        // Same aliases as NextWorkoutTable, so its reader builds the same plan with its owner.
        return Tables.NEXT_WORKOUT_TABLE.readRecord(cursor);
    }

    public SelectQuery<Plan> forWorkout(long workoutDeviceId) {
        return new SelectQuery<>(uri, projection, "nw." + NextWorkoutTable2.workoutDeviceId + " = ?",
            QueryArgs.of(workoutDeviceId), "nw." + NextWorkoutTable2.orderNum);
    }
}
