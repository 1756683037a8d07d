/*
 * Builds the selection for product queries, starting from the inherited goalExists clause.
 * buildFilterQuery adds keyword LIKE conditions for the goal type and the category. It then adds
 * an equipment exclusion subquery and orders the results by product name. buildPageQuery instead
 * passes the section and filter to the inherited appendFilters.
 */
package app.db.tables;

import java.util.List;

import app.model.FilterSpec;
import app.model.UserProfile;
import app.model.Workout2;
import app.model.WorkoutGoal;
import app.db.query.SelectQuery;

public class ProductExerciseFilter extends ProductTable2 {

	// Excludes products that have a workout with an exercise needing equipment outside the %1$s list
	public static final String EXCLUSION_CLAUSE = " AND p." + ProductTable.deviceIdColumn + " NOT IN(" +
			"SELECT DISTINCT p." + ProductTable.deviceIdColumn + " FROM products p " +
			"JOIN programs pr ON pr." + ProgramTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " " +
			"JOIN workouts w ON w." + WorkoutTable2.PROGRAM_DEVICE_ID + " = pr." + ProgramTable.deviceIdColumn + " " +
			"JOIN workout_screens ws ON ws." + WorkoutScreensTable.workoutServerId + " = w." + WorkoutTable2.SERVER_ID + " " +
			"JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreensTable.screenServerId + " " +
			"WHERE s." + ScreenTable.screenType + " = " + Workout2.MediaType2.EXERCISE.value + " " +
			"GROUP BY w." + WorkoutTable2.DEVICE_ID + " HAVING SUM(CASE WHEN(s." + ScreenTable.firstEquipmentServerId + " IN ('',%1$s) OR s." + ScreenTable.firstEquipmentServerId + " IS NULL) THEN 0 ELSE 1 END) != 0)";

	/**
	 * The value is matched anywhere inside the keywords column, because it is wrapped in % on both
	 * sides.
	 */
	private void appendLike(StringBuilder sb, String value) {
		sb.append(" AND p.").append(ProductTable.keywordsColumn).append(" LIKE '%").append(value).append("%'");
	}

	/**
	 * A null or empty list leaves sb untouched, so no equipment filtering happens.
	 */
	public void appendExclusion(StringBuilder sb, List equipments) {
		if (equipments != null && !equipments.isEmpty()) {
			// idsToInClause fills the %1$s placeholder inside the subquery.
			sb.append(String.format(EXCLUSION_CLAUSE, Tables.EQUIPMENT_TABLE.idsToInClause(equipments)));
		}
	}

	public SelectQuery buildFilterQuery(WorkoutGoal filter) {
		StringBuilder sb = new StringBuilder(goalExists);

		// A null filter yields goalExists alone, with no keyword or equipment conditions.
		if (filter != null) {
			if (filter.goalType != null) {
				appendLike(sb, filter.goalType.keywordValue);
			}
			if (filter.category != null) {
				appendLike(sb, filter.category.value);
			}

			appendExclusion(sb, filter.items);
		}

		return new SelectQuery(uri, projection, sb.toString(), null, "p." + ProductTable.nameColumn);
	}

	@Override
	public SelectQuery buildPageQuery(UserProfile user, long sectionId, FilterSpec filter) {
		String where = appendFilters(new StringBuilder(goalExists), sectionId, filter).toString();
		return new SelectQuery(uri, projection, where, null, "p." + ProgramTable.nameColumn);
	}
}
