/*
 * Reads and writes the categories table as ExerciseLog records, and builds category queries
 * filtered by access level or by device. Access-level filters are formatted straight into the
 * WHERE text from the profile's level id, while the device query binds its id as an argument. All
 * three queries sort by order_num. readRecord and buildValues map the same five columns to the
 * same ExerciseLog fields, and the TimestampedTable helpers add the timestamps.
 */
package app.db.tables;

import static app.db.query.Column.bool;
import static app.db.query.Column.text;
import static app.db.query.Column.textIndexed;

import android.content.ContentValues;

import java.util.Locale;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.ValuesBuilder;
import app.model.Buildable;
import app.model.ExerciseLog;
import app.model.IdUtils;
import app.model.UserProfile;

public class CategoriesTable extends TimestampedTable {
    public static final Column serverId = textIndexed("server_id", 2);
    public static final Column deviceId = bool("device_id");
    public static final Column name = text("name");
    public static final Column orderNum = bool("order_num");
    public static final Column deviceAccessLevel = bool("device_access_level");

    public static final Column[] COLUMNS = {
            idColumn,

            serverId, deviceId, name, orderNum,
            createdAt, updatedAt, deviceAccessLevel
    };

    /**
     * %1$d takes the profile's access level id, and rows with device_id 2 are always dropped; with
     * level id 3 the text reads deviceAccessLevel <= 3 AND deviceId != 2, with each column in its
     * string form.
     */
    private static final String WHERE_LEVEL_AT_MOST =
            deviceAccessLevel + " <= %1$d AND " + deviceId + " != 2";
    /**
     * Excludes device_id values 0 and 1; buildAccessibleQuery puts this clause in front of the
     * level clause.
     */
    private static final String WHERE_USER_CATEGORY =
            deviceId + " != 0 AND " + deviceId + " != 1";

    protected CategoriesTable() {
        super("categories", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(IdUtils companion) {
        return buildValues((ExerciseLog) companion);
    }

    public SelectQuery buildQueryByLevel(UserProfile profile) {
        // Locale.ENGLISH keeps the formatted level in ASCII digits whatever the device locale, so
        // SQL sees a plain number; the level is inlined, so no bind args are passed.
        return new SelectQuery(uri, projection,
                String.format(Locale.ENGLISH, WHERE_LEVEL_AT_MOST, profile.accessLevel.id),
                null, orderNum.toString());
    }

    public SelectQuery buildQueryByDevice(long did) {
        // The second condition means an id of zero or below matches no row, even though it is
        // bound like any other.
        String where = CategoriesTable.deviceId + " = ? AND " + CategoriesTable.deviceId + " > 0";
        String sortOrder = orderNum.toString();
        return new SelectQuery(uri, projection, where, QueryArgs.of(did), sortOrder);
    }

    public SelectQuery buildAccessibleQuery(UserProfile profile) {
        // For level id 2 the combined clause drops device_id 0, 1 and 2 and keeps access levels up
        // to 2.
        StringBuilder builder = new StringBuilder(WHERE_USER_CATEGORY);
        builder.append(" AND ");
        builder.append(String.format(Locale.ENGLISH, WHERE_LEVEL_AT_MOST, profile.accessLevel.id));
        return new SelectQuery(uri, projection, builder.toString(), null, orderNum.toString());
    }

    @Override
    protected Buildable readRecord(AliasedCursor cursor) {
        // buildValues writes these five columns from the same ExerciseLog fields, field for field.
        ExerciseLog.Builder builder = new ExerciseLog.Builder()
                .setLabel(cursor.readString(serverId))
                .setTimestamp(cursor.readLong(deviceId))
                .setNotes(cursor.readString(name))
                .setReps(cursor.readInt(orderNum))
                .setSets(cursor.readInt(deviceAccessLevel));
        // Adds the timestamp fields after the category's own fields.
        applyTimestamps(builder, cursor);
        return builder;
    }

    public ContentValues buildValues(ExerciseLog exerciseLog) {
        ValuesBuilder builder = new ValuesBuilder()
                .putString(serverId, exerciseLog.label)
                .putLong(deviceId, exerciseLog.timestamp)
                .putString(name, exerciseLog.notes)
                .putInt(orderNum, exerciseLog.reps)
                .putInt(deviceAccessLevel, exerciseLog.sets);
        // Timestamp columns are added last, and then the values are built.
        return applyTimestampValues(builder, exerciseLog)
                .build();
    }
}
