package loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import app.db.tables.Tables;
import app.model.Group;

/**
 * Loads the sets one workout log holds for one screen at one position: one Group per logged set,
 * its unit being the set with its rep timer.
 */
public class LogScreenSetsLoader extends AsyncTaskLoader<List<Group>> {
    private final String workoutServerId;
    private final String screenServerId;
    private final int order;
    private final String workoutLogServerId;

    public LogScreenSetsLoader(Context context, String workoutServerId, String screenServerId, int order,
            String workoutLogServerId) {
        super(context);
        this.workoutServerId = workoutServerId;
        this.screenServerId = screenServerId;
        this.order = order;
        this.workoutLogServerId = workoutLogServerId;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Group> loadInBackground() {
        try (Cursor cursor = Tables.WORKOUT_SCREEN_REP_TIMERS_JOIN
                .buildQueryForRep(workoutServerId, screenServerId, order, workoutLogServerId)
                .query(getContext().getContentResolver())) {
            return Tables.WORKOUT_SCREEN_REP_TIMERS_JOIN.readAll(cursor);
        }
    }
}
