/*
 * Maps the workouts table to Plan builders and back, and builds its select, update and delete
 * queries. It also assembles the ContentProviderOperation batches that store a plan with its rows
 * in other tables. Columns pair with Plan fields of different names, such as SERVER_ID with title,
 * NAME with text and PROGRAM_DEVICE_ID with dueMillis. buildInsert goes through buildOperations,
 * which adds favorite, screen, intensity, next-workout and shared-workout operations after the
 * superclass insert. buildDetailOperations wraps that batch with history and goal operations.
 * NEED_SYNC is set by markDeleted and cleared by the markSynced methods.
 */
package app.db.tables;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model.Appointment;
import app.model.IdUtils;
import app.model.Plan;
import app.model.Workout;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

public class WorkoutTable2 extends TimestampedTable {
    public static final Column SERVER_ID        = Column.text          ("server_id",        2);
    public static final Column DEVICE_ID        = Column.integer       ("device_id",        1);
    public static final Column NAME             = Column.text          ("name",             1);
    public static final Column KEYWORDS         = Column.text          ("keywords",         1);
    public static final Column SCREEN_KEYWORDS  = Column.text          ("screen_keywords",  1);
    public static final Column DEVICE_ACCESS_LEVEL = Column.column     ("device_access_level");
    public static final Column ESTIMATED_TIME   = Column.column        ("estimated_time");
    public static final Column MARK_DELETED     = Column.column        ("mark_deleted");
    public static final Column PROGRAM_DEVICE_ID = Column.integer      ("program_device_id", 1);
    public static final Column ORDER_NUM        = Column.column        ("order_num");
    public static final Column INTENSITY_ID     = Column.integer       ("intensity_id",     1);
    public static final Column NEED_SYNC        = Column.column        ("need_sync");
    public static final Column METS             = Column.real          ("mets");
    public static final Column WORKOUT_TYPE     = Column.integer       ("workout_type",     2);
    public static final Column CLIENT_ID        = Column.text          ("client_id",        1);
    public static final Column SENDER_FULL_NAME = Column.optionalText  ("sender_full_name");
    public static final Column SENDER_PROFILE_PATH = Column.optionalText("sender_profile_path");
    public static final Column SENDER_USER_ID   = Column.optionalText  ("sender_user_id");
    public static final Column SENDER_COMPANY_LOGO = Column.optionalText("sender_company_logo");
    public static final Column DESCRIPTION      = Column.optionalText  ("description");
    public static final Column USER_CHALLENGE_MESSAGE = Column.optionalText("user_challenge_message");
    public static final Column DOWNLOADED       = Column.column        ("downloaded");
    public static final Column SHARED           = Column.column        ("shared");
    public static final Column SHARED_WORKOUT_SERVER_ID = Column.column("shared_workout_server_id");
    public static final Column DIFFICULTY       = Column.real          ("difficulty");
    public static final Column SHARED_COMMENT   = Column.optionalText  ("shared_comment");
    public static final Column BROADCAST_WORKOUT_GROUP_ID = Column.integer("broadcast_workout_group_id", 1);
    public static final Column BROADCAST_DAILY_INDEX = Column.column   ("broadcast_daily_index");
    public static final Column BROADCAST_DAY_OFFSET  = Column.column   ("broadcast_day_offset");
    public static final Column CALC_LAST_WORKOUT_LOG_DATE = Column.column("calc_last_workout_log_date");
    public static final Column CALC_RATING_WORKOUT = Column.column     ("calc_rating_workout");
    public static final Column CALC_WORKOUT_ACCESS_LEVEL = Column.column("calc_workout_access_level");

    protected WorkoutTable2() {
        super("workouts", ALL_COLUMNS);
    }

