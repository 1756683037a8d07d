/*
 * Stores image records in the images table, mapping each row to a TextNote and back, and keeps a
 * per-row flag for a file URL that was not found. buildMarkNotFound sets that flag on one row
 * chosen by row id. buildPendingDownload clears it on every flagged row at once.
 */
package app.db.tables;

import android.content.ContentValues;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.TextNote;

public class ImageTable extends TimestampedTable {

    public static final Column serverId = Column.indexedText("server_id", 2);
    public static final Column deviceId = Column.indexedInteger("device_id", 1);
    public static final Column fileName = Column.text("file_name");
    public static final Column urlNotFound = Column.integer("url_not_found");

    public static final Column[] columns = new Column[] {
            idColumn,
            serverId,
            deviceId,
            fileName,
            createdAt,
            updatedAt,
            urlNotFound
    };

    protected ImageTable() {
        super("images", columns);
    }

    /**
     * Fields pair with columns as label to server_id, durationMs to device_id, text to file_name
     * and pinned to url_not_found, and readRecord must use the same pairs. The row id is not
     * written.
     */
    public ContentValues buildValues(TextNote textNote) {
        ValuesBuilder b = new ValuesBuilder()
                .putString(serverId, textNote.label)
                .putLong(deviceId, textNote.durationMs)
                .putString(fileName, textNote.text)
                .putBoolean(urlNotFound, textNote.pinned);
        return applyTimestampValues(b, textNote).build();
    }

    @Override
    public ContentValues toContentValues(IdUtils list) {
        return buildValues((TextNote) list);
    }

    @Override
    protected TextNote.TextNoteBuilder readRecord(AliasedCursor cursor) {
        TextNote.TextNoteBuilder builder = new TextNote.TextNoteBuilder()
                .setTimestamp(cursor.getLong(ImageTable.idColumn))
                .setLabel(cursor.getString(ImageTable.serverId))
                .setDurationMs(cursor.getLong(ImageTable.deviceId))
                .setText(cursor.getString(ImageTable.fileName))
                .setPinned(cursor.getBoolean(ImageTable.urlNotFound));
        applyTimestamps(builder, cursor);
        return builder;
    }

    /**
     * Takes no arguments because the condition is a literal comparison, and it resets every row
     * whose flag is set.
     */
    public UpdateQuery buildPendingDownload() {
        return new UpdateQuery(
                uri,
                new ValuesBuilder().putBoolean(urlNotFound, false).build(),
                urlNotFound + " > 0",
                null);
    }

    /**
     * Matches the row whose id equals n.timestamp, which readRecord fills from the row id.
     */
    public UpdateQuery buildMarkNotFound(TextNote n) {
        return new UpdateQuery(
                uri,
                new ValuesBuilder().putBoolean(urlNotFound, true).build(),
                idColumn + " = ?",
                QueryArgs.of(n.timestamp));
    }
}
