/*
 * Defines the history_reps table and builds the insert, update, delete and select queries the app
 * runs on it, plus the two-way mapping between a row and a HistoryRep. toValues and readRecord
 * pair each column with one rep field, and the insert and update builders start from toValues, so
 * the two must stay in step. Many queries key on the workout log's server id, so a whole log's
 * reps can be synced, renamed, timestamped or deleted together. buildHistoryRows turns a plan's
 * blocks and units into insert operations with 1-based positions.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.InsertQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;
import app.model.Appointment;
import app.model.Group;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.model.Plan;

public class HistoryRepTable extends TimestampedTable {
    public static final Column position = Column.integer("position");
    public static final Column serverId = Column.indexedText("server_id", 2);
    public static final Column type = Column.integer("type");

    public static final Column minHr = Column.integer("min_hr");
    public static final Column screenServerId = Column.indexedText("screen_server_id", 1);
    public static final Column seconds = Column.integer("seconds");
    public static final Column archivedAt = Column.integer("archived_at");
    public static final Column markDeleted = Column.integer("mark_deleted");
    public static final Column needSync = Column.integer("need_sync");
    public static final Column deviceId = Column.integer("device_id");
    public static final Column workoutLogServerId = Column.indexedText("workout_log_server_id", 1);
    public static final Column setNum = Column.integer("set_num");
    public static final Column workoutLogDeviceId = Column.indexedInteger("workout_log_device_id", 1);
    public static final Column calories = Column.integer("calories");
    public static final Column distance = Column.real("distance");

    public static final Column trainerNote = Column.text("trainer_note");
    public static final Column rep = Column.integer("rep");
    public static final Column time = Column.integer("time");
    public static final Column weight = Column.real("weight");
    public static final Column maxHr = Column.integer("max_hr");
    public static final Column comment = Column.text("comment");

    public static final Column workoutType = Column.integer("workout_type");
    public static final Column screenType = Column.integer("screen_type");
    public static final Column level = Column.real("level");

    public static final Column speed = Column.real("speed");
    public static final Column incline = Column.real("incline");

    /**
     * This list is what the base constructor receives for the table, and HistoryRepJoinTable also
     * uses it as the column list of the "hr" alias.
     */
    public static final Column[] columns = new Column[]{
            idColumn,
            position,
            updatedAt,
            markDeleted,
            screenServerId,
            serverId,
            workoutType,
            type,
            comment,
            weight,
            time,
            workoutLogDeviceId,
            createdAt,
            setNum,
            workoutLogServerId,
            deviceId,
            screenType,
            archivedAt,
            rep,
            trainerNote,
            needSync,
            level,
            incline,
            speed,
            distance,
            calories,
            minHr,
            maxHr,
            seconds
    };
    /**
     * Matches reps of one log whose updated_at is earlier than that log's own updated_at in
     * workout_logs, and both placeholders take the log server id. If no log has that id, the
     * subquery yields NULL, the comparison is never true and nothing matches.
     */
    public static final String whereLatestClause = workoutLogServerId + " = ? " +
            " AND " + updatedAt + " < " +
            "(SELECT " + updatedAt + " FROM workout_logs WHERE " + WorkoutLogTable.serverIdColumn + " = ?)";

    protected HistoryRepTable() {
        super("history_reps", columns);
    }

    /**
     * Soft-deletes one row by its row id and flags it for sync, instead of removing it.
     */
    public UpdateQuery queryMarkedDeletedNeedSyncById(long groupId) {
        return new UpdateQuery(
                uri,
                new ValuesBuilder()
                        .putBoolean(markDeleted, true)
                        .putBoolean(needSync, true)
                        .build(),
                idColumn + " = ?",
                QueryArgs.of(groupId));
    }

    /**
     * Sets the deleted flag on every rep whose log belongs to the given workout; need_sync is left
     * as it is.
     */
    public UpdateQuery markDeletedByWorkout(String workoutServerId) {
        final String where = workoutLogServerId + " IN (SELECT " + WorkoutLogTable.serverIdColumn +
                " FROM workout_logs WHERE " + WorkoutLogTable.workoutServerIdColumn + " = ? ) ";
        return new UpdateQuery(
                uri,
                new ValuesBuilder()
                        .putBoolean(markDeleted, true)
                        .build(),
                where,
                QueryArgs.of(workoutServerId));
    }

    /**
     * Deletes every rep of one workout log, matched by the log's server id.
     */
    public DeleteQuery selectByWorkoutLog(String workoutLogId) {
        return new DeleteQuery(
                uri,
                workoutLogServerId + " = ? ",
                QueryArgs.of(workoutLogId)
        );
    }

    /**
     * Deletes the reps at one position of one screen within a log; pos is bound as an argument,
     * like the two ids.
     */
    public DeleteQuery selectByWorkoutScreenPosition(String workoutLogId, String screenId, int pos) {
        return new DeleteQuery(
                uri,
                workoutLogServerId + " = ? AND " + screenServerId + " = ? AND " + position + " = ?",
                QueryArgs.of(workoutLogId, screenId, pos)
        );
    }

    public DeleteQuery selectByServerId(String repServerId) {
        return new DeleteQuery(uri, serverId + " = ?", QueryArgs.of(repServerId));
    }

    /**
     * Deletes the reps of the log that are not among the kept sets. With groups (lastName "A", age
     * 3) and ("B", age 5), the clause becomes workout_log_server_id = ? AND (NOT (screen_server_id
     * = ? AND position = 3) AND NOT (screen_server_id = ? AND position = 5)), with args [location,
     * "A", "B"]. A null or empty list leaves only the log filter, so all of the log's reps are
     * deleted.
     */
    public DeleteQuery selectExcludingSets(Appointment workoutLog, List<Group> preSaveGroups) {
        List<Object> args = new ArrayList<>();
        args.add(workoutLog.location);
        StringBuilder where = new StringBuilder();
        where.append(workoutLogServerId).append(" = ?");

        if (preSaveGroups != null && preSaveGroups.size() > 0) {
            where.append(" AND ");
            where.append('(');

            for (int i = 0; i < preSaveGroups.size(); i++) {
                where.append("NOT ").append('(');
                // the screen id is bound as an argument instead of being quoted into the SQL
                where.append(screenServerId).append(" = ?");
                // Arguments are appended in the same order as their placeholders. String.valueOf
                // turns a null lastName into the text "null" rather than binding NULL.
                args.add(String.valueOf(preSaveGroups.get(i).lastName));
                where.append(" AND ");
                where.append(position).append(" = ").append(preSaveGroups.get(i).age);
                where.append(')');
                if (i != preSaveGroups.size() - 1)
                    where.append(" AND ");
            }
            where.append(')');
        }

        return new DeleteQuery(uri, where.toString(), QueryArgs.of(args.toArray()));
    }

    /**
     * Deletes the reps of the log that were last updated before the log itself, using
     * whereLatestClause with the id bound twice.
     */
    public DeleteQuery selectLatest(String workoutLogServerId) {
        return new DeleteQuery(
                uri,
                whereLatestClause,
                QueryArgs.of(workoutLogServerId, workoutLogServerId)
        );
    }

    /**
     * Returns only the rows of one log that are still flagged need_sync, ordered by position and
     * then set number.
     */
    public SelectQuery selectSetsOrdered(String workoutLogServerId) {
        return new SelectQuery(uri, projection,
                HistoryRepTable.workoutLogServerId + " = ? AND " + HistoryRepTable.needSync + " > 0",
                QueryArgs.of(workoutLogServerId),
                HistoryRepTable.position + ", " + HistoryRepTable.setNum);
    }

    public InsertQuery buildInsert(HistoryRep rep) {
        return new InsertQuery(uri, toValues(rep));
    }

    /**
     * Uses the same values as an insert, minus server_id, so this update leaves the stored server
     * id unchanged. The row is matched by row id, which readRecord stores in timestamp.
     */
    public UpdateQuery buildUpdate(HistoryRep rep) {
        final ContentValues values = toValues(rep);
        // The string form of the column is both the key toValues stored the value under and the
        // name used in the SQL fragments.
        values.remove(serverId.toString());
        return new UpdateQuery(
                uri,
                values,
                idColumn + " = ?",
                QueryArgs.of(rep.timestamp));
    }

    public UpdateQuery buildUpdateByServerId(HistoryRep rep) {
        return updateByServerId(rep, null);
    }

    /**
     * Clears need_sync on the rows matching the rep's server id and, when viewToken is non-empty,
     * also replaces that server id with it. buildUpdateByServerId passes null, so it only clears
     * the flag.
     */
    public UpdateQuery updateByServerId(HistoryRep rep, String viewToken) {
        final String where = serverId + " = ?";
        ValuesBuilder values = new ValuesBuilder().putBoolean(needSync, false);
        if (!TextUtils.isEmpty(viewToken))
            values.putString(serverId, viewToken);
        return new UpdateQuery(
                uri,
                values.build(),
                where,
                QueryArgs.of(rep.serverId));
    }

    /**
     * Clears need_sync for every rep of the log, whether deleted or not.
     */
    public UpdateQuery markSynced(Appointment workoutLog) {
        final String where = workoutLogServerId + " = ?";
        final ValuesBuilder values = new ValuesBuilder()
                .putBoolean(needSync, false);
        return new UpdateQuery(
                uri,
                values.build(),
                where,
                QueryArgs.of(workoutLog.location));
    }

    /**
     * Flags the reps of the log for sync again, but skips rows already marked deleted.
     */
    public UpdateQuery markUnsynced(Appointment log) {
        final String where = workoutLogServerId + " = ? AND " + markDeleted + " = 0";
        final ValuesBuilder values = new ValuesBuilder()
                .putBoolean(needSync, true);
        return new UpdateQuery(
                uri,
                values.build(),
                where,
                QueryArgs.of(log.location));
    }

    /**
     * Rewrites every reference to oldId in screen_server_id to newId.
     */
    public UpdateQuery updateScreenServerId(String oldId, String newId) {
        return new UpdateQuery(
                uri,
                new ValuesBuilder()
                        .putString(screenServerId, newId)
                        .build(),
                screenServerId + " = ?",
                QueryArgs.of(oldId));
    }

    /**
     * Stamps every rep of the log with the log's endAt as updated_at. Those reps then match
     * whereLatestClause only if the log's stored updated_at is later than endAt.
     */
    public UpdateQuery updateTimestamp(Appointment log) {
        return new UpdateQuery(
                uri,
                new ValuesBuilder()
                        .putDate(updatedAt, log.endAt)
                        .build(),
                workoutLogServerId + " = ?",
                QueryArgs.of(log.location));
    }

    /**
     * Moves all reps from one log server id to another.
     */
    public UpdateQuery updateWorkoutLogServerId(String oldId, String newId) {
        return new UpdateQuery(
                uri,
                new ValuesBuilder()
                        .putString(workoutLogServerId, newId)
                        .build(),
                workoutLogServerId + " = ?",
                QueryArgs.of(oldId));
    }

    /**
     * Positions and set indexes come from list order, not from stored values: the third unit of
     * the second block becomes position 2, set 3. Null block or unit lists are skipped. Each block
     * must be a Group and each unit a HistoryRep, or the casts throw ClassCastException.
     */
    public ArrayList buildHistoryRows(Plan plan) {
        ArrayList operations = new ArrayList();
        if (plan.blocks != null)
            for (int j = 0; j < plan.blocks.size(); j++) {
                final Group g = (Group) plan.blocks.get(j);
                if (g.units != null)
                    for (int i = 0; i < g.units.size(); i++) {
                        operations.add(Tables.HISTORY_REP_TABLE.buildInsert(new HistoryRep.HistoryRepBuilder((HistoryRep) g.units.get(i))
                                .setPosition(j + 1)
                                .setSetIndex(i + 1)
                                .build()).toOperation());
                    }
            }
        return operations;
    }

    @Override
    protected HistoryRep.HistoryRepBuilder readRecord(AliasedCursor cursor) {
        // Each setter mirrors one putter in toValues; for example, workout_log_server_id is read
        // into tempo and written from tempo. Changing one side without the other breaks the round
        // trip. The row id becomes timestamp, which buildUpdate uses to find the row.
        HistoryRep.HistoryRepBuilder r = new HistoryRep.HistoryRepBuilder()
                .setTimestamp(cursor.getLong(idColumn))
                .setPosition(cursor.getInt(position))
                .setCompleted(cursor.getBoolean(markDeleted))
                .setClientId(cursor.getString(screenServerId))
                .setServerId(cursor.getString(serverId))
                .setType(Plan.Origin.buildById(cursor.getInt(workoutType)))
                .setCategory(HistoryRep.ExerciseKind.buildByValue(cursor.getInt(type)))
                .setComment(cursor.getString(comment))
                .setWeight(cursor.getFloat(weight))
                .setTime(cursor.getInt(time))
                .setPauseMillis(cursor.getLong(workoutLogDeviceId))
                .setSetIndex(cursor.getInt(setNum))
                .setTempo(cursor.getString(workoutLogServerId))
                .setCreatedAt(cursor.getLong(deviceId))
                .setVerified(cursor.getBoolean(screenType))
                .setDate(cursor.getDate(archivedAt))
                .setRep(cursor.getInt(rep))
                .setVideoUrl(cursor.getString(trainerNote))
                .setFlagged(cursor.getBoolean(needSync))
                .setStartWeight(cursor.getFloat(level))
                .setEndWeight(cursor.getFloat(incline))
                .setSpeed(cursor.getFloat(speed))
                .setDistance(cursor.getFloat(distance))
                .setSideIndex(cursor.getInt(calories))
                .setLaps(cursor.getInt(minHr))
                .setHeartRate(cursor.getInt(maxHr))
                .setCalories(cursor.getInt(seconds));
        // Created and updated times are filled in by the base class, not in the chain above.
        applyTimestamps(r, cursor);

        return r;
    }

    @Override
    public ContentValues toContentValues(IdUtils list) {
        return toValues((HistoryRep) list);
    }

    /**
     * A null type or category is stored as -1. The row id is not among the values.
     */
    public ContentValues toValues(HistoryRep hr) {
        ValuesBuilder b = new ValuesBuilder()
                .putInt(position, hr.position)
                .putBoolean(markDeleted, hr.completed)
                .putString(screenServerId, hr.clientId)
                .putString(serverId, hr.serverId)
                .putInt(workoutType, hr.type != null ? (hr.type.id) : -1)
                .putInt(type, hr.category != null ? (hr.category.value) : -1)
                .putString(comment, hr.comment)
                .putDouble(weight, hr.weight)
                .putInt(time, hr.time)
                .putLong(workoutLogDeviceId, hr.pauseMillis)
                .putInt(setNum, hr.setIndex)
                .putString(workoutLogServerId, hr.tempo)
                .putLong(deviceId, hr.createdAt)
                .putBoolean(screenType, hr.verified)
                .putDate(archivedAt, hr.date)
                .putInt(rep, hr.rep)
                .putString(trainerNote, hr.videoUrl)
                .putBoolean(needSync, hr.flagged)
                .putDouble(level, hr.startWeight)
                .putDouble(incline, hr.endWeight)
                .putDouble(speed, hr.speed)
                .putDouble(distance, hr.distance)
                .putInt(calories, hr.sideIndex)
                .putInt(minHr, hr.laps)
                .putInt(maxHr, hr.heartRate)
                .putInt(seconds, hr.calories);
        // applyTimestampValues adds the created and updated times before the values are built.
        return applyTimestampValues(b, hr).build();
    }
}
