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
        ClientTable table = Tables.clients;
        try (Cursor cursor = table.getNeedSync().query(resolver)) {
            return (UserProfileUpdate) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushClient(UserProfileUpdate client, ArrayList batch) {
        // A dirty client with a generated key is marked synced without any network call.
        if (client.isDirty && IdUtils.isGeneratedKey(client.userId)) {
            batch.add(Tables.clients.markSynced(client).build());
            return;
        }
        if (client.hasLocalImage()) {
            // A null upload result adds nothing, so the client is left as read.
            FileInfo image = PhotoUploader.uploadPhoto(api, account, client.localImageUri, "client");
            if (image != null) {
                batch.add(Tables.clients.updatePhoto(client, image.filename).build());
            }
        } else {
            Call<Annotations> call = api.pushData(new Activity2.ActivityBuilder()
                    .setInfo(client)
                    .build());
            Response<Annotations> response = call.execute();
            Annotations sync = response.body();
            if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
                throw new ApiErrorException(sync != null ? sync.label : null);
            }
            // The local key is kept in clientKey so that every table moves from the same old value
            // to the new server id. Body stats, workouts, workout logs, schedule events and
            // favorites that point at the client are all rewritten in the same batch.
            if (sync.hasPrimaryItems()) {
                String clientKey = client.userId;
                String userProfileId = ((Annotations.Comment) sync.primaryItems.get(0)).author;
                batch.add(Tables.clients.markSyncedWithServerId(client, userProfileId).build());
                batch.add(Tables.bodyStats.queryByClientId(clientKey, userProfileId).build());
                batch.add(Tables.workouts.reassignClient(clientKey, userProfileId).build());
                batch.add(Tables.workoutLogs.updateClientId(clientKey, userProfileId).build());
                batch.add(Tables.scheduleEvents.updateClientId(clientKey, userProfileId).build());
                batch.add(Tables.favorites.updateClientId(clientKey, userProfileId).build());
            } else if (sync.hasSecondaryItems() || sync.hasExtras()) {
                batch.add(Tables.clients.markSynced(client).build());
            }
        }
    }
}
