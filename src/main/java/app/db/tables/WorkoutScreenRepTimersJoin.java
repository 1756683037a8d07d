/*
 * Looks up the history reps logged at one screen position of a workout as Group records, each with
 * its rep timer when one exists. workout_screens is left-joined to the workout's logs, their
 * history reps and each rep's timer, and inner-joined to its screen. buildQueryForRep concatenates
 * the WHERE fragments declared as constants in the same order as its bind arguments. readRecord
 * reads each alias from the shared cursor and attaches a timer only when the timer join matched.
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

public class WorkoutScreenRepTimersJoin extends ContentTable {
    /**
     * Each fragment holds one placeholder except AND_HS_SCREEN, which compares two columns; the
     * order of concatenation fixes the order of the arguments.
     */
    private static final String WHERE_WORKOUT = "ws." + WorkoutScreensTable.workoutServerId + " = ?";
    private static final String AND_SCREEN = " AND ws." + WorkoutScreensTable.screenServerId + " = ?";
    private static final String AND_ORDER = " AND ws." + WorkoutScreensTable.orderNum + " = ?";
    private static final String AND_LOG = " AND wl." + WorkoutLogTable.serverIdColumn + " = ?";
    private static final String AND_REP = " AND hs." + HistoryRepTable.position + " = ?";
    private static final String AND_HS_SCREEN =
            " AND hs." + HistoryRepTable.screenServerId + " = s." + ScreenTable.serverId;
    private static final String ORDER_BY = "hs." + HistoryRepTable.setNum;

    protected WorkoutScreenRepTimersJoin() {
        // Only the screens join is an inner join, so a screen row survives even when it has no
        // log, rep or timer.
        super("workout_screens ws" +
                        " LEFT JOIN workout_logs wl ON ws." + WorkoutScreensTable.workoutServerId + " = wl." + WorkoutLogTable.workoutServerIdColumn +
                        " LEFT JOIN history_reps hs ON wl." + WorkoutLogTable.serverIdColumn + " = hs." + HistoryRepTable.workoutLogServerId +
                        " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId +
                        " LEFT JOIN rep_timers rt ON rt." + RepTimerTable.historyRepServerIdColumn + " = hs." + HistoryRepTable.serverId,
                "ws",
                new HashMap<String, Column[]>() {{
                    put("ws", WorkoutScreensTable.COLUMNS);
                    put("s", ScreenTable.allColumns);
                    put("wl", WorkoutLogTable.columns);
                    put("hs", HistoryRepTable.columns);
                    put("rt", RepTimerTable.columns);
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
        return "hs." + HistoryRepTable.serverId;
    }

    @Override
    protected Group.GroupBuilder readRecord(AliasedCursor cursor) {
        Group.GroupBuilder unit = Tables.WORKOUT_SCREENS_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "ws"));
        Workout2.WorkoutBuilder workout = Tables.SCREEN_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "s"));
        HistoryRep.HistoryRepBuilder historyRep = Tables.HISTORY_REP_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "hs"));

        AliasedCursor repTimerCursor = new AliasedCursor(cursor.getWrappedCursor(), "rt");
        // A missing rt history-rep id means the left join found no timer, so the rep is built
        // without equipment.
        if (repTimerCursor.hasValue(RepTimerTable.historyRepServerIdColumn)) {
            historyRep.setEquipment(Tables.REP_TIMER_TABLE.readRecord(repTimerCursor).build());
        }

        unit.setLocation(workout.build());
        unit.setUnit(historyRep.build());
        return unit;
    }

    public ContentValues buildValues(Group unit) {
        // This join supplies no content values, so toContentValues returns null for every Group.
        return null;
    }

    public SelectQuery buildQueryForRep(
            String workoutServerId,
            String screenServerId,
            long order,
            String logServerId) {
        // order is bound twice, first for the screen's position and then for the rep's position;
        // order 3 binds ws.orderNum = 3 and hs.position = 3. Since the clause tests hs.markDeleted
        // = 0, rows where no rep joined drop out of the result.
        return new SelectQuery(uri, projection, WHERE_WORKOUT + AND_SCREEN + AND_ORDER + AND_LOG + AND_REP +
                        AND_HS_SCREEN + " AND hs." + HistoryRepTable.markDeleted + " = 0", QueryArgs.of(workoutServerId, screenServerId, order, logServerId, order),
                ORDER_BY);
    }
}
