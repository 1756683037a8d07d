package app.db.query;

import android.database.Cursor;

import org.joda.time.LocalDateTime;

/**
 * Reads the columns of one table out of a cursor. Inside a join view each table's columns come
 * back named alias_column; a plain table's under their own names (alias null). A column that is
 * missing from the cursor, or NULL, reads as the type's default (null, 0 or false).
 */
public class AliasedCursor {
    private final Cursor cursor;
    private final String alias;

    public AliasedCursor(Cursor cursor, String alias) {
        this.cursor = cursor;
        this.alias = alias;
    }

    public Cursor getWrappedCursor() {
        return cursor;
    }

    private int indexOf(Column column) {
        String name = alias == null ? column.toString() : alias + "_" + column;
        return cursor.getColumnIndex(name);
    }

    /**
     * Index of the column when it is present and not NULL, else -1.
     */
    private int valueIndex(Column column) {
        int index = indexOf(column);
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public boolean hasValue(Column column) {
        return valueIndex(column) >= 0;
    }

    public String getString(Column column) {
        int index = valueIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public String readString(Column column) {
        return getString(column);
    }

    public String getText(Column column) {
        return getString(column);
    }

    public long getLong(Column column) {
        int index = valueIndex(column);
        return index < 0 ? 0L : cursor.getLong(index);
    }

    public long readLong(Column column) {
        return getLong(column);
    }

    public int getInt(Column column) {
        int index = valueIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public int readInt(Column column) {
        return getInt(column);
    }

    public int readInteger(Column column) {
        return getInt(column);
    }

    public float getFloat(Column column) {
        int index = valueIndex(column);
        return index < 0 ? 0f : cursor.getFloat(index);
    }

    public float readFloat(Column column) {
        return getFloat(column);
    }

    public double getDouble(Column column) {
        int index = valueIndex(column);
        return index < 0 ? 0d : cursor.getDouble(index);
    }

    public boolean getBoolean(Column column) {
        return getInt(column) != 0;
    }

    public boolean readBoolean(Column column) {
        return getBoolean(column);
    }

    /**
     * Dates are stored as epoch milliseconds and read in the default time zone.
     */
    public LocalDateTime getDateTime(Column column) {
        int index = valueIndex(column);
        return index < 0 ? null : new LocalDateTime(cursor.getLong(index));
    }

    public LocalDateTime readDateTime(Column column) {
        return getDateTime(column);
    }

    public LocalDateTime getDate(Column column) {
        return getDateTime(column);
    }

    public LocalDateTime getTime(Column column) {
        return getDateTime(column);
    }
}
