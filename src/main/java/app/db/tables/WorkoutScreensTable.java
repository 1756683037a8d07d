/*
 * Stores the screens of each workout, one row per exercise set, and maps them to Group records
 * whose leader is that set. Rows are keyed by workout server id, screen server id and order in the
 * workout. buildInsert expands a group into one insert per member set through expandToRecords,
 * while buildValues turns a single group, with or without a leader, into one row's values. The
 * other methods build deletes, lookups and server-id renames on the same table, and
 * WHERE_SCREEN_SUBQUERY ties stale rows to the parent workout's update time.
 */
package app.db.tables;

import static app.db.query.Column.bool;
import static app.db.query.Column.integerIndexed;
import static app.db.query.Column.real;
import static app.db.query.Column.text;
import static app.db.query.Column.textIndexed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import java.util.ArrayList;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;
import app.model.ExerciseSet;
import app.model.Group;
import app.model.IdUtils;

public class WorkoutScreensTable extends TimestampedTable {
    public static final Column workoutServerId = textIndexed("workout_server_id", 2);
    public static final Column screenServerId = textIndexed("screen_server_id", 1);
    public static final Column orderNum = integerIndexed("order_num", 2);

    public static final Column isMale = bool("is_male");
    public static final Column customType = bool("custom_type");
    public static final Column speed = real("speed");
    public static final Column incline = real("incline");
    public static final Column maxHr = bool("max_hr");
    public static final Column calories = bool("calories");
    public static final Column minHr = bool("min_hr");
    public static final Column seconds = bool("seconds");
    public static final Column position = integerIndexed("position", 2);
    public static final Column serverId = text("server_id");
    public static final Column weight = real("weight");
    public static final Column time = bool("time");
    public static final Column type = bool("type");
    public static final Column level = real("level");
    public static final Column setNum = bool("set_num");
    public static final Column deviceId = bool("device_id");
    public static final Column rep = bool("rep");
    public static final Column distance = real("distance");
    public static final Column comment = text("comment");

    /**
     * The order is id, the key columns, the timestamps, the two group flags, and then the set
     * fields that come from the leader.
     */
    public static final Column[] COLUMNS = {
            idColumn,

            workoutServerId, screenServerId, orderNum,
            createdAt, updatedAt,

            isMale, customType, speed, incline, maxHr, calories, minHr, seconds, position, serverId,
            weight, time, type, level, setNum, deviceId, rep, distance, comment,
    };

    /**
     * Used by buildUpdateWorkout and as the first part of WHERE_SCREEN_SUBQUERY.
     */
    public static final String WHERE_WORKOUT = workoutServerId + " = ?";
    /**
     * Matches the workout's rows whose updatedAt is earlier than the workout's own updatedAt in
     * workouts, so it takes two arguments. If the workout was updated at 100, rows stamped 90
     * match and rows stamped 100 do not.
     */
    public static final String WHERE_SCREEN_SUBQUERY = WHERE_WORKOUT + " AND "
            + updatedAt + " < (SELECT " + updatedAt + " FROM workouts WHERE "
            + WorkoutTable2.SERVER_ID + " = ?)";

