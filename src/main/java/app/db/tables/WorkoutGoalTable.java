/*
 * Stores ItemRef links in workout_goals, with the ref key in workout_server_id and the ref time in
 * goal_device_id, and builds delete, select and rename queries keyed on workout_server_id. All
 * three queries share the serverIdEquals selection, with the value bound as an argument.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.IdUtils;
import app.model.ItemRef;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

public class WorkoutGoalTable extends ContentTable {

    public static final Column workoutServerIdColumn = Column.text("workout_server_id", 2);
    public static final Column goalDeviceIdColumn = Column.integer("goal_device_id", 2);

    public static final Column[] columns = new Column[]{
            idColumn, workoutServerIdColumn, goalDeviceIdColumn
    };

    public static final String serverIdEquals = workoutServerIdColumn + " = ?";

    protected WorkoutGoalTable() {
        super("workout_goals", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils idUtils) {
        return toContentValues((ItemRef)idUtils);
    }

    public ContentValues toContentValues(ItemRef item) {
        return new ValuesBuilder()
                .putString(workoutServerIdColumn, item.refKey)
                .putLong(goalDeviceIdColumn, item.refTimeMillis)
                .build();
    }

    @Override
    protected ItemRef.Builder readRecord(AliasedCursor cursor) {
        // Builds an ItemRef.Builder from the two stored columns; the row id is not read back.
        return new ItemRef.Builder()
                .withRefKey(cursor.getString(workoutServerIdColumn))
                .withTimeMillis(cursor.getLong(goalDeviceIdColumn));
    }

    public DeleteQuery queryByWorkoutServerId(String workoutServerId) {
        // Removes all goal rows for the given workout server id.
        return new DeleteQuery(uri, serverIdEquals, QueryArgs.of(workoutServerId));
    }

    public SelectQuery queryOrderedByWorkoutServerId(String workoutServerId) {
        // Returns the rows for one workout server id, ordered by the id column ascending.
        return new SelectQuery(uri, projection, serverIdEquals, QueryArgs.of(workoutServerId), idColumn.toString());
    }

    public UpdateQuery toUpdateByWorkoutServerId(String oldServerId, String newServerId) {
        // Moves every row keyed by oldServerId to newServerId; when the two are equal, the update
        // rewrites the same value.
        ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putString(workoutServerIdColumn, newServerId);
        return new UpdateQuery(uri, valuesBuilder.build(), serverIdEquals, QueryArgs.of(oldServerId));
    }
}
