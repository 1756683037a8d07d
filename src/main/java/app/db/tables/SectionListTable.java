/*
 * Reads root sections joined with their ordering rows, giving the ordered section list for a user.
 * Each row is read by the section table's reader under alias s. buildValues returns null, so
 * writing through this table produces no values.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.HashMap;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.SelectQuery;
import app.db.query.SelectQuery.SelectQueryBuilder;
import app.model.IdUtils;
import app.model.Routine;
import app.model.Routine.RoutineBuilder;
import app.model.UserProfile;

public class SectionListTable extends ContentTable {

    protected SectionListTable() {
        // The inner JOIN drops any section that has no section_ordering row.
        super(
                "sections s "
                        + "JOIN section_ordering so "
                        + "ON so." + SectionOrderingTable.sectionIdColumn + " = s." + SectionTable.sectionIdColumn,
                "s",
                new HashMap<String, Column[]>() {{
                    put("s", SectionTable.columns);
                }}
        );
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        return buildValues((Routine) model);
    }

    public ContentValues buildValues(Routine model) {
        return null;
    }

    @Override
    protected RoutineBuilder readRecord(AliasedCursor cursor) {
        return Tables.SECTION_TABLE.readRecord(new AliasedCursor(cursor.getWrappedCursor(), "s"));
    }

    /**
     * Returns root sections only. A user at any access level other than PT also loses the section
     * whose id is CATEGORY_46. Results are sorted by order_num, and ties are broken by section id.
     */
    public SelectQuery buildSectionQuery(UserProfile user) {
        SelectQueryBuilder sb = new SelectQueryBuilder(SectionTable.rootSectionColumn + " = 1 ");
        if (user.accessLevel != UserProfile.AccessLevel.PT) {
            sb.append(" AND s." + SectionTable.sectionIdColumn + " != " + Routine.Category.CATEGORY_46.id);
        }
        return  sb.build(uri, projection, "so." + SectionOrderingTable.orderNumColumn + ", s." + SectionTable.sectionIdColumn.toString());
    }
}
