/*
 * Reads workouts joined to the favorites that point at them, under aliases w and f, so each Plan
 * carries its favorite. readRecord hands the same cursor to the favorites reader and to the
 * workouts reader through alias-prefixed cursors, then attaches the built favorite to the plan.
 * getByUser narrows this to non-deleted workouts favorited by one client.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.model.IdUtils;
import app.model.Plan;
import app.model.WorkoutShare;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;

public class FavoriteWorkoutTable extends ContentTable {
    /**
     * A favorite joins only if it is not deleted. Workout-type favorites match on device id;
     * my-workout and broadcast favorites match on a non-null server id.
     */
    private static final String FAVORITE_JOIN_CONDITION =
        "f." + FavoriteTable.MARK_DELETED + " = 0"
            + " AND ("
            + "(f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.WORKOUT.value + " AND f." + FavoriteTable.ENTITY_DEVICE_ID + " = w." + WorkoutTable2.DEVICE_ID + ")"
            + " OR (f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.MY_WORKOUT.value + " AND f." + FavoriteTable.ENTITY_SERVER_ID + " NOT NULL AND f." + FavoriteTable.ENTITY_SERVER_ID + " = w." + WorkoutTable2.SERVER_ID + ")"
            + " OR (f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.BROADCAST_WORKOUT.value + " AND f." + FavoriteTable.ENTITY_SERVER_ID + " NOT NULL AND f." + FavoriteTable.ENTITY_SERVER_ID + " = w." + WorkoutTable2.SERVER_ID + ")"
            + ")";

    protected FavoriteWorkoutTable() {
        super("workouts w"
            + " JOIN favorites f ON " + FAVORITE_JOIN_CONDITION,
            "w", new HashMap<String, Column[]>() {{
                put("w", WorkoutTable2.ALL_COLUMNS);
                put("f", FavoriteTable.COLUMNS);
            }});
    }

    /**
     * Grouping by the workout's server id collapses a workout matched by several favorites into
     * one row.
     */
    @Override
    public String getGroupBy() {
        return "w." + WorkoutTable2.SERVER_ID;
    }

    @Override
    public ContentValues toContentValues(IdUtils instance) {
        return buildValues((Plan) instance);
    }

    @Override
    protected Plan.Builder readRecord(AliasedCursor cursor) {
        WorkoutShare.WorkoutShareBuilder shareBuilder = Tables.FAVORITE_TABLE.readRecord(
            new AliasedCursor(cursor.getWrappedCursor(), "f"));
        Plan.Builder builder = Tables.WORKOUT_TABLE2.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "w"));
        builder.withProfile(shareBuilder.build());

        return builder;
    }

    public SelectQuery<Plan> getByUser(String clientId) {
        return new SelectQuery<Plan>(uri, projection,
            "w." + WorkoutTable2.MARK_DELETED + " = 0 AND f." + FavoriteTable.CLIENT_ID +
                " = ?", QueryArgs.of(clientId), null);
    }

    public ContentValues buildValues(Plan instance) {
        return null;
    }
}