    /**
     * The workout type is rebuilt through Plan.Origin.buildById. The three CALC_ columns are read
     * here even though ALL_COLUMNS omits them and buildValues never writes them.
     */
    @Override
    protected Plan.Builder readRecord(AliasedCursor cursor) {
        Plan.Builder builder = new Plan.Builder()
            .withSequence(cursor.getLong(ID))
            .withTitle(cursor.getString(SERVER_ID))
            .withRemoteId(cursor.getLong(DEVICE_ID))
            .withText(cursor.getString(NAME))
            .withSubtitle(cursor.getString(KEYWORDS))
            .withTag(cursor.getString(SCREEN_KEYWORDS))
            .withColorIndex(cursor.getInt(DEVICE_ACCESS_LEVEL))
            .withIconIndex(cursor.getInt(ESTIMATED_TIME))
            .withPinned(cursor.getBoolean(MARK_DELETED))
            .withDueMillis(cursor.getLong(PROGRAM_DEVICE_ID))
            .withPriority(cursor.getInt(ORDER_NUM))
            .withIntervalMillis(cursor.getLong(INTENSITY_ID))
            .withArchived(cursor.getBoolean(NEED_SYNC))
            .withBaseMeasure(cursor.getDouble(METS))
            .withScheduledAt(cursor.getDateTime(CALC_LAST_WORKOUT_LOG_DATE))
            .withSortOrder(cursor.getInt(CALC_RATING_WORKOUT))
            .withWeight(cursor.getInt(CALC_WORKOUT_ACCESS_LEVEL))
            .withOrigin(Plan.Origin.buildById(cursor.getInt(WORKOUT_TYPE)))
            .withLabel(cursor.getString(CLIENT_ID))
            .withHint(cursor.getString(SENDER_FULL_NAME))
            .withFooter(cursor.getString(SENDER_PROFILE_PATH))
            .withSummary(cursor.getString(SENDER_USER_ID))
            .withCaption(cursor.getString(SENDER_COMPANY_LOGO))
            .withDetail(cursor.getString(DESCRIPTION))
            .withReference(cursor.getString(USER_CHALLENGE_MESSAGE))
            .withDone(cursor.getBoolean(DOWNLOADED))
            .withHidden(cursor.getBoolean(SHARED))
            .withExtra(cursor.getString(SHARED_WORKOUT_SERVER_ID))
            .withMeasure(cursor.getDouble(DIFFICULTY))
            .withDescription(cursor.getString(SHARED_COMMENT))
            .withUpdatedMillis(cursor.getLong(BROADCAST_WORKOUT_GROUP_ID))
            .withLevel(cursor.getInt(BROADCAST_DAILY_INDEX))
            .withDepth(cursor.getInt(BROADCAST_DAY_OFFSET));
        applyTimestamps(builder, cursor);
        return builder;
    }

    @Override
    public SelectQuery<Plan> getById(long sequence) {
        return new SelectQuery<>(uri, projection, ID + " = ?", QueryArgs.of(sequence), null);
    }

    /**
     * Inserting a Plan yields the whole batch from buildOperations, not just the workouts row; any
     * other IdUtils type fails the cast.
     */
    @Override
    public ArrayList<ContentProviderOperation> buildInsert(IdUtils instance) {
        return buildOperations((Plan) instance);
    }

    /**
     * Soft delete by server id. NEED_SYNC is set, and getNeedSync, which does not filter deleted
     * rows, then returns the row.
     */
    public UpdateQuery<Plan> markDeleted(String serverId) {
        return new UpdateQuery<>(uri, new ValuesBuilder()
            .putBoolean(MARK_DELETED, true)
            .putBoolean(NEED_SYNC, true)
            .build(), BY_SERVER_ID_SELECTION, QueryArgs.of(serverId));
    }

    /**
     * Physically deletes rows whose type differs from SYSTEM, which is concatenated into the
     * selection text, not bound. A NULL workout_type is kept, since "!=" on NULL is not true.
     */
    public DeleteQuery<Plan> deleteNonSystem() {
        return new DeleteQuery<>(uri, WORKOUT_TYPE + " != " + Plan.Origin.SYSTEM, null);
    }

    /**
     * Returns only rows that are not deleted, have no client and are of USER origin.
     */
    public SelectQuery<Plan> getUserWorkouts() {
        return new SelectQuery<>(uri, projection, MARK_DELETED + " = 0 AND "
            + CLIENT_ID + " IS NULL AND " + WORKOUT_TYPE + " = " + Plan.Origin.USER, null, null);
    }

    /**
     * Oldest UPDATED_AT first; deleted rows are included.
     */
    public SelectQuery<Plan> getNeedSync() {
        return new SelectQuery<>(uri, projection, NEED_SYNC + " > 0", null,
            UPDATED_AT.toString());
    }

    public SelectQuery<Plan> getUnsharedByClient(String clientId) {
        return new SelectQuery<>(uri, projection, MARK_DELETED + " = 0 AND " + SHARED + " = 0 AND " + CLIENT_ID
            + " = ?", QueryArgs.of(clientId), null);
    }

    public SelectQuery<Plan> getByServerId(String serverId) {
        return new SelectQuery<>(uri, projection, BY_SERVER_ID_SELECTION, QueryArgs.of(serverId), null);
    }

    /**
     * Sets PROGRAM_DEVICE_ID to 0 on every workout whose program device id equals the workout's
     * durationMillis. buildValues never writes 0, because it writes this column only when
     * dueMillis is above 0.
     */
    public UpdateQuery<Plan> clearProgramDevice(Workout workout) {
        return new UpdateQuery<>(uri, new ValuesBuilder()
            .putInt(PROGRAM_DEVICE_ID, 0)
            .build(),
            PROGRAM_DEVICE_ID + " = ?", QueryArgs.of(workout.durationMillis));
    }

