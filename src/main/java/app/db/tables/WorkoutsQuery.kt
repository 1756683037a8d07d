/*
 * Lists workouts, each with one sample screen block, that block's images and its parent broadcast
 * program. The join mirrors the program search but is rooted at workouts and grouped by workout
 * server id, so each row is one workout. queryByBroadcast restricts the result to one program and
 * puts it in schedule order.
 */
package app.db.tables

import android.content.ContentValues
import app.db.query.AliasedCursor
import app.db.query.SelectQuery
import app.db.query.SelectQuery.SelectQueryBuilder
import app.model.Buildable
import app.model.IdUtils
import app.model.Workout2

/**
 * Only the log date and rating are added, with w_ aliases, because readRecord reads them through
 * the workout alias.
 */
class WorkoutsQuery : ContentTable(joinSql, "w", projectionMap, "MAX(wl." + WorkoutLogTable.loggedAtColumn + ") AS w_" + WorkoutTable2.CALC_LAST_WORKOUT_LOG_DATE, "wl." + WorkoutLogTable.ratingColumn + " AS w_" + WorkoutTable2.CALC_RATING_WORKOUT) {

    companion object {
        private val selection = "p." + BroadcastProgramsTable.markDeleted + " = 0 AND w." + WorkoutTable2.MARK_DELETED + " = 0"

        private val joinSql = "workouts w JOIN broadcast_programs p ON p." + BroadcastProgramsTable.deviceId + " = w." + WorkoutTable2.BROADCAST_WORKOUT_GROUP_ID + " JOIN workout_screens ws ON ws." + WorkoutScreensTable.workoutServerId + " = w." + WorkoutTable2.SERVER_ID + " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId + " LEFT JOIN images mi ON mi." + ImageTable.deviceId + " = s." + ScreenTable.maleImageDeviceId + " LEFT JOIN images fi ON fi." + ImageTable.deviceId + " = s." + ScreenTable.femaleImageDeviceId + " LEFT JOIN workout_logs wl ON wl." + WorkoutLogTable.workoutServerIdColumn + " = w." + WorkoutTable2.SERVER_ID

        private val projectionMap = hashMapOf("w" to WorkoutTable2.ALL_COLUMNS, "p" to BroadcastProgramsTable.COLUMNS, "ws" to WorkoutScreensTable.COLUMNS, "s" to ScreenTable.allColumns, "mi" to ImageTable.columns, "fi" to ImageTable.columns)
    }

    override fun readRecord(cursor: AliasedCursor): Buildable {
        val workoutBuilder = Tables.WORKOUT_TABLE2.readRecord(AliasedCursor(cursor.wrappedCursor, "w"))
        val programBuilder = Tables.BROADCAST_PROGRAMS_TABLE.readRecord(AliasedCursor(cursor.wrappedCursor, "p"))
        val workoutScreenBuilder = Tables.WORKOUT_SCREENS_TABLE.readRecord(AliasedCursor(cursor.wrappedCursor, "ws"))
        val screenBuilder = Tables.SCREEN_TABLE.readRecord(AliasedCursor(cursor.wrappedCursor, "s"))
        val imageTable = Tables.IMAGE_TABLE
        val maleImageBuilder = imageTable.readRecord(AliasedCursor(cursor.wrappedCursor, "mi"))
        val femaleImageBuilder = imageTable.readRecord(AliasedCursor(cursor.wrappedCursor, "fi"))
        screenBuilder.setMaleImage(maleImageBuilder.build())
        screenBuilder.setFemaleImage(femaleImageBuilder.build())
        workoutScreenBuilder.setLocation(screenBuilder.build())
        workoutBuilder.withBlocks(mutableListOf(workoutScreenBuilder.build()))
        // Every workout row joins exactly one program, so the parent is always built from real
        // program columns.
        workoutBuilder.withParent(programBuilder.build())
        return workoutBuilder
    }

    /**
     * Grouping by server id merges the rows that the screen and log joins repeat, so each workout
     * appears once.
     */
    override fun getGroupBy(): String {
        return "w." + WorkoutTable2.SERVER_ID
    }

    override fun toContentValues(q: IdUtils): ContentValues? {
        return workoutToValues(q as Workout2)
    }

    fun workoutToValues(workout: Workout2): ContentValues? {
        return null
    }

    fun queryByBroadcast(groupId: Long): SelectQuery<*> {
        val builder = SelectQueryBuilder(selection)
        // The group id is bound as a parameter rather than written into the SQL text.
        builder.add(" AND w." + WorkoutTable2.BROADCAST_WORKOUT_GROUP_ID + " = ?", groupId)
        // Workouts are sorted by day offset, then by index within the day. For example, (offset 0,
        // index 1), (0, 0) and (1, 0) come back as (0,0), (0,1), (1,0).
        return builder.build(contentUri, projection, "w." + WorkoutTable2.BROADCAST_DAY_OFFSET + ", w." + WorkoutTable2.BROADCAST_DAILY_INDEX)
    }
}
