/*
 * Syncs the first unsynced body-stats row, read as a Measurement. A row with a local photo is
 * uploaded directly as a multipart request, and the returned filename is queued. Any other row is
 * pushed through setConfig, and the reply picks the body-stats operation. SyncHandler calls
 * loadEntity, then collectRequests, which forwards to pushPhoto.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import app.db.tables.BodyStatsTable;
import app.db.tables.Tables;

import app.model.Activity2;
import app.model.Annotations;
import app.model.FileInfo;
import app.model.IdUtils;
import app.model.Measurement;
import app.model.TimedItem;
import app.model.UserProfile;

import lombok.SneakyThrows;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class PhotoSync extends SyncHandler {

    protected UserProfile account;

    public PhotoSync(Api api, ContentResolver resolver, UserProfile account) {
        super(api, resolver);
        this.account = account;
    }

    @Override
    protected void collectRequests(TimedItem item, ArrayList batch) {
        Measurement measurement = (Measurement) item;
        pushPhoto(measurement, batch);
    }

    @Override
    protected Measurement loadEntity() {
        BodyStatsTable table = Tables.BODY_STATS_TABLE;
        try (Cursor cursor = table.queryUnsynced().query(resolver)) {
            return (Measurement) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushPhoto(Measurement stat, ArrayList batch) {
        // When useFolds is set and the name is a generated key, queryNotSynced is queued with no
        // request made, the same as for a reply without primary items.
        if (stat.useFolds && IdUtils.isGeneratedKey(stat.name)) {
            batch.add(Tables.BODY_STATS_TABLE.queryNotSynced(stat).build());
            return;
        }
        if (stat.hasLocalPhoto()) {
            // Each text field is sent as its own plain-text part; rev is the current time in
            // milliseconds, so two uploads of the same file carry different values.
            final MediaType textType = MediaType.parse("text/plain");
            RequestBody rev = RequestBody.create(textType,
                    String.valueOf(System.currentTimeMillis()));
            RequestBody type = RequestBody.create(textType, "general");
            RequestBody extension = RequestBody.create(textType, "json");
            RequestBody userId = RequestBody.create(textType, account.userId);
            // URI.create and new File(URI) require photoPath to be an absolute file: URI; any
            // other string throws IllegalArgumentException.
            File file = new File(URI.create(stat.photoPath));
            // A missing file adds nothing and sends nothing, so the row stays as it was.
            if (file.exists()) {
                RequestBody requestFile = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData(
                        "image", file.getName(), requestFile);
                Call<FileInfo> call = api.uploadImage(rev, type, extension, userId, body);
                Response<FileInfo> response = call.execute();
                FileInfo image = response.body();
                // A failed status or an empty body throws with no message; on success the returned
                // filename is queued for this row.
                if (!response.isSuccessful() || image == null) {
                    throw new ApiErrorException((String) null);
                }
                batch.add(Tables.BODY_STATS_TABLE.queryByPhoto(stat, image.filename).build());
            }
        } else {
            Call<Annotations> call = api.pushData(new Activity2.ActivityBuilder()
                    .setConfig(stat)
                    .build());
            Response<Annotations> response = call.execute();
            Annotations sync = response.body();
            if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
                throw new ApiErrorException(sync != null ? sync.label : null);
            }
            if (sync.hasPrimaryItems()) {
                Annotations.Comment comment = (Annotations.Comment) sync.primaryItems.get(0);
                // The first primary item's author is passed as the server id.
                batch.add(Tables.BODY_STATS_TABLE.queryNotSyncedFor(stat, comment.author).build());
            } else if (sync.hasSecondaryItems() || sync.hasExtras()) {
                batch.add(Tables.BODY_STATS_TABLE.queryNotSynced(stat).build());
            }
        }
    }
}
