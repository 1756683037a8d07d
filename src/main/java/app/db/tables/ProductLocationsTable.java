/*
 * Maps product_locations rows, each linking a product device id to a location device id, to and
 * from a Pause object. The product id is carried in count and the location id in pauseMs, both on
 * read and on write.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.IdUtils;
import app.model.Pause;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;

public class ProductLocationsTable extends ContentTable {

    public static final Column productDeviceIdColumn = Column.create("product_device_id", 2);
    public static final Column locationDeviceIdColumn = Column.create("location_device_id", 2);

    public static final Column[] columns = new Column[]{
            idColumn,
            productDeviceIdColumn,
            locationDeviceIdColumn,
    };

    protected ProductLocationsTable() {
        super("product_locations", columns);
    }

    /**
     * Reads each row into a Pause builder: product_device_id goes into count and
     * location_device_id into pauseMs.
     */
    @Override
    protected Pause.PauseBuilder readRecord(AliasedCursor c) {
        return new Pause.PauseBuilder()
                .setCount(c.getLong(productDeviceIdColumn))
                .setPauseMs(c.getLong(locationDeviceIdColumn));
    }

    /**
     * Writes the fields back in the same pairing that readRecord uses.
     */
    public ContentValues toValues(Pause item) {
        return new ValuesBuilder()
                .put(productDeviceIdColumn, item.count)
                .put(locationDeviceIdColumn, item.pauseMs)
                .build();
    }

    /**
     * Any item that is not a Pause fails the cast with a ClassCastException.
     */
    @Override
    public ContentValues toContentValues(IdUtils item) {
        return toValues((Pause) item);
    }
}
