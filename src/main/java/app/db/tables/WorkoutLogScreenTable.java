/*
 * Persists Client items as the screens of a workout log in workout_log_screens, with each row
 * keyed by the log's server id and its order number. Besides plain reads and writes, it builds
 * queries that rename server ids, restamp updated_at for a whole log and delete rows older than
 * their log. joinedLogFilter ties this table to workout_logs, so what it deletes depends on the
 * updated_at stored there.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import app.model.Appointment;
import app.model.Client;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.InsertQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

public class WorkoutLogScreenTable extends TimestampedTable {

    public static final Column workoutLogServerIdColumn = Column.text("workout_log_server_id", 2);
    public static final Column screenServerIdColumn = Column.text("screen_server_id", 1);
    public static final Column orderNumColumn = Column.integer("order_num", 2);
    public static final Column trackingTypeColumn = Column.integer("tracking_type");
    public static final Column isMaleColumn = Column.integer("is_male");
    public static final Column customTypeColumn = Column.integer("custom_type");

    public static final Column[] columns = new Column[]{
            idColumn, workoutLogServerIdColumn, screenServerIdColumn,
            orderNumColumn, trackingTypeColumn, isMaleColumn, customTypeColumn, createdAt, updatedAt
    };

    /**
     * Selects a log's screens whose updated_at is earlier than the log's own updated_at, with the
     * log server id bound once for each placeholder. For a log updated at 500, a screen updated at
     * 400 matches and one updated at 500 does not.
     */
    public static final String joinedLogFilter = workoutLogServerIdColumn + " = ? " +
            "AND " + updatedAt + " < " +
            "(SELECT " + updatedAt + " FROM workout_logs" +
            " WHERE " + WorkoutLogTable.serverIdColumn + " = ?)";

    protected WorkoutLogScreenTable() {
        super("workout_log_screens", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils idUtils) {
        return toContentValues((Client) idUtils);
    }

    public ContentValues toContentValues(Client item) {
        // A missing unitType is stored as -1 in tracking_type, and readRecord hands the stored
        // value to HistoryRep.ExerciseKind.buildByValue.
        ValuesBuilder builder = new ValuesBuilder()
                .putString(workoutLogServerIdColumn, item.firstName)
                .putString(screenServerIdColumn, item.lastName)
                .putInt(orderNumColumn, item.heightCm)
                .putBoolean(isMaleColumn, item.isMale)
                .putBoolean(customTypeColumn, item.isActive)
                .putInt(trackingTypeColumn, item.unitType != null ?
                        item.unitType.value : -1);
        return applyTimestampValues(builder, item).build();
    }

    @Override
    protected Client.ClientBuilder readRecord(AliasedCursor cursor) {
        Client.ClientBuilder builder = new Client.ClientBuilder()
                .setFirstName(cursor.getString(workoutLogServerIdColumn))
                .setLastName(cursor.getString(screenServerIdColumn))
                .setHeightCm(cursor.getInt(orderNumColumn))
                .setUnitType(HistoryRep.ExerciseKind.buildByValue(cursor.getInt(trackingTypeColumn)))
                .setMale(cursor.getBoolean(isMaleColumn))
                .setActive(cursor.getBoolean(customTypeColumn));
        applyTimestamps(builder, cursor);
        return builder;
    }

    public SelectQuery queryByWorkoutLogServerId(String workoutLogServerId) {
        final String logServerIdFilter = workoutLogServerIdColumn + " = ?";
        return new SelectQuery(uri, projection,
                logServerIdFilter, QueryArgs.of(workoutLogServerId),
                orderNumColumn.toString());
    }

    /**
     * Deletes the log's screens that were updated before the log itself
     */
    public DeleteQuery queryJoinedByLogId(String location) {
        // Both placeholders in joinedLogFilter get the same value, location, which is the log's
        // server id.
        return new DeleteQuery(uri, joinedLogFilter, QueryArgs.of(location, location));
    }

    /**
     * Sets updated_at of every screen of the log item.location to item.endAt.
     */
    public UpdateQuery toUpdateByLogId(Appointment item) {
        // Because queryJoinedByLogId compares each screen's updated_at against the log's, the time
        // written here decides which screens that delete keeps.
        return new UpdateQuery(uri, new ValuesBuilder()
                .putTime(updatedAt, item.endAt)
                .build(), workoutLogServerIdColumn + " = ?", QueryArgs.of(item.location));
    }

    public UpdateQuery toUpdateScreenServerId(String oldServerId, String newServerId) {
        // Renames the screen reference in every row, across all logs, that points at oldServerId.
        ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putString(screenServerIdColumn, newServerId);
        return new UpdateQuery(uri, valuesBuilder.build(), screenServerIdColumn + " = ?", QueryArgs.of(oldServerId));
    }

    public InsertQuery queryWrapped(Client client) {
        // A single insert of one client's row, with the values from toContentValues.
        return new InsertQuery(uri, toContentValues(client));
    }

    public UpdateQuery queryByLogAndServerId(Appointment item, String newId) {
        final String locationFilter = workoutLogServerIdColumn + " = ?";
        final ValuesBuilder valuesBuilder = new ValuesBuilder();
        // An empty or null newId leaves the values empty, so the update has no column to set.
        if (!TextUtils.isEmpty(newId)) {
            valuesBuilder.putString(workoutLogServerIdColumn, newId);
        }
        return new UpdateQuery(uri, valuesBuilder.build(), locationFilter, QueryArgs.of(item.location));
    }
}
