/*
 * Pushes one client profile that needs syncing to the server and collects the local database
 * operations that record the result. The SyncHandler base calls loadEntity to read the first row
 * of the client table's need-sync query, then calls collectRequests, which hands the profile to
 * pushClient. A profile with a local image is uploaded through PhotoUploader instead of being
 * pushed as data. Otherwise the server's reply decides which operations go into the batch.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.util.ArrayList;

import app.db.tables.ClientTable;
import app.db.tables.Tables;

import app.helpers.PhotoUploader;

import app.model.Activity2;
import app.model.Annotations;
import app.model.FileInfo;
import app.model.IdUtils;
import app.model.TimedItem;
import app.model.UserProfile;
import app.model.UserProfileUpdate;

import lombok.SneakyThrows;

import retrofit2.Call;
import retrofit2.Response;

public class ClientSync extends SyncHandler {

    protected UserProfile account;

    public ClientSync(Api api, ContentResolver resolver, UserProfile account) {
        super(api, resolver);
        this.account = account;
    }

    @Override
    protected void collectRequests(TimedItem item, ArrayList batch) {
        UserProfileUpdate userProfile = (UserProfileUpdate) item;
        pushClient(userProfile, batch);
    }

    @Override
    protected UserProfileUpdate loadEntity() {
        ClientTable table = Tables.CLIENT_TABLE;
        try (Cursor cursor = table.getNeedSync().query(resolver)) {
            return (UserProfileUpdate) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushClient(UserProfileUpdate client, ArrayList batch) {
        // A dirty profile whose userId is a generated key is only marked synced locally, and no
        // request is sent.
        if (client.isDirty && IdUtils.isGeneratedKey(client.userId)) {
            batch.add(Tables.CLIENT_TABLE.markSynced(client).build());
            return;
        }
        if (client.hasLocalImage()) {
            FileInfo image = PhotoUploader.uploadPhoto(api, account, client.localImageUri, "client");
            // A null upload result adds nothing, so the profile row is left as it was.
            if (image != null) {
                batch.add(Tables.CLIENT_TABLE.updatePhoto(client, image.filename).build());
            }
        } else {
            Call<Annotations> call = api.pushData(new Activity2.ActivityBuilder()
                    .setInfo(client)
                    .build());
            Response<Annotations> response = call.execute();
            Annotations sync = response.body();
            // A failed HTTP status, an empty body and a body carrying a label all count as errors;
            // the label, when there is one, is passed to the exception.
            if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
                throw new ApiErrorException(sync != null ? sync.label : null);
            }
            // The first primary item's author is taken as the server id, and the old userId is
            // kept as clientKey, so the operations built for the five related tables each receive
            // both the old key and the new id. A reply with no primary, secondary or extra items
            // adds nothing.
            if (sync.hasPrimaryItems()) {
                String clientKey = client.userId;
                String userProfileId = ((Annotations.Comment) sync.primaryItems.get(0)).author;
                batch.add(Tables.CLIENT_TABLE.markSyncedWithServerId(client, userProfileId).build());
                batch.add(Tables.BODY_STATS_TABLE.queryByClientId(clientKey, userProfileId).build());
                batch.add(Tables.WORKOUT_TABLE2.reassignClient(clientKey, userProfileId).build());
                batch.add(Tables.WORKOUT_LOG_TABLE.toUpdateProgramDeviceId(clientKey, userProfileId).build());
                batch.add(Tables.SCHEDULE_EVENT_TABLE.updateClientId(clientKey, userProfileId).build());
                batch.add(Tables.FAVORITE_TABLE.updateClientId(clientKey, userProfileId).build());
            } else if (sync.hasSecondaryItems() || sync.hasExtras()) {
                batch.add(Tables.CLIENT_TABLE.markSynced(client).build());
            }
        }
    }
}
