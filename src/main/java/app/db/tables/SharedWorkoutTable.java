/*
 * Stores Reminder2 items in the shared_workouts table with soft deletion and a sync flag. No query
 * here removes rows: queryMarkedDeleted sets mark_deleted and need_sync, the read queries filter
 * on mark_deleted = 0, queryNeedSync lists rows with need_sync set, and toUpdateByServerId clears
 * need_sync again. Rows are located by server_id, which holds the Reminder2 title.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.IdUtils;
import app.model.Reminder2;
import app.model.FilterSpec;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

import org.joda.time.DateTime;

public class SharedWorkoutTable extends TimestampedTable {

    public static final Column serverIdColumn = Column.text("server_id", 2);
    public static final Column deviceIdColumn = Column.integer("device_id");
    public static final Column nameColumn = Column.text("name");
    public static final Column challengeColumn = Column.text("challenge");
    public static final Column maleColumn = Column.integer("male");
    public static final Column screenBaseUrlColumn = Column.text("screen_base_url");
    public static final Column screenImageIsStaticColumn = Column.integer("screen_image_is_static");
    public static final Column screenImageUrlColumn = Column.text("screen_image_url");
    public static final Column senderNameColumn = Column.text("sender_name");
    public static final Column senderProfilePathColumn = Column.text("sender_profile_path");
    public static final Column senderUserIdColumn = Column.text("sender_user_id");
    public static final Column markDeletedColumn = Column.integer("mark_deleted");
    public static final Column needSyncColumn = Column.integer("need_sync");

    public static final Column[] columns = new Column[]{
            idColumn, serverIdColumn,
            deviceIdColumn, nameColumn, challengeColumn,
            maleColumn, screenBaseUrlColumn, screenImageIsStaticColumn,
            screenImageUrlColumn, senderNameColumn, senderProfilePathColumn,
            senderUserIdColumn, createdAt, updatedAt, markDeletedColumn, needSyncColumn
    };

    /**
     * Selection shared by the update queries that target one row by server_id, with the value
     * bound as a query argument.
     */
    public static final String serverIdEqualsQuery = serverIdColumn + " = ?";

    protected SharedWorkoutTable() {
        super("shared_workouts", columns);
    }

    @Override
    public SelectQuery getQuery() {
        // The default listing hides soft-deleted rows and shows the most recently created first.
        String selectQuery = markDeletedColumn + " = 0";
        return new SelectQuery(uri, projection, selectQuery, null,
                TimestampedTable.createdAt + " DESC");
    }

    @Override
    public ContentValues toContentValues(IdUtils idUtils) {
        return toContentValues((Reminder2) idUtils);
    }

    public ContentValues toContentValues(Reminder2 item) {
        // Each Reminder2 field maps to one column, and readRecord reads the same pairs back, for
        // example title to server_id, urgent to mark_deleted and pinned to need_sync. An item with
        // urgent set is therefore written with mark_deleted = 1 and disappears from the
        // not-deleted queries.
        ValuesBuilder builder = new ValuesBuilder()
                .putString(serverIdColumn, item.title)
                .putLong(deviceIdColumn, item.timestamp)
                .putString(nameColumn, item.category)
                .putString(challengeColumn, item.subtitle)
                .putBoolean(maleColumn, item.starred)
                .putString(screenBaseUrlColumn, item.url)
                .putBoolean(screenImageIsStaticColumn, item.local)
                .putString(screenImageUrlColumn, item.path)
                .putString(senderNameColumn, item.prefix)
                .putString(senderProfilePathColumn, item.tag)
                .putString(senderUserIdColumn, item.note)
                .putBoolean(markDeletedColumn, item.urgent)
                .putBoolean(needSyncColumn, item.pinned);
        return applyTimestampValues(builder, item).build();
    }

    @Override
    protected Reminder2.ReminderBuilder readRecord(AliasedCursor cursor) {
        Reminder2.ReminderBuilder builder = new Reminder2.ReminderBuilder()
                .setTitle(cursor.getString(serverIdColumn))
                .setTimestamp(cursor.getLong(deviceIdColumn))
                .setCategory(cursor.getString(nameColumn))
                .setSubtitle(cursor.getString(challengeColumn))
                .setStarred(cursor.getBoolean(maleColumn))
                .setUrl(cursor.getString(screenBaseUrlColumn))
                .setLocal(cursor.getBoolean(screenImageIsStaticColumn))
                .setPath(cursor.getString(screenImageUrlColumn))
                .setPrefix(cursor.getString(senderNameColumn))
                .setTag(cursor.getString(senderProfilePathColumn))
                .setNote(cursor.getString(senderUserIdColumn))
                .setUrgent(cursor.getBoolean(markDeletedColumn))
                .setPinned(cursor.getBoolean(needSyncColumn));
        applyTimestamps(builder, cursor);
        return builder;
    }

    /**
     * Keeps rows not marked deleted whose created_at is at or after the given instant, newest
     * first; a cutoff of 1000 ms keeps a row created at 1000 but not one created at 999.
     */
    public SelectQuery queryRecentNotDeleted(DateTime outdatedTimeMillis) {
        // The cutoff from outdatedTimeMillis.getMillis() is written into the SQL text rather than bound as
        // an argument, and the comparison is inclusive.
        String selectQuery = markDeletedColumn + " = 0 " +
                "AND " + createdAt + " >= " + outdatedTimeMillis.getMillis();
        return new SelectQuery(uri, projection, selectQuery, null, createdAt + " DESC");
    }

    public UpdateQuery queryMarkedDeleted(String serverId) {
        // Both flags are set together, so the row is hidden from the not-deleted reads and is also
        // returned by queryNeedSync.
        ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putBoolean(markDeletedColumn, Boolean.TRUE)
                .putBoolean(needSyncColumn, Boolean.TRUE);
        return new UpdateQuery(uri, valuesBuilder.build(), serverIdEqualsQuery, QueryArgs.of(serverId));
    }

    public UpdateQuery toUpdateByServerId(Reminder2 reminderMode2) {
        // Only need_sync is cleared and mark_deleted is left as it was, so a row deleted through
        // queryMarkedDeleted stays hidden once it drops out of queryNeedSync.
        ValuesBuilder valuesBuilder = new ValuesBuilder()
                .putBoolean(needSyncColumn, Boolean.FALSE);
        return new UpdateQuery(uri, valuesBuilder.build(), serverIdEqualsQuery, QueryArgs.of(reminderMode2.title));
    }

    public SelectQuery queryNeedSync() {
        // Any positive need_sync value counts as pending, and results are sorted by updated_at
        // ascending, oldest update first.
        final String needSyncFilter = needSyncColumn + " > 0";
        return new SelectQuery(uri, projection, needSyncFilter,
                null, updatedAt.toString());
    }

    public SelectQuery queryNotDeletedByServerId(String serverId) {
        // Returns no row when the matching server_id is marked deleted, even though the row
        // exists.
        String selection = serverIdColumn + " = ? AND " + markDeletedColumn + " = 0";
        return new SelectQuery(uri, projection, selection, QueryArgs.of(serverId), null);
    }

    public SelectQuery queryNotDeletedFiltered(FilterSpec mSearchFilter) {
        // The builder starts with the not-deleted condition, and each append adds SQL text
        // together with its bound argument.
        SelectQuery.SelectQueryBuilder builder = new SelectQuery.SelectQueryBuilder(markDeletedColumn + " = 0");
        // A null filter, or one without a query, leaves the selection at the not-deleted condition
        // alone.
        if (mSearchFilter != null && mSearchFilter.hasQuery()) {
            // The name match is a substring search: the escaped query is wrapped in % on both
            // sides, so an escaped query of run is bound as %run% and matches any name containing
            // it.
            builder.append(" AND " + nameColumn + " LIKE ? ", "%" + mSearchFilter.getEscapedQuery() + "%");
        }
        return builder.build(uri, projection, createdAt + " DESC");
    }
}
