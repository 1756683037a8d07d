/*
 * Builds the SQL for a joined read-only view that puts each workout together with its program,
 * product (with a program count), images, sections, goals, locations, latest log and favorite. The
 * constructor passes the join, the base alias "w", the alias-to-columns map and extra computed
 * columns to ContentTable. The finder methods return SelectQuery objects whose selection strings
 * are built from the filter constants and append methods, and getGroupBy makes each result one row
 * per workout. readRecord then splits each joined row into nested builders by alias prefix.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Locale;

import app.db.query.AliasedCursor;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.model.IdUtils;
import app.model.Plan;
import app.model.Program;
import app.model.FilterSpec;
import app.model.TextNote;
import app.model.UserProfile;
import app.model.Workout;
import app.model.Workout2;
import app.model.WorkoutShare;

import org.joda.time.LocalDateTime;

public class WorkoutTable extends ContentTable {
	/**
	 * Counts programs per product under the calc_programs_count name. The inner JOIN means
	 * products with no programs are left out of this derived table, so their workouts get null
	 * product columns.
	 */
	public static final String productsWithCountSql = "SELECT COUNT(pr." + ProgramTable.deviceIdColumn + ") as " + ProductTable.calcProgramsCountColumn + ", p.* FROM products p " + "JOIN programs pr on pr." + ProgramTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " GROUP BY p." + ProductTable.deviceIdColumn;

	/**
	 * Groups non-deleted, non-running logs by workout server id so each workout joins to at most
	 * one log row, carrying the latest logged_at and a rating column.
	 */
	public static final String workoutLogsSql = "SELECT MAX(wl." + WorkoutLogTable.loggedAtColumn + ") as " +
			WorkoutTable2.CALC_LAST_WORKOUT_LOG_DATE + ", " +
			"wl." + WorkoutLogTable.ratingColumn + " as " + WorkoutTable2.CALC_RATING_WORKOUT + ", " +
			"wl.* FROM workout_logs wl " +
			"WHERE wl." + WorkoutLogTable.markDeletedColumn + " = 0 " +
			"AND wl." + WorkoutLogTable.runningColumn + " = 0 " +
			"GROUP BY wl." + WorkoutLogTable.workoutServerIdColumn;

	// subquery - minimum and max times of products
	public static final String progressSql = "SELECT pr_time." + ProgramTable.productDeviceIdColumn + " AS " + ProductTable.deviceIdColumn + ", " +
			"MIN(pr_time.pr_min) AS " + ProductTable.calcProductFromTimeColumn + ", MAX(pr_time.pr_max)  AS " + ProductTable.calcProductToTimeColumn + " " +
			"FROM  (" +
			"SELECT pr." + ProgramTable.productDeviceIdColumn + ", w." + WorkoutTable2.PROGRAM_DEVICE_ID + ", " +
			"MIN(w." + WorkoutTable2.ESTIMATED_TIME + ") AS pr_min,  MAX(w." + WorkoutTable2.ESTIMATED_TIME + ") AS pr_max " +
			"FROM workouts w  " +
			"INNER JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID + " " +
			"WHERE w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.SYSTEM + " " +
			"GROUP BY w." + WorkoutTable2.PROGRAM_DEVICE_ID + " " +
			" ORDER BY  pr." + ProgramTable.productDeviceIdColumn +
			" ) pr_time  " +
			"GROUP BY pr_time." + ProgramTable.productDeviceIdColumn;

	/**
	 * The two %d slots take a lower bound on a product's earliest workout time and an upper bound
	 * on its latest. The filter can only run in a query that exposes progress results under the
	 * alias product_time, which is the case when isByProduct is true.
	 */
	public static final String productTimeFilter = " AND product_time." + ProductTable.calcProductFromTimeColumn + " >= %d " +
			" AND product_time." + ProductTable.calcProductToTimeColumn + " <= %d ";

	/**
	 * Excludes any workout that has an exercise screen whose first equipment id is set, non-empty
	 * and outside the %1$s list. A workout with no exercise screens never enters the subquery, so
	 * it is kept.
	 */
	public static final String emptyScreenFilter = " AND w." + WorkoutTable2.DEVICE_ID + " NOT IN(" +
			"SELECT DISTINCT w." + WorkoutTable2.DEVICE_ID + " FROM workouts w " +
			"JOIN workout_screens ws ON ws." + WorkoutScreensTable.workoutServerId + " = w." + WorkoutTable2.SERVER_ID + " " +
			"JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId + " " +
			"WHERE s." + ScreenTable.screenType + " = " + Workout2.MediaType2.EXERCISE.value + " " +
			"GROUP BY w." + WorkoutTable2.DEVICE_ID + " " +
			"HAVING SUM(CASE WHEN(s." + ScreenTable.firstEquipmentServerId + " IN ('',%1$s) OR s." + ScreenTable.firstEquipmentServerId + " IS NULL) THEN 0 ELSE 1 END) != 0" +
			")";

	/**
	 * Correlated to the outer product p. It matches when any screen in the product's workouts has
	 * equipment whose name fits the pattern, with the first equipment's name taking priority
	 * through COALESCE. The uppercase %6$S makes String.format upper-case the sixth argument.
	 */
	private static final String equipmentSearchFilter = " OR EXISTS (SELECT DISTINCT p2." + ProductTable.deviceIdColumn + " AS product_id, " +
			"COALESCE(eq1." + EquipmentTable.NAME + ", eq2." + EquipmentTable.NAME + ") AS equipment_name " +
			"FROM screens s  " +
			"INNER JOIN workout_screens ws ON ws." + WorkoutScreensTable.screenServerId + " = s." + ScreenTable.serverId + " " +
			"INNER JOIN workouts w ON w." + WorkoutTable2.SERVER_ID + " = ws." + WorkoutScreensTable.workoutServerId + " " +
			" INNER JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID + " " +
			"INNER JOIN products p2 ON p2." + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn + " " +
			" LEFT JOIN equipments eq1 ON eq1." + EquipmentTable.SERVER_ID + " = s." + ScreenTable.firstEquipmentServerId + " " +
			"LEFT JOIN equipments eq2 ON eq2." + EquipmentTable.SERVER_ID + " = s." + ScreenTable.secondEquipmentServerId + " " +
			" WHERE (s." + ScreenTable.firstEquipmentServerId + " IS NOT NULL OR s." + ScreenTable.secondEquipmentServerId + " IS NOT NULL) " +
			" AND p2." + ProductTable.deviceIdColumn + " = p." + ProductTable.deviceIdColumn + " " +
			"AND equipment_name LIKE '%6$S' " +
			" ORDER BY p2." + ProductTable.deviceIdColumn + ") ";

	/**
	 * Takes six positional patterns: product name, program name, product keywords, location name,
	 * goal name, and equipment name through equipmentSearchFilter. The first EXISTS uses an inner
	 * join on product_goals, so a product with no goals can only match through the equipment
	 * branch.
	 */
	public static final String searchFilter = " AND ( " +
			"EXISTS(SELECT * FROM products p2 " +
			"INNER JOIN programs pr2 ON pr2." + ProgramTable.productDeviceIdColumn + " = p2." + ProductTable.deviceIdColumn + " " +
			"JOIN product_goals pg2 ON pg2." + ProductGoalsTable.productDeviceIdColumn + " = p2." + ProductTable.deviceIdColumn + " " +
			"LEFT JOIN goals g2 ON g2." + GoalTable.DEVICE_ID + " = pg2." + ProductGoalsTable.goalDeviceIdColumn + " " +
			"LEFT JOIN product_locations pl2 ON pl2." + ProductLocationsTable.productDeviceIdColumn + " = p2." + ProductTable.deviceIdColumn + " " +
			"LEFT JOIN locations l2 ON l2." + LocationTable.deviceId + " = pl2." + ProductLocationsTable.locationDeviceIdColumn + " " +
			"WHERE p2." + ProductTable.deviceIdColumn + " = p." + ProductTable.deviceIdColumn + " " +
			"AND (p2." + ProductTable.nameColumn + " LIKE '%1$s'  " +
			"OR pr2." + ProgramTable.nameColumn + " LIKE '%2$s'  " +
			"OR p2." + ProductTable.keywordsColumn + " LIKE '%3$s'  " +
			"OR l2." + LocationTable.name + " LIKE '%4$s'  " +
			"OR g2." + GoalTable.NAME + " LIKE '%5$s' " +
			") ) " +
			equipmentSearchFilter +
			")";

	/**
	 * Has no leading AND, so it must start the selection. Every other filter constant begins with
	 * AND.
	 */
	public static final String activeFilter = "w." + WorkoutTable2.MARK_DELETED + " = 0";

	/**
	 * The %d slot takes the profile's access level id, which acts as a ceiling on the workout's
	 * access level.
	 */
	public static final String durationFilter = " AND w." + WorkoutTable2.DEVICE_ACCESS_LEVEL + " <= %d ";

	public static final String systemFilter = " AND w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.SYSTEM;

	/**
	 * Used as the ON condition of the favorites LEFT JOIN, so workouts without a favorite still
	 * appear with null f columns. The match key depends on origin: system workouts match by device
	 * id, while user and broadcast workouts match by server id, each with its own scope. The != 0
	 * and NOT NULL guards stop empty ids from matching.
	 */
	private static final String favoritesFilter = "f." + FavoriteTable.MARK_DELETED + " = 0 AND (" +
			"(w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.SYSTEM + " " +
			"AND f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.WORKOUT.value + " " +
			"AND f." + FavoriteTable.ENTITY_DEVICE_ID + " != 0 " +
			"AND f." + FavoriteTable.ENTITY_DEVICE_ID + " = w." + WorkoutTable2.DEVICE_ID + ") " +
			"OR (w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.USER + " " +
			"AND f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.MY_WORKOUT.value + " " +
			"AND f." + FavoriteTable.ENTITY_SERVER_ID + " NOT NULL " +
			"AND f." + FavoriteTable.ENTITY_SERVER_ID + " = w." + WorkoutTable2.SERVER_ID + ") " +
			"OR (w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.BROADCAST + " " +
			"AND f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.BROADCAST_WORKOUT.value + " " +
			"AND f." + FavoriteTable.ENTITY_SERVER_ID + " NOT NULL " +
			"AND f." + FavoriteTable.ENTITY_SERVER_ID + " = w." + WorkoutTable2.SERVER_ID + "))";

	@Override
	protected Plan.Builder readRecord(AliasedCursor aliasedCursor) {
		// All six readers share one wrapped cursor and differ only by alias prefix. The prefixes
		// must match the keys in aliasMap.
		Plan.Builder planBuilder = Tables.WORKOUT_TABLE2.readRecord(new AliasedCursor(aliasedCursor.getWrappedCursor(), "w"));
		Workout.WorkoutBuilder workoutBuilder = Tables.PROGRAM_TABLE.readRecord(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pr"));
		TextNote.TextNoteBuilder programSplashImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pri"));
		Program.ProgramBuilder productBuilder = Tables.PRODUCT_TABLE.readRecord(new AliasedCursor(aliasedCursor.getWrappedCursor(), "p"));
		TextNote.TextNoteBuilder productIconImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pi"));
		WorkoutShare.WorkoutShareBuilder workoutShareBuilder = Tables.FAVORITE_TABLE.readRecord(new AliasedCursor(aliasedCursor.getWrappedCursor(), "f"));
		// Order matters here. The program gets its splash image before it is built into the
		// product as next. Then the product is built and set on the program builder, and the
		// program is built again for the plan.
		workoutBuilder.setExercise(programSplashImage.build());
		productBuilder.setNext(workoutBuilder.build())
				.setExercise(productIconImage.build());
		workoutBuilder.setProgram(productBuilder.build());
		planBuilder.withOwner(workoutBuilder.build());
		planBuilder.withProfile(workoutShareBuilder.build());
		return planBuilder;
	}

	/**
	 * The images table is joined twice, so "pri" and "pi" share ImageTable.columns. A new map is
	 * created on each call.
	 */
	protected static final HashMap aliasMap() {
		return new HashMap() {{
			put("w", WorkoutTable2.ALL_COLUMNS);
			put("pr", ProgramTable.columns);
			put("pri", ImageTable.columns);
			put("p", ProductTable.allColumns);
			put("pi", ImageTable.columns);
			put("pg", ProductGoalsTable.columns);
			put("f", FavoriteTable.COLUMNS);
		}};
	}

	/**
	 * Computed values that no column array contains, renamed with the p_ and w_ prefixes of the p
	 * and w aliases.
	 */
	private static final String[] selectColumns() {
		return new String[]{
				"p." + ProductTable.calcProgramsCountColumn + " AS p_" + ProductTable.calcProgramsCountColumn,
				WorkoutTable2.CALC_LAST_WORKOUT_LOG_DATE + " AS w_" + WorkoutTable2.CALC_LAST_WORKOUT_LOG_DATE,
				WorkoutTable2.CALC_RATING_WORKOUT + " AS w_" + WorkoutTable2.CALC_RATING_WORKOUT
		};
	}

    /**
     * Programs join only for system workouts because the origin test sits in the ON clause. User
     * and broadcast workouts therefore get null pr and, in turn, null product, image, goal and
     * location columns. The section, goal and location joins can repeat a workout, and getGroupBy
     * collapses those repeats.
     */
    private static final String joinClause() {
		return "workouts w " +
				// apply program
				"LEFT JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID + " AND w." + WorkoutTable2.WORKOUT_TYPE + " = " + Plan.Origin.SYSTEM + " " +
				"LEFT JOIN images pri ON pri." + ImageTable.deviceId + " = pr." + ProgramTable.splashImageDeviceIdColumn + " " +
				"LEFT JOIN (" + productsWithCountSql + ") p ON p." + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn + " " +
				"LEFT JOIN images pi ON pi." + ImageTable.deviceId + " = p." + ProductTable.iconImageDeviceIdColumn + " " +
				"LEFT JOIN section_workouts sw ON sw." + SectionWorkoutTable.workoutServerIdColumn + " = w." + WorkoutTable2.SERVER_ID + " " +
				"LEFT JOIN sections s ON s." + SectionTable.sectionIdColumn + " = sw." + SectionWorkoutTable.sectionIdColumn + " " +
				"LEFT JOIN product_goals pg ON pg." + ProductGoalsTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " " +
				"LEFT JOIN goals g ON g." + GoalTable.DEVICE_ID + " = pg." + ProductGoalsTable.goalDeviceIdColumn + " " +
				"LEFT JOIN product_locations pl ON pl." + ProductLocationsTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " " +
				"LEFT JOIN locations l ON l." + LocationTable.deviceId + " = pl." + ProductLocationsTable.locationDeviceIdColumn + " " +
				"LEFT JOIN (" + workoutLogsSql + ") wl ON w." + WorkoutTable2.SERVER_ID + " = wl." + WorkoutLogTable.workoutServerIdColumn + " " +
				// apply favorites
				"LEFT JOIN favorites f ON " + favoritesFilter;
	}

	protected WorkoutTable() {
		super(joinClause(), "w", aliasMap(), selectColumns());
	}

	public SelectQuery findById(long workoutId) {
		// The id is passed as a bound argument rather than being concatenated.
		return new SelectQuery(uri, projection, "w." + idColumn + " = ?", QueryArgs.of(workoutId), null);
	}

	public SelectQuery findActiveByKey(String workoutServerId) {
		return new SelectQuery(uri, projection, "w. " + WorkoutTable2.MARK_DELETED + " = 0 AND w." + WorkoutTable2.SERVER_ID + " = ?", QueryArgs.of(workoutServerId), null);
	}

	public SelectQuery findByProductDeviceId(long productDeviceId) {
		// Results keep the product's program order first, then the workout order inside each
		// program.
		return new SelectQuery(uri, projection, "p." + ProductTable.deviceIdColumn + " = ? ", QueryArgs.of(productDeviceId), "pr." + ProgramTable.orderNumColumn + ", w." + WorkoutTable2.ORDER_NUM);
	}

	public SelectQuery findByProductServerId(String productServerId) {
		return new SelectQuery(uri, projection, "p." + ProductTable.serverIdColumn + " = ? ", QueryArgs.of(productServerId), "pr." + ProgramTable.orderNumColumn + ", w." + WorkoutTable2.ORDER_NUM);
	}

	/**
	 * The selection starts with activeFilter, then adds the access level ceiling and system-only
	 * origin. A sectionId of 0 or less skips the section test; otherwise the workout must sit in
	 * that section or in a child section of it.
	 */
	public SelectQuery findForSection(UserProfile profile, long sectionId, FilterSpec filter) {
		StringBuilder selection = new StringBuilder(activeFilter);
		selection.append(String.format(Locale.ENGLISH, durationFilter, profile.getAccessLevel().id));
		selection.append(systemFilter);
		if (sectionId > 0) {
			selection.append(" AND (s." + SectionTable.sectionIdColumn + " = " + sectionId + " OR s." + SectionTable.parentSectionIdColumn + " = " + sectionId + ") ");
		}
		// This check matches buildSearchClause's null return. Without it, StringBuilder would
		// append the text "null".
		if (filter != null && filter.isActive()) {
			selection.append(buildSearchClause(filter, false));
		}
		selection.append(" AND w." + WorkoutTable2.PROGRAM_DEVICE_ID + " > 0 ");
		// Workouts whose program device id appears in the id list built by PRODUCT_TABLE2 for the
		// same section and filter are excluded.
		selection.append(String.format(" AND w." + WorkoutTable2.PROGRAM_DEVICE_ID + " NOT IN (%s) ", Tables.PRODUCT_TABLE2.buildIdsQuery(sectionId, filter)));
		String orderBy = "p." + ProductTable.nameColumn + ", pr." + ProgramTable.orderNumColumn + ", w." + WorkoutTable2.ORDER_NUM;
		// Profiles with restricted access are sorted by access level first, then by product name,
		// program order and workout order.
		String sortOrder = profile.hasRestrictedAccess() ? String.format("w." + WorkoutTable2.DEVICE_ACCESS_LEVEL + ", %s", orderBy) : orderBy;
		return new SelectQuery(uri, projection, selection.toString(), null, sortOrder);
	}

	public SelectQuery findByProductAndTime(String productServerId, LocalDateTime localTime) {
		// With a null time, the value is 0, so log creation time puts no lower limit on the
		// subquery.
		long productTime = localTime != null ?
				localTime.toDate().getTime() : 0;
		// TODO what if some new workouts were added in workout store?
		// TODO what if some workouts were removed from workout store?
		// TODO what if if order of workouts was changed in workout store?
		// TODO what if there is no log for last workout in the product?
		// TODO what if deleted log does not have any upload log for last workout for product and server log?
		String subQuery = " SELECT w." + WorkoutTable2.DEVICE_ID + " + CASE WHEN wl." + WorkoutLogTable.runningColumn + " THEN 0 ELSE 1 END FROM workouts w " +
				" INNER JOIN programs pr ON pr." + ProgramTable.deviceIdColumn + " = w." + WorkoutTable2.PROGRAM_DEVICE_ID +
				" INNER JOIN products p ON p." + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn +
				" INNER JOIN workout_logs wl ON wl." + WorkoutLogTable.workoutServerIdColumn + " = w." + WorkoutTable2.SERVER_ID +
				" WHERE wl." + WorkoutLogTable.markDeletedColumn + " = 0 " +
				"AND wl." + WorkoutLogTable.clientIdColumn + " IS NULL " +
				"AND p." + ProductTable.serverIdColumn + " = ? " +
				"AND wl." + TimestampedTable.createdAt + " >= " + productTime + " " +
				"ORDER BY wl." + WorkoutLogTable.loggedAtColumn + " DESC " +
				"LIMIT 1 ";
		// The subquery takes the newest non-deleted log with a null client id for this product,
		// created at or after productTime. It returns that workout's device id, plus 1 when the
		// log is not running. For example, a finished log for device id 42 gives 43, while a
		// running one gives 42. If no log matches, the subquery is NULL and the >= test selects no
		// rows. The product server id is bound twice, once for each ? placeholder.
		String where = "p." + ProductTable.serverIdColumn + " = ? AND w." + WorkoutTable2.DEVICE_ID + " >= (" + subQuery + ")";
		return new SelectQuery(uri, projection, where, QueryArgs.of(productServerId, productServerId), "pr." + ProgramTable.orderNumColumn + " ASC, w." + WorkoutTable2.DEVICE_ID + " ASC");
	}

	@Override
	public String getGroupBy() {
		// Collapses the duplicate rows that the section, goal and location joins produce for one
		// workout.
		return "w." + WorkoutTable2.DEVICE_ID;
	}

	public String buildSearchClause(final FilterSpec filter, boolean isByProduct) {
		// Returns null when there is no active filter. Callers must check for this before
		// appending.
		if (filter == null || !filter.isActive()) {
			return null;
		}
		StringBuilder filterString = new StringBuilder();
		appendDurationFilter(filterString, filter, isByProduct);
		appendGoalFilter(filterString, filter, isByProduct);
		appendUserFilter(filterString, filter, isByProduct);
		appendSearchFilter(filterString, filter, isByProduct);
		// Because programs join only for system workouts, requiring a program here limits any
		// filtered result to system workouts that have one.
		return filterString.append(" AND pr." + ProgramTable.deviceIdColumn + " IS NOT NULL ").toString();
	}

	public void appendUserFilter(StringBuilder selection, FilterSpec filter, boolean filterProduct) {
		// In strict mode, only the two fixed ids are allowed as a first equipment id. Strict mode
		// and tags can each add their own exclusion clause.
		if (filter.isStrict()) {
			String excludeIds = String.format("'%s','%s'", "180023g0000i5v3p4htg00000k", "13099355040000");
			if (filterProduct) {
				selection.append(String.format(ProductExerciseFilter.EXCLUSION_CLAUSE, excludeIds));
			} else {
				selection.append(String.format(emptyScreenFilter, excludeIds));
			}
		}
		if (filter.hasTags()) {
			if (filterProduct) {
				Tables.PRODUCT_EXERCISE_FILTER.appendExclusion(selection, filter.getTags());
			} else {
				// Tag ids become an IN list of equipment ids for emptyScreenFilter's %1$s slot.
				String equipmentNames = Tables.EQUIPMENT_TABLE.idsToInClause(filter.getTags());
				selection.append(String.format(emptyScreenFilter, equipmentNames));
			}
		}
	}

	private void appendSearchFilter(StringBuilder selection, FilterSpec filter, boolean filterProduct) {
		if (filter.hasQuery()) {
			String searchText = filter.getEscapedQuery();
			// quotes are doubled so the text stays inside the SQL string literals
			String searchString = searchText != null ? searchText.replace("'", "''") : null;
			if (filterProduct) {
				// For a single-character query, only the product name is matched, as a prefix (for
				// example "a%"). The other five slots get empty strings.
				if (filter.isSingleCharacter()) {
					selection.append(String.format(searchFilter, searchString + "%", "", "", "", "", ""));
				} else {
					// Longer queries become contains patterns, for example "ab" becomes "%ab%",
					// used in all six slots.
					searchString = "%" + searchString + '%';
					selection.append(String.format(searchFilter, searchString, searchString, searchString, searchString, searchString, searchString));
				}
			} else {
				if (filter.isSingleCharacter()) {
					// For a single-character query on workouts, only the workout name is matched,
					// as a contains match.
					selection.append(" AND w." + WorkoutTable2.NAME + " LIKE '%" + searchString + "%' ");
					return;
				}
				selection.append(" AND (w." + WorkoutTable2.NAME + " LIKE '%" + searchString + "%' " +
						" OR w." + WorkoutTable2.KEYWORDS + " LIKE '%" + searchString + "%' " +
						" OR w." + WorkoutTable2.SCREEN_KEYWORDS + " LIKE '%" + searchString + "%' " +
						" OR w." + WorkoutTable2.DESCRIPTION + " LIKE '%" + searchString + "%' " +
						" OR pr." + ProgramTable.nameColumn + " LIKE '%" + searchString + "%' " +
						" OR p." + ProductTable.nameColumn + " LIKE '%" + searchString + "%' " +
						" OR g." + GoalTable.NAME + " LIKE '%" + searchString + "%'" +
						") "
				);
			}
		}
	}


	public void appendGoalFilter(StringBuilder selection, FilterSpec filter, boolean filterProduct) {
		// Two conditions are combined. The joined goal must be one of the selected goals, and the
		// product's count of matching goal rows must equal the number of selected goals. For
		// example, with goals {3, 7}, a product linked to both gives 2 and passes, while one
		// linked only to 3 gives 1 and is dropped.
		if (filter.hasCategories()) {
			//careful !!!. there are goals w.
			selection.append(String.format(" AND pg." + ProductGoalsTable.goalDeviceIdColumn + " IN (%s)", Tables.GOAL_TABLE.idsToInClause(filter.getCategories())) +
					String.format(Locale.ENGLISH, " AND (SELECT COUNT(*) from product_goals pg2 WHERE pg2." + ProductGoalsTable.productDeviceIdColumn + " = " +
							"p." + ProductTable.deviceIdColumn + " AND pg2." + ProductGoalsTable.goalDeviceIdColumn + " IN(%s)) = %d ",
							Tables.GOAL_TABLE.idsToInClause(filter.getCategories()), filter.getCategories().size()));
		}
	}

	@Override
	public ContentValues toContentValues(IdUtils idUtils) {
		// The cast throws ClassCastException when anything other than a Plan is passed.
		return buildValues((Plan) idUtils);
	}

	public ContentValues buildValues(Plan goal) {
		return null;
	}

	public void appendDurationFilter(StringBuilder selection, FilterSpec filter, boolean filterProduct) {
		// The product form always fills both slots. A missing bound is replaced by
		// Integer.MIN_VALUE or Integer.MAX_VALUE so it never excludes a row; with only flags set
		// to 600, for example, the clause becomes from >= 600 and to <= 2147483647.
		if (filterProduct) {
			if (filter.hasFlags() || filter.hasLowThreshold()) {
				selection.append(String.format(Locale.ENGLISH, productTimeFilter, filter.hasFlags() ? filter.getFlags() : Integer.MIN_VALUE, filter.hasLowThreshold() ? filter.getThreshold() : Integer.MAX_VALUE));
			}
		} else {
			// The workout form adds each bound separately on estimated time, with flags as the
			// lower bound and the threshold as the upper bound.
			if (filter.hasFlags()) {
				selection.append(String.format(Locale.ENGLISH, " AND w." + WorkoutTable2.ESTIMATED_TIME + " >= %d", filter.getFlags()));
			}
			if (filter.hasLowThreshold()) {
				selection.append(String.format(Locale.ENGLISH, " AND w." + WorkoutTable2.ESTIMATED_TIME + " <= %d", filter.getThreshold()));
			}
		}
	}
}
