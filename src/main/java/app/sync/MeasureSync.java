/*
 * Syncs the first custom screen that needs syncing, read from the screen table as a Workout2. A
 * screen with a local file is uploaded as a photo with the category "general", and the returned
 * filename is queued. Any other screen is pushed through setSource, and the reply decides which
 * operations go into the batch. SyncHandler drives it by calling loadEntity, then collectRequests,
 * which forwards to pushMeasure.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.util.ArrayList;

import app.db.tables.ScreenTable;
import app.db.tables.Tables;

import app.helpers.PhotoUploader;

import app.model.Activity2;
import app.model.Annotations;
import app.model.FileInfo;
import app.model.TimedItem;
import app.model.UserProfile;
import app.model.Workout2;

import lombok.SneakyThrows;

import retrofit2.Call;
import retrofit2.Response;

public class MeasureSync extends SyncHandler {

    protected UserProfile account;

    public MeasureSync(Api api, ContentResolver resolver, UserProfile account) {
        super(api, resolver);
        this.account = account;
    }

    @Override
    protected void collectRequests(TimedItem item, ArrayList batch) {
        Workout2 screen = (Workout2) item;
        pushMeasure(screen, batch);
    }

    @Override
    protected Workout2 loadEntity() {
        ScreenTable table = Tables.SCREEN_TABLE;
        try (Cursor cursor = table.getCustomNeedSyncQuery().query(resolver)) {
            return (Workout2) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushMeasure(Workout2 screen, ArrayList batch) {
        // Only one of the two paths runs per pass: a screen with a local file is uploaded but is
        // not also pushed as data in the same call.
        if (screen.isLocalFile()) {
            FileInfo image = PhotoUploader.uploadPhoto(api, account, screen.localFile, "general");
            // When the upload returns null, nothing is queued and the screen stays as it was.
            if (image != null) {
                batch.add(Tables.SCREEN_TABLE.getScreenByUserAndName(screen, image.filename).build());
            }
        } else {
            Call<Annotations> call = api.pushData(new Activity2.ActivityBuilder()
                    .setSource(screen)
                    .build());
            Response<Annotations> response = call.execute();
            Annotations sync = response.body();
            if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
                throw new ApiErrorException(sync != null ? sync.label : null);
            }
            // The screen's title is the local key and the first primary item's author is the
            // server key; the four related tables each get an operation built from both.
            if (sync.hasPrimaryItems()) {
                String userScreenKey = screen.title;
                String screenKey = ((Annotations.Comment) sync.primaryItems.get(0)).author;
                batch.add(Tables.SCREEN_TABLE.getUnsyncedScreensByUser(screen, screenKey).build());
                batch.add(Tables.WORKOUT_SCREENS_TABLE.buildUpdateScreen(userScreenKey, screenKey).build());
                batch.add(Tables.WORKOUT_LOG_SCREEN_TABLE.toUpdateScreenServerId(userScreenKey, screenKey).build());
                batch.add(Tables.HISTORY_REP_TABLE.updateScreenServerId(userScreenKey, screenKey).build());
                batch.add(Tables.FAVORITE_TABLE.updateClientIdByEntity(userScreenKey, screenKey).build());
            } else if (sync.hasSecondaryItems() || sync.hasExtras()) {
                batch.add(Tables.SCREEN_TABLE.getUnsyncedScreens(screen).build());
            }
        }
    }
}
