/*
 * Pushes the first favorite-table row that needs syncing, read as a WorkoutShare and sent through
 * setLocation, and queues the favorite-table operation that records the reply. SyncHandler calls
 * loadEntity and then collectRequests, which forwards to pushGoal.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.util.ArrayList;

import app.db.tables.FavoriteTable;
import app.db.tables.Tables;

import app.model.Activity2;
import app.model.Annotations;
import app.model.IdUtils;
import app.model.TimedItem;
import app.model.WorkoutShare;

import lombok.SneakyThrows;

import retrofit2.Call;
import retrofit2.Response;

public class GoalSync extends SyncHandler {

    public GoalSync(Api api, ContentResolver resolver) {
        super(api, resolver);
    }

    @Override
    protected void collectRequests(TimedItem item, ArrayList batch) {
        WorkoutShare workout = (WorkoutShare) item;
        pushGoal(workout, batch);
    }

    @Override
    protected WorkoutShare loadEntity() {
        FavoriteTable table = Tables.FAVORITE_TABLE;
        try (Cursor cursor = table.queryNeedSync().query(resolver)) {
            return (WorkoutShare) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushGoal(WorkoutShare workout, ArrayList batch) {
        // A shared item whose title is a generated key is marked synced without any request.
        if (workout.shared && IdUtils.isGeneratedKey(workout.title)) {
            batch.add(Tables.FAVORITE_TABLE.markSynced(workout).build());
            return;
        }

        Call<Annotations> call = api.pushData(new Activity2.ActivityBuilder()
                .setLocation(workout)
                .build());
        Response<Annotations> response = call.execute();
        Annotations sync = response.body();
        if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
            throw new ApiErrorException(sync != null ? sync.label : null);
        }
        // With primary items, the first item's author is stored as the server id. Secondary items
        // or extras alone only mark the row synced, and an empty reply queues nothing.
        if (sync.hasPrimaryItems()) {
            String shareKey = ((Annotations.Comment) sync.primaryItems.get(0)).author;
            batch.add(Tables.FAVORITE_TABLE.markSyncedWithServerId(workout, shareKey).build());
        } else if (sync.hasSecondaryItems() || sync.hasExtras()) {
            batch.add(Tables.FAVORITE_TABLE.markSynced(workout).build());
        }
    }
}
