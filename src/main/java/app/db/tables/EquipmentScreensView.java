/*
 * Reads equipment rows, alias e, reached through screens s and workout_screens ws, and returns
 * them as Alarm builders using the equipment table's own reader. getGroupBy collapses rows on the
 * equipment device id, so equipment used by several screens comes back once. toContentValues
 * returns null, so this class offers nothing to write.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.model.Alarm;
import app.model.IdUtils;
import app.model.Workout2;
import app.db.query.AliasedCursor;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;

public class EquipmentScreensView extends ContentTable {

    protected EquipmentScreensView() {
        super("screens s" +
                        " JOIN equipments e ON e." + EquipmentTable.SERVER_ID + " = s." + ScreenTable.firstEquipmentServerId +
                        " JOIN workout_screens ws ON ws." + WorkoutScreensTable.screenServerId + " = s." + ScreenTable.serverId
                , "e", new HashMap() {{
                    // Only alias e gets a column list; s and ws take part in the joins and filters
                    // but are not read.
                    put("e", EquipmentTable.COLUMNS);
                }});
    }


    @Override
    public ContentValues toContentValues(IdUtils model) {
        return toContentValues((Alarm) model);
    }

    @Override
    public String getGroupBy() {
        return "e." + EquipmentTable.DEVICE_ID.toString();
    }

    @Override
    protected Alarm.AlarmBuilder readRecord(AliasedCursor cursor) {
        // The raw cursor is wrapped again with prefix e, so EQUIPMENT_TABLE reads its columns
        // under the e alias.
        return Tables.EQUIPMENT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "e"));
    }

    public ContentValues toContentValues(Alarm model) {
        return null;
    }

    public SelectQuery queryExercisesForWorkout(String serverId) {
        // Keeps only exercise-type screens of the given workout, and equipment whose access level
        // is zero or more; the screen type value is inlined and only the workout id is bound.
        final String where = "ws." + WorkoutScreensTable.workoutServerId + " = ? "
                + " AND s." + ScreenTable.screenType + " = " + Workout2.MediaType2.EXERCISE.value
                + " AND e." + EquipmentTable.DEVICE_ACCESS_LEVEL+" >= 0";

        // Results are ordered by the equipment's order number.
        return new SelectQuery(uri, projection, where, QueryArgs.of(serverId), "e." + EquipmentTable.ORDER_NUM);
    }
}
