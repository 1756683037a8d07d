/*
 * Reads the screens of one workout in position order as Group records, each carrying its screen
 * and that screen's male and female images. The FROM clause links workout_screens to workouts and
 * screens by server id and left-joins images twice by device id. The alias map tells the base
 * table which columns to project for each alias, and a computed workout access level is added as
 * an extra term. readRecord rebuilds each part by reading the same cursor through one
 * AliasedCursor per alias, then nests the parts into one Group. Every query method ends in
 * buildQueryByWorkoutFiltered.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.model.Group;
import app.model.IdUtils;
import app.model.TextNote;
import app.model.Plan;
import app.model.Workout2;

public class WorkoutScreenImagesJoin extends ContentTable {
    protected WorkoutScreenImagesJoin() {
        // The left joins keep a screen whose image device ids match no image; the mi and fi
        // columns are then null. Both image aliases project the same image column list.
        super("workout_screens ws" +
                        " JOIN workouts w ON w." + WorkoutTable2.SERVER_ID + " = ws." + WorkoutScreensTable.workoutServerId +
                        " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId +
                        " LEFT JOIN images mi ON mi." + ImageTable.deviceId + " = s." + ScreenTable.maleImageDeviceId +
                        " LEFT JOIN images fi ON fi." + ImageTable.deviceId + " = s." + ScreenTable.femaleImageDeviceId,
                "ws", new HashMap<String, Column[]>() {{
            put("ws", WorkoutScreensTable.COLUMNS);
            put("w", WorkoutTable2.ALL_COLUMNS);
            put("s", ScreenTable.allColumns);
            put("mi", ImageTable.columns);
            put("fi", ImageTable.columns);
        }}, WorkoutTable2.MAX_ACCESS_LEVEL_SUBQUERY + " AS " + WorkoutTable2.CALC_WORKOUT_ACCESS_LEVEL);
    }

    @Override
    public ContentValues toContentValues(IdUtils companion) {
        return buildValues((Group) companion);
    }

    @Override
    public String getGroupBy() {
        // Grouping by the screen's position collapses duplicate joined rows to one row per
        // position in the workout.
        return "ws." + WorkoutScreensTable.orderNum;
    }

    @Override
    protected Group.GroupBuilder readRecord(AliasedCursor cursor) {
        // Every sub-reader shares the one wrapped cursor; the alias only selects which prefixed
        // columns each one reads.
        Group.GroupBuilder unit = Tables.WORKOUT_SCREENS_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "ws"));
        Workout2.WorkoutBuilder workout = Tables.SCREEN_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "s"));
        TextNote.TextNoteBuilder maleImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "mi"));
        TextNote.TextNoteBuilder femaleImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "fi"));
        // The images are attached to the screen builder before it is built, so the finished screen
        // carries them.
        workout.setMaleImage(maleImage.build());
        workout.setFemaleImage(femaleImage.build());
        unit.setLocation(workout.build());
        return unit;
    }

    public SelectQuery buildQueryForWorkout(Plan workout) {
        // Plan.sequence is matched against the id column of the workouts alias.
        return buildQueryByWorkoutId(workout.sequence);
    }

    public SelectQuery buildQueryForWorkoutFiltered(Plan workout, Workout2.MediaType2 mediaType) {
        return buildQueryByWorkoutFiltered(workout.sequence, mediaType);
    }

    public SelectQuery buildQueryByWorkoutId(long id) {
        return buildQueryByWorkoutFiltered(id, null);
    }

    public SelectQuery buildQueryByWorkoutFiltered(long id, Workout2.MediaType2 mediaType) {
        // Instruction screens and screens hidden on mobile are excluded whether or not a media
        // type is given.
        String where = "w." + ContentTable.idColumn + " = ? AND s." + ScreenTable.isInstruction + " = 0";
        StringBuilder wherePending = new StringBuilder(where);
        wherePending.append(" AND s." + ScreenTable.hiddenOnMobile + " = 0");
        if (mediaType != null) {
            wherePending.append(" AND s." + ScreenTable.screenType + " = ?");
        }
        where = wherePending.toString();
        String sortOrder = "ws." + WorkoutScreensTable.orderNum;
        // The args follow placeholder order: the id, then the media type value only when the extra
        // clause was appended.
        String[] whereArgs = mediaType != null ? QueryArgs.of(id, mediaType.value) : QueryArgs.of(id);
        return new SelectQuery(uri, projection, where, whereArgs, sortOrder);
    }

    public ContentValues buildValues(Group unit) {
        // This join supplies no content values, so toContentValues returns null for every Group.
        return null;
    }
}
