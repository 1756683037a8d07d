/*
 * Runs the sync engine's pull and UserContentPusher's push against a BackendServer over HTTP,
 * applying each returned batch through the App's ContentResolver so DBProvider writes the rows.
 * setUp resets the provider's database, starts the server, points BackendUrl at it, and logs in
 * through auth_sso to get a UserProfile and its token. It then builds an Api whose client adds
 * that token to every request. Tests read results back with value(), which queries the provider's
 * table URIs. tearDown stops the server and leaves a freshly seeded database behind.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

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
import app.session.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.sync.AlreadyStoppedException;
import com.mirotec.fitnessbuilder.sync.BatchException;
import com.mirotec.fitnessbuilder.sync.MaxAttemptsException;
import com.mirotec.fitnessbuilder.sync.SyncEngine;
import com.mirotec.fitnessbuilder.sync.SyncEntity;
import com.mirotec.fitnessbuilder.sync.SyncListener;
import com.mirotec.fitnessbuilder.sync.SyncState;
import com.mirotec.fitnessbuilder.sync.UserContentPusher;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/**
 * The sync engine's pull and the push of local changes against the backend stand-in, with every
 * batch applied through the real provider by the App's own ContentResolver, as the sync service
 * applies them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Always reports the network as present and drops progress reports. Used wherever the test
     * does not concern network loss.
     */
    private static final SyncListener ONLINE = new SyncListener() {
        public boolean isNetworkAvailable() { return true; }
        public boolean awaitNetwork() { return true; }
        public void reportProgress(SyncState state, SyncEntity step, double progress, int totalSteps) { }
    };

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private DBProvider provider;
    /**
     * Taken from the workout table's URI. apply() sends every batch to this one authority,
     * whatever tables the batch touches.
     */
    private String authority;
    private BackendServer server;
    private UserProfile profile;
    private Api api;

    @Before
    public void setUp() throws Exception {
        // The provider's database helper outlives a test: point it at this test's freshly seeded file.
        provider = Robolectric.setupContentProvider(DBProvider.class);
        // Resets the provider's database helper as the comment above explains.
        provider.onEvent(new DBProvider.DatabaseResetEvent());
        authority = Tables.WORKOUT_TABLE2.getUri().getAuthority();
        server = BackendServer.start();
        // Must be set before any app code builds a backend address, and it is cleared in tearDown.
        System.setProperty(BackendUrl.PROPERTY, server.url());
        // Registers an identity for user u7. The login below sends the same key and SSO id pair to
        // sign in as u7.
        server.registerIdentity("key", "sso-u7", "u7", "kim@example.com", "Kim", "Park");
        Gson gson = ApiFactory.createGson();
        // Sent with a bare OkHttp client because no token exists yet. The response body becomes
        // the profile whose authToken the later calls use.
        Request login = new Request.Builder().url(server.url() + "/api/v3/user/auth_sso")
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(
                        new LoginRequest.LoginRequestBuilder("key", "sso-u7").build(), LoginRequest.class))).build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            profile = gson.fromJson(response.body().string(), UserProfile.class);
        }
        String token = profile.authToken;
        // Rebuilds each request's URL with an auth_token query parameter, so a call to /x goes out
        // as /x?auth_token=<token>. The token is held in a local variable so the lambda can
        // capture it.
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
        // and leave a freshly seeded database, not the synced rows, to the tests that come after
        app.deleteDatabase(new DatabaseHelper(app).getDatabaseName());
        DBProvider.upgradeDatabase(app, new AppPreferences(app));
        provider.onEvent(new DBProvider.DatabaseResetEvent());
    }

    @Test
    public void pullLandsTheCatalogueInTheLocalTables() throws Exception {
        // apply throws checked exceptions. Any failure is wrapped in BatchException so it can
        // leave the batch callback.
        SyncEngine engine = new SyncEngine(api, ONLINE, batch -> {
            try {
                apply(batch);
            } catch (Exception e) {
                throw new BatchException(e);
            }
        }, null, "en", "US");

        // Pulls the whole catalogue with the first two arguments null and the current local time.
        engine.runSync(null, null, new LocalDateTime());

        assertEquals(3, value("COUNT(*)", "goals", null));
        assertEquals(1, value("COUNT(*)", "locations", null));
        assertEquals(3, value("COUNT(*)", "screens", null));
        assertEquals(3, value("COUNT(*)", "sections", null));
        // Section 1 is the root. Two sections name it as their parent.
        assertEquals("the root section's children", 2, value("COUNT(*)", "sections", "parent_section_id = 1"));
        // the deferred rows: the programme's workouts in order, the programme in its product
        assertEquals(1, value("order_num", "workouts", "server_id = 'w2' AND program_device_id = 1"));
        // The program row must be linked to product 1 as well as exist.
        assertEquals(1, value("COUNT(*)", "programs", "server_id = 'p1' AND product_device_id = 1"));
        assertEquals(1, value("COUNT(*)", "products", "server_id = 'pr1'"));
    }

    @Test
    public void localClientIsPushedAndMarkedSynced() throws Exception {
        // A local key stands in for the client's id until the server assigns one. The plan below
        // is linked to the client through this key as its label.
        String localKey = IdUtils.newGeneratedKey();
        apply(Tables.CLIENT_TABLE.buildInsert(new UserProfileUpdate.Builder()
                .setUserId(localKey).setFirstName("Bo").setLastName("Ray").setNeedSync(true).build()));
        apply(Tables.WORKOUT_TABLE2.buildInsert(new Plan.Builder()
                .withTitle(IdUtils.newGeneratedKey()).withText("Bo's plan").withLabel(localKey).build()));
        // Checks that the client is pending before the push. The empty query afterwards then shows
        // that the push cleared the pending state.
        try (Cursor cursor = Tables.CLIENT_TABLE.getNeedSync().query(resolver)) {
            assertNotNull(Tables.CLIENT_TABLE.readFirst(cursor));
        }

        pushLocalChanges();

        // Exactly one client for u7 reached the server. Its key is the server id the local rows
        // should now carry.
        Map<String, JsonObject> stored = server.entities("u7", "clients");
        assertEquals(1, stored.size());
        String serverId = stored.keySet().iterator().next();
        assertEquals("Bo", stored.get(serverId).get("first_name").getAsString());
        try (Cursor cursor = Tables.CLIENT_TABLE.getNeedSync().query(resolver)) {
            assertFalse(cursor.moveToFirst());
        }
        assertEquals(1, value("COUNT(*)", "clients", "server_id = '" + serverId + "'"));
        // The workout inserted with the local key as its label now refers to the client by its
        // server id.
        assertEquals(1, value("COUNT(*)", "workouts", "client_id = '" + serverId + "'"));
    }

    @Test
    public void localScheduleEventIsPushedAndTakesItsServerId() throws Exception {
        // Inserted with a negated current time as updatedAt, and online, for a fixed future start.
        apply(Tables.SCHEDULE_EVENT_TABLE.buildInsert(new CalendarEvent.CalendarEventBuilder()
                .setUpdatedAt(-System.currentTimeMillis()).setLocation("Leg day")
                .setType(CalendarEvent.EventType.WORKOUT).setStartTime(new LocalDateTime(2030, 1, 2, 7, 0))
                .setOnline(true).build()));

        pushLocalChanges();

        String serverId = server.entities("u7", "schedule_events").keySet().iterator().next();
        // The row must no longer need sync and must carry the id that the server stored.
        assertEquals(1, value("COUNT(*)", "schedule_events", "need_sync = 0 AND server_id = " + serverId));
    }
    @Test
    public void pullGivesUpAfterThreeFailedAttemptsAndStopsWhenTheNetworkWaitFails() throws Exception {
        // Collects every state the engine reports, one entry per reportProgress call.
        List<SyncState> states = new ArrayList<>();
        // A one-element array lets the anonymous listener read a value that the test changes
        // between the two runs.
        boolean[] online = {true};
        SyncListener listener = new SyncListener() {
            public boolean isNetworkAvailable() { return online[0]; }
            // Waiting for the network always fails, so any wait the engine starts ends the sync.
            public boolean awaitNetwork() { return false; }
            public void reportProgress(SyncState state, SyncEntity step, double progress, int totalSteps) {
                states.add(state);
            }
        };
        // With the server down, every request fails with an IOException while the network still
        // reports as available. The engine reports three times, then throws MaxAttemptsException
        // with that IOException as the cause.
        server.stop();
        try {
            new SyncEngine(api, listener, batch -> { }, null, "en", "US").runSync(null, null, new LocalDateTime());
            // Reached only if runSync returns normally, which the test treats as failure.
            fail();
        } catch (MaxAttemptsException e) {
            assertTrue(e.getCause() instanceof IOException);
            assertEquals(3, states.size());
        }
        // Now the network is reported as unavailable. The engine waits, awaitNetwork returns
        // false, and the run stops with AlreadyStoppedException after reporting WAITING_NETWORK
        // last.
        online[0] = false;
        try {
            new SyncEngine(api, listener, batch -> { }, null, "en", "US").runSync(null, null, new LocalDateTime());
            fail();
        } catch (AlreadyStoppedException e) {
            assertEquals(SyncState.WAITING_NETWORK, states.get(states.size() - 1));
        }
    }

    /** As the sync service: push until a round brings nothing back, applying each round's batch. */
    private void pushLocalChanges() throws Exception {
        // The pusher reads pending rows through the same resolver that apply writes through. Its
        // last argument is null.
        UserContentPusher pusher = new UserContentPusher(api, resolver, ONLINE, profile, null);
        int rounds = 0;
        // Each round pushes what is pending and returns a batch of local updates. The loop ends on
        // the first empty batch.
        for (ArrayList batch = pusher.pushChanges(); !batch.isEmpty(); batch = pusher.pushChanges()) {
            // Allows at most 19 non-empty rounds. A 20th fails the test instead of looping
            // forever.
            assertTrue("pushing never settles", ++rounds < 20);
            apply(batch);
        }
    }

    /** The first row's value of one column of a table, read through the provider. */
    private long value(String column, String table, String selection) {
        for (ContentTable contract : DatabaseHelper.getTables()) {
            // Contracts that have a group-by are passed over, so only the table's plain contract
            // answers.
            if (contract.getUriString().equals(table) && contract.getGroupBy() == null) {
                try (Cursor cursor = resolver.query(contract.getUri(), new String[]{column}, selection, null, null)) {
                    // Returns -1 when no row matches. A COUNT(*) query always yields one row, so a
                    // count of 0 comes back as 0.
                    return cursor.moveToFirst() ? cursor.getLong(0) : -1;
                }
            }
        }
        // No plain contract has that name.
        throw new IllegalArgumentException(table);
    }

    private void apply(ArrayList<ContentProviderOperation> batch) throws Exception {
        // Applies the batch through the provider, as the sync service does.
        resolver.applyBatch(authority, batch);
    }
}
