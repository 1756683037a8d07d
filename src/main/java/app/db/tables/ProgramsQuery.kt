/*
 * Searches broadcast programs by joining each program to its workouts, their screens, the screens'
 * male and female images and the workout logs, then grouping to one row per program. queryByFilter
 * starts from a selection that drops deleted rows and instruction or mobile-hidden screens. It
 * then adds the active-product condition and, only for an active FilterSpec, the search,
 * equipment-exclusion and estimated-time clauses as correlated subqueries on the outer alias p.
 * readRecord turns each grouped row into a program builder holding one sample workout, block,
 * screen and images.
 */
package app.db.tables

import android.content.ContentValues
import app.db.query.AliasedCursor
import app.model.Alarm
import app.db.query.SelectQuery
import app.db.query.SelectQuery.SelectQueryBuilder
import app.model.Buildable
import app.model.FilterSpec
import app.model.IdUtils
import app.model.Workout2
import app.model.WorkoutSummary
import java.util.Locale

/**
 * The extra columns are aggregates over each program group. Their aliases carry the w_ and p_
 * prefixes of the table aliases that readRecord reads with. COUNT(DISTINCT) is needed because the
 * screen and log joins repeat each workout once per screen and per log. For example, 2 workouts
 * with 3 screens each count as 2, not 6.
 */
class ProgramsQuery : ContentTable(joinSql, "p", projectionMap, "MAX(wl." + WorkoutLogTable.loggedAtColumn + ") AS w_" + WorkoutTable2.CALC_LAST_WORKOUT_LOG_DATE, "wl." + WorkoutLogTable.ratingColumn + " AS w_" + WorkoutTable2.CALC_RATING_WORKOUT, "MAX(w." + WorkoutTable2.BROADCAST_DAY_OFFSET + ") AS p_" + BroadcastProgramsTable.calcLastWorkoutOffset, "COUNT(DISTINCT w." + WorkoutTable2.SERVER_ID + ") AS p_" + BroadcastProgramsTable.calcWorkoutsCount, "MIN(w." + WorkoutTable2.BROADCAST_DAY_OFFSET + ")") {

    companion object {
        /**
         * The three placeholders all take the same LIKE pattern. A program matches if its name,
         * its description or any of its workouts' names contains the query text.
         */
        private val searchFilter = " AND EXISTS(SELECT * FROM broadcast_programs p2 JOIN workouts w2 ON w2." + WorkoutTable2.BROADCAST_WORKOUT_GROUP_ID + " = p2." + BroadcastProgramsTable.deviceId + " WHERE p2." + BroadcastProgramsTable.deviceId + " = p." + BroadcastProgramsTable.deviceId + " AND (p2." + BroadcastProgramsTable.name + " LIKE ? OR p2." + BroadcastProgramsTable.description + " LIKE ? OR w2." + WorkoutTable2.NAME + " LIKE ?))"

        // Drops programs having an exercise screen whose equipment is not in the %1$s list
        private val excludeFilter = " AND NOT EXISTS(SELECT DISTINCT p3." + BroadcastProgramsTable.deviceId + " FROM broadcast_programs p3 JOIN workouts w3 ON w3." + WorkoutTable2.BROADCAST_WORKOUT_GROUP_ID + " = p3." + BroadcastProgramsTable.deviceId + " JOIN workout_screens ws3 ON ws3." + WorkoutScreensTable.workoutServerId + " = w3." + WorkoutTable2.SERVER_ID + " JOIN screens s3 ON s3." + ScreenTable.serverId + " = ws3." + WorkoutScreensTable.screenServerId + " WHERE s3." + ScreenTable.screenType + " = " + Workout2.MediaType2.EXERCISE.value + " AND p3." + BroadcastProgramsTable.deviceId + " = p." + BroadcastProgramsTable.deviceId + " GROUP BY w3." + WorkoutTable2.SERVER_ID + " HAVING SUM(CASE WHEN(s3." + ScreenTable.firstEquipmentServerId + " IN ('',%1\$s) OR s3." + ScreenTable.firstEquipmentServerId + " IS NULL) THEN 0 ELSE 1 END) != 0)"

        // Keeps programs whose workouts' estimated times all lie within [%1$d, %2$d]
        private val rangeFilter = " AND EXISTS(SELECT * FROM broadcast_programs p4 JOIN workouts w4 ON w4." + WorkoutTable2.BROADCAST_WORKOUT_GROUP_ID + " = p4." + BroadcastProgramsTable.deviceId + " WHERE p4." + BroadcastProgramsTable.deviceId + " = p." + BroadcastProgramsTable.deviceId + " GROUP BY p4." + BroadcastProgramsTable.deviceId + " HAVING MIN(w4." + WorkoutTable2.ESTIMATED_TIME + ") >= %1\$d AND MAX(w4." + WorkoutTable2.ESTIMATED_TIME + ") <= %2\$d)"
        /**
         * Screens are joined with inner joins, so a program lists only if at least one workout has
         * a screen that is neither an instruction nor hidden on mobile.
         */
        private val selection = "p." + BroadcastProgramsTable.markDeleted + " = 0 AND w." + WorkoutTable2.MARK_DELETED + " = 0 AND s." + ScreenTable.isInstruction + " = 0 AND s." + ScreenTable.hiddenOnMobile + " = 0"

        /**
         * The images and logs are LEFT JOINs, so screens without images and workouts never logged
         * still give rows, with nulls in those columns.
         */
        private val joinSql = "broadcast_programs p JOIN workouts w ON w." + WorkoutTable2.BROADCAST_WORKOUT_GROUP_ID + " = p." + BroadcastProgramsTable.deviceId + " JOIN workout_screens ws ON ws." + WorkoutScreensTable.workoutServerId + " = w." + WorkoutTable2.SERVER_ID + " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId + " LEFT JOIN images mi ON mi." + ImageTable.deviceId + " = s." + ScreenTable.maleImageDeviceId + " LEFT JOIN images fi ON fi." + ImageTable.deviceId + " = s." + ScreenTable.femaleImageDeviceId + " LEFT JOIN workout_logs wl ON wl." + WorkoutLogTable.workoutServerIdColumn + " = w." + WorkoutTable2.SERVER_ID

        private val projectionMap = hashMapOf("p" to BroadcastProgramsTable.COLUMNS, "w" to WorkoutTable2.ALL_COLUMNS, "ws" to WorkoutScreensTable.COLUMNS, "s" to ScreenTable.allColumns, "mi" to ImageTable.columns, "fi" to ImageTable.columns)
    }

