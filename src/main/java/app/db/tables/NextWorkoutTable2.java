/*
 * Stores next-workout links in the next_workouts table and maps each row to a TimeSpan and back.
 * It extends ContentTable rather than TimestampedTable, so no created or updated times are written
 * or read. Each TimeSpan field pairs with one column in both directions.
 */
package app.db.tables;

import android.content.ContentValues;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.TimeSpan;

public class NextWorkoutTable2 extends ContentTable {

    public static final Column workoutDeviceId = Column.indexedInteger("workout_device_id", 2);
    public static final Column nextWorkoutDeviceId = Column.indexedInteger("next_workout_device_id", 2);
    public static final Column programDeviceId = Column.indexedInteger("program_device_id", 1);
    public static final Column productDeviceId = Column.indexedInteger("product_device_id", 1);
    public static final Column orderNum = Column.integer("order_num");

    public static final Column[] columns = new Column[] {
            idColumn,
            workoutDeviceId,
            nextWorkoutDeviceId,
            programDeviceId,
            productDeviceId,
            orderNum
    };

    protected NextWorkoutTable2() {
        super("next_workouts", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils list) {
        return toValues((TimeSpan) list);
    }

    /**
     * startTime goes to workout_device_id, endTime to next_workout_device_id, pauseTime to
     * program_device_id, restTime to product_device_id and totalTime to order_num, all written as
     * longs. The row id is not written.
     */
    public ContentValues toValues(TimeSpan output) {
        return new ValuesBuilder()
                .putLong(workoutDeviceId, output.startTime)
                .putLong(nextWorkoutDeviceId, output.endTime)
                .putLong(programDeviceId, output.pauseTime)
                .putLong(productDeviceId, output.restTime)
                .putLong(orderNum, output.totalTime)
                .build();
    }

    @Override
    protected TimeSpan.TimeSpanBuilder readRecord(AliasedCursor cursor) {
        // Reads the same five columns back into the same fields; the row id is not read.
        return new TimeSpan.TimeSpanBuilder()
                .setStartTime(cursor.getLong(workoutDeviceId))
                .setEndTime(cursor.getLong(nextWorkoutDeviceId))
                .setPauseTime(cursor.getLong(programDeviceId))
                .setRestTime(cursor.getLong(productDeviceId))
                .setTotalTime(cursor.getLong(orderNum));
    }
}