    /**
     * Moves all of oldClientId's workouts to clientId in one update.
     */
    public UpdateQuery<Plan> reassignClient(String oldClientId, String clientId) {
        return new UpdateQuery<>(uri, new ValuesBuilder()
            .putString(CLIENT_ID, clientId)
            .build(),
            CLIENT_ID + " = ? ", QueryArgs.of(oldClientId));
    }

    public UpdateQuery<Plan> markSynced(Plan appointment) {
        return markSyncedWithServerId(appointment, null);
    }

    /**
     * The row is found by title, which holds its current SERVER_ID, so a new non-empty serverId
     * replaces the old one it matched on. markSynced passes null and only clears the flag.
     */
    public UpdateQuery<Plan> markSyncedWithServerId(Plan workout, String serverId) {
        ValuesBuilder values = new ValuesBuilder()
            .putBoolean(NEED_SYNC, false);
        if (!TextUtils.isEmpty(serverId)) {
            values.putString(SERVER_ID, serverId);
        }
        return new UpdateQuery<>(uri, values.build(),
            BY_SERVER_ID_SELECTION, QueryArgs.of(workout.title));
    }

    /**
     * Finds the workout by DEVICE_ID rather than server id.
     */
    public UpdateQuery<Plan> assignProgramOrder(long workoutDeviceId, long programDeviceId, int orderNum) {
        ContentValues values = new ValuesBuilder()
            .putLong(PROGRAM_DEVICE_ID, programDeviceId)
            .putInt(ORDER_NUM, orderNum)
            .build();
        return new UpdateQuery<>(uri, values, DEVICE_ID + " = ?", QueryArgs.of(workoutDeviceId));
    }

    @Override
    public ContentValues toContentValues(IdUtils instance) {
        return buildValues((Plan) instance);
    }

    /**
     * A null origin is stored as the SYSTEM id. ID and the CALC_ columns are never written.
     */
    public ContentValues buildValues(Plan instance) {
        ValuesBuilder values = new ValuesBuilder()
            .putString(SERVER_ID, instance.title)
            .putLong(DEVICE_ID, instance.remoteId)
            .putString(NAME, instance.text)
            .putString(KEYWORDS, instance.subtitle)
            .putString(SCREEN_KEYWORDS, instance.notes)
            .putInt(DEVICE_ACCESS_LEVEL, instance.colorIndex)
            .putInt(ESTIMATED_TIME, instance.iconIndex)
            .putBoolean(MARK_DELETED, instance.pinned)
            .putInt(ORDER_NUM, instance.priority)
            .putLong(INTENSITY_ID, instance.intervalMillis)
            .putBoolean(NEED_SYNC, instance.archived)
            .putDouble(METS, instance.baseMeasure)
            .putInt(WORKOUT_TYPE, instance.origin != null ? instance.origin.id : Plan.Origin.SYSTEM.id)
            .putString(CLIENT_ID, instance.label)
            .putString(SENDER_FULL_NAME, instance.hint)
            .putString(SENDER_PROFILE_PATH, instance.footer)
            .putString(SENDER_USER_ID, instance.summary)
            .putString(SENDER_COMPANY_LOGO, instance.caption)
            .putString(DESCRIPTION, instance.detail)
            .putString(USER_CHALLENGE_MESSAGE, instance.reference)
            .putBoolean(DOWNLOADED, instance.done)
            .putBoolean(SHARED, instance.hidden)
            .putString(SHARED_WORKOUT_SERVER_ID, instance.extra)
            .putDouble(DIFFICULTY, instance.measure)
            .putString(SHARED_COMMENT, instance.description)
            .putLong(BROADCAST_WORKOUT_GROUP_ID, instance.updatedMillis)
            .putInt(BROADCAST_DAILY_INDEX, instance.level)
            .putInt(BROADCAST_DAY_OFFSET, instance.depth);
        // At 0 or below, PROGRAM_DEVICE_ID is left out of the values entirely.
        if (instance.dueMillis > 0) {
            values.putLong(PROGRAM_DEVICE_ID, instance.dueMillis);
        }
        return applyTimestampValues(values, instance).build();
    }

