/*
 * Builds read-only searches over screens joined to their preview images, equipment, category,
 * filter body part and favorites, and reads each row into a screen builder. buildScreenQuery
 * starts from a fixed condition capped at the profile's access level, then adds body-part,
 * equipment, category and keyword clauses from a ProfileFilter through the private append helpers;
 * each list helper skips a null or empty list. getGroupBy collapses the rows that the favorites
 * join can multiply.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.IdUtils;
import app.model.Alarm;
import app.model.ExerciseLog;
import app.model.ProfileFilter;
import app.model.TextNote;
import app.model.TimedExercise;
import app.model.UserProfile;
import app.model.Workout2;
import app.model.WorkoutShare;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.SelectQuery;

public class ScreenSearchQuery extends ContentTable {

    /**
     * %d takes the profile's effective access level; Locale.ENGLISH keeps it in ASCII digits.
     */
    private static final String screenFilterCondition =
            "s." + ScreenTable.isInstruction + " = 0" +
                    " AND s." + ScreenTable.hiddenOnMobile + " = 0" +
                    " AND s." + ScreenTable.deviceAccessLevel + " <= %d" +
                    " AND s." + ScreenTable.markDeleted + " = 0 " +
                    " AND s." + ScreenTable.screenType + " = 1" +
                    " AND s." + ScreenTable.cameFromClient + " = 0";

    /**
     * Matches a live favorite either of type SCREEN by nonzero device id or of type MY_SCREEN by
     * non-null server id; screens with no favorite get null f columns, which appendCategoryFilter
     * tests.
     */
    private static final String favoritesJoinCondition =
            "f." + FavoriteTable.MARK_DELETED + " = 0 AND (" +
            "(f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.SCREEN.value + " AND f." + FavoriteTable.ENTITY_DEVICE_ID + " != 0 AND f." + FavoriteTable.ENTITY_DEVICE_ID + " = s." + ScreenTable.deviceId + ")" +
            " OR (f." + FavoriteTable.FAVORITE_TYPE + " = " + WorkoutShare.ShareScope.MY_SCREEN.value + " AND f." + FavoriteTable.ENTITY_SERVER_ID + " NOT NULL AND f." + FavoriteTable.ENTITY_SERVER_ID + " = s." + ScreenTable.serverId + ")" +
            ")";

    protected ScreenSearchQuery() {
        super(
                "screens s" +
                        " LEFT JOIN images mi ON mi." + ImageTable.deviceId + " = s." + ScreenTable.maleImageDeviceId +
                        " LEFT JOIN images fi ON fi." + ImageTable.deviceId + " = s." + ScreenTable.femaleImageDeviceId +
                        " LEFT JOIN equipments e1 ON e1." + EquipmentTable.SERVER_ID + " = s." + ScreenTable.firstEquipmentServerId +
                        " LEFT JOIN equipments e2 ON e2." + EquipmentTable.SERVER_ID + " = s." + ScreenTable.secondEquipmentServerId +
                        " LEFT JOIN categories c ON c." + CategoriesTable.deviceId + " = s." + ScreenTable.categoryDeviceId +
                        " LEFT JOIN filter_body_parts b ON b." + FilterBodyPartTable.DEVICE_ID + " = s." + ScreenTable.bodyPartDeviceId +
                        " LEFT JOIN favorites f ON " + favoritesJoinCondition,
                "s",
                new HashMap<String, Column[]>() {{
                    // Only s, mi, fi and b are read back; e1, e2, c and f are joined just for
                    // filtering and search.
                    put("s", ScreenTable.allColumns);
                    put("mi", ImageTable.columns);
                    put("fi", ImageTable.columns);
                    put("b", FilterBodyPartTable.COLUMNS);
                }}
        );
    }

    /**
     * Selects custom screens that are not deleted and did not come from a client, ordered by
     * title, with no access-level cap.
     */
    public SelectQuery getFavoriteScreens() {
        return new SelectQuery(
                this.uri, this.projection,
                "s." + ScreenTable.isCustom + " = 1 AND s." + ScreenTable.markDeleted + " = 0 AND s." + ScreenTable.cameFromClient + " = 0",
                null, "s." + ScreenTable.title.toString()
        );
    }

    public SelectQuery getScreens(UserProfile profile, ProfileFilter filter) {
        // Never applies the free-profile custom-screen restriction.
        return buildScreenQuery(profile, filter, false);
    }

    public SelectQuery buildScreenQuery(UserProfile profile, ProfileFilter filter, boolean hasCustomTerms) {

        final SelectQuery.SelectQueryBuilder qb = new SelectQuery.SelectQueryBuilder(String.format(Locale.ENGLISH, screenFilterCondition, profile.getEffectiveAccessLevel().id));

        if (!filter.isEmpty()) {
            appendBodyPartFilter(qb, filter.activities);
            appendEquipmentIdFilter(qb, filter.workouts);
            appendEquipmentIdFilter(qb, filter.workouts);
            appendCategoryFilter(qb, filter.equipment);
            appendSearchTerms(qb, filter.keywords);
        } else {
            // shows no screen
            qb.append(" AND s." + ScreenTable.deviceId + " = -1");
        }

        // Only for a free profile with custom terms: this cap uses the profile's own access level
        // rather than the effective one, and custom screens are excluded.
        if (profile.isFree() && hasCustomTerms) {
            qb.append(" AND s." + ScreenTable.deviceAccessLevel + " <= " + profile.accessLevel.id)
                    .append(" AND s." + ScreenTable.isCustom + " = 0");
        }
        // Free profiles sort by access level, then title; others by title alone.
        return qb.build(this.uri, projection, (profile.isFree() ? "s." + ScreenTable.deviceAccessLevel + ",s." : "s.") + ScreenTable.title.toString());
    }

    private void appendSearchTerms(SelectQuery.SelectQueryBuilder qb, List<String> matchTerms) {
        // Every term must match: terms are joined with AND inside one pair of parentheses.
        // Example: [push, arm] gives AND ((...push...) AND (...arm...)).
        if (matchTerms != null && !matchTerms.isEmpty()) {
            qb.append(" AND (");

            for (int i = 0; i < matchTerms.size(); i++) {
                if (i != 0) {
                    qb.append(" AND ");
                }

                appendSearchTerm(qb, matchTerms.get(i));
            }

            qb.append(")");
        }
    }

    /**
     * Tags with timestamp 0, 1 and 19 switch on extra OR branches; all others go into the category
     * IN list. Example: 0, 7, 9 gives AND (s.category_device_id IN (7,9) OR s.is_custom = 1).
     */
    private void appendCategoryFilter(SelectQuery.SelectQueryBuilder qb, List<ExerciseLog> tags) {
        if (tags != null && !tags.isEmpty()) {
            boolean customAdded = false;
            boolean localFileRequired = false;
            boolean physioRequired = false;
            StringBuilder sb = new StringBuilder();
            for (ExerciseLog tag : tags) {

                if (tag.timestamp == 0L){
                    customAdded = true;
                } else if(tag.timestamp == 1L) {
                    localFileRequired = true;
                } else if(tag.timestamp == 19L) {
                    physioRequired = true;
                } else {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(tag.timestamp);
                }
            }
            String id = sb.toString();
            // With only special tags the list is empty, and SQLite's IN () matches nothing,
            // leaving just the OR branches.
            qb.append(" AND (s." + ScreenTable.categoryDeviceId + " IN (").append(id).append(")");

            if (customAdded) {
                qb.append(" OR s." + ScreenTable.isCustom + " = 1");
            }
            if (localFileRequired) {
                // True only when the favorites join found a row for the screen.
                qb.append(" OR f." + FavoriteTable.SERVER_ID + " NOT NULL");
            }
            if (physioRequired) {
                qb.append(" OR s." + ScreenTable.physicalTherapistFilter + " = " + 1);
                qb.append(" OR s." + ScreenTable.deviceAccessLevel + " = " + 5);

                // Tag 19 never enters the IN list, so category 19 is matched here.
                qb.append(" OR s." + ScreenTable.categoryDeviceId + " = " + 19);
            }

            qb.append(")");
        }
    }

    /**
     * Names are bound, not inlined; args holds each name twice, first half for the first-equipment
     * IN list and second half for the second. Example: names a, b give ?,? in both lists with args
     * [a, b, a, b].
     */
    private void appendEquipmentIdFilter(SelectQuery.SelectQueryBuilder qb, List<Alarm> equipment) {
        if (equipment != null && !equipment.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            final int count = equipment.size();
            final Object[] args = new Object[count * 2];
            int i = 0;
            for (Alarm e : equipment) {
                if (sb.length() > 0) sb.append(",");
                sb.append("?");
                args[i] = e.name;
                args[i + count] = e.name;
                i++;
            }
            String id = sb.toString();
            qb.append(" AND (s." + ScreenTable.firstEquipmentServerId + " IN (" + id + ") OR s." + ScreenTable.secondEquipmentServerId + " IN (" + id + "))", args);
        }
    }

    private void appendBodyPartFilter(SelectQuery.SelectQueryBuilder qb, List<TimedExercise> activity) {
        if (activity != null && !activity.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (TimedExercise e : activity) {

                if (sb.length() > 0) sb.append(",");
                // Timestamps are inlined as numbers into both IN lists.
                sb.append(e.timestamp);
            }
            // matched by filter body part, or for custom screens by body part
            String id = sb.toString();
            qb.append(" AND (s." + ScreenTable.filterBodyPartDeviceId + " IN (").append(id)
                    .append(") OR (s. " + ScreenTable.isCustom + " = 1 AND s." + ScreenTable.bodyPartDeviceId + " IN (").append(id).append(")))");
        }
    }

    private void appendSearchTerm(SelectQuery.SelectQueryBuilder qb, String matchTerm) {
        // Six placeholders, each bound to %term%; % or _ inside the term act as LIKE wildcards,
        // and SQLite's LIKE ignores ASCII case.
        qb
                .append("(s." + ScreenTable.title + " LIKE ? OR s." + ScreenTable.root + " LIKE ? OR e1." + EquipmentTable.NAME + " LIKE ? OR e2." + EquipmentTable.NAME + " LIKE ? OR c." + CategoriesTable.name + " LIKE ? OR b." + FilterBodyPartTable.NAME + " LIKE ?)",
                new Object[] { "%" + matchTerm + "%", "%" + matchTerm + "%", "%" + matchTerm + "%", "%" + matchTerm + "%", "%" + matchTerm + "%", "%" + matchTerm + "%"});
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        // Returns null for any model, so nothing is written through this query.
        return null;
    }

    @Override
    protected Workout2.WorkoutBuilder readRecord(AliasedCursor cursor) {

        // Each reader wraps the same cursor with its join's alias.
        final Workout2.WorkoutBuilder screen = Tables.SCREEN_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "s"));

        final TextNote.TextNoteBuilder maleImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "mi"));
        final TextNote.TextNoteBuilder femaleImage = Tables.IMAGE_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "fi"));
        final TimedExercise.TimedExerciseBuilder bodyPart = Tables.FILTER_BODY_PART_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "b"));

        screen.setMaleImage(maleImage.build());
        screen.setFemaleImage(femaleImage.build());
        // The filter body part record is stored through setAudio.
        screen.setAudio(bodyPart.build());

        return screen;
    }

    @Override
    public String getGroupBy() {
        // The favorites join can give a screen several rows; grouping on server id keeps one, and
        // all rows with a null server id share one group.
        return "s." + ScreenTable.serverId;
    }
}
