/*
 * Maps the "favorites" table onto WorkoutShare records and builds the select, insert and update
 * queries that find, add, sync and soft-delete them. No method here deletes a row. Instead,
 * markDeletedByLocalId and markDeletedByServerId set mark_deleted and need_sync and stamp
 * updated_at. The entity lookups hide marked rows through WHERE_NOT_DELETED, while queryNeedSync
 * lists every flagged row, deleted or not. markSynced and markSyncedWithServerId later clear
 * need_sync on a row matched by server_id. toContentValues and readRecord pair each WorkoutShare
 * field with one column, and readRecord also reads the row id into startTime, which
 * toContentValues does not write.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import app.model.IdUtils;
import app.model.Plan;
import app.model.Workout2;
import app.model.WorkoutMappingsKt;
import app.model.WorkoutShare;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.InsertQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

import org.joda.time.LocalDateTime;

public class FavoriteTable extends TimestampedTable {

    public static final Column ENTITY_DEVICE_ID = Column.integer("entity_device_id", 1);
    public static final Column DEVICE_ID = Column.integer("device_id");
    public static final Column SERVER_ID = Column.text("server_id", 2);
    public static final Column MARK_DELETED = Column.integer("mark_deleted");
    public static final Column FAVORITE_TYPE = Column.integer("favorite_type", 1);
    public static final Column ENTITY_SERVER_ID = Column.text("entity_server_id", 1);
    public static final Column NEED_SYNC = Column.integer("need_sync");
    public static final Column CLIENT_ID = Column.text("client_id", 1);

    public static final Column[] COLUMNS = {
            ContentTable.idColumn, ENTITY_DEVICE_ID, DEVICE_ID, createdAt, updatedAt,
            SERVER_ID, MARK_DELETED, FAVORITE_TYPE, ENTITY_SERVER_ID, NEED_SYNC, CLIENT_ID
    };

    /**
     * Soft-delete filter appended to the entity lookups and to buildFavoriteQuery.
     */
    public static final String WHERE_NOT_DELETED = MARK_DELETED + " = 0";
    public static final String WHERE_SERVER_ID_MATCHES = SERVER_ID + " = ?";
    /**
     * Compares the row id column rather than device_id, so markDeletedByLocalId expects the
     * table's own row id.
     */
    public static final String WHERE_DEVICE_ID_MATCHES = ContentTable.idColumn + " = ?";

    protected FavoriteTable() {
        super("favorites", COLUMNS);
    }

    /**
     * Rows with need_sync above zero, sorted by updated_at ascending, which is the SQL default
     * direction. Marked-deleted rows are not filtered out, so a row flagged by either markDeleted
     * method shows up here too.
     */
    public SelectQuery queryNeedSync() {
        String selection = NEED_SYNC + " > 0";
        return new SelectQuery(uri, projection, selection, null, updatedAt.toString());
    }

    /**
     * Finds live favorites of type MY_SCREEN for one entity server id, passing both values as
     * arguments.
     */
    public SelectQuery queryByEntityServerIdAndScreen(String entityServerId) {
        String selection = ENTITY_SERVER_ID + " = ? AND "
                + FAVORITE_TYPE + " = ? AND " + WHERE_NOT_DELETED;
        String[] selectionArgs = QueryArgs.of(entityServerId,
                WorkoutShare.ShareScope.MY_SCREEN.value);
        return new SelectQuery(uri, projection, selection, selectionArgs, null);
    }

    public SelectQuery queryByFilter(Workout2 workout) {
        // Chooses the lookup from the active flag. An active workout uses its title as the entity
        // server id with type MY_SCREEN; an inactive one uses its timestamp as the entity device
        // id with type SCREEN.
        if (workout.active) {
            return queryByEntityServerIdAndScreen(workout.title);
        } else {
            return queryByLocalEntityId(workout.timestamp);
        }
    }

    public SelectQuery queryByLocalEntityId(long localEntityId) {
        String selection = ENTITY_DEVICE_ID + " = ? AND "
                + FAVORITE_TYPE + " = ? AND " + WHERE_NOT_DELETED;
        String[] selectionArgs = QueryArgs.of(localEntityId, WorkoutShare.ShareScope.SCREEN.value);
        return new SelectQuery(uri, projection, selection, selectionArgs, null);
    }

    /**
     * Builds the match for one plan: not deleted, same favorite type, same entity and same client.
     * A null origin maps to type -1, the value toContentValues writes for a null scope, so the two
     * line up.
     */
    public SelectQuery buildFavoriteQuery(Plan model, String clientId) {
        WorkoutShare.ShareScope origin = model.origin == null
                ? null
                : WorkoutMappingsKt.toWorkoutType(model.origin);
        SelectQuery.SelectQueryBuilder builder = new SelectQuery.SelectQueryBuilder(WHERE_NOT_DELETED)
                .append(" AND " + FAVORITE_TYPE + " = ?", origin != null ? origin.value : -1);

        // workouts are matched by local id, everything else by server id
        if (origin == WorkoutShare.ShareScope.WORKOUT) {
            builder.append(" AND " + ENTITY_DEVICE_ID + " = ?", model.remoteId);
        } else {
            builder.append(" AND " + ENTITY_SERVER_ID + " = ?", model.title);
        }
        // A null clientId needs "is null", because "= ?" never matches a NULL column in SQL.
        if (clientId != null) {
            builder.append(" AND " + CLIENT_ID + " = ?", clientId);
        } else {
            builder.append(" AND " + CLIENT_ID + " is null");
        }
        return builder.build(uri, projection, null);
    }

    /**
     * Returns an insert, not a selection, carrying every column from toContentValues.
     */
    public InsertQuery buildSelection(WorkoutShare model) {
        return new InsertQuery(uri, toContentValues(model));
    }

    /**
     * Renames a client tag on every row that carries oldTag. Only client_id is written, so
     * timestamps and need_sync stay as they are.
     */
    public UpdateQuery updateClientId(String oldTag, String newTag) {
        ValuesBuilder builder = new ValuesBuilder()
                .putString(CLIENT_ID, newTag);
        String whereClause = CLIENT_ID + " = ? ";
        String[] whereArgs = QueryArgs.of(oldTag);
        return new UpdateQuery(uri, builder.build(), whereClause, whereArgs);
    }

    /**
     * Moves every row from one entity server id to another, again without touching timestamps or
     * need_sync.
     */
    public UpdateQuery updateClientIdByEntity(String oldEntityServerId, String newEntityServerId) {
        ValuesBuilder builder = new ValuesBuilder()
                .putString(ENTITY_SERVER_ID, newEntityServerId);
        String whereClause = ENTITY_SERVER_ID + " = ?";
        String[] whereArgs = QueryArgs.of(oldEntityServerId);
        return new UpdateQuery(uri, builder.build(), whereClause, whereArgs);
    }

    public UpdateQuery markSynced(WorkoutShare model) {
        return markSyncedWithServerId(model, null);
    }

    /**
     * Clears need_sync on the row whose server_id equals the model's title. A null or empty
     * serverId leaves server_id alone. Otherwise the row is found by its old server id, the title,
     * and then takes the new one.
     */
    public UpdateQuery markSyncedWithServerId(WorkoutShare model, String serverId) {
        ValuesBuilder builder = new ValuesBuilder()
                .putBoolean(NEED_SYNC, Boolean.FALSE);
        if (!TextUtils.isEmpty(serverId)) {
            builder.putString(SERVER_ID, serverId);
        }
        return new UpdateQuery(uri, builder.build(),
                WHERE_SERVER_ID_MATCHES, QueryArgs.of(model.title));
    }

    /**
     * Soft delete matched by row id. It stamps updated_at with the current local time, sets
     * mark_deleted and sets need_sync so the row reappears in queryNeedSync.
     */
    public UpdateQuery markDeletedByLocalId(long localId) {
        LocalDateTime now = LocalDateTime.now();
        ValuesBuilder builder = new ValuesBuilder()
                .putDateTime(updatedAt, now)
                .putBoolean(MARK_DELETED, Boolean.TRUE)
                .putBoolean(NEED_SYNC, Boolean.TRUE);
        return new UpdateQuery(uri, builder.build(),
                WHERE_DEVICE_ID_MATCHES, QueryArgs.of(localId));
    }

    /**
     * The same soft delete, matched on server_id instead of row id.
     */
    public UpdateQuery markDeletedByServerId(String serverId) {
        LocalDateTime now = LocalDateTime.now();
        ValuesBuilder builder = new ValuesBuilder()
                .putDateTime(updatedAt, now)
                .putBoolean(MARK_DELETED, Boolean.TRUE)
                .putBoolean(NEED_SYNC, Boolean.TRUE);
        return new UpdateQuery(uri, builder.build(),
                WHERE_SERVER_ID_MATCHES, QueryArgs.of(serverId));
    }

    public ContentValues toContentValues(WorkoutShare item) {
        ValuesBuilder builder = new ValuesBuilder()
                .putLong(ENTITY_DEVICE_ID, item.endTime)
                .putLong(DEVICE_ID, item.duration)
                .putString(SERVER_ID, item.title)
                .putBoolean(MARK_DELETED, item.shared)
                .putInt(FAVORITE_TYPE, item.scope != null ? item.scope.value : -1)
                .putString(ENTITY_SERVER_ID, item.note)
                .putBoolean(NEED_SYNC, item.locked)
                .putString(CLIENT_ID, item.tag);
        return applyTimestampValues(builder, item).build();
    }

    @Override
    protected WorkoutShare.WorkoutShareBuilder readRecord(AliasedCursor in) {
        WorkoutShare.WorkoutShareBuilder item = new WorkoutShare.WorkoutShareBuilder()
                .setStartTime(in.getLong(ContentTable.idColumn))
                .setEndTime(in.getLong(ENTITY_DEVICE_ID))
                .setDuration(in.getLong(DEVICE_ID))
                .setTitle(in.getString(SERVER_ID))
                .setShared(in.getBoolean(MARK_DELETED))
                .setScope(WorkoutShare.ShareScope.buildByValue(in.getInt(FAVORITE_TYPE)))
                .setNote(in.getString(ENTITY_SERVER_ID))
                .setLocked(in.getBoolean(NEED_SYNC))
                .setTag(in.getString(CLIENT_ID));
        applyTimestamps(item, in);
        return item;
    }

    @Override
    public ContentValues toContentValues(IdUtils item) {
        return toContentValues((WorkoutShare) item);
    }

}
