/*
 * Maps rows of the programs table to and from Workout objects, and builds update statements for
 * them. toValues and readRecord mirror each other column by column, so a field written by one
 * comes back through the same field in the other. Timestamps are delegated to the timestamped base
 * through applyTimestampValues and applyTimestamps. The static columns array also serves as the
 * alias pr projection in the product join.
 */
package app.db.tables;

import android.content.ContentValues;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.Program;
import app.model.Workout;
import app.model.Workout.WorkoutBuilder;

public class ProgramTable extends TimestampedTable {
    public static final Column serverIdColumn = Column.serverKey("server_id", 2);
    public static final Column deviceIdColumn = Column.deviceKey("device_id", 1);
    public static final Column nameColumn = Column.text("name");
    public static final Column descriptionColumn = Column.text("description");
    public static final Column deviceAccessLevelColumn = Column.integer("device_access_level");
    public static final Column splashImageDeviceIdColumn = Column.deviceKey("splash_image_device_id", 1);
    public static final Column productDeviceIdColumn = Column.deviceKey("product_device_id", 1);
    public static final Column orderNumColumn = Column.integer("order_num");

    /**
     * This array defines what is projected. readRecord reads every column in it except idColumn,
     * so a column added here also needs a put in toValues and a get in readRecord.
     */
    public static final Column[] columns = new Column[] {
            idColumn, serverIdColumn, deviceIdColumn, nameColumn, descriptionColumn,
            deviceAccessLevelColumn, splashImageDeviceIdColumn,
            createdAt, updatedAt, productDeviceIdColumn, orderNumColumn
    };

    protected ProgramTable() {
        super("programs", columns);
    }

    /**
     * Builds one update that sets product_device_id to 0 on every program whose product_device_id
     * equals the given program's durationMillis.
     */
    public UpdateQuery resetProductDevice(Program program) {
        return new UpdateQuery(uri,
                new ValuesBuilder()
                        .putInt(ProgramTable.productDeviceIdColumn, 0)
                        .build(),
                ProgramTable.productDeviceIdColumn + " = ?",
                QueryArgs.of(program.durationMillis));
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        return toValues((Workout) model);
    }

    /**
     * Each Workout field goes into a fixed column: title into server_id, durationMillis into
     * device_id, subtitle into name, coverUrl into description, level into the access level,
     * endTime into the splash image id and count into order_num.
     */
    public ContentValues toValues(Workout program) {
        ValuesBuilder builder = new ValuesBuilder()
                .putString(serverIdColumn, program.title)
                .putLong(deviceIdColumn, program.durationMillis)
                .putString(nameColumn, program.subtitle)
                .putString(descriptionColumn, program.coverUrl)
                .putInt(deviceAccessLevelColumn, program.level)
                .putLong(splashImageDeviceIdColumn, program.endTime)
                .putInt(orderNumColumn, program.count);
        // product_device_id is only put for a positive startTime. With 0 or less, the column is
        // left out of the values entirely rather than written as 0.
        if (program.startTime > 0) {
            builder.putLong(productDeviceIdColumn, program.startTime);
        }

        return applyTimestampValues(builder, program).build();
    }

    /**
     * Sets both the product link and the position of one program, found by its device id, in a
     * single statement so the two never disagree.
     */
    public UpdateQuery updateDeviceOrder(long deviceId, long productDeviceId, int order) {
        ContentValues values = new ValuesBuilder()
                .putLong(ProgramTable.productDeviceIdColumn, productDeviceId)
                .putInt(ProgramTable.orderNumColumn, order)
                .build();

        return new UpdateQuery(uri, values, deviceIdColumn + " = ?", QueryArgs.of(deviceId));
    }

    /**
     * Reads each column back into the builder field that toValues took it from. For example,
     * device_id becomes duration and product_device_id becomes startTime.
     */
    @Override
    protected WorkoutBuilder readRecord(AliasedCursor cursor) {
        WorkoutBuilder record = new WorkoutBuilder()
                .setTitle(cursor.getString(serverIdColumn))
                .setDuration(cursor.getLong(deviceIdColumn))
                .setSubtitle(cursor.getString(nameColumn))
                .setCoverUrl(cursor.getString(descriptionColumn))
                .setLevel(cursor.getInt(deviceAccessLevelColumn))
                .setEndTime(cursor.getLong(splashImageDeviceIdColumn))
                .setStartTime(cursor.getLong(productDeviceIdColumn))
                .setCount(cursor.getInt(orderNumColumn));

        applyTimestamps(record, cursor);

        return record;
    }
}
