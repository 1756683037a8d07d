/*
 * Adds created_at and updated_at columns to a content table. The update selection gains a clause
 * that matches a row only when its stored updated_at is older than the incoming one, and helpers
 * map both columns to and from TimedItem start and end times.
 */
package app.db.tables;

import android.content.ContentValues;

import org.joda.time.LocalDateTime;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;
import app.model.TimedItem;

/**
 * Content table with created and updated timestamps
 */
public abstract class TimestampedTable extends ContentTable {
    public static final Column createdAt = Column.of("created_at");
    public static final Column updatedAt = Column.of("updated_at");
    public static final Column CREATED_AT = createdAt;
    public static final Column UPDATED_AT = updatedAt;

    protected TimestampedTable(String uriString, Column[] all_columns) {
        super(uriString, all_columns);
    }

    @Override
    public String getSelection(ContentValues values) {
        // With idSelection "_id = ?" and an incoming updated_at of 500, the result is "_id = ? AND
        // COALESCE(updated_at, 0) < 500". A stored null counts as 0, so any positive incoming
        // value passes.
        return super.getSelection(values) + " AND "
                + "COALESCE(" + updatedAt + ", 0) < " + values.getAsLong(updatedAt.toString());
    }

    protected void applyTimestamps(TimedItem.Builder builder, AliasedCursor cursor) {
        builder.withStartAt(cursor.getDateTime(createdAt))
                .withEndAt(cursor.getDateTime(updatedAt));
    }

    protected ValuesBuilder applyTimestampValues(ValuesBuilder builder, TimedItem item) {
        // A null start or end is replaced by the current local time.
        builder.put(createdAt, item.startAt == null ? LocalDateTime.now() : item.startAt)
                .put(updatedAt, item.endAt == null ? LocalDateTime.now() : item.endAt);
        return builder;
    }
}
