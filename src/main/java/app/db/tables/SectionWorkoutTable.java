/*
 * Maps Coach items to rows of section_workouts: the Coach id is stored in section_id and its name
 * in workout_server_id, and readRecord rebuilds a CoachBuilder from those two columns.
 */
package app.db.tables;

import android.content.ContentValues;

import app.model.Coach;
import app.model.IdUtils;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.ValuesBuilder;

public class SectionWorkoutTable extends ContentTable {

    public static final Column sectionIdColumn = Column.integer("section_id", 2);
    public static final Column workoutServerIdColumn = Column.text("workout_server_id", 2);

    public static final Column[] columns = new Column[]{
            idColumn, sectionIdColumn, workoutServerIdColumn
    };

    protected SectionWorkoutTable() {
        super("section_workouts", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils idUtils) {
        // The generic IdUtils path requires a Coach, and any other type fails this cast.
        return toContentValues((Coach) idUtils);
    }

    /**
     * Only section_id and workout_server_id are written; the id column listed in columns gets no
     * value here.
     */
    public ContentValues toContentValues(Coach item) {
        return new ValuesBuilder()
                .putLong(sectionIdColumn, item.id)
                .putString(workoutServerIdColumn, item.name)
                .build();
    }

    @Override
    protected Coach.CoachBuilder readRecord(AliasedCursor cursor) {
        return new Coach.CoachBuilder()
                .setId(cursor.getLong(sectionIdColumn))
                .setName(cursor.getString(workoutServerIdColumn));
    }
}
