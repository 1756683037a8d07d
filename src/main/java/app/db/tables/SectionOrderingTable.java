/*
 * Turns each category's id and position into one section_ordering row. SectionListTable sorts on
 * those positions through its join. readRecord returns null, so no objects are ever built from
 * this table.
 */
package app.db.tables;

import android.content.ContentValues;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;
import app.model.Buildable;
import app.model.IdUtils;
import app.model.Routine;

public class SectionOrderingTable extends ContentTable {

    public static final Column sectionIdColumn = Column.deviceKey("section_id", 2);
    public static final Column orderNumColumn = Column.integer("order_num");

    public static final Column[] columns = new Column[] {
            idColumn, sectionIdColumn, orderNumColumn
    };

    protected SectionOrderingTable() {
        super("section_ordering", columns);
    }

    @Override
    protected Buildable readRecord(AliasedCursor cursor) {
        return null;
    }

    /**
     * Casts to Routine.Category, so any other model type throws ClassCastException.
     */
    @Override
    public ContentValues toContentValues(IdUtils model) {
        return buildValues((Routine.Category) model);
    }

    public ContentValues buildValues(Routine.Category category) {
        return new ValuesBuilder()
                .putLong(SectionOrderingTable.sectionIdColumn, category.id)
                .putInt(SectionOrderingTable.orderNumColumn, category.position)
                .build();
    }
}
