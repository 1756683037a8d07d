/*
 * Stores timer rows, each holding a server id, a linked rep server id, and start, pause and finish
 * times, and maps them to and from Reminder objects. buildValues and readRecord mirror each other
 * column by column. toContentValues casts its argument to Reminder, so any other model type throws
 * ClassCastException. whereServerIdIn builds a bulk delete by server id.
 */
package app.db.tables;

import android.content.ContentValues;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.ValuesBuilder;
import app.model.IdUtils;
import app.model.Reminder;
import app.model.Reminder.ReminderBuilder;

public class RepTimerTable extends ContentTable {

    public static final Column serverIdColumn = Column.serverKey("server_id", 2);
    public static final Column historyRepServerIdColumn = Column.serverKey("history_rep_server_id", 1);
    public static final Column startedAtColumn = Column.integer("started_at");
    public static final Column pausedAtColumn = Column.integer("paused_at");
    public static final Column finishAtColumn = Column.integer("finish_at");

    public static final Column[] columns = new Column[] {
            idColumn, serverIdColumn, historyRepServerIdColumn,
            startedAtColumn, pausedAtColumn, finishAtColumn
    };

    protected RepTimerTable() {
        super("rep_timers", columns);
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        return buildValues((Reminder) model);
    }

    /**
     * Turns the ids into a comma-separated list of quoted literals; for example ("a", "b'c") gives
     * 'a','b''c'. A null id becomes the text null through String.valueOf. With no ids, the clause
     * reads IN (), which SQLite accepts as matching no row.
     */
    public DeleteQuery whereServerIdIn(String... idList) {
        StringBuilder sb = new StringBuilder();
        for (String id: idList) {
            // A comma goes only between items, never before the first one.
            if (sb.length() > 0) sb.append(",");
            // quotes are doubled so the id stays a single SQL literal
            sb.append("'").append(String.valueOf(id).replace("'", "''")).append("'");
        }
        return new DeleteQuery(uri, RepTimerTable.serverIdColumn + " IN (" + sb + ")", null);
    }

    /**
     * The row id goes into reminderId even though buildValues never writes it, so a reminder's
     * local id always comes from the database.
     */
    @Override
    protected ReminderBuilder readRecord(AliasedCursor cursor) {
        return new ReminderBuilder()
                .setReminderId(cursor.getLong(RepTimerTable.idColumn))
                .setTitle(cursor.getString(RepTimerTable.serverIdColumn))
                .setNote(cursor.getString(RepTimerTable.historyRepServerIdColumn))

                .setStartTime(cursor.getDateTime(RepTimerTable.startedAtColumn))
                .setEndTime(cursor.getDateTime(RepTimerTable.pausedAtColumn))
                .setAlertTime(cursor.getDateTime(RepTimerTable.finishAtColumn));
    }

    /**
     * The local id column is absent from these values, so writing them never changes a row's id.
     * The three time columns use putDateTime, the counterpart of getDateTime in readRecord.
     */
    public ContentValues buildValues(Reminder record) {
        return new ValuesBuilder()
                .putString(serverIdColumn, record.title)
                .putString(historyRepServerIdColumn, record.note)
                .putDateTime(startedAtColumn, record.startTime)
                .putDateTime(pausedAtColumn, record.endTime)
                .putDateTime(finishAtColumn, record.alertTime)
                .build();
    }
}
