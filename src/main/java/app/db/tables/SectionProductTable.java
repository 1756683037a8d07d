/*
 * Maps Owner items to rows of the section_products table and back: the Owner id is stored as
 * section_id and its name as product_server_id, and readRecord rebuilds an OwnerBuilder from the
 * same two columns.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.IdUtils;
import app.model.Owner;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;

public class SectionProductTable extends ContentTable {

    public static final Column sectionIdColumn = Column.integer("section_id", 2);
    public static final Column productServerIdColumn = Column.text("product_server_id", 2);

    public static final Column[] columns = new Column[]{
            idColumn, sectionIdColumn, productServerIdColumn
    };

    protected SectionProductTable() {
        super("section_products", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils idUtils) {
        // The generic IdUtils path requires an Owner, and any other type fails this cast with a
        // ClassCastException.
        return toContentValues((Owner) idUtils);
    }

    public ContentValues toContentValues(Owner item) {
        return new ValuesBuilder()
                .putLong(sectionIdColumn, item.id)
                .putString(productServerIdColumn, item.name)
                .build();
    }

    @Override
    protected Owner.OwnerBuilder readRecord(AliasedCursor cursor) {
        return new Owner.OwnerBuilder()
                .setId(cursor.getLong(sectionIdColumn))
                .setName(cursor.getString(productServerIdColumn));
    }
}