    /**
     * Appends to the list the superclass returns. A ContentProvider batch applies operations in
     * list order, so the order of the appends below is the order they run.
     */
    public ArrayList<ContentProviderOperation> buildOperations(Plan instance) {

        ArrayList<ContentProviderOperation> operations = super.buildInsert(instance);

        // A plan that is shared, downloaded and has a non-empty shared workout server id also gets
        // the favorites markDeletedByServerId operation for that id.
        if (instance.hidden && instance.done && !TextUtils.isEmpty(instance.extra)) {
            operations.add(Tables.FAVORITE_TABLE.markDeletedByServerId(instance.extra).toOperation());
        }

        WorkoutScreensTable workoutScreens = Tables.WORKOUT_SCREENS_TABLE;

        // Screen inserts come from getBlockCopies() and are added before the delete-by-workout
        // operation keyed on the plan's title.
        operations.addAll(workoutScreens.buildBatchInserts(instance.getBlockCopies()));
        operations.add(workoutScreens.buildDeleteByWorkout(instance.title).build());

        // Intensity rows are added only for a non-null schedule with a non-zero timestamp.
        if (instance.schedule != null && instance.schedule.timestamp != 0) {
            operations.addAll(Tables.INTENSITY_TABLE.buildInsert(instance.schedule));
        }

        // The check is on steps, but the rows inserted come from getItems().
        if (instance.steps != null && instance.steps.size() != 0) {
            operations.addAll(Tables.NEXT_WORKOUT_TABLE2.buildBatchInserts(instance.getItems()));
        }

        // System-origin plans also drop the shared-workout entry that has the same server id.
        if (instance.origin == Plan.Origin.SYSTEM) {
            operations.add(Tables.SHARED_WORKOUT_TABLE.queryMarkedDeleted(instance.title).toOperation());
        }

        return operations;
    }

    /**
     * Steps run in this order: delete the appointment's logged sets by its location, add the
     * plan's sets as history rows, add the full workout batch, then the goals operation and tag
     * inserts. A null appointment skips only the first step.
     */
    public ArrayList<ContentProviderOperation> buildDetailOperations(Plan instance,
                                                                     Appointment appointment) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        if (appointment != null) {
            operations.add(Tables.HISTORY_REP_TABLE.selectByWorkoutLog(appointment.location).build());
        }
        operations.addAll(Tables.HISTORY_REP_TABLE.buildHistoryRows(instance));

        // Calls buildOperations through the shared Tables.WORKOUT_TABLE2 instance rather than
        // this.
        operations.addAll(Tables.WORKOUT_TABLE2.buildOperations(instance));
        WorkoutGoalTable workoutGoals = Tables.WORKOUT_GOAL_TABLE;
        // The goals operation for the plan's title is always added. Tag rows from getTags() follow
        // only when tagIds is non-null and non-empty.
        operations.add(workoutGoals.queryByWorkoutServerId(instance.title).build());
        if (instance.tagIds != null && instance.tagIds.length != 0) {
            operations.addAll(workoutGoals.buildBatchInserts(instance.getTags()));
        }
        return operations;
    }

    /**
     * Declared below the column constants because static fields initialize in text order. ID,
     * CREATED_AT and UPDATED_AT come from the superclass.
     */
    public static final Column[] ALL_COLUMNS = new Column[]{ID, SERVER_ID, DEVICE_ID, NAME, KEYWORDS,
        SCREEN_KEYWORDS, DEVICE_ACCESS_LEVEL, ESTIMATED_TIME, CREATED_AT, UPDATED_AT, MARK_DELETED,
        PROGRAM_DEVICE_ID, ORDER_NUM, INTENSITY_ID, NEED_SYNC, METS, WORKOUT_TYPE, CLIENT_ID,
        SENDER_FULL_NAME, SENDER_PROFILE_PATH, SENDER_USER_ID, SENDER_COMPANY_LOGO, DESCRIPTION,
        USER_CHALLENGE_MESSAGE, DOWNLOADED, SHARED, SHARED_WORKOUT_SERVER_ID, DIFFICULTY,
        SHARED_COMMENT, BROADCAST_WORKOUT_GROUP_ID, BROADCAST_DAILY_INDEX, BROADCAST_DAY_OFFSET};

    /**
     * Shared by markDeleted, getByServerId and markSyncedWithServerId, each binding one server id.
     */
    public static final String BY_SERVER_ID_SELECTION = SERVER_ID + " = ?";

    /**
     * A correlated subquery that refers to an outer alias ws, so it works only inside a query
     * defining ws. It yields the highest access level among screens linked to that row's workout
     * server id, or NULL when none are linked.
     */
    public static final String MAX_ACCESS_LEVEL_SUBQUERY = "(SELECT MAX(s2." + ScreenTable.deviceAccessLevel + ")"
        + " FROM screens s2 "
        + " INNER JOIN workout_screens ws2 ON ws2." + WorkoutScreensTable.screenServerId + " = s2." + ScreenTable.serverId
        + " WHERE ws2."     + WorkoutScreensTable.workoutServerId + " =  ws." + WorkoutScreensTable.workoutServerId
        + ")";
}
