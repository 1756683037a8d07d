/*
 * Maps the "goals" table onto RepExercise records and reads them either up to an access level or
 * by a list of device ids. Both reads sort by access level, highest first, then by device id.
 * idsToInClause produces the comma list that queryByIds puts inside its IN clause, and
 * toContentValues and readRecord pair each field with one column.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import app.model.IdUtils;
import app.model.RepExercise;
import app.model.UserProfile;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.SelectQuery;
import app.db.query.ValuesBuilder;

public class GoalTable extends TimestampedTable {

    public static final Column SERVER_ID = Column.text("server_id", 2);
    public static final Column DEVICE_ID = Column.integer("device_id");
    public static final Column NAME = Column.text("name", 1);
    public static final Column DEVICE_ACCESS_LEVEL = Column.integer("device_access_level");

    public static final Column[] COLUMNS = {
            ContentTable.idColumn, SERVER_ID, DEVICE_ID, NAME,
            createdAt, updatedAt, DEVICE_ACCESS_LEVEL
    };

    /**
     * Format pattern in which %1$d takes the level id, so id 2 gives "device_access_level <= 2".
     * queryByLevel formats it with Locale.ENGLISH, which keeps the digits ASCII whatever the
     * device locale.
     */
    private static final String WHERE_LEVEL_AT_MOST = DEVICE_ACCESS_LEVEL + " <= %1$d";
    /**
     * Highest access level first, with device_id ascending as the tie-breaker.
     */
    private static final String ORDER_BY = DEVICE_ACCESS_LEVEL + " DESC, " + DEVICE_ID;

    protected GoalTable() {
        super("goals", COLUMNS);
    }

    @Override
    protected RepExercise.RepExerciseBuilder readRecord(AliasedCursor in) {
        RepExercise.RepExerciseBuilder item = new RepExercise.RepExerciseBuilder()
                .setName(in.getString(SERVER_ID))
                .setTimestamp(in.getLong(DEVICE_ID))
                .setDescription(in.getString(NAME))
                .setCount(in.getInt(DEVICE_ACCESS_LEVEL));
        applyTimestamps(item, in);
        return item;
    }

    public SelectQuery queryByLevel(UserProfile.AccessLevel level) {
        String selection = String.format(Locale.ENGLISH, WHERE_LEVEL_AT_MOST, level.id);
        return new SelectQuery(uri, projection, selection, null, ORDER_BY);
    }

    /**
     * goalIds goes into IN ( ... ) as written, so it must already be a comma list of numbers; for
     * example, "3,7" gives "device_id IN (3,7 )".
     */
    public SelectQuery queryByIds(String goalIds) {
        String selection = DEVICE_ID + " IN (" + goalIds + " )";
        return new SelectQuery(uri, projection, selection, null, ORDER_BY);
    }

    /**
     * Joins the exercises' timestamps, which toContentValues stores in device_id, so timestamps 3
     * and 7 give "3,7". They are numbers, so unlike the names in EquipmentTable they need no
     * quoting.
     */
    public String idsToInClause(List<RepExercise> exercises) {
        Collection<String> ids = com.google.common.collect.Collections2.transform(exercises, e -> String.valueOf(e.timestamp));
        return com.google.common.base.Joiner.on(",").skipNulls().join(ids);
    }

    public ContentValues toContentValues(RepExercise item) {
        ValuesBuilder builder = new ValuesBuilder()
                .putString(SERVER_ID, item.name)
                .putLong(DEVICE_ID, item.timestamp)
                .putString(NAME, item.description)
                .putInt(DEVICE_ACCESS_LEVEL, item.count);
        return applyTimestampValues(builder, item).build();
    }

    @Override
    public ContentValues toContentValues(IdUtils item) {
        return toContentValues((RepExercise) item);
    }

}
