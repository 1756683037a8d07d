/*
 * Maps rows of the products table to Program builders and Program objects back to insert values.
 * readRecord turns a cursor row into a builder, and buildValues turns a Program into ContentValues
 * for the same stored columns. Inserts go through getAllRelated, which chains the product's own
 * insert with batch inserts into the product goal and product location tables.
 */
package app.db.tables;

import android.content.ContentValues;

import java.util.ArrayList;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.Program;

public class ProductTable extends TimestampedTable {
	public static final Column serverIdColumn = Column.keyed("server_id", 2);

	public static final Column deviceIdColumn = Column.indexed("device_id", 1);

	public static final Column nameColumn = Column.text("name");

	public static final Column descriptionColumn = Column.text("description");

	public static final Column deviceAccessLevelColumn = Column.integer("device_access_level");

	public static final Column keywordsColumn = Column.text("keywords");

	public static final Column splashImageDeviceIdColumn = Column.integer("splash_image_device_id");

	public static final Column iconImageDeviceIdColumn = Column.indexed("icon_image_device_id", 1);

	public static final Column calcWorkoutsCountColumn = Column.integer("calc_workouts_count");

	public static final Column calcProgramsCountColumn = Column.integer("calc_programs_count");

	public static final Column calcProductFromTimeColumn = Column.integer("calc_product_from_time");

	public static final Column calcProductToTimeColumn = Column.integer("calc_product_to_time");

	/**
	 * Only stored columns are listed, so the calc_ columns are left out. calc_programs_count is
	 * produced by WorkoutTable's productsWithCountSql, not by this table.
	 */
	public static final Column[] allColumns = new Column[]{
			ContentTable.idColumn,
			serverIdColumn,
			deviceIdColumn,
			nameColumn,
			descriptionColumn,
			deviceAccessLevelColumn,
			keywordsColumn,
			splashImageDeviceIdColumn,
			iconImageDeviceIdColumn,
			createdAt,
			updatedAt,
	};

	protected ProductTable() {
		super("products", allColumns);
	}

	@Override
	protected Program.ProgramBuilder readRecord(AliasedCursor aliasedCursor) {
		// Column values go to the setters in column order: server_id becomes the title, device_id
		// the duration, name the subtitle, and so on. The last two reads use calc_ columns that
		// are not in allColumns, so they only hold values when the query computes them.
		Program.ProgramBuilder builder = new Program.ProgramBuilder()
				.setTitle(aliasedCursor.getString(serverIdColumn))
				.setDuration(aliasedCursor.getLong(deviceIdColumn))
				.setSubtitle(aliasedCursor.getString(nameColumn))
				.setCoverUrl(aliasedCursor.getString(descriptionColumn))
				.setLevel(aliasedCursor.getInt(deviceAccessLevelColumn))
				.setCategory(aliasedCursor.getString(keywordsColumn))
				.setStartTime(aliasedCursor.getLong(splashImageDeviceIdColumn))
				.setEndTime(aliasedCursor.getLong(iconImageDeviceIdColumn))
				.setPauseCount(aliasedCursor.getInt(calcWorkoutsCountColumn))
				.setRounds(aliasedCursor.getInt(calcProgramsCountColumn));
		// Timestamps are applied after the other fields, using the createdAt and updatedAt columns
		// listed in allColumns.
		applyTimestamps(builder, aliasedCursor);
		return builder;
	}

	@Override
	public ArrayList buildInsert(IdUtils idUtils) {
		// The cast throws ClassCastException when anything other than a Program is passed.
		return getAllRelated((Program) idUtils);
	}

	@Override
	public ContentValues toContentValues(IdUtils idUtils) {
		return buildValues((Program) idUtils);
	}

	/**
	 * Writes eight columns plus timestamps. The two counts that readRecord reads are never written
	 * here.
	 */
	public ContentValues buildValues(Program product) {
		return applyTimestampValues(
				new ValuesBuilder()
						.put(serverIdColumn, product.title)
						.put(deviceIdColumn, product.durationMillis)
						.put(nameColumn, product.subtitle)
						.put(descriptionColumn, product.coverUrl)
						.put(deviceAccessLevelColumn, product.level)
						.put(keywordsColumn, product.category)
						.put(splashImageDeviceIdColumn, product.startTime)
						.put(iconImageDeviceIdColumn, product.endTime)
				, product).build();
	}

	/**
	 * The product's own insert is built first and related rows come after it. Goal rows come from
	 * getRests() and location rows from getPauses().
	 */
	public ArrayList getAllRelated(Program product) {
		ArrayList inserts = super.buildInsert(product);
		inserts.addAll(Tables.PRODUCT_GOALS_TABLE.buildBatchInserts(product.getRests()));
		inserts.addAll(Tables.PRODUCT_LOCATIONS_TABLE.buildBatchInserts(product.getPauses()));
		return inserts;
	}
}
