/*
 * Builds read-only queries over products joined with their goals, locations, image, programs,
 * workout progress, workouts and sections, and collapses the joins to one row per product. The
 * constructor fixes the join text, the main alias p, the columns read per alias and two computed
 * counts, and getGroupBy groups by the product device id. appendFilters is shared by buildIdsQuery
 * and buildPageQuery: each supplies its own starting condition and then gets the same section and
 * search clauses. readRecord splits each row by alias prefix into a product builder and attaches
 * the image and the program read from that same row.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Locale;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.SelectQuery;
import app.model.IdUtils;
import app.model.Program;
import app.model.FilterSpec;
import app.model.TextNote;
import app.model.UserProfile;
import app.model.Workout;

public class ProductTable2 extends ContentTable {

    /**
     * Format template whose %d receives the viewer's effective access level id. Only products
     * whose device access level is at or below that id pass. buildPageQuery fills it with
     * Locale.ENGLISH so the number is written in ASCII digits.
     */
    protected static final String dueWhere = "p." + ProductTable.deviceAccessLevelColumn + " <= %d ";

    /**
     * Correlated subquery that is true when the outer product p has a product_goals row whose goal
     * device id is 48. It uses its own alias pg2 so it does not clash with the pg join.
     */
    protected static final String goalExists = " EXISTS(SELECT * FROM product_goals pg2 " +
            "WHERE pg2." + ProductGoalsTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " " +
            "AND pg2." + ProductGoalsTable.goalDeviceIdColumn + " = 48) ";

    protected static final String noGoalExists = " NOT " + goalExists;

    /**
     * Template whose %1$s takes a comparison on the distinct program count. For example, "> 1"
     * gives COUNT(DISTINCT pr.device_id) > 1 AND NOT EXISTS(...). Because it contains an
     * aggregate, it is only valid where grouped rows are tested, such as a HAVING clause.
     */
    protected static final String goalCountFilter = "COUNT(DISTINCT pr." + ProgramTable.deviceIdColumn + ") %1$s AND " + noGoalExists;

    protected ProductTable2() {
        // The inner JOINs on product_goals, programs and workouts drop any product without a goal,
        // a program or a workout. The LEFT JOINs keep products that have no location, image,
        // progress or section. The fan-out is why the counts use DISTINCT: 2 programs with 3
        // workouts each and 2 goals make 12 joined rows, yet the counts come out as 6 workouts and
        // 2 programs.
        super(
                "products p "
                        + "JOIN product_goals pg "
                        + "ON pg." + ProductGoalsTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " "
                        + "LEFT JOIN goals g "
                        + "ON g." + GoalTable.DEVICE_ID + " = pg." + ProductGoalsTable.goalDeviceIdColumn + " "
                        + "LEFT JOIN product_locations pl "
                        + "ON pl." + ProductLocationsTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " "
                        + "LEFT JOIN locations l "
                        + "ON l." + LocationTable.deviceId + " = pl." + ProductLocationsTable.locationDeviceIdColumn + " "
                        + "LEFT JOIN images i "
                        + "ON i." + ImageTable.deviceId + " = p." + ProductTable.iconImageDeviceIdColumn + " "
                        + "JOIN programs pr "
                        + "ON pr." + ProgramTable.productDeviceIdColumn + " = p." + ProductTable.deviceIdColumn + " "
                        + "LEFT JOIN (" + WorkoutTable.progressSql + ") product_time "
                        + "ON product_time." + ProductTable.deviceIdColumn + " = pr." + ProgramTable.productDeviceIdColumn + " "
                        + "JOIN workouts w "
                        + "ON w." + WorkoutTable2.PROGRAM_DEVICE_ID + " = pr." + ProgramTable.deviceIdColumn + " "
                        + "LEFT JOIN section_products sp "
                        + "ON sp." + SectionProductTable.productServerIdColumn + " = p." + ProductTable.serverIdColumn + " "
                        + "LEFT JOIN sections s "
                        + "ON s." + SectionTable.sectionIdColumn + " = sp." + SectionProductTable.sectionIdColumn,
                "p", new HashMap<String, Column[]>() {{
                    // The columns listed per alias are the ones readRecord reads back through an
                    // AliasedCursor with the same prefix. The extra count columns carry a p_
                    // prefix so that they fall under alias p too.
                    put("p", ProductTable.allColumns);
                    put("i", ImageTable.columns);
                    put("pr", ProgramTable.columns);
                }},
                "COUNT(DISTINCT w." + WorkoutTable2.DEVICE_ID + ") AS " + "p_" + ProductTable.calcWorkoutsCountColumn,
                "COUNT(DISTINCT pr." + ProgramTable.deviceIdColumn + ") AS " + "p_" + ProductTable.calcProgramsCountColumn
        );
    }

    /**
     * Returns SQL text rather than a SelectQuery: the distinct program device ids of products
     * passing the section and search filters, ready for use as a subquery. The "WHERE 1=1" lets
     * appendFilters begin each clause with AND. Unlike buildPageQuery, it adds no access-level
     * condition.
     */
    public String buildIdsQuery(long sectionId, FilterSpec filter) {
        return String.format("SELECT DISTINCT pr.%1$s FROM %2$s WHERE 1=1 %3$s",
                ProgramTable.deviceIdColumn, Tables.PRODUCT_TABLE2.getUriString(), appendFilters(new StringBuilder(), sectionId, filter).toString());
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        return null;
    }

    /**
     * Grouping by the product device id folds the joined rows into one row per product, which the
     * COUNT(DISTINCT ...) projections count over.
     */
    @Override
    public String getGroupBy() {
        return "p." + ProductTable.deviceIdColumn;
    }

    /**
     * Adds the section clause only for a positive sectionId, so 0 or a negative value means no
     * section limit. Adds the workout table's search clause only when filter is non-null and
     * active. Returns the same builder so callers can keep appending.
     */
    public StringBuilder appendFilters(StringBuilder sb, long sectionId, FilterSpec filter) {

        if (sectionId > 0) {
            sb.append(" AND ").append(sectionFilter(sectionId));
        }

        if (filter != null && filter.isActive()) {
            sb.append(Tables.WORKOUT_TABLE.buildSearchClause(filter, true));
        }

        return sb;
    }

    /**
     * Matches products placed directly in section id or in any section whose parent is id. For
     * example, id 5 keeps rows with s.section_id = 5 or s.parent_section_id = 5. The id is a long,
     * so it is always concatenated as plain digits.
     */
    protected String sectionFilter(long id) {
        return "(s." + SectionTable.sectionIdColumn + " = " + id + " OR s." + SectionTable.parentSectionIdColumn + " = " + id + ")";
    }

    /**
     * All three readers wrap the same underlying cursor row and differ only in the alias prefix
     * they read. The image becomes the product's exercise and the program becomes its next item.
     */
    @Override
    protected Program.ProgramBuilder readRecord(AliasedCursor cursor) {

        Program.ProgramBuilder program = Tables.PRODUCT_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "p"));
        TextNote.TextNoteBuilder posterImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "i"));
        Workout.WorkoutBuilder next = Tables.PROGRAM_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "pr"));

        program.setExercise(posterImage.build());
        program.setNext(next.build());

        return program;
    }

    /**
     * The WHERE text starts with the access-level condition, then gets the section and search
     * clauses. Results are sorted by the name column under alias p. user must be non-null because
     * its access level is read immediately.
     */
    public SelectQuery buildPageQuery(UserProfile user, long sectionId, FilterSpec filter) {

        StringBuilder sb = appendFilters(
                new StringBuilder(
                        String.format(Locale.ENGLISH, dueWhere, user.getEffectiveAccessLevel().id)
                ),
                sectionId,
                filter
        );

        return new SelectQuery(uri, projection, sb.toString(), null, "p." + ProgramTable.nameColumn);
    }
}
