/*
 * Persists Appointment items as workout logs in workout_logs and builds the queries that read,
 * soft-delete, sync and rename them. Logs are found by server_id (the Appointment location), by
 * client_id or workout_server_id, or by the local id. Inserting a log also inserts its screens
 * into workout_log_screens, deletes screens older than the log and adds a history rep operation,
 * so rows of the three tables are written in one list. Soft deletion sets mark_deleted and
 * need_sync, and the read queries filter on mark_deleted = 0.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model.Appointment;
import app.model.IdUtils;
import app.model.UserProfileUpdate;
import app.model.Plan;
import app.helpers.DateMillisUtils;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.InsertQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

import org.joda.time.LocalDateTime;

public class WorkoutLogTable extends TimestampedTable {

    public static final Column programDeviceIdColumn = Column.integer("program_device_id");
    public static final Column workoutServerIdColumn = Column.text("workout_server_id", 1);
    public static final Column productDeviceIdColumn = Column.integer("product_device_id");
    public static final Column ratingColumn = Column.integer("rating");
    public static final Column markDeletedColumn = Column.integer("mark_deleted");
    public static final Column workoutTypeColumn = Column.integer("workout_type");
    public static final Column serverIdColumn = Column.text("server_id", 2);
    public static final Column workoutDeviceIdColumn = Column.integer("workout_device_id");
    public static final Column workoutTimeColumn = Column.integer("workout_time");
    public static final Column loggedAtColumn = Column.integer("logged_at");
    public static final Column deviceIdColumn = Column.integer("device_id");
    public static final Column noteColumn = Column.text("note");
    public static final Column clientIdColumn = Column.text("client_id", 1);
    public static final Column runningColumn = Column.integer("running");
    public static final Column needSyncColumn = Column.integer("need_sync");
    public static final Column lastScreenPositionColumn = Column.integer("last_screen_position");
    public static final Column restColumn = Column.integer("rest");
    public static final Column isMaleColumn = Column.integer("is_male");

    public static final Column[] columns = new Column[]{
            idColumn,
            programDeviceIdColumn, workoutServerIdColumn, productDeviceIdColumn,
            ratingColumn, updatedAt, markDeletedColumn, workoutTypeColumn, serverIdColumn,
            workoutDeviceIdColumn, workoutTimeColumn, loggedAtColumn, createdAt, deviceIdColumn,
            noteColumn, clientIdColumn, runningColumn, needSyncColumn,
            lastScreenPositionColumn, restColumn, isMaleColumn
    };

    protected WorkoutLogTable() {
        super("workout_logs", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils idUtils) {
        return toContentValues((Appointment) idUtils);
    }

    public ContentValues toContentValues(Appointment src) {
        // Each Appointment field maps to one column, and readRecord reads the same pairs back, for
        // example location to server_id, description to client_id, scheduledAt to logged_at and
        // isRecurring to mark_deleted. A null category is stored as -1 in workout_type.
        ValuesBuilder builder = new ValuesBuilder()
                .putLong(programDeviceIdColumn, src.endMillis)
                .putString(workoutServerIdColumn, src.notes)
                .putLong(productDeviceIdColumn, src.createdMillis)
                .putInt(ratingColumn, src.reminderMinutes)
                .putBoolean(markDeletedColumn, src.isRecurring)
                .putInt(workoutTypeColumn, src.category != null ?
                        src.category.id : -1)
                .putString(serverIdColumn, src.location)
                .putLong(workoutDeviceIdColumn, src.updatedMillis)
                .putLong(workoutTimeColumn, src.durationMinutes)
                .putTime(loggedAtColumn, src.scheduledAt)
                .putLong(deviceIdColumn, src.lastSyncMillis)
                .putString(noteColumn, src.title)
                .putString(clientIdColumn, src.description)
                .putBoolean(runningColumn, src.isPaid)
                .putBoolean(needSyncColumn, src.isAllDay)
                .putInt(lastScreenPositionColumn, src.maxClients)
                .putInt(restColumn, src.minClients)
                .putBoolean(isMaleColumn, src.isPrivate);
        return applyTimestampValues(builder, src).build();
    }

    /**
     * builds the insert operations for an {@link Appointment}
     */
    @Override
    public ArrayList buildInsert(IdUtils idUtils) {
        return parseWorkoutWithChildren((Appointment) idUtils);
    }

    /**
     * builds the insert operations for an {@link Appointment} together with its screens,
     * dropping the screens that are older than the log
     */
    public ArrayList parseWorkoutWithChildren(Appointment item) {
        // Order matters: the log and screen inserts come before the delete, whose subquery reads
        // the log's updated_at from workout_logs, and the history rep operation from selectLatest,
        // built from the same server id, comes last.
        ArrayList list = super.buildInsert(item);
        list.addAll(Tables.WORKOUT_LOG_SCREEN_TABLE.buildBatchInserts(item.getClients()));
        list.add(Tables.WORKOUT_LOG_SCREEN_TABLE.queryJoinedByLogId(item.location).toOperation());
        list.add(Tables.HISTORY_REP_TABLE.selectLatest(item.location).toOperation());
        return list;
    }

    @Override
    protected Appointment.AppointmentBuilder readRecord(AliasedCursor cursor) {
        // The row id is read into startMillis, a field that toContentValues does not write, and
        // workout_type goes through Plan.Origin.buildById, which receives -1 for rows written
        // without a category.
        Appointment.AppointmentBuilder builder = new Appointment.AppointmentBuilder()
                .setStartMillis(cursor.getLong(idColumn))
                .setEndMillis(cursor.getLong(programDeviceIdColumn))
                .setNotes(cursor.getString(workoutServerIdColumn))
                .setCreatedMillis(cursor.getLong(productDeviceIdColumn))
                .setReminderMinutes(cursor.getInt(ratingColumn))
                .setRecurring(cursor.getBoolean(markDeletedColumn))
                .setCategory(Plan.Origin.buildById(cursor.getInt(workoutTypeColumn)))
                .setLocation(cursor.getString(serverIdColumn))
                .setUpdatedMillis(cursor.getLong(workoutDeviceIdColumn))
                .setDurationMinutes(cursor.getLong(workoutTimeColumn))
                .setScheduledAt(cursor.getTime(loggedAtColumn))
                .setLastSyncMillis(cursor.getLong(deviceIdColumn))
                .setTitle(cursor.getString(noteColumn))
                .setDescription(cursor.getString(clientIdColumn))
                .setAllDay(cursor.getBoolean(needSyncColumn))
                .setPaid(cursor.getBoolean(runningColumn))
                .setMaxClients(cursor.getInt(lastScreenPositionColumn))
                .setMinClients(cursor.getInt(restColumn))
                .setPrivate(cursor.getBoolean(isMaleColumn));
        applyTimestamps(builder, cursor);
        return builder;
    }

    /**
     * Soft-deletes the log with this server_id by setting mark_deleted and need_sync, so it drops
     * out of the not-deleted reads and is flagged for sync.
     */
    public UpdateQuery queryNotDeletedByServerId(String serverId) {
        ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putBoolean(markDeletedColumn, Boolean.TRUE)
                .putBoolean(needSyncColumn, Boolean.TRUE);
        return new UpdateQuery(uri, valuesBuilder.build(),
                serverIdColumn + " = ? ", QueryArgs.of(serverId));
    }

    /**
     * Applies the same soft delete to every log of one workout server id rather than to a single
     * log.
     */
    public UpdateQuery queryNotDeletedByWorkoutServerId(String workoutServerId) {
        ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putBoolean(markDeletedColumn, Boolean.TRUE)
                .putBoolean(needSyncColumn, Boolean.TRUE);
        return new UpdateQuery(uri, valuesBuilder.build(),
                workoutServerIdColumn + " = ? ", QueryArgs.of(workoutServerId));
    }

    public SelectQuery queryByClientAndTimeRange(UserProfileUpdate client,
                                                 LocalDateTime selectedDate,
                                                 LocalDateTime currentDate) {
        // dayStart and dayEnd, computed by DateMillisUtils from the two dates, bound logged_at,
        // with dayStart inclusive and dayEnd exclusive.
        long dayStart = DateMillisUtils.dayStartMillis(selectedDate);
        long dayEnd = DateMillisUtils.nextDayStartMillis(currentDate);

        SelectQuery.SelectQueryBuilder builder = new SelectQuery.SelectQueryBuilder(markDeletedColumn + " = 0 ");

        // A null client selects logs with no client_id; SQL needs IS NULL here because = ? never
        // matches null.
        if (client == null) {
            builder.append(" AND " + clientIdColumn + " IS NULL ");
        } else {
            builder.append(" AND " + clientIdColumn + " = ? ", client.userId);
        }

        // The range bounds are written into the SQL text as numbers, not bound as arguments, and
        // results are ordered by logged_at ascending.
        builder.append(" AND " + loggedAtColumn + " >= " + dayStart
                + " AND " + loggedAtColumn + " < " + dayEnd);

        return builder.build(uri, projection, loggedAtColumn.toString());
    }

    public InsertQuery queryFilteredByLog(Appointment item) {
        // One insert of the log row alone, without the screen and history rep operations that
        // buildInsert adds.
        return new InsertQuery(uri, toContentValues(item));
    }

    public DeleteQuery queryDeleteByServerId(String serverId) {
        // A hard delete of the log row only; this query leaves its screens in workout_log_screens
        // untouched.
        return new DeleteQuery(uri, serverIdColumn + " = ? ", QueryArgs.of(serverId));
    }

    public UpdateQuery queryUpdateByLog(Appointment entity) {
        // Rewrites every mapped column of the row whose server_id equals entity.location,
        // including server_id itself with the same value.
        return new UpdateQuery(uri, toContentValues(entity),
                serverIdColumn + " = ?",
                QueryArgs.of(entity.location));
    }

    public UpdateQuery toUpdateProgramDeviceId(String oldServerId, String newServerId) {
        // Replaces oldServerId with newServerId in client_id on every log that carries it.
        ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putString(clientIdColumn, newServerId);
        return new UpdateQuery(uri, valuesBuilder.build(), clientIdColumn + " = ? ", QueryArgs.of(oldServerId));
    }

    public UpdateQuery toUpdateLastScreenPosition(long logLocalId, int lastScreenPosition) {
        // Targets the log by its local id, unlike the other updates, which match server ids.
        return new UpdateQuery(uri,
                new ValuesBuilder().putInt(lastScreenPositionColumn, lastScreenPosition).build(),
                idColumn + " = ?", QueryArgs.of(logLocalId));
    }

    public UpdateQuery queryNotSyncedByLog(Appointment item) {
        // Clears need_sync without changing the server id.
        return queryNotSyncedByLogAndServerId(item, null);
    }

    public UpdateQuery queryNotSyncedByLogAndServerId(Appointment item, String newId) {
        final String locationFilter = serverIdColumn + " = ?";
        // need_sync is always cleared; when newId is non-empty, the row's server_id is also
        // replaced, while the filter still matches the old item.location, so the rename applies to
        // the row as it was.
        final ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putBoolean(needSyncColumn, Boolean.FALSE);
        if (!TextUtils.isEmpty(newId)) {
            valuesBuilder.putString(serverIdColumn, newId);
        }
        return new UpdateQuery(uri, valuesBuilder.build(), locationFilter, QueryArgs.of(item.location));
    }

    public UpdateQuery toUpdateWorkoutServerId(String oldServerId, String newServerId) {
        ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putString(workoutServerIdColumn, newServerId);
        // Renames the workout reference on all logs pointing at oldServerId.
        return new UpdateQuery(uri, valuesBuilder.build(), workoutServerIdColumn + " = ? ", QueryArgs.of(oldServerId));
    }

    public SelectQuery queryByServerId(String serverId) {
        final String selectQuery = serverIdColumn + " = ?";
        // Matches the log by server_id whatever its mark_deleted value.
        return new SelectQuery(uri, projection, selectQuery, QueryArgs.of(serverId), null);
    }

    public SelectQuery queryNotDeletedByProgramAndClient(String workoutServerId, String clientServerId) {
        // Excludes deleted logs and logs with running set, then narrows by client (IS NULL for a
        // null client) and by workout, with the latest logged_at first.
        SelectQuery.SelectQueryBuilder builder = new SelectQuery.SelectQueryBuilder(markDeletedColumn + " = 0 AND "
                + runningColumn + " = 0");
        if (clientServerId == null) {
            builder.append(" AND " + clientIdColumn + " IS NULL");
        } else {
            builder.append(" AND " + clientIdColumn + " = ?", clientServerId);
        }
        builder.append(" AND " + workoutServerIdColumn + " = ?", workoutServerId);
        return builder.build(uri, projection, loggedAtColumn.toString() + " DESC");
    }

    public SelectQuery queryNotDeletedByWorkoutId(String workoutServerId) {
        // Non-deleted logs of one workout, with no ordering given.
        return new SelectQuery(uri, projection,
                workoutServerIdColumn + " = ? AND " + markDeletedColumn + " = 0",
                QueryArgs.of(workoutServerId), null);
    }
}
