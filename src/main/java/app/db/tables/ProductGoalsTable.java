/*
 * Maps product_goals rows, each linking a product device id to a goal device id, to and from a
 * Rest object. The product id is carried in count and the goal id in restMs.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.IdUtils;
import app.model.Rest;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;

public class ProductGoalsTable extends ContentTable {

	public static final Column productDeviceIdColumn = Column.create("product_device_id", 2);
	public static final Column goalDeviceIdColumn = Column.create("goal_device_id", 2);

	public static final Column[] columns = new Column[]{
			idColumn,
			productDeviceIdColumn,
			goalDeviceIdColumn,
	};

	protected ProductGoalsTable() {
		super("product_goals", columns);
	}

	/**
	 * Reads each row into a Rest builder: product_device_id goes into count and goal_device_id
	 * into restMs.
	 */
	@Override
	protected Rest.RestBuilder readRecord(AliasedCursor c) {
		return new Rest.RestBuilder()
				.setCount(c.getLong(productDeviceIdColumn))
				.setRestMs(c.getLong(goalDeviceIdColumn));
	}

	public ContentValues toValues(Rest item) {
		return new ValuesBuilder()
				.put(productDeviceIdColumn, item.count)
				.put(goalDeviceIdColumn, item.restMs)
				.build();
	}

	/**
	 * Any item that is not a Rest fails the cast with a ClassCastException.
	 */
	@Override
	public ContentValues toContentValues(IdUtils item) {
		return toValues((Rest) item);
	}
}
