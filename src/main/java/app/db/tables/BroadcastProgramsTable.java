/*
 * Maps rows of the broadcast_programs table to WorkoutSummary builders and back. readRecord reads
 * each column through an AliasedCursor into a WorkoutSummary.Builder, then lets applyTimestamps
 * add the inherited timestamp fields. buildValues goes the other way: it fills a ValuesBuilder
 * from the summary's fields, and applyTimestampValues adds the timestamp columns. toContentValues
 * is the override the base table calls; it casts its argument, so any companion that is not a
 * WorkoutSummary fails with a ClassCastException.
 */
package app.db.tables;

import static app.db.query.Column.bool;
import static app.db.query.Column.integerIndexed;
import static app.db.query.Column.text;

import android.content.ContentValues;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.WorkoutSummary;

public class BroadcastProgramsTable extends TimestampedTable {
    public static final Column deviceId = integerIndexed("device_id", 2);
    public static final Column name = text("name");
    public static final Column description = text("description");
    public static final Column markDeleted = bool("mark_deleted");
    public static final Column sharedAt = bool("shared_at");
    public static final Column productDeviceId = bool("product_device_id");
    public static final Column calcWorkoutsCount = bool("calc_workouts_count");
    public static final Column calcLastWorkoutOffset = bool("calc_last_workout_offset");

    /**
     * The list runs id first, then the six data columns, then the createdAt and updatedAt columns
     * inherited from the base table; it is passed to the base constructor with the table name.
     */
    public static final Column[] COLUMNS = {
        idColumn,

        deviceId, name, description, markDeleted, sharedAt, productDeviceId,
        createdAt, updatedAt,
    };

    protected BroadcastProgramsTable() {
        super("broadcast_programs", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(IdUtils companion) {
        return buildValues((WorkoutSummary) companion);
    }

    @Override
    protected WorkoutSummary.Builder readRecord(AliasedCursor cursor) {
        // Each column feeds one builder field: device_id becomes the start time, name the title,
        // description the notes, mark_deleted the finished flag, shared_at the date and
        // product_device_id the duration.
        WorkoutSummary.Builder record = new WorkoutSummary.Builder()
                .setStartMillis(cursor.readLong(BroadcastProgramsTable.deviceId))
                .setTitle(cursor.readString(BroadcastProgramsTable.name))
                .setNotes(cursor.readString(BroadcastProgramsTable.description))
                .setFinished(cursor.readBoolean(BroadcastProgramsTable.markDeleted))
                .setDate(cursor.readDateTime(BroadcastProgramsTable.sharedAt))
                .setDurationMillis(cursor.readLong(BroadcastProgramsTable.productDeviceId))
                .setEntryCount(cursor.readInteger(BroadcastProgramsTable.calcWorkoutsCount))
                .setRank(cursor.readInteger(BroadcastProgramsTable.calcLastWorkoutOffset));
        // Applied after the table's own fields so the returned builder also carries the createdAt
        // and updatedAt values every TimestampedTable row has.
        applyTimestamps(record, cursor);
        return record;
    }

    public ContentValues buildValues(WorkoutSummary program) {
        // The first six fields are written to the same columns readRecord reads them from.
        ValuesBuilder builder = new ValuesBuilder()
                .putLong(BroadcastProgramsTable.deviceId, program.startMillis)
                .putString(BroadcastProgramsTable.name, program.title)
                .putString(BroadcastProgramsTable.description, program.notes)
                .putBoolean(BroadcastProgramsTable.markDeleted, program.finished)
                .putDate(BroadcastProgramsTable.sharedAt, program.date)
                .putLong(BroadcastProgramsTable.productDeviceId, program.durationMillis);
        // applyTimestampValues adds the timestamp columns to the same builder, and build then
        // produces the ContentValues.
        return applyTimestampValues(builder, program)
                .build();
    }
}
