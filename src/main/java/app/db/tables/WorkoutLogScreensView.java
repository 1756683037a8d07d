/*
 * Joins workout logs to their workout and to the screens recorded in workout_log_screens, so logs
 * can be looked up by a screen they contain. Only wl and w columns are mapped; ws and s serve the
 * filter. getGroupBy keeps one row per log server id when several screens match, and readRecord
 * attaches the workout Plan to the log's Appointment through setPhoto.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.model.Appointment;
import app.model.IdUtils;
import app.model.Plan;
import app.db.query.AliasedCursor;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;

public class WorkoutLogScreensView extends ContentTable {
    protected WorkoutLogScreensView() {
        super("workout_logs wl LEFT JOIN workouts w ON w." + WorkoutTable2.SERVER_ID + " = wl." + WorkoutLogTable.workoutServerIdColumn + " " +
                        "LEFT JOIN workout_log_screens ws ON ws." + WorkoutLogScreenTable.workoutLogServerIdColumn + " = wl." + WorkoutLogTable.serverIdColumn + " " +
                        "LEFT JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutLogScreenTable.screenServerIdColumn,
                "wl", new HashMap() {{
                    put("wl", WorkoutLogTable.columns);
                    put("w", WorkoutTable2.ALL_COLUMNS);
                }});
    }


    @Override
    public String getGroupBy() {
        return "wl."+WorkoutLogTable.serverIdColumn;
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        return toContentValues((Appointment) model);
    }

    @Override
    protected Appointment.AppointmentBuilder readRecord(AliasedCursor cursor) {
        // The raw cursor is wrapped under wl and w, so each table reader sees its own columns.
        final Appointment.AppointmentBuilder builder = Tables.WORKOUT_LOG_TABLE.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "wl")
        );

        final Plan.Builder plan = Tables.WORKOUT_TABLE2.readRecord(
                new AliasedCursor(cursor.getWrappedCursor(), "w")
        );

        builder.setPhoto(plan.build());

        return builder;
    }

    public ContentValues toContentValues(Appointment model) {
        // Returns null; the view offers nothing to write.
        return null;
    }

    public SelectQuery queryByScreen(String screenId){
        // Only non-deleted logs match; the screen's server id is bound as the single argument.
        final String where = "wl. "+WorkoutLogTable.markDeletedColumn + " = 0 AND s."+ScreenTable.serverId + " = ?";
        return new SelectQuery(uri, projection, where, QueryArgs.of(screenId), null);
    }
}
