/*
 * Lists broadcast programs as plain program records, one row per program. The workouts join only
 * lets the shared selection drop programs or workouts marked deleted, and grouping by program
 * device id folds the per-workout rows back together. readRecord maps each row through the
 * broadcast programs table reader.
 */
package app.db.tables

import android.content.ContentValues
import app.db.query.AliasedCursor
import app.db.query.SelectQuery
import app.db.query.SelectQuery.SelectQueryBuilder
import app.model.Buildable
import app.model.IdUtils
import app.model.WorkoutSummary

class ProgramListQuery : ContentTable("broadcast_programs p JOIN workouts w ON w." + WorkoutTable2.BROADCAST_WORKOUT_GROUP_ID + " = p." + BroadcastProgramsTable.deviceId, "p", null) {

    companion object {
        private val selection = "p." + BroadcastProgramsTable.markDeleted + " = 0 AND w." + WorkoutTable2.MARK_DELETED + " = 0"
    }

    override fun readRecord(cursor: AliasedCursor): Buildable {
        val programBuilder = Tables.BROADCAST_PROGRAMS_TABLE.readRecord(AliasedCursor(cursor.wrappedCursor, "p"))
        return programBuilder
    }

    override fun getGroupBy(): String {
        return "p." + BroadcastProgramsTable.deviceId
    }

    override fun toContentValues(q: IdUtils): ContentValues? {
        return programToValues(q as WorkoutSummary)
    }

    fun programToValues(program: WorkoutSummary): ContentValues? {
        return null
    }

    fun queryByActive(active: Boolean): SelectQuery<*> {
        val builder = SelectQueryBuilder(selection)
        // A true flag keeps programs with a positive product device id, and false keeps those
        // where it is zero. No ordering is given.
        builder.add(" AND p." + BroadcastProgramsTable.productDeviceId + " " + (if (active) " > 0" else " = 0"))
        return builder.build(contentUri, projection, null)
    }
}
