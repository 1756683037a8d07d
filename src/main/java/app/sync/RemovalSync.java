/*
 * Pushes the first shared-workout row that needs syncing, read as a Reminder2, through
 * setSchedule, and queues one operation when the server acknowledges it. SyncHandler calls
 * loadEntity and then collectRequests, which forwards to pushRemoval.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.util.ArrayList;

import app.db.tables.SharedWorkoutTable;
import app.db.tables.Tables;

import app.model.Activity2;
import app.model.Annotations;
import app.model.Reminder2;
import app.model.TimedItem;

import lombok.SneakyThrows;

import retrofit2.Call;
import retrofit2.Response;

public class RemovalSync extends SyncHandler {

    public RemovalSync(Api api, ContentResolver resolver) {
        super(api, resolver);
    }

    @Override
    protected void collectRequests(TimedItem item, ArrayList batch) {
        Reminder2 sharedWorkout = (Reminder2) item;
        pushRemoval(sharedWorkout, batch);
    }

    @Override
    protected Reminder2 loadEntity() {
        SharedWorkoutTable table = Tables.SHARED_WORKOUT_TABLE;
        try (Cursor cursor = table.queryNeedSync().query(resolver)) {
            return (Reminder2) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushRemoval(Reminder2 activity, ArrayList batch) {
        // Unlike the other handlers, this one has no local-only shortcut, so every loaded row is
        // sent.
        Call<Annotations> call = api.pushData(new Activity2.ActivityBuilder()
                .setSchedule(activity)
                .build());
        Response<Annotations> response = call.execute();
        Annotations sync = response.body();
        if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
            throw new ApiErrorException(sync != null ? sync.label : null);
        }
        // Only secondary items or extras queue toUpdateByServerId. Primary items are not read, and
        // a reply with none of these leaves the batch empty.
        if (sync.hasSecondaryItems() || sync.hasExtras()) {
            batch.add(Tables.SHARED_WORKOUT_TABLE.toUpdateByServerId(activity)
                    .build());
        }
    }
}
