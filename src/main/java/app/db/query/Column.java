/*
 * Describes a table column by its name, its kind and its declared SQL type. A private constructor
 * leaves the static factories as the only way to make a column. Each factory fixes the SQL type
 * (NUMERIC, TEXT, INTEGER, REAL, BLOB or none), and many of them differ only in name. The name,
 * given back by toString, is what other code uses to find columns in cursors and to key stored
 * values.
 */
package app.db.query;

/**
 * A table column: its name (what toString gives, for use in SQL text), its kind and its declared
 * SQL type. Kind 0 is a plain column, 1 an indexed one, 2 a part of the table's key.
 */
public class Column {
    /**
     * Kinds are plain ints. No factory checks that a kind passed in is one of these three.
     */
    public static final int PLAIN = 0;
    public static final int INDEXED = 1;
    public static final int KEY = 2;

    private static final String TEXT = "TEXT";
    private static final String INTEGER = "INTEGER";
    private static final String REAL = "REAL";
    private static final String NUMERIC = "NUMERIC";
    private static final String BLOB = "BLOB";

    private final String name;
    private final int type;
    private final String sqlType;

    /**
     * Several factories build identical columns. For example, of, column and plainColumn all give
     * a plain NUMERIC column, and text, optionalText and nullableColumn all give a plain TEXT
     * column.
     */
    private Column(String name, int type, String sqlType) {
        this.name = name;
        this.type = type;
        this.sqlType = sqlType;
    }

    public static Column of(String name) {
        return new Column(name, PLAIN, NUMERIC);
    }

    public static Column ofType(String name, int type) {
        return new Column(name, type, NUMERIC);
    }

    public static Column named(String name) {
        return new Column(name, PLAIN, null);
    }

    public static Column column(String name) {
        return new Column(name, PLAIN, NUMERIC);
    }

    public static Column plainColumn(String name) {
        return new Column(name, PLAIN, NUMERIC);
    }

    public static Column text(String name) {
        return new Column(name, PLAIN, TEXT);
    }

    public static Column text(String name, int type) {
        return new Column(name, type, TEXT);
    }

    public static Column optionalText(String name) {
        return new Column(name, PLAIN, TEXT);
    }

    public static Column nullableColumn(String name) {
        return new Column(name, PLAIN, TEXT);
    }

    public static Column stringColumn(String name, int type) {
        return new Column(name, type, TEXT);
    }

    public static Column textIndexed(String name, int type) {
        return new Column(name, type, TEXT);
    }

    public static Column indexedText(String name, int type) {
        return new Column(name, type, TEXT);
    }

    /**
     * Despite the name, the kind is whatever the caller passes and KEY is not forced. serverKey is
     * identical, and both declare TEXT.
     */
    public static Column keyed(String name, int type) {
        return new Column(name, type, TEXT);
    }

    public static Column serverKey(String name, int type) {
        return new Column(name, type, TEXT);
    }

    public static Column integer(String name) {
        return new Column(name, PLAIN, INTEGER);
    }

    public static Column integer(String name, int type) {
        return new Column(name, type, INTEGER);
    }

    /**
     * Gives the same INTEGER column as integer(name). ValuesBuilder stores booleans as 1 or 0, and
     * AliasedCursor reads any nonzero value as true.
     */
    public static Column bool(String name) {
        return new Column(name, PLAIN, INTEGER);
    }

    public static Column longColumn(String name, int type) {
        return new Column(name, type, INTEGER);
    }

    public static Column integerIndexed(String name, int type) {
        return new Column(name, type, INTEGER);
    }

    public static Column indexedInteger(String name, int type) {
        return new Column(name, type, INTEGER);
    }

    public static Column indexed(String name, int type) {
        return new Column(name, type, INTEGER);
    }

    /**
     * Unlike keyed and serverKey, which declare TEXT, this declares INTEGER.
     */
    public static Column deviceKey(String name, int type) {
        return new Column(name, type, INTEGER);
    }

    public static Column create(String name, int type) {
        return new Column(name, type, INTEGER);
    }

    public static Column real(String name) {
        return new Column(name, PLAIN, REAL);
    }

    public static Column blob(String name) {
        return new Column(name, PLAIN, BLOB);
    }

    /**
     * Returns the kind (0 to 2 when callers pass the constants), not the SQL type.
     */
    public int getType() {
        return type;
    }

    /**
     * The declared SQL type, or null for a name that only labels a computed result.
     */
    public String getSqlType() {
        return sqlType;
    }

    @Override
    public String toString() {
        // The bare name. AliasedCursor prefixes it with alias_ inside join views, and
        // ValuesBuilder uses it as the ContentValues key.
        return name;
    }
}
