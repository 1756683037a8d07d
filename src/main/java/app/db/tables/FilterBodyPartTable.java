/*
 * Maps the "filter_body_parts" table onto TimedExercise records and lists them by name, hiding
 * PT-level rows from users whose access level is not PT. The access level is stored as text and
 * compared with the PT level's serverId.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.IdUtils;
import app.model.TimedExercise;
import app.model.UserProfile;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.SelectQuery;
import app.db.query.ValuesBuilder;

public class FilterBodyPartTable extends TimestampedTable {

    public static final Column SERVER_ID = Column.text("server_id", 2);
    public static final Column DEVICE_ID = Column.integer("device_id");
    public static final Column NAME = Column.text("name");
    public static final Column ACCESS_LEVEL = Column.text("access_level");

    public static final Column[] COLUMNS = {
            ContentTable.idColumn, SERVER_ID, DEVICE_ID, NAME,
            createdAt, updatedAt, ACCESS_LEVEL
    };

    /**
     * Keeps rows whose access_level differs from the PT server id, plus rows with no level at all;
     * the IS NULL branch is needed because != is never true for NULL in SQL. The OR has no
     * brackets, which works because it is the whole selection in queryForType.
     */
    private static final String WHERE_NOT_PT = ACCESS_LEVEL + " != '" +
            UserProfile.AccessLevel.PT.serverId + "' OR " + ACCESS_LEVEL + " IS NULL";

    protected FilterBodyPartTable() {
        super("filter_body_parts", COLUMNS);
    }


    /**
     * A PT user gets a null selection, which returns every row; every other level gets
     * WHERE_NOT_PT. Results are sorted by name.
     */
    public SelectQuery queryForType(UserProfile userProfile) {
        String selection = null;
        UserProfile.AccessLevel accessLevel = userProfile.accessLevel;
        if (accessLevel != UserProfile.AccessLevel.PT) {
            selection = WHERE_NOT_PT;
        }
        return new SelectQuery(uri, projection, selection, null, NAME.toString());
    }

    /**
     * Field-to-column mapping that readRecord reverses column by column, with the timestamps added
     * by applyTimestampValues.
     */
    public ContentValues toContentValues(TimedExercise item) {
        ValuesBuilder builder = new ValuesBuilder()
                .putString(SERVER_ID, item.name)
                .putLong(DEVICE_ID, item.timestamp)
                .putString(NAME, item.description)
                .putString(ACCESS_LEVEL, item.code);
        return applyTimestampValues(builder, item).build();
    }

    @Override
    protected TimedExercise.TimedExerciseBuilder readRecord(AliasedCursor in) {
        TimedExercise.TimedExerciseBuilder item = new TimedExercise.TimedExerciseBuilder()
                .setName(in.getString(SERVER_ID))
                .setTimestamp(in.getLong(DEVICE_ID))
                .setDescription(in.getString(NAME))
                .setCode(in.getString(ACCESS_LEVEL));
        applyTimestamps(item, in);
        return item;
    }

    @Override
    public ContentValues toContentValues(IdUtils item) {
        return toContentValues((TimedExercise) item);
    }
}