    /**
     * Grouping leaves exactly one row per program. Its non-aggregated workout, screen and image
     * columns come from a single row of the group, so each list below holds just that one entry.
     * The nesting is built from the inside out, because each parent takes an already built child.
     */
    override fun readRecord(cursor: AliasedCursor): Buildable {
        val programBuilder = Tables.BROADCAST_PROGRAMS_TABLE.readRecord(AliasedCursor(cursor.wrappedCursor, "p"))
        val workoutBuilder = Tables.WORKOUT_TABLE2.readRecord(AliasedCursor(cursor.wrappedCursor, "w"))
        val workoutScreenBuilder = Tables.WORKOUT_SCREENS_TABLE.readRecord(AliasedCursor(cursor.wrappedCursor, "ws"))
        val screenBuilder = Tables.SCREEN_TABLE.readRecord(AliasedCursor(cursor.wrappedCursor, "s"))
        val imageTable = Tables.IMAGE_TABLE
        val maleImageBuilder = imageTable.readRecord(AliasedCursor(cursor.wrappedCursor, "mi"))
        val femaleImageBuilder = imageTable.readRecord(AliasedCursor(cursor.wrappedCursor, "fi"))
        screenBuilder.setMaleImage(maleImageBuilder.build())
        screenBuilder.setFemaleImage(femaleImageBuilder.build())
        workoutScreenBuilder.setLocation(screenBuilder.build())
        workoutBuilder.withBlocks(mutableListOf(workoutScreenBuilder.build()))
        programBuilder.setEntries(mutableListOf(workoutBuilder.build()))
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

    private fun addExcludeClause(builder: SelectQueryBuilder, filter: FilterSpec) {
        if (filter.isStrict()) {
            // The strict filter fixes its allowed equipment list inline. When tags are also
            // present, two NOT EXISTS clauses are ANDed, so a screen must pass both lists.
            builder.add(String.format(excludeFilter, "'180023g0000i5v3p4htg00000k','13099355040000'"))
        }
        if (filter.hasTags()) {
            builder.add(String.format(excludeFilter, Tables.EQUIPMENT_TABLE.idsToInClause(filter.getTags() as List<Alarm>)))
        }
    }

    private fun addSearchClause(builder: SelectQueryBuilder, filter: FilterSpec) {
        if (filter.hasQuery()) {
            // The pattern wraps the escaped query in wildcards. For example, "core" becomes
            // "%core%", which is bound to all three placeholders.
            val s = "%" + filter.getEscapedQuery() + "%"
            builder.add(searchFilter, s, s, s)
        }
    }

    private fun addRangeClause(builder: SelectQueryBuilder, filter: FilterSpec) {
        if (filter.hasFlags() || filter.hasLowThreshold()) {
            // A missing bound falls back to the widest Int value. For example, flags 10 with no
            // threshold gives the range [10, 2147483647], so only the lower limit applies.
            val lower = if (filter.hasFlags()) filter.getFlags() else Integer.MIN_VALUE
            val upper = if (filter.hasLowThreshold()) filter.getThreshold() else Integer.MAX_VALUE
            // Locale.ENGLISH keeps the formatted bounds in ASCII digits that SQL parses, whatever
            // the device locale.
            builder.add(String.format(Locale.ENGLISH, rangeFilter, lower, upper))
        }
    }

    private fun addFilterClauses(builder: SelectQueryBuilder, filter: FilterSpec) {
        // Only the search clause binds parameters. The exclusion and range clauses put their
        // values into the SQL text through String.format.
        if (filter.isActive()) {
            addSearchClause(builder, filter)
            addExcludeClause(builder, filter)
            addRangeClause(builder, filter)
        }
    }

    fun queryByFilter(workoutFilter: FilterSpec, active: Boolean): SelectQuery<*> {
        val builder = SelectQueryBuilder(selection)
        // Newest updated programs come first.
        builder.add(" AND p." + BroadcastProgramsTable.productDeviceId + " " + (if (active) " > 0" else " = 0"))
        addFilterClauses(builder, workoutFilter)
        return builder.build(contentUri, projection, "p." + TimestampedTable.updatedAt + " DESC")
    }
}
