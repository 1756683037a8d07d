/*
 * For one workout log, lists each screen of the logged workout together with the history rep
 * recorded against it, as Group records. workout_screens is joined to the logs of the same
 * workout, to those logs' history reps, and to screens. readRecord reads the ws, s and hr aliases
 * of each row and nests the screen and the rep under the workout-screen group. Rows come back
 * ordered by screen position and then by set number.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.model.Group;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.model.Workout2;

public class WorkoutScreenLogsJoin extends ContentTable {

    protected WorkoutScreenLogsJoin() {
        // The screens join also carries the rep conditions: the rep must not be marked deleted,
        // must sit at this screen's position and must name this screen.
        super("workout_screens ws" +
                " JOIN workout_logs wl ON ws." + WorkoutScreensTable.workoutServerId + " = wl." + WorkoutLogTable.workoutServerIdColumn +
                " LEFT JOIN history_reps hr ON wl." + WorkoutLogTable.serverIdColumn + " = hr." + HistoryRepTable.workoutLogServerId +
                " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId +
                " AND (hr." + HistoryRepTable.markDeleted + " = 0 OR hr." + HistoryRepTable.markDeleted + " is null)" +
                " AND ws." + WorkoutScreensTable.orderNum + " = hr." + HistoryRepTable.position +
                " AND hr." + HistoryRepTable.screenServerId + " = s." + ScreenTable.serverId,
                "ws",
                new HashMap<String, Column[]>() {{
                    put("ws", WorkoutScreensTable.COLUMNS);
                    put("s", ScreenTable.allColumns);
                    put("wl", WorkoutLogTable.columns);
                    put("hr", HistoryRepTable.columns);
                }}
        );
    }

    @Override
    public ContentValues toContentValues(IdUtils companion) {
        return buildValues((Group) companion);
    }

    @Override
    public String getGroupBy() {
        // Grouping by the rep's server id leaves one row per history rep.
        return "hr." + HistoryRepTable.serverId;
    }

    @Override
    protected Group.GroupBuilder readRecord(AliasedCursor cursor) {
        // All three readers share the wrapped cursor and differ only in the alias they read.
        Group.GroupBuilder unit = Tables.WORKOUT_SCREENS_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "ws"));
        Workout2.WorkoutBuilder workout = Tables.SCREEN_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "s"));
        HistoryRep.HistoryRepBuilder historyRep = Tables.HISTORY_REP_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "hr"));

        unit.setLocation(workout.build());
        unit.setUnit(historyRep.build());
        return unit;
    }

    public SelectQuery buildQueryForLog(long workoutLogId) {
        // Filters on the log's id column, not on its server id.
        String where = "wl." + ContentTable.idColumn + " = ?";
        // Screens come in workout order, and reps within a screen by set number.
        String sortOrder = "ws." + WorkoutScreensTable.orderNum + ", hr." + HistoryRepTable.setNum;
        return new SelectQuery(uri, projection, where, QueryArgs.of(workoutLogId), sortOrder);
    }

    public ContentValues buildValues(Group unit) {
        // This join supplies no content values, so toContentValues returns null for every Group.
        return null;
    }
}
