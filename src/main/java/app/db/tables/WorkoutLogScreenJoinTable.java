/*
 * Joins each workout_log_screens row to its log, its screen, the screen's male and female images
 * and the matching history rep, and turns one joined row into a ClientBuilder that carries the
 * built workout and history rep. Columns are addressed through table aliases, so the alias map
 * given to the parent and the aliases used in readRecord must agree. Rows are selected through
 * queryByLogId.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.model.Buildable;
import app.model.Client;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.model.TextNote;
import app.model.Workout2;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;

public class WorkoutLogScreenJoinTable extends ContentTable {

    protected WorkoutLogScreenJoinTable() {
        // Logs and screens are inner joins, so a screen row without a matching log or screen is
        // dropped, while images and history reps are left joins and may come back empty. A history
        // rep matches only when its mark_deleted is 0 or null, its position equals the screen's
        // order_num and it refers to the same screen.
        super("workout_log_screens wls" +
                " JOIN workout_logs wl" +
                " ON wl." + WorkoutLogTable.serverIdColumn +
                " = wls." + WorkoutLogScreenTable.workoutLogServerIdColumn +
                " JOIN screens s" +
                " ON s." + ScreenTable.serverId +
                " = wls." + WorkoutLogScreenTable.screenServerIdColumn +
                " LEFT JOIN images mi" +
                " ON mi." + ImageTable.deviceId +
                " = s." + ScreenTable.maleImageDeviceId +
                " LEFT JOIN images fi" +
                " ON fi." + ImageTable.deviceId +
                " = s." + ScreenTable.femaleImageDeviceId +
                " LEFT JOIN history_reps hr" +
                " ON wls." + WorkoutLogScreenTable.workoutLogServerIdColumn +
                " = hr." + HistoryRepTable.workoutLogServerId +
                " AND (hr." + HistoryRepTable.markDeleted + " = 0"
                + " OR hr." + HistoryRepTable.markDeleted + " is null)" +
                " AND wls." + WorkoutLogScreenTable.orderNumColumn +
                " = hr." + HistoryRepTable.position +
                " AND hr." + HistoryRepTable.screenServerId +
                " = s." + ScreenTable.serverId,
                "wls", new HashMap<String, Column[]>() {{
            // Keys are the SQL aliases used in the join above, and the same ImageTable columns
            // serve both mi and fi.
            put("wls", WorkoutLogScreenTable.columns);
            put("wl", WorkoutLogTable.columns);
            put("s", ScreenTable.allColumns);
            put("mi", ImageTable.columns);
            put("fi", ImageTable.columns);
            put("hr", HistoryRepTable.columns);
        }});
    }

    @Override
    public ContentValues toContentValues(IdUtils idUtils) {
        return toContentValues((Client) idUtils);
    }

    public ContentValues toContentValues(Client item) {
        return null;
    }

    @Override
    protected Buildable readRecord(AliasedCursor cursor) {
        // Each sub-read wraps the same underlying cursor with a different alias, so every table's
        // readRecord sees its own columns of the current row.
        AliasedCursor aliasedCursor = new AliasedCursor(cursor.getWrappedCursor(), "wls");
        Client.ClientBuilder wlsBuilder = Tables.WORKOUT_LOG_SCREEN_TABLE.readRecord(aliasedCursor);

        aliasedCursor = new AliasedCursor(cursor.getWrappedCursor(), "hr");
        HistoryRep.HistoryRepBuilder historyRepBuilder = Tables.HISTORY_REP_TABLE.readRecord(aliasedCursor);

        aliasedCursor = new AliasedCursor(cursor.getWrappedCursor(), "s");
        Workout2.WorkoutBuilder workoutBuilder = Tables.SCREEN_TABLE.readRecord(aliasedCursor);

        ImageTable imageTable = Tables.IMAGE_TABLE;

        aliasedCursor = new AliasedCursor(cursor.getWrappedCursor(), "mi");
        TextNote.TextNoteBuilder imageBuilder = imageTable.readRecord(aliasedCursor);
        workoutBuilder.setMaleImage(imageBuilder.build());

        aliasedCursor = new AliasedCursor(cursor.getWrappedCursor(), "fi");
        imageBuilder = imageTable.readRecord(aliasedCursor);
        workoutBuilder.setFemaleImage(imageBuilder.build());

        // The built screen becomes the client's location and the history rep its unit.
        wlsBuilder.setLocation(workoutBuilder.build());
        wlsBuilder.setUnit(historyRepBuilder.build());
        return wlsBuilder;
    }

    public SelectQuery queryByLogId(long logId) {
        // Filters by the log's local row id rather than its server id, and orders by screen
        // position and then set number, so the reps of each screen come out together.
        final String logIdFilter = "wl." + idColumn + " = ?";
        final String logIdOrder = "wls." + WorkoutLogScreenTable.orderNumColumn +
                ", hr." + HistoryRepTable.setNum;

        return new SelectQuery(uri, projection, logIdFilter, QueryArgs.of(logId), logIdOrder);
    }
}
