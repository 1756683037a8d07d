/*
 * Builds update queries that recompute the workouts table's screen keyword column from the titles
 * of each workout's screens. It declares no columns and does not read or write models.
 * buildRawUpdateForId tags its values with IS_RAW_SQL, and getUpdateWhere turns the selection into
 * a full UPDATE statement with the subquery and the arguments inlined.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.Buildable;
import app.model.IdUtils;
import app.model.Plan;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

/**
 * Convenience tables for creation of query to update a workout value
 */
public class WorkoutsTable extends ContentTable {
    /**
     * A correlated subquery that joins the non-empty titles of the outer workouts row's screens
     * with commas. Titles "Squat", "" and "Row" give "Squat,Row".
     */
    public static final String workoutScreenNames = "(SELECT GROUP_CONCAT(s."+ScreenTable.title+", \',\') FROM screens s "
            +" INNER JOIN workout_screens ws ON ws."+WorkoutScreensTable.screenServerId+" = s."+ScreenTable.serverId
            +" WHERE LENGTH(s."+ScreenTable.title+") > 0 AND ws."+WorkoutScreensTable.workoutServerId+" = "
                +"workouts."+WorkoutTable2.SERVER_ID+")";

    protected WorkoutsTable() {
        super("Workouts", new Column[]{});
    }

    @Override
    protected Buildable readRecord(AliasedCursor cursor) {
        return null;
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        return toContentValues((Plan) model);
    }

    /**
     * We also add extra value to distinguish between sqlite raw query and a regular one - IS_RAW_SQL
     */
    public UpdateQuery buildRawUpdateForId(String id) {
        // The value stored is the subquery text itself, which getUpdateWhere places as SQL rather
        // than binding as a string.
        final ContentValues values = new ValuesBuilder()
                .put(WorkoutTable2.SCREEN_KEYWORDS, workoutScreenNames)
                .build();

        values.put("IS_RAW_SQL", true);

        // With a null or empty id, every workout whose type equals Plan.Origin.SYSTEM is targeted
        // instead of a single one.
        if(TextUtils.isEmpty(id)) {
            return new UpdateQuery(uri, values
                    ,WorkoutTable2.WORKOUT_TYPE + " = "+ Plan.Origin.SYSTEM
                    , null);
        }

        return new UpdateQuery(uri, values
                ,WorkoutTable2.SERVER_ID+" = ? "
                , QueryArgs.of(id));
    }

    public ContentValues toContentValues(Plan model) {
        return null;
    }

    @Override
    public String getUpdateWhere(ContentValues values, String where, String[] selectionArgs) {
        // Each ? is replaced left to right with a quoted literal. The clause "server_id = ? " with
        // argument ab'c becomes "server_id = 'ab''c' ".
        if(selectionArgs != null){
            // Arguments are inlined as quoted SQL literals, so embedded quotes are doubled
            for(String value: selectionArgs)
                where = where.replaceFirst(Pattern.quote("?"), Matcher.quoteReplacement(
                        String.format("'%s'", value == null ? null : value.replace("'", "''"))));
        }
        // The SET value is the raw subquery, so each updated row gets its own screens' titles.
        return String.format("UPDATE workouts SET "+WorkoutTable2.SCREEN_KEYWORDS+" = %1$s WHERE %2$s;",
                workoutScreenNames, where);
    }

    @Override
    public boolean isGrouped() {
        return true;
    }
}
