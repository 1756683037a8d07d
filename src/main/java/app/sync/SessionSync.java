/*
 * Pushes the first workout-table row that needs syncing, read as a Plan, after attaching its
 * intensity row and its workout blocks. A pinned row with a generated title is only marked synced.
 * Otherwise the enriched plan is sent through setTarget. When the server returns a new key, one
 * operation for the plan and six for related tables are queued, each built from the old and the
 * new key. SyncHandler calls loadEntity, then collectRequests, which forwards to pushSession.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.util.ArrayList;
import java.util.List;

import app.db.tables.IntensityTable;
import app.db.tables.Tables;
import app.db.tables.WorkoutTable2;

import app.helpers.WorkoutDataLoader;

import app.model.Activity2;
import app.model.Annotations;
import app.model.IdUtils;
import app.model.RepGoal;
import app.model.TimedItem;
import app.model.Plan;

import lombok.SneakyThrows;

import retrofit2.Call;
import retrofit2.Response;

public class SessionSync extends SyncHandler {

    public SessionSync(Api api, ContentResolver resolver) {
        super(api, resolver);
    }

    @Override
    protected void collectRequests(TimedItem item, ArrayList batch) {
        Plan workoutSession = (Plan) item;
        pushSession(workoutSession, batch);
    }

    @Override
    protected Plan loadEntity() {
        WorkoutTable2 table = Tables.WORKOUT_TABLE2;
        try (Cursor cursor = table.getNeedSync().query(resolver)) {
            return (Plan) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushSession(Plan workoutSession, ArrayList batch) {
        if (workoutSession.pinned && IdUtils.isGeneratedKey(workoutSession.title)) {
            batch.add(Tables.WORKOUT_TABLE2.markSynced(workoutSession).build());
            return;
        }

        // The intensity is looked up by intervalMillis on the intensity table and read from the
        // first matching row; the cursor is closed before the push.
        RepGoal intensity;
        IntensityTable table = Tables.INTENSITY_TABLE;
        try (Cursor cursor = table.queryById(workoutSession.intervalMillis).query(resolver)) {
            intensity = (RepGoal) table.readFirst(cursor);
        }

        // Blocks are loaded with both optional arguments set to null. The rebuilt Plan replaces
        // the parameter, so everything after this point, including the title used as the local
        // key, comes from the copy.
        List blocks = WorkoutDataLoader.loadWorkouts(resolver, workoutSession, null, null);
        workoutSession = new Plan.Builder(workoutSession)
                .withSchedule(intensity)
                .withBlocks(blocks)
                .build();
        Call<Annotations> call = api.pushData(new Activity2.ActivityBuilder()
                .setTarget(workoutSession)
                .build());
        Response<Annotations> response = call.execute();
        Annotations sync = response.body();
        if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
            throw new ApiErrorException(sync != null ? sync.label : null);
        }
        // The first primary item's author becomes the server key. The schedule event table gets
        // two operations, one through updateWorkoutId and one through updateMyWorkoutId.
        if (sync.hasPrimaryItems()) {
            String workoutSessionKey = workoutSession.title;
            String sessionKey = ((Annotations.Comment) sync.primaryItems.get(0)).author;
            batch.add(Tables.WORKOUT_TABLE2.markSyncedWithServerId(workoutSession,
                    sessionKey).build());
            batch.add(Tables.WORKOUT_GOAL_TABLE.toUpdateByWorkoutServerId(workoutSessionKey, sessionKey).build());
            batch.add(Tables.WORKOUT_SCREENS_TABLE.buildUpdateWorkout(workoutSessionKey,
                    sessionKey).build());
            batch.add(Tables.WORKOUT_LOG_TABLE.toUpdateWorkoutServerId(workoutSessionKey,
                    sessionKey).build());
            batch.add(Tables.SCHEDULE_EVENT_TABLE.updateWorkoutId(workoutSessionKey,
                    sessionKey).build());
            batch.add(Tables.SCHEDULE_EVENT_TABLE.updateMyWorkoutId(workoutSessionKey,
                    sessionKey).build());
            batch.add(Tables.FAVORITE_TABLE.updateClientIdByEntity(workoutSessionKey,
                    sessionKey).build());
        } else if (sync.hasSecondaryItems() || sync.hasExtras()) {
            batch.add(Tables.WORKOUT_TABLE2.markSynced(workoutSession).build());
        }
    }
}
