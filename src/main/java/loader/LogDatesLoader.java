/*
 * Collects the dates of the client's workout logs within a time range. WORKOUT_LOG_TABLE builds
 * the query for the client and range, the query runs on the content resolver, and readAll turns
 * the rows into Appointment objects whose scheduledAt gives the day. Each start of the loader runs
 * the query afresh.
 */
package loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.db.tables.Tables;
import app.model.Appointment;
import app.model.UserProfileUpdate;

/**
 * Loads the days within the range that have workout logs of the client (the user's own logs for
 * no client).
 */
public class LogDatesLoader extends AsyncTaskLoader<Set<LocalDate>> {
    private final UserProfileUpdate client;
    private final LocalDateTime rangeStart;
    private final LocalDateTime rangeEnd;

    public LogDatesLoader(Context context, UserProfileUpdate client, LocalDateTime rangeStart,
            LocalDateTime rangeEnd) {
        super(context);
        this.client = client;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Set<LocalDate> loadInBackground() {
        Set<LocalDate> days = new HashSet<>();
        try (Cursor cursor = Tables.WORKOUT_LOG_TABLE.queryByClientAndTimeRange(client, rangeStart, rangeEnd)
                .query(getContext().getContentResolver())) {
            for (Appointment log : (List<Appointment>) Tables.WORKOUT_LOG_TABLE.readAll(cursor)) {
                // A log with no scheduledAt carries no date and is skipped.
                if (log.scheduledAt != null) {
                    // toLocalDate drops the time, so several logs on one day become a single set
                    // entry.
                    days.add(log.scheduledAt.toLocalDate());
                }
            }
        }
        return days;
    }
}
