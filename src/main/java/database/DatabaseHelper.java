package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.query.Column;
import app.db.tables.ContentTable;
import app.db.tables.Tables;
import app.model.Routine;

/**
 * Opens the database file the provider seeds. A new (empty) database gets every table from its
 * contract's columns: _id as the row id, the key columns (kind 2) as one UNIQUE constraint, which
 * the provider's upsert relies on, and an index on each indexed column (kind 1). section_ordering
 * gets its rows from the fixed section categories.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "com.anytimefitness.anytimeworkouts";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The contracts that are stored tables (the others are join views over them).
     */
    public static ContentTable[] getTables() {
        return new ContentTable[]{Tables.GOAL_TABLE, Tables.BODY_PARTS_TABLE,
                Tables.FILTER_BODY_PART_TABLE, Tables.CATEGORIES_TABLE, Tables.EQUIPMENT_TABLE,
                Tables.IMAGE_TABLE, Tables.SCREEN_TABLE, Tables.WORKOUT_TABLE2,
                Tables.WORKOUT_SCREENS_TABLE, Tables.INTENSITY_TABLE, Tables.PROGRAM_TABLE,
                Tables.BROADCAST_PROGRAMS_TABLE, Tables.PRODUCT_TABLE, Tables.PRODUCT_GOALS_TABLE,
                Tables.SECTION_TABLE, Tables.SECTION_PRODUCT_TABLE, Tables.SECTION_WORKOUT_TABLE,
                Tables.SECTION_ORDERING_TABLE, Tables.SHARED_WORKOUT_TABLE,
                Tables.HISTORY_REP_TABLE, Tables.WORKOUT_LOG_TABLE, Tables.FAVORITE_TABLE,
                Tables.WORKOUT_GOAL_TABLE, Tables.LOCATION_TABLE, Tables.PRODUCT_LOCATIONS_TABLE,
                Tables.CLIENT_TABLE, Tables.SCHEDULE_EVENT_TABLE, Tables.NEXT_WORKOUT_TABLE2,
                Tables.REP_TIMER_TABLE, Tables.BODY_STATS_TABLE, Tables.WORKOUT_LOG_SCREEN_TABLE};
    }

    /**
     * CREATE TABLE and CREATE INDEX statements for one table.
     */
    public static List<String> createStatements(ContentTable table) {
        String name = table.getUriString();
        Map<String, Column> stored = new LinkedHashMap<>();
        for (Column column : table.getColumns()) {
            if (column.getSqlType() != null && !ContentTable.idColumn.toString().equals(column.toString())) {
                stored.put(column.toString(), column);
            }
        }
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ContentTable.idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        List<String> keys = new ArrayList<>();
        List<String> statements = new ArrayList<>();
        for (Column column : stored.values()) {
            create.append(", ").append(column).append(' ').append(column.getSqlType());
            if (column.getType() == Column.KEY) {
                keys.add(column.toString());
            } else if (column.getType() == Column.INDEXED) {
                statements.add("CREATE INDEX IF NOT EXISTS " + name + "_" + column + " ON " + name
                        + " (" + column + ")");
            }
        }
        if (!keys.isEmpty()) {
            create.append(", UNIQUE (").append(String.join(", ", keys)).append(')');
        }
        statements.add(0, create.append(')').toString());
        return statements;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (ContentTable table : getTables()) {
            for (String statement : createStatements(table)) {
                db.execSQL(statement);
            }
        }
        // the fixed order of the root sections, which no sync sends
        for (Routine.Category category : Routine.Category.ALL) {
            db.insert(Tables.SECTION_ORDERING_TABLE.getUriString(), null, Tables.SECTION_ORDERING_TABLE.buildValues(category));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the provider reseeds an out-of-date database (DBProvider.upgradeDatabase)
    }
}
