/*
 * Fills one ContentValues through put, which chooses a storage form by checking the runtime class
 * of the value. Every typed put method boxes its value and delegates to put, so all conversions
 * live in one place. build hands back the same ContentValues instance that the builder keeps
 * filling.
 */
package app.db.query;

import android.content.ContentValues;

import org.joda.time.LocalDateTime;

/**
 * Builds ContentValues keyed by column name. Booleans are stored as 1/0 and dates as epoch
 * milliseconds in the default time zone.
 */
public class ValuesBuilder {
    private final ContentValues values = new ContentValues();

    /**
     * A null of any type, including a null passed to a boxed overload, stores SQL NULL rather than
     * a default.
     */
    public ValuesBuilder put(Column column, Object value) {
        String key = column.toString();
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Boolean) {
            // true is stored as 1 and false as 0, which matches what QueryArgs binds and what
            // AliasedCursor reads back as a boolean.
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof LocalDateTime) {
            // The conversion uses the default time zone, the same one AliasedCursor uses to read
            // the value back, so the two agree only on the same device zone.
            values.put(key, toMillis((LocalDateTime) value));
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            // Any other type is stored as its toString text.
            values.put(key, value.toString());
        }
        return this;
    }

    public ValuesBuilder putString(Column column, String value) {
        return put(column, value);
    }

    public ValuesBuilder putInt(Column column, Integer value) {
        return put(column, value);
    }

    /**
     * A primitive argument is boxed to Integer, so it takes the Integer branch of put.
     */
    public ValuesBuilder putInt(Column column, int value) {
        return put(column, value);
    }

    public ValuesBuilder putLong(Column column, Long value) {
        return put(column, value);
    }

    public ValuesBuilder putLong(Column column, long value) {
        return put(column, value);
    }

    public ValuesBuilder putFloat(Column column, Float value) {
        return put(column, value);
    }

    public ValuesBuilder putFloat(Column column, float value) {
        return put(column, value);
    }

    public ValuesBuilder putDouble(Column column, Double value) {
        return put(column, value);
    }

    public ValuesBuilder putDouble(Column column, double value) {
        return put(column, value);
    }

    public ValuesBuilder putBoolean(Column column, Boolean value) {
        return put(column, value);
    }

    public ValuesBuilder putDateTime(Column column, LocalDateTime value) {
        return put(column, value);
    }

    public ValuesBuilder putDate(Column column, LocalDateTime value) {
        return put(column, value);
    }

    public ValuesBuilder putTime(Column column, LocalDateTime value) {
        return put(column, value);
    }

    /**
     * Returns the builder's own instance, so a put made after build still changes the values
     * already handed out.
     */
    public ContentValues build() {
        return values;
    }

    private static Long toMillis(LocalDateTime dateTime) {
        return dateTime.toDate().getTime();
    }
}
