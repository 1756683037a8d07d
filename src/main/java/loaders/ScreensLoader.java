package loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import app.db.tables.Tables;
import app.model.Appointment;
import app.model.Client;

/**
 * Loads the screens of one workout log with their sets: for each screen a header row (no unit)
 * followed by one row per logged set.
 */
public class ScreensLoader extends AsyncTaskLoader<List<Client>> {
    private final Appointment workoutLog;

    public ScreensLoader(Context context, Appointment workoutLog) {
        super(context);
        this.workoutLog = workoutLog;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Client> loadInBackground() {
        List<Client> rows;
        try (Cursor cursor = Tables.WORKOUT_LOG_SCREEN_JOIN_TABLE.queryByLogId(workoutLog.startMillis)
                .query(getContext().getContentResolver())) {
            rows = Tables.WORKOUT_LOG_SCREEN_JOIN_TABLE.readAll(cursor);
        }
        // Rows are sorted by screen position, then set number.
        List<Client> result = new ArrayList<>();
        Integer position = null;
        for (Client row : rows) {
            if (position == null || position != row.heightCm) {
                position = row.heightCm;
                result.add(new Client.ClientBuilder(row).setUnit(null).build());
            }
            // A screen without logged sets comes back once, with an empty set.
            if (row.unit != null && row.unit.serverId != null) {
                result.add(row);
            }
        }
        return result;
    }
}
