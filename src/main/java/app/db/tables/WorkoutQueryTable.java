/*
 * Builds read-only queries over one large join centred on workouts (alias w), with clients,
 * favorites, per-workout log aggregates, schedule events, programs, products with program counts,
 * images, screens and equipment. The join text is passed to the aliased-projection constructor as
 * the uri string, so uri holds the join and every projected column is named alias_column. Static
 * WHERE fragments choose a base set of rows, each query method appends the clauses from
 * buildFilter and adds an ordering, and getGroupBy with getHaving reduce the result to one row per
 * workout. readRecord then reads each alias group through its own table and nests the results into
 * one Plan.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.model.IdUtils;
import app.model.Group;
import app.model.Plan;
import app.model.Program;
import app.model.FilterSpec;
import app.model.TextNote;
import app.model.UserProfileUpdate;
import app.model.Workout;
import app.model.Workout2;
import app.model.WorkoutShare;

import org.joda.time.DateTime;

import com.google.common.base.Joiner;

public class WorkoutQueryTable extends ContentTable {
    /**
     * Inner JOIN with programs, so only products that have at least one program appear, each with
     * its program count; the constructor uses it as the p subquery.
     */
    public static final String productsQuery;
    /**
     * Selects the user's own workouts: no client id, not deleted, workout type USER, and a screen
     * that is neither an instruction nor hidden on mobile. The s alias means it is only valid
     * inside this class's join.
     */
    private static final String baseWhere;
    private static final String unloggedWhere;
    private static final String loggedWhere;
    private static final String clientWhere;
    private static final String favoriteWhere;
    private static final String workoutLogsQuery;
    private static final String favoriteWorkoutWhere;
    private static final String favoriteItemWhere;
    private static final String productFilterFormat;
    private static final String favoriteJoinClause;
    public static final Column calcNameColumn;

    static {
        baseWhere = "w." + WorkoutTable2.CLIENT_ID + " IS NULL AND w." + WorkoutTable2.MARK_DELETED + " = 0 AND s." + ScreenTable.isInstruction + " = 0 "
                + "AND w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.USER + " AND s." + ScreenTable.hiddenOnMobile + " = 0";

        // The next two fragments split baseWhere by whether SENDER_FULL_NAME is null or set.
        unloggedWhere = baseWhere + " AND w." + WorkoutTable2.SENDER_FULL_NAME + " IS NULL";

        loggedWhere = baseWhere + " AND w." + WorkoutTable2.SENDER_FULL_NAME + " NOT NULL";

        // Has one "?" for the client id and also requires SHARED = 0.
        clientWhere = "w." + WorkoutTable2.CLIENT_ID + " = ? AND w." + WorkoutTable2.SHARED + " = 0 AND "
                + " w." + WorkoutTable2.MARK_DELETED + " = 0 AND s." + ScreenTable.isInstruction + " = 0 "
                + "AND w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.USER + " AND s." + ScreenTable.hiddenOnMobile + " = 0";

        // Matches workouts of any client. Because clients is a LEFT JOIN, a workout whose client
        // row is missing has null c columns and fails the c.MARK_DELETED = 0 test.
        favoriteWhere = "w." + WorkoutTable2.CLIENT_ID + " not null AND w." + WorkoutTable2.SHARED + " = 0 AND "
                + " w." + WorkoutTable2.MARK_DELETED + " = 0 AND s." + ScreenTable.isInstruction + " = 0 "
                + "AND w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.USER + " AND s." + ScreenTable.hiddenOnMobile + " = 0" +
                " AND c." + ClientTable.MARK_DELETED + " = 0";

        // One row per workout server id over logs that are neither deleted nor running. In SQLite,
        // the bare rating and wl.* columns next to a single MAX() come from the row that holds
        // that maximum.
        workoutLogsQuery = "SELECT MAX(wl." + WorkoutLogTable.loggedAtColumn + ") as " + WorkoutTable2.CALC_LAST_WORKOUT_LOG_DATE + ", "
                + "wl." + WorkoutLogTable.ratingColumn + " as " + WorkoutTable2.CALC_RATING_WORKOUT + ", wl.* FROM workout_logs wl WHERE "
                + "wl." + WorkoutLogTable.markDeletedColumn + " = 0 AND wl." + WorkoutLogTable.runningColumn + " = 0 GROUP BY wl." + WorkoutLogTable.workoutServerIdColumn;
        // One "?" for the favorite's client id; unlike the other fragments it puts no condition on
        // workout type.
        favoriteWorkoutWhere = "f." + FavoriteTable.CLIENT_ID + " = ? AND"
                + " w." + WorkoutTable2.MARK_DELETED + " = 0 AND s." + ScreenTable.isInstruction + " = 0 "
                + "AND s." + ScreenTable.hiddenOnMobile + " = 0";

        // Same screen and deletion rules, but only for favorites with no client id.
        favoriteItemWhere = "f." + FavoriteTable.CLIENT_ID + " IS NULL AND"
                + " w." + WorkoutTable2.MARK_DELETED + " = 0 AND s." + ScreenTable.isInstruction + " = 0 "
                + "AND s." + ScreenTable.hiddenOnMobile + " = 0";

        // %1$s is filled with a comma-separated list of quoted equipment ids. A workout is
        // excluded if any of its exercise screens has a first equipment id that is not empty, not
        // null and not in the list. For example, screens with ids '' and 'x' against the list
        // ('a') give SUM = 1, so the workout is dropped.
        productFilterFormat = " AND w." + WorkoutTable2.SERVER_ID + " NOT IN(" +
                "SELECT DISTINCT w." + WorkoutTable2.SERVER_ID
                + " FROM workouts w "
                + "JOIN workout_screens ws ON ws." + WorkoutScreensTable.workoutServerId + " = w." + WorkoutTable2.SERVER_ID + ""
                + " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId + ""
                + " WHERE s." + ScreenTable.screenType + " = " + Workout2.MediaType2.EXERCISE.value + ""
                + " GROUP BY " + "w." + WorkoutTable2.SERVER_ID
                + " HAVING SUM(CASE WHEN(s." + ScreenTable.firstEquipmentServerId + " IN ('',%1$s)"
                + " OR s." + ScreenTable.firstEquipmentServerId + " IS NULL) THEN 0 ELSE 1 END) != 0"
                + ")";

        // Ties a non-deleted favorite to a workout in one of three ways: SYSTEM workouts by a
        // non-zero device id with WORKOUT scope, USER workouts by server id with MY_WORKOUT scope,
        // and BROADCAST workouts by server id with BROADCAST_WORKOUT scope.
        favoriteJoinClause = "f." + FavoriteTable.MARK_DELETED + " = 0 AND (" +
                "(" +
                "w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.SYSTEM + " AND " +
                "f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.WORKOUT.value + " AND " +
                "f." + FavoriteTable.ENTITY_DEVICE_ID + " != 0 AND " +
                "f." + FavoriteTable.ENTITY_DEVICE_ID + " = w." + WorkoutTable2.DEVICE_ID + ") OR " +
                "(" +
                "w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.USER + " AND " +
                "f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.MY_WORKOUT.value + " AND " +
                "f." + FavoriteTable.ENTITY_SERVER_ID + " NOT NULL AND " +
                "f." + FavoriteTable.ENTITY_SERVER_ID + " = w." + WorkoutTable2.SERVER_ID + ") OR " +
                "(" +
                "w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.BROADCAST + " AND " +
                "f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.BROADCAST_WORKOUT.value + " AND " +
                "f." + FavoriteTable.ENTITY_SERVER_ID + " NOT NULL AND " +
                "f." + FavoriteTable.ENTITY_SERVER_ID + " = w." + WorkoutTable2.SERVER_ID + "))";

        productsQuery = "SELECT COUNT(pr." + ProgramTable.deviceIdColumn + ") as " + ProductTable.calcProgramsCountColumn + ", "
                + "p.* FROM products p JOIN programs pr on pr." + ProgramTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " "
                + "GROUP BY p." + ProductTable.deviceIdColumn;
        // Alias of the computed name expression, which is appended as the last own column and used
        // to order favorite items.
        calcNameColumn = Column.named("calc_workout_name");
    }

    /**
     * ws2, s2 and eq2 are joined but left out of the projection map, so their columns are only
     * reachable from the search filter. ws and ws2 each join every screen of the workout, so one
     * workout produces screens × screens rows until getGroupBy collapses them. The own columns add
     * the product program count, the last log date, the rating, and a name taken from the workout
     * for USER type and from the product otherwise.
     */
    protected WorkoutQueryTable() {
        //noinspection unchecked
        super("workouts w "
                + " LEFT JOIN clients c ON c." + ClientTable.SERVER_ID + " = w." + WorkoutTable2.CLIENT_ID + ""
                + " LEFT JOIN favorites f ON " + favoriteJoinClause + ""
                + " LEFT JOIN (" + workoutLogsQuery + ") wl ON w." + WorkoutTable2.SERVER_ID + " = wl." + WorkoutLogTable.workoutServerIdColumn + ""
                + " LEFT JOIN schedule_events se ON COALESCE(se." + ScheduleEventTable.workoutServerIdColumn + "," +
                ScheduleEventTable.myWorkoutServerIdColumn + ") = w." + WorkoutTable2.SERVER_ID + ""
                + " LEFT JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID + ""
                + " LEFT JOIN (" + productsQuery + ") p ON p." + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn + ""
                + " LEFT JOIN images pri ON pri." + ImageTable.deviceId + " = pr." + ProgramTable.splashImageDeviceIdColumn + ""
                + " LEFT JOIN images pi ON pi." + ImageTable.deviceId + " = p." + ProductTable.iconImageDeviceIdColumn + ""
                + " LEFT JOIN workout_screens ws ON ws." + WorkoutScreensTable.workoutServerId + " = w." + WorkoutTable2.SERVER_ID + ""
                + " LEFT JOIN workout_screens ws2 ON ws2." + WorkoutScreensTable.workoutServerId + " = w." + WorkoutTable2.SERVER_ID + ""
                + " LEFT JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId + ""
                + " LEFT JOIN screens s2 ON s2." + ScreenTable.serverId + " = ws2." + WorkoutScreensTable.screenServerId + ""
                + " LEFT JOIN equipments eq2 ON s2." + ScreenTable.firstEquipmentServerId + " = eq2." + EquipmentTable.SERVER_ID + ""
                + " LEFT JOIN images mi ON mi." + ImageTable.deviceId + " = s." + ScreenTable.maleImageDeviceId + ""
                + " LEFT JOIN images fi ON fi." + ImageTable.deviceId + " = s." + ScreenTable.femaleImageDeviceId + "",
                "w", new HashMap<String, Column[]>() {{
            put("w", WorkoutTable2.ALL_COLUMNS);
            put("ws", WorkoutScreensTable.COLUMNS);
            put("s", ScreenTable.allColumns);
            put("pr", ProgramTable.columns);
            put("pri", ImageTable.columns);
            put("p", ProductTable.allColumns);
            put("pi", ImageTable.columns);
            put("mi", ImageTable.columns);
            put("fi", ImageTable.columns);
            put("c", ClientTable.ALL_COLUMNS);
            put("wl", WorkoutLogTable.columns);
            put("f", FavoriteTable.COLUMNS);
            put("se", ScheduleEventTable.columns);
        }}, "p." + ProductTable.calcProgramsCountColumn + " AS "
                + "p_" + ProductTable.calcProgramsCountColumn,
                WorkoutTable2.CALC_LAST_WORKOUT_LOG_DATE + " AS "
                        + "w_" + WorkoutTable2.CALC_LAST_WORKOUT_LOG_DATE,
                WorkoutTable2.CALC_RATING_WORKOUT + " AS "
                        + "w_" + WorkoutTable2.CALC_RATING_WORKOUT,
                "(CASE WHEN w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.USER + " THEN w."
                        + WorkoutTable2.NAME + " ELSE p." + ProductTable.nameColumn + " END)"
                        + " AS " + calcNameColumn);
    }

    /**
     * The escaped query goes straight into LIKE literals. A single character is matched against
     * the workout name only. Longer text is matched against name, keywords, any screen's title or
     * tip through s2, its equipment name through eq2, and the description; for "ab", each of these
     * gets LIKE '%ab%'.
     */
    private void appendSearchFilter(StringBuilder builder, FilterSpec filter) {
        if (filter.hasQuery()) {
            String where = filter.getEscapedQuery();
            if (filter.isSingleCharacter()) {
                builder.append(" AND w." + WorkoutTable2.NAME + " LIKE '%" + where + "%' ");
                return;
            }
            builder.append(" AND (w." + WorkoutTable2.NAME + " LIKE '%" + where + "%' " +
                    " OR w." + WorkoutTable2.KEYWORDS + " LIKE '%" + where + "%' " +
                    " OR s2." + ScreenTable.title + " LIKE '%" + where + "%' " +
                    " OR s2." + ScreenTable.tip + " LIKE '%" + where + "%' " +
                    " OR eq2." + EquipmentTable.NAME + " LIKE '%" + where + "%' " +
                    " OR w." + WorkoutTable2.DESCRIPTION + " LIKE '%" + where + "%') ");
        }
    }

    /**
     * Binds the key to s's server id, so it matches workouts that contain that screen.
     */
    public SelectQuery queryBySessionKey(String sessionKey) {
        return new SelectQuery(uri, projection,
                "w. " + WorkoutTable2.MARK_DELETED
                        + " = 0 AND s." + ScreenTable.serverId
                        + " = ?", QueryArgs.of(sessionKey), null);
    }

    /**
     * "ann lee" becomes "%ann%lee%" and is compared with both first+last and last+first, with
     * nulls treated as ''. So a client named Ann Lee matches, since SQLite LIKE ignores ASCII
     * case. An empty query returns every favoriteWhere row. No arguments are bound, and results
     * are ordered by client first name, then workout name.
     */
    public SelectQuery searchByClient(String clientQuery) {
        StringBuilder builder = new StringBuilder(favoriteWhere);
        if (!TextUtils.isEmpty(clientQuery)) {
            String target = "%" + Joiner.on("%").join(clientQuery.split(" ")) + "%";
            // quotes are doubled so the text stays inside the SQL literal
            target = target.replace("'", "''");
            builder.append(" AND (COALESCE(c." + ClientTable.FIRST_NAME + ",'') || COALESCE(c." + ClientTable.LAST_NAME
                    + ",'') LIKE '" + target + "' "
                    + " OR COALESCE(c." + ClientTable.LAST_NAME + ",'') || COALESCE(c." + ClientTable.FIRST_NAME
                    + ",'') LIKE '" + target + "' ) ");
        }
        return new SelectQuery(uri, projection,
                builder.toString(), null, "c." + ClientTable.FIRST_NAME + " ASC"
                + ", w." + WorkoutTable2.NAME);
    }

    /**
     * clientId must be non-null; its userId fills the "?" in favoriteWorkoutWhere. The final
     * clause keeps only rows where a favorite matched through the join.
     */
    public SelectQuery queryFavoriteWorkouts(UserProfileUpdate clientId, FilterSpec filter) {
        StringBuilder builder = new StringBuilder(favoriteWorkoutWhere);
        if ((filter != null) && filter.isActive()) {
            builder.append(buildFilter(filter));
        }
        builder.append(" AND f." + FavoriteTable.SERVER_ID + " NOT NULL");
        return new SelectQuery(uri, projection, builder.toString(),
                QueryArgs.of(clientId.userId), "w." + WorkoutTable2.NAME);
    }

    /**
     * Same shape as queryFavoriteWorkouts, but starts from clientWhere and does not require a
     * favorite.
     */
    public SelectQuery queryRecentWorkouts(UserProfileUpdate clientId, FilterSpec filter) {
        StringBuilder builder = new StringBuilder(clientWhere);
        if ((filter != null) && filter.isActive()) {
            builder.append(buildFilter(filter));
        }
        return new SelectQuery(uri, projection, builder.toString(),
                QueryArgs.of(clientId.userId),
                "w." + WorkoutTable2.NAME);
    }

    public SelectQuery queryAllWorkouts(FilterSpec filter) {
        StringBuilder builder = new StringBuilder(unloggedWhere);
        if ((filter != null) && filter.isActive()) {
            builder.append(buildFilter(filter));
        }
        return new SelectQuery(uri, projection, builder.toString(),
                null, "w." + WorkoutTable2.NAME);
    }

    /**
     * createdAt is in milliseconds (queryRecentSince compares it with getMillis), so dividing by
     * 86,400,000 gives a whole day number; for example, 90,000,000 ms gives day 1. Within a day,
     * rows sort by scheduled date, then by creation time, both newest first.
     */
    public SelectQuery queryOrderedWorkouts(FilterSpec filter) {
        StringBuilder builder = new StringBuilder(loggedWhere);
        if ((filter != null) && filter.isActive()) {
            builder.append(buildFilter(filter));
        }
        return new SelectQuery(uri, projection, builder.toString(),
                null, "w." + TimestampedTable.createdAt
                + "/(1000*60*60*24) DESC"
                + ", se." + ScheduleEventTable.dateColumn + " DESC"
                + ", w." + TimestampedTable.createdAt + " DESC");
    }

    public SelectQuery queryRecentSince(DateTime dateTime, int limit) {
        // Keeps logged-set workouts created after dateTime and drops any that have a non-deleted
        // log dated after their creation.
        StringBuilder builder = new StringBuilder(loggedWhere + " AND w." + TimestampedTable.createdAt
                + " > " + dateTime.getMillis()
                + " AND NOT EXISTS (SELECT * FROM workout_logs wl WHERE "
                + "wl." + WorkoutLogTable.workoutServerIdColumn + " = w." + WorkoutTable2.SERVER_ID
                + " AND wl." + WorkoutLogTable.markDeletedColumn + " = 0"
                + " AND wl." + WorkoutLogTable.loggedAtColumn + " > w." + TimestampedTable.createdAt
                + " )");
        // The limit is appended to the ORDER BY text, so a limit of 5 gives "... DESC LIMIT 5".
        return new SelectQuery(uri, projection, builder.toString(), null,
                "w." + TimestampedTable.createdAt
                        + " DESC"
                        + " LIMIT " + limit);
    }

    public SelectQuery queryFavoriteItems(FilterSpec filter) {
        StringBuilder builder = new StringBuilder(favoriteItemWhere);
        if ((filter != null) && filter.isActive()) {
            builder.append(buildFilter(filter));
        }
        builder.append(" AND f." + FavoriteTable.SERVER_ID + " NOT NULL");
        return new SelectQuery(uri, projection, builder.toString(), null, calcNameColumn.toString());
    }

    /**
     * flags is a lower bound and threshold an upper bound on estimated time; Locale.ENGLISH keeps
     * the digits ASCII. Flags 10 and threshold 30 give " AND w.<time> >= 10 AND w.<time> <= 30",
     * followed by the product, goal and search clauses in that order. Every fragment starts with "
     * AND", so the result can be appended to any of the WHERE fragments.
     */
    public String buildFilter(FilterSpec filter) {
        StringBuilder builder = new StringBuilder();
        if (filter.hasFlags()) {
            builder.append(String.format(Locale.ENGLISH, " AND w." + WorkoutTable2.ESTIMATED_TIME + " >= %d", filter.getFlags()));
        }
        if (filter.hasLowThreshold()) {
            builder.append(String.format(Locale.ENGLISH, " AND w." + WorkoutTable2.ESTIMATED_TIME + " <= %d", filter.getThreshold()));
        }
        appendProductFilter(builder, filter);
        appendGoalFilter(builder, filter);
        appendSearchFilter(builder, filter);
        return builder.toString();
    }

    public ContentValues buildContentValues(Plan workout) {
        return null;
    }

    /**
     * The id is qualified with the w alias so it refers to the workout row of the join.
     */
    @Override
    public SelectQuery queryById(long newObjectId) {
        return new SelectQuery(uri, projection, "w." + ContentTable.idColumn + " = ? ",
                QueryArgs.of(newObjectId), null);
    }

    @Override
    public String getGroupBy() {
        // One result row per workout server id, which collapses the repeated rows from the screen
        // joins.
        return "w." + WorkoutTable2.SERVER_ID;
    }

    @Override
    public String getHaving() {
        // A workout with no screen rows has a NULL minimum, so the comparison fails and the
        // workout is dropped.
        return "MIN(ws." + WorkoutScreensTable.orderNum + ") > -1";
    }

    @Override
    public ContentValues toContentValues(IdUtils item) {
        // The item must be a Plan, otherwise the cast throws ClassCastException.
        return buildContentValues((Plan) item);
    }

    public void appendProductFilter(StringBuilder builder, FilterSpec filter) {
        if (filter.isStrict()) {
            // Strict mode and tags can both apply, and each appends its own NOT IN clause built
            // from productFilterFormat.
            builder.append(String.format(productFilterFormat, String.format("'%s','%s'", "180023g0000i5v3p4htg00000k", "13099355040000")));
        }
        if (filter.hasTags()) {
            builder.append(String.format(productFilterFormat, Tables.EQUIPMENT_TABLE.idsToInClause(filter.getTags())));
        }
    }

    public void appendGoalFilter(StringBuilder stringBuilder, FilterSpec filter) {
        if (filter.hasCategories()) {
            // The workout must have at least as many matching workout_goals rows as there are
            // selected categories. For categories {g1, g2}, it needs a count of 2 or more.
            stringBuilder.append(String.format(Locale.ENGLISH, " AND "
                            + "(SELECT COUNT(*) from workout_goals wg WHERE "
                            + "wg." + WorkoutGoalTable.workoutServerIdColumn + " = w." + WorkoutTable2.SERVER_ID + " "
                            + "AND wg." + WorkoutGoalTable.goalDeviceIdColumn + " IN(%s)) >= %d ",
                    Tables.GOAL_TABLE.idsToInClause(filter.getCategories()), filter.getCategories().size()));
        }
    }

    @Override
    protected Plan.Builder readRecord(AliasedCursor cursor) {
        // Each table reads its own alias group from the shared underlying cursor, and the alias of
        // the incoming cursor is ignored. The product gets the icon, the program gets the product
        // and splash image, and the program becomes the workout's owner. The screen gets both
        // images and sits inside the single block; the client and favorite become the workout's
        // location and profile.
        Plan.Builder workoutBuilder = Tables.WORKOUT_TABLE2.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "w"));
        Group.GroupBuilder blockBuilder = Tables.WORKOUT_SCREENS_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "ws"));
        Workout2.WorkoutBuilder locationBuilder = Tables.SCREEN_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "s"));
        Workout.WorkoutBuilder programBuilder = Tables.PROGRAM_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pr"));
        TextNote.TextNoteBuilder splashImageBuilder = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pri"));
        Program.ProgramBuilder productBuilder = Tables.PRODUCT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "p"));
        TextNote.TextNoteBuilder icon = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pi"));
        TextNote.TextNoteBuilder programImage1 = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "mi"));
        TextNote.TextNoteBuilder programImage2 = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "fi"));
        UserProfileUpdate.Builder clientBuilder = Tables.CLIENT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "c"));
        WorkoutShare.WorkoutShareBuilder shareBuilder = Tables.FAVORITE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "f"));
        productBuilder.setExercise(icon.build());
        programBuilder.setProgram(productBuilder.build()).setExercise(splashImageBuilder.build());
        workoutBuilder.withOwner(programBuilder.build());
        locationBuilder.setMaleImage(programImage1.build());
        locationBuilder.setFemaleImage(programImage2.build());
        blockBuilder.setLocation(locationBuilder.build());
        // The block list holds only the one block read from the current row.
        workoutBuilder.withBlocks(new ArrayList<Group>() {{
            add(blockBuilder.build());
        }});
        workoutBuilder.withLocation(clientBuilder.build());
        workoutBuilder.withProfile(shareBuilder.build());
        return workoutBuilder;
    }
}
