/*
 * Stores intensity records in the intensities table and maps each row to a RepGoal and back. The
 * table keeps both the base row id and a separate indexed "id" column. The RepGoal's timestamp is
 * written to and read from "id", and queryById looks it up there. Each reps, rest and sets trio of
 * count, label and sub-label maps to one RepGoal number and two text fields.
 */
package app.db.tables;

import android.content.ContentValues;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.SelectQuery;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.RepGoal;

public class IntensityTable extends TimestampedTable {
    public static final Column id = Column.indexedInteger("id", 2);
    public static final Column onlyDisplayText = Column.integer("only_display_text");
    public static final Column autoFlow = Column.integer("auto_flow");
    public static final Column text = Column.text("text");
    public static final Column repsCount = Column.integer("reps_count");
    public static final Column repsLabel = Column.text("reps_label");
    public static final Column repsSubLabel = Column.text("reps_sub_label");
    public static final Column rest = Column.integer("rest");
    public static final Column restLabel = Column.text("rest_label");
    public static final Column restSubLabel = Column.text("rest_sub_label");
    public static final Column setsCount = Column.integer("sets_count");
    public static final Column setsLabel = Column.text("sets_label");
    public static final Column setsSubLabel = Column.text("sets_sub_label");
    public static final Column repType = Column.text("rep_type");

    /**
     * Both idColumn and id are listed: the first is the base class's row id, the second holds
     * RepGoal.timestamp.
     */
    public static final Column[] columns = new Column[] {
            idColumn,
            id,
            repType,
            onlyDisplayText,
            autoFlow,
            text,
            repsCount,
            repsLabel,
            repsSubLabel,
            rest,
            restLabel,
            restSubLabel,
            setsCount,
            setsLabel,
            setsSubLabel,
            createdAt,
            updatedAt
    };

    protected IntensityTable() {
        super("intensities", columns);
    }

    /**
     * Overrides the base lookup to match the "id" column instead of the row id. The long is
     * written into the SQL as a literal, so no arguments are passed.
     */
    @Override
    public SelectQuery queryById(long id) {
        return new SelectQuery(uri, projection, IntensityTable.id + " = " + id, null, null);
    }

    @Override
    public ContentValues toContentValues(IdUtils list) {
        return toValues((RepGoal) list);
    }

    @Override
    protected RepGoal.RepGoalBuilder readRecord(AliasedCursor cursor) {
        // timestamp comes from "id", not from the row id, matching what toValues writes.
        RepGoal.RepGoalBuilder builder = new RepGoal.RepGoalBuilder()
                .setTimestamp(cursor.getLong(id))
                .setGoalType(RepGoal.GoalType.buildByValue(cursor.getString(repType)))
                .setEnabled(cursor.getBoolean(IntensityTable.onlyDisplayText))
                .setRepeat(cursor.getBoolean(IntensityTable.autoFlow))
                .setUnit(cursor.getString(IntensityTable.text))
                .setMinCount(cursor.getInt(IntensityTable.repsCount))
                .setMinText(cursor.getString(repsLabel))
                .setMaxText(cursor.getString(repsSubLabel))
                .setSeconds(cursor.getInt(rest))
                .setMinTime(cursor.getString(restLabel))
                .setMaxTime(cursor.getString(restSubLabel))
                .setRestCount(cursor.getInt(setsCount))
                .setRestMin(cursor.getString(setsLabel))
                .setRestMax(cursor.getString(setsSubLabel));
        applyTimestamps(builder, cursor);

        return builder;
    }

    /**
     * goalType must not be null here, because its value is read without a check. The pairs follow
     * readRecord: the reps columns map to minCount, minText and maxText, the rest columns to
     * seconds, minTime and maxTime, and the sets columns to restCount, restMin and restMax.
     */
    public ContentValues toValues(RepGoal intensity) {
        ValuesBuilder builder = new ValuesBuilder()
                .putLong(IntensityTable.id, intensity.timestamp)
                .putString(repType, intensity.goalType.value)
                .putBoolean(IntensityTable.onlyDisplayText, intensity.enabled)
                .putBoolean(IntensityTable.autoFlow, intensity.repeat)
                .putString(IntensityTable.text, intensity.unit)
                .putInt(IntensityTable.repsCount, intensity.minCount)
                .putString(IntensityTable.repsLabel, intensity.minText)
                .putString(IntensityTable.repsSubLabel, intensity.maxText)
                .putInt(IntensityTable.rest, intensity.seconds)
                .putString(IntensityTable.restLabel, intensity.minTime)
                .putString(IntensityTable.restSubLabel, intensity.maxTime)
                .putInt(IntensityTable.setsCount, intensity.restCount)
                .putString(IntensityTable.setsLabel, intensity.restMin)
                .putString(IntensityTable.setsSubLabel, intensity.restMax);

        return applyTimestampValues(builder, intensity).build();
    }
}
