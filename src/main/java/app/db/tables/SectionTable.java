/*
 * Persists Routine items in the sections table and builds the queries that link sections through
 * parent_section_id. Inserting a Routine also queues batch inserts for its steps into
 * section_products and its sets into section_workouts, so one call yields the whole operation
 * list. readRecord and toContentValues use the same column-to-field pairing, so changing one side
 * requires changing the other.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.ArrayList;

import app.model.IdUtils;
import app.model.Routine;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

public class SectionTable extends TimestampedTable {

    public static final Column sectionIdColumn = Column.integer("id", 2);
    public static final Column nameColumn = Column.text("name");
    public static final Column colorColumn = Column.text("color");
    public static final Column parentSectionIdColumn = Column.integer("parent_section_id");
    public static final Column rootSectionColumn = Column.integer("root_section");

    public static final Column[] columns = new Column[]{
            ContentTable.idColumn,
            sectionIdColumn, nameColumn, colorColumn, parentSectionIdColumn, rootSectionColumn,
            TimestampedTable.createdAt, TimestampedTable.updatedAt
    };

    protected SectionTable() {
        super("sections", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils item) {
        return toContentValues((Routine) item);
    }

    /**
     * The Routine's timestamp is written to parent_section_id and its enabled flag to
     * root_section, and readRecord reads them back into the same fields; applyTimestampValues then
     * finishes the builder.
     */
    public ContentValues toContentValues(Routine item) {
        ValuesBuilder builder = new ValuesBuilder()
                .putLong(sectionIdColumn, item.id)
                .putString(nameColumn, item.name)
                .putString(colorColumn, item.colorHex)
                .putLong(parentSectionIdColumn, item.timestamp)
                .putBoolean(rootSectionColumn, item.enabled);
        return applyTimestampValues(builder, item).build();
    }

    /**
     * builds the insert operations for a {@link Routine}
     */
    @Override
    public ArrayList buildInsert(IdUtils item) {
        return parseSectionWithChildren((Routine) item);
    }

    /**
     * builds the insert operations for a {@link Routine} together with its child rows
     */
    public ArrayList parseSectionWithChildren(Routine item) {
        // The section's own insert operations come first, followed by the step rows and then the
        // set rows, in that order.
        ArrayList list = super.buildInsert(item);
        list.addAll(Tables.SECTION_PRODUCT_TABLE.buildBatchInserts(item.buildSteps()));
        list.addAll(Tables.SECTION_WORKOUT_TABLE.buildBatchInserts(item.buildSets()));
        return list;
    }

    /**
     * reads {@link Routine} from cursor
     */
    @Override
    protected Routine.RoutineBuilder readRecord(AliasedCursor cursor) {
        Routine.RoutineBuilder builder = new Routine.RoutineBuilder()
                .setId(cursor.getLong(sectionIdColumn))
                .setName(cursor.getString(nameColumn))
                .setColorHex(cursor.getString(colorColumn))
                .setTimestamp(cursor.getLong(parentSectionIdColumn))
                .setEnabled(cursor.getBoolean(rootSectionColumn));
        applyTimestamps(builder, cursor);
        return builder;
    }

    public SelectQuery queryByParentSectionId(long parentSectionId) {
        // Sections whose parent_section_id equals the argument, ordered by the id column; a parent
        // id of 0 matches the sections that queryRootSectionsByRoot has detached.
        final String parentSectionIdFilter = parentSectionIdColumn + " = ?";
        return new SelectQuery(uri, projection,
                parentSectionIdFilter, QueryArgs.of(parentSectionId),
                sectionIdColumn.toString());
    }

    /**
     * Matches routine.id against parent_section_id, so only the direct children are changed, not
     * deeper descendants.
     */
    public UpdateQuery queryRootSectionsByRoot(Routine routine) {
        // detach all child sections from the given section
        return new UpdateQuery(uri, new ValuesBuilder()
                .putInt(parentSectionIdColumn, 0)
                .build(),
                parentSectionIdColumn + " = ?", QueryArgs.of(routine.id));
    }

    /**
     * Re-parents the section whose id equals routine.id by setting its parent_section_id to
     * updateId.
     */
    public UpdateQuery queryUpdateById(Routine routine, long updateId) {
        return new UpdateQuery(uri, new ValuesBuilder()
                .putLong(parentSectionIdColumn, updateId)
                .build(),
                sectionIdColumn + " = ?", QueryArgs.of(routine.id));
    }
}
