/*
 * Maps Note objects to and from body_parts rows. readRecord fills a Note builder from a cursor
 * row, and toContentValues writes the same four fields back through the same columns: server_id,
 * device_id, name and hex_color. The TimestampedTable helpers add the creation and update stamps
 * on both paths. queryByDeviceId selects rows by the device_id column.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.IdUtils;
import app.model.Note;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;

public class BodyPartsTable extends TimestampedTable {
    public static final Column COL_SRV_ID = Column.ofType("server_id", 2);
    public static final Column COL_DEV_ID = Column.text("device_id");
    public static final Column COL_NAME = Column.ofType("name", 1);
    public static final Column COL_COLOR = Column.blob("hex_color");

    /**
     * Passed to the superclass constructor as the table's column set; toContentValues puts no
     * value for idColumn itself.
     */
    public static final Column[] COLUMNS = {ContentTable.idColumn, COL_SRV_ID, COL_DEV_ID, COL_NAME, createdAt, updatedAt, COL_COLOR};

    protected BodyPartsTable() {
        super("body_parts", COLUMNS);
    }

    @Override
    protected Note.NoteBuilder readRecord(AliasedCursor cursor) {
        // Each getter pairs with the put call for the same column in toContentValues, so changing
        // a field mapping on one side needs the same change on the other.
        final Note.NoteBuilder builder = new Note.NoteBuilder()
                .setTitle(cursor.getString(COL_SRV_ID))
                .setTimestamp(cursor.getLong(COL_DEV_ID))
                .setCategory(cursor.getString(COL_NAME))
                .setSubtitle(cursor.getString(COL_COLOR))
        ;
        applyTimestamps(builder, cursor);

        return builder;
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        // The cast means any IdUtils that is not a Note throws ClassCastException here.
        return toContentValues((Note) model);
    }

    public ContentValues toContentValues(Note model) {
        return applyTimestampValues(
                new ValuesBuilder()
                        .put(COL_SRV_ID, model.title)
                        .putLong(COL_DEV_ID, model.timestamp)
                        .put(COL_NAME, model.category)
                        .put(COL_COLOR, model.subtitle)
                , model).build();
    }

    public SelectQuery queryByDeviceId(long deviceId) {
        // The device id is bound as an argument rather than inlined, and no sort order is given.
        return new SelectQuery(uri, projection, COL_DEV_ID + " = ?", QueryArgs.of(deviceId), null);
    }
}
