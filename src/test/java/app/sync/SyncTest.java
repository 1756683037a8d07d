package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.db.tables.ContentTable;
import app.db.tables.Tables;
import app.model.CalendarEvent;
import app.model.IdUtils;
import app.model.LoginRequest;
import app.model.Plan;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.network.ApiFactory;
import app.network.BackendUrl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.sync.AlreadyStoppedException;
import com.mirotec.fitnessbuilder.sync.BatchException;
import com.mirotec.fitnessbuilder.sync.MaxAttemptsException;
import com.mirotec.fitnessbuilder.sync.SyncEngine;
import com.mirotec.fitnessbuilder.sync.SyncEntity;
import com.mirotec.fitnessbuilder.sync.SyncListener;
import com.mirotec.fitnessbuilder.sync.SyncState;

import database.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.BackendServer;

/**
 * The sync engine's pull and the push handlers against the backend stand-in. The batches they
 * build are applied to the app's database the way its provider applies them (an insert is an
 * upsert on the table's key); the provider itself joins the build only with App.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncTest {
    private BackendServer server;
    private DatabaseHelper helper;
    private SQLiteDatabase db;
    private Api api;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty(BackendUrl.PROPERTY, server.url());
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db = helper.getWritableDatabase();
        server.registerIdentity("key", "sso-u7", "u7", "kim@example.com", "Kim", "Park");
        Gson gson = ApiFactory.createGson();
        Request login = new Request.Builder().url(server.url() + "/api/v3/user/auth_sso")
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(
                        new LoginRequest.LoginRequestBuilder("key", "sso-u7").build(), LoginRequest.class))).build();
        String token;
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            token = gson.fromJson(response.body().string(), UserProfile.class).authToken;
        }
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().addQueryParameter("auth_token", token).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        api = ApiFactory.createApi(client, gson);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendUrl.PROPERTY);
        helper.close();
    }

    @Test
    public void pullLandsTheCatalogueInTheLocalTables() throws Exception {
        SyncEngine engine = new SyncEngine(api, new SyncListener() {
            public boolean isNetworkAvailable() { return true; }
            public boolean awaitNetwork() { return true; }
            public void reportProgress(SyncState state, SyncEntity step, double progress, int totalSteps) { }
        }, batch -> {
            try {
                apply(batch);
            } catch (Exception e) {
                throw new BatchException(e);
            }
        }, null, "en", "US");

        engine.runSync(null, null, new LocalDateTime());

        assertEquals(2, count("SELECT COUNT(*) FROM goals"));
        assertEquals(1, count("SELECT COUNT(*) FROM locations"));
        assertEquals(3, count("SELECT COUNT(*) FROM screens"));
        assertEquals(1, count("SELECT COUNT(*) FROM sections"));
        // the deferred rows: the programme's workouts in order, the programme in its product
        assertEquals(1, count("SELECT order_num FROM workouts WHERE server_id = 'w2' AND program_device_id = 1"));
        assertEquals(1, count("SELECT COUNT(*) FROM programs WHERE server_id = 'p1' AND product_device_id = 1"));
        assertEquals(1, count("SELECT COUNT(*) FROM products WHERE server_id = 'pr1'"));
    }

    @Test
    public void localClientIsPushedAndMarkedSynced() throws Exception {
        String localKey = IdUtils.newGeneratedKey();
        apply(Tables.CLIENT_TABLE.buildInsert(new UserProfileUpdate.Builder()
                .setUserId(localKey).setFirstName("Bo").setLastName("Ray").setNeedSync(true).build()));
        apply(Tables.WORKOUT_TABLE2.buildInsert(new Plan.Builder()
                .withTitle(IdUtils.newGeneratedKey()).withText("Bo's plan").withLabel(localKey).build()));
        UserProfileUpdate pending;
        try (Cursor cursor = select(Tables.CLIENT_TABLE, Tables.CLIENT_TABLE.getNeedSync())) {
            pending = (UserProfileUpdate) Tables.CLIENT_TABLE.readFirst(cursor);
        }
        assertNotNull(pending);

        ArrayList batch = new ArrayList();
        new ClientSync(api, null, null).pushClient(pending, batch);
        apply(batch);

        Map<String, JsonObject> stored = server.entities("u7", "clients");
        assertEquals(1, stored.size());
        String serverId = stored.keySet().iterator().next();
        assertEquals("Bo", stored.get(serverId).get("first_name").getAsString());
        try (Cursor cursor = select(Tables.CLIENT_TABLE, Tables.CLIENT_TABLE.getNeedSync())) {
            assertFalse(cursor.moveToFirst());
        }
        assertEquals(1, count("SELECT COUNT(*) FROM clients WHERE server_id = '" + serverId + "'"));
        assertEquals(1, count("SELECT COUNT(*) FROM workouts WHERE client_id = '" + serverId + "'"));
    }

    @Test
    public void localScheduleEventIsPushedAndTakesItsServerId() throws Exception {
        apply(Tables.SCHEDULE_EVENT_TABLE.buildInsert(new CalendarEvent.CalendarEventBuilder()
                .setUpdatedAt(-System.currentTimeMillis()).setLocation("Leg day")
                .setType(CalendarEvent.EventType.WORKOUT).setStartTime(new LocalDateTime(2030, 1, 2, 7, 0))
                .setOnline(true).build()));
        CalendarEvent pending;
        try (Cursor cursor = select(Tables.SCHEDULE_EVENT_TABLE, Tables.SCHEDULE_EVENT_TABLE.getUnsyncedQuery())) {
            pending = (CalendarEvent) Tables.SCHEDULE_EVENT_TABLE.readFirst(cursor);
        }

        ArrayList batch = new ArrayList();
        new ExerciseSync(api, null).pushExercise(pending, batch);
        apply(batch);

        String serverId = server.entities("u7", "schedule_events").keySet().iterator().next();
        assertEquals(1, count("SELECT COUNT(*) FROM schedule_events WHERE need_sync = 0 AND server_id = " + serverId));
    }

    @Test
    public void pullGivesUpAfterThreeFailedAttemptsAndStopsWhenTheNetworkWaitFails() throws Exception {
        List<SyncState> states = new ArrayList<>();
        boolean[] online = {true};
        SyncListener listener = new SyncListener() {
            public boolean isNetworkAvailable() { return online[0]; }
            public boolean awaitNetwork() { return false; }
            public void reportProgress(SyncState state, SyncEntity step, double progress, int totalSteps) {
                states.add(state);
            }
        };
        server.stop();
        try {
            new SyncEngine(api, listener, batch -> { }, null, "en", "US").runSync(null, null, new LocalDateTime());
            fail();
        } catch (MaxAttemptsException e) {
            assertTrue(e.getCause() instanceof IOException);
            assertEquals(3, states.size());
        }
        online[0] = false;
        try {
            new SyncEngine(api, listener, batch -> { }, null, "en", "US").runSync(null, null, new LocalDateTime());
            fail();
        } catch (AlreadyStoppedException e) {
            assertEquals(SyncState.WAITING_NETWORK, states.get(states.size() - 1));
        }
    }

    private Cursor select(ContentTable table, app.db.query.SelectQuery query) {
        return db.query(table.getUriString(), query.projection, query.selection, query.selectionArgs,
                table.getGroupBy(), table.getHaving(), query.sortOrder);
    }

    private long count(String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private void apply(ArrayList<ContentProviderOperation> batch) throws Exception {
        ContentProviderResult[] results = new ContentProviderResult[batch.size()];
        for (int i = 0; i < batch.size(); i++) {
            results[i] = batch.get(i).apply(local, results, i);
        }
    }

    private static ContentTable tableOf(Uri uri) {
        for (ContentTable table : DatabaseHelper.getTables()) {
            if (table.getUriString().equals(uri.toString())
                    || table.getClass().getSimpleName().equals(uri.getLastPathSegment())) return table;
        }
        throw new IllegalArgumentException(uri.toString());
    }

    private final ContentProvider local = new ContentProvider() {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentTable table = tableOf(uri);
            if (db.update(table.getUriString(), values, table.getSelection(values), table.getKeyValues(values)) == 0) {
                try {
                    db.insertOrThrow(table.getUriString(), null, values);
                } catch (SQLException newerRowExists) {
                    // as the provider: a stored row with a newer updated_at stays
                }
            }
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update(tableOf(uri).getUriString(), values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete(tableOf(uri).getUriString(), selection, selectionArgs);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    };
}
