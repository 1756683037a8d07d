/*
 * Stores location records in the locations table, mapping each row to a SimpleNote and back, with
 * created and updated times handled by the base class.
 */
package app.db.tables;

import android.content.ContentValues;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.SimpleNote;

public class LocationTable extends TimestampedTable {

    public static final Column serverId = Column.indexedText("server_id", 2);
    public static final Column deviceId = Column.integer("device_id");
    public static final Column name = Column.indexedText("name", 1);

    public static final Column[] columns = new Column[] {
            idColumn,
            serverId,
            deviceId,
            name,
            createdAt,
            updatedAt
    };

    protected LocationTable() {
        super("locations", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils list) {
        return toValues((SimpleNote) list);
    }

    /**
     * The row id is not read. timestamp comes from device_id, name from server_id and text from
     * the name column, the same pairs toValues writes.
     */
    @Override
    protected SimpleNote.SimpleNoteBuilder readRecord(AliasedCursor cursor) {
        SimpleNote.SimpleNoteBuilder builder = new SimpleNote.SimpleNoteBuilder()
                .setName(cursor.getString(LocationTable.serverId))
                .setTimestamp(cursor.getLong(LocationTable.deviceId))
                .setText(cursor.getString(LocationTable.name));
        applyTimestamps(builder, cursor);
        return builder;
    }

    public ContentValues toValues(SimpleNote place) {
        ValuesBuilder b = new ValuesBuilder()
                .putString(serverId, place.name)
                .putLong(deviceId, place.timestamp)
                .putString(name, place.text);
        return applyTimestampValues(b, place).build();
    }
}
