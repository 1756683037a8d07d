/*
 * Maps the "equipments" table onto Alarm records and builds the selection strings used to read it.
 * toContentValues and readRecord mirror each other: each Alarm field is written to one column and
 * read back from that same column, and the TimestampedTable helpers handle the timestamps. The
 * query methods return SelectQuery objects over the table's uri and projection. queryOrderedByName
 * and queryOrderedByOrderNum both go through buildQuery; they differ only in the sort column and
 * in whether the extra PT-level filter can be switched on.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.Collection;
import java.util.List;

import app.model.Alarm;
import app.model.IdUtils;
import app.model.UserProfile;
import app.model.Workout2;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.ValuesBuilder;

public class EquipmentTable extends TimestampedTable {

    public static final Column SERVER_ID = Column.text("server_id", 2);
    public static final Column DEVICE_ID = Column.integer("device_id");
    public static final Column NAME = Column.text("name", 1);
    public static final Column ORDER_NUM = Column.integer("order_num");
    public static final Column DEVICE_ACCESS_LEVEL = Column.integer("device_access_level");

    /**
     * Column list handed to the base constructor with the table name; the id column and the two
     * inherited timestamp columns sit among the table's own columns.
     */
    public static final Column[] COLUMNS = {
            ContentTable.idColumn, SERVER_ID, DEVICE_ID, NAME, ORDER_NUM,
            createdAt, updatedAt, DEVICE_ACCESS_LEVEL
    };

    protected EquipmentTable() {
        super("equipments", COLUMNS);
    }

    /**
     * Selects rows whose device_id is 26 or whose access level is negative, which are the rows
     * buildQuery drops: negative levels always, and 26 whenever isPt is false. It has no arguments
     * and no sort order.
     */
    public SelectQuery queryMissingServerIdOrNegativeLevel() {
        String selection = DEVICE_ID + " = 26 OR " + DEVICE_ACCESS_LEVEL + " < 0";
        return new SelectQuery(uri, projection, selection, null, null);
    }

    public SelectQuery queryByUserIds(Workout2 workout) {
        // Matches rows whose server_id equals either of the workout's two video URL fields, which
        // are passed as arguments for the two placeholders.
        String selection = EquipmentTable.SERVER_ID + " = ? OR " + EquipmentTable.SERVER_ID + " = ?";
        String[] selectionArgs = QueryArgs.of(workout.maleVideoUrl, workout.femaleVideoUrl);
        return new SelectQuery(uri, projection, selection, selectionArgs, null);
    }

    public SelectQuery queryByServerId(String serverId) {
        String selection = SERVER_ID + " = ?";
        String[] selectionArgs = QueryArgs.of(serverId);
        return new SelectQuery(uri, projection, selection, selectionArgs, null);
    }

    public SelectQuery queryOrderedByName(boolean isPt, int accessLevelMax) {
        return buildQuery(isPt, accessLevelMax, false, NAME.toString());
    }

    public SelectQuery queryOrderedByOrderNum(boolean isPt, int accessLevelMax, boolean isExcludeMPT) {
        return buildQuery(isPt, accessLevelMax, isExcludeMPT, ORDER_NUM.toString());
    }

    /**
     * Builds the shared filter as the closed range 0..accessLevelMax. For example, accessLevelMax
     * 2 gives "device_access_level >= 0 AND device_access_level <= 2", and a negative
     * accessLevelMax matches no row. The number is written straight into the text, so no argument
     * array is needed.
     */
    private SelectQuery buildQuery(boolean isPt, int accessLevelMax, boolean isExcludeMPT, String sortOrder) {
        StringBuilder builder = new StringBuilder(DEVICE_ACCESS_LEVEL + " >= 0 AND " +
                DEVICE_ACCESS_LEVEL + " <= " + accessLevelMax);
        if (!isPt) {
            // device id 26 is only listed when isPt is set
            builder.append(" AND ");
            builder.append(DEVICE_ID)
                    .append(" != ")
                    .append(26L);
        }
        // With isExcludeMPT set, rows whose level equals the PT access level id are also dropped,
        // even when that id lies inside the range.
        if (isExcludeMPT) {
            builder.append(" AND ")
                    .append(DEVICE_ACCESS_LEVEL)
                    .append(" != ")
                    .append(UserProfile.AccessLevel.PT.id);
        }
        String selection = builder.toString();
        return new SelectQuery(uri, projection, selection, null, sortOrder);
    }

    /**
     * Quotes each alarm name with sqlEscapeString and joins the results with commas, so names a
     * and b give 'a','b', ready to sit inside an IN (...) list. The transform is a lazy view that
     * is evaluated only when join walks it.
     */
    public String idsToInClause(List<Alarm> alarms) {
        Collection<String> ids = com.google.common.collect.Collections2.transform(alarms,
                a -> DatabaseUtils.sqlEscapeString(String.valueOf(a.name)));
        return com.google.common.base.Joiner.on(",").skipNulls().join(ids);
    }

    /**
     * Writes each Alarm field to the column that readRecord reads it back from, so a round trip
     * keeps the values; applyTimestampValues then adds the timestamp columns.
     */
    public ContentValues toContentValues(Alarm item) {
        ValuesBuilder builder = new ValuesBuilder()
                .putString(SERVER_ID, item.name)
                .putLong(DEVICE_ID, item.timeMillis)
                .putString(NAME, item.ringtone)
                .putInt(ORDER_NUM, item.repeatDays)
                .putInt(DEVICE_ACCESS_LEVEL, item.volume);
        return applyTimestampValues(builder, item).build();
    }

    @Override
    protected Alarm.AlarmBuilder readRecord(AliasedCursor in) {
        Alarm.AlarmBuilder item = new Alarm.AlarmBuilder()
                .setName(in.getString(SERVER_ID))
                .setTimeMillis(in.getLong(DEVICE_ID))
                .setRingtone(in.getString(NAME))
                .setRepeatDays(in.getInt(ORDER_NUM))
                .setVolume(in.getInt(DEVICE_ACCESS_LEVEL));
        applyTimestamps(item, in);
        return item;
    }

    @Override
    public ContentValues toContentValues(IdUtils item) {
        return toContentValues((Alarm) item);
    }

}