    protected WorkoutScreensTable() {
        super("workout_screens", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(IdUtils companion) {
        return buildValues((Group) companion);
    }

    @Override
    public ArrayList<ContentProviderOperation> buildInsert(IdUtils companion) {
        // Inserts go through expandToRecords, so a group with several member sets yields several
        // rows, not one.
        return expandToRecords((Group) companion);
    }

    public DeleteQuery buildDeleteByWorkout(String workoutServerId) {
        // The same id is bound twice, once for the row filter and once for the subquery, so only
        // rows not refreshed since the workout's last update are deleted.
        return new DeleteQuery(uri, WHERE_SCREEN_SUBQUERY, QueryArgs.of(workoutServerId, workoutServerId));
    }

    public SelectQuery buildQueryByScreenOrder(String workoutServerId, String screenServerId, long order) {
        // Selects by workout, screen and order number together.
        String where = WorkoutScreensTable.workoutServerId + " = ? AND "
                + WorkoutScreensTable.screenServerId + " = ? AND " + WorkoutScreensTable.orderNum + " = ?";
        return new SelectQuery(uri, projection, where, QueryArgs.of(workoutServerId, screenServerId, order), null);
    }

    public UpdateQuery buildUpdateScreen(String oldScreenServerId, String screenServerId) {
        ContentValues values = new ValuesBuilder()
                .putString(WorkoutScreensTable.screenServerId, screenServerId)
                .build();
        // Matches the old screen id across every workout, so every row pointing at that screen is
        // renamed.
        String where = WorkoutScreensTable.screenServerId + " = ?";
        return new UpdateQuery(uri, values, where, QueryArgs.of(oldScreenServerId));
    }

    public UpdateQuery buildUpdateWorkout(String oldWorkoutServerId, String workoutServerId) {
        ContentValues values = new ValuesBuilder()
                .putString(WorkoutScreensTable.workoutServerId, workoutServerId)
                .build();
        // Moves every row of the old workout id to the new id and leaves the other columns as they
        // are.
        return new UpdateQuery(uri, values, WHERE_WORKOUT, QueryArgs.of(oldWorkoutServerId));
    }

    @Override
    protected Group.GroupBuilder readRecord(AliasedCursor cursor) {
        // The set columns are read into an ExerciseSet that becomes the group's leader;
        // buildValues writes them back from the leader.
        ExerciseSet leader = new ExerciseSet.Builder()
                .setSpeed(cursor.readFloat(speed))
                .setIncline(cursor.readFloat(incline))
                .setMaxHr(cursor.readInt(maxHr))
                .setCalories(cursor.readInt(calories))
                .setMinHr(cursor.readInt(minHr))
                .setSeconds(cursor.readInt(seconds))
                .setPosition(cursor.readInt(position))
                .setServerId(cursor.readString(serverId))
                .setWeight(cursor.readFloat(weight))
                .setTime(cursor.readInt(time))
                .setType(cursor.readInt(type))
                .setLevel(cursor.readFloat(level))
                .setSetNum(cursor.readInt(setNum))
                .setDeviceId(cursor.readLong(deviceId))
                .setRep(cursor.readInt(rep))
                .setDistance(cursor.readFloat(distance))
                .setComment(cursor.readString(comment))
                .build();

        // firstName, lastName and age carry the workout server id, the screen server id and the
        // order number.
        Group.GroupBuilder record = new Group.GroupBuilder()
                .setFirstName(cursor.readString(workoutServerId))
                .setLastName(cursor.readString(screenServerId))
                .setAge(cursor.readInt(WorkoutScreensTable.orderNum))
                .setMale(cursor.readBoolean(isMale))
                .setActive(cursor.readBoolean(customType))
                .setLeader(leader);
        applyTimestamps(record, cursor);
        return record;
    }

    // One row per member set, or a single row for the group itself when it has no members
    public ArrayList<ContentProviderOperation> expandToRecords(Group group) {
        ArrayList<ContentProviderOperation> ret = new ArrayList<>();
        if (group.members == null || group.members.isEmpty()) {
            // With no members the group is inserted as it is, so its own leader, or none, decides
            // the set columns.
            ret.addAll(super.buildInsert(group));
        } else {
            // Each member must be an ExerciseSet, or the cast throws ClassCastException. Each
            // insert is built from this group with that member as leader, so three members give
            // three inserts.
            for (Object member : group.members) {
                Group.GroupBuilder builder = new Group.GroupBuilder(group)
                        .setLeader((ExerciseSet) member);
                ret.addAll(super.buildInsert(builder.build()));
            }
        }
        return ret;
    }

    public ContentValues buildValues(Group workoutScreen) {
        // The key and flag columns are written from the group itself, whatever its leader.
        ValuesBuilder builder = new ValuesBuilder()
                .putString(workoutServerId, workoutScreen.firstName)
                .putString(screenServerId, workoutScreen.lastName)
                .putInt(orderNum, workoutScreen.age)
                .putBoolean(isMale, workoutScreen.isMale)
                .putBoolean(customType, workoutScreen.isActive);
        // With no leader the set columns are not put, so the values carry only group fields,
        // timestamps and the key's position (0, as readRecord reads a missing one back); a group
        // pulled again then updates its row rather than adding another.
        if (workoutScreen.leader == null) {
            builder.putInt(position, 0);
        } else {
            // Every set column comes from the leader, including the position that replaces the 0
            // used when there is no leader.
            builder.putFloat(speed, workoutScreen.leader.speed)
                    .putFloat(incline, workoutScreen.leader.incline)
                    .putInt(maxHr, workoutScreen.leader.maxHr)
                    .putInt(calories, workoutScreen.leader.calories)
                    .putInt(minHr, workoutScreen.leader.minHr)
                    .putInt(seconds, workoutScreen.leader.seconds)
                    .putInt(position, workoutScreen.leader.position)
                    .putString(serverId, workoutScreen.leader.serverId)
                    .putFloat(weight, workoutScreen.leader.weight)
                    .putInt(time, workoutScreen.leader.time)
                    .putInt(type, workoutScreen.leader.type)
                    .putFloat(level, workoutScreen.leader.level)
                    .putInt(setNum, workoutScreen.leader.setNum)
                    .putLong(deviceId, workoutScreen.leader.deviceId)
                    .putInt(rep, workoutScreen.leader.rep)
                    .putFloat(distance, workoutScreen.leader.distance)
                    .putString(comment, workoutScreen.leader.comment);
        }
        // Timestamp columns are added last, and then the values are built.
        return applyTimestampValues(builder, workoutScreen)
                .build();
    }
}
