/*
 * Runs the app's Retrofit interfaces, with the network Gson from ApiFactory, against a local
 * BackendServer started before each test and stopped after it. The server's URL is published
 * through a system property, which BackendUrl reads. Helpers sign a member in over SSO to get an
 * auth token and build an Api that appends that token to every request. Other helpers push a
 * workout and find it again in a pull. Tests check sign-in and access levels, push and pull, photo
 * upload, sharing, email, questions, printing, and the shape of error answers.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.helpers.ImageUrls;
import app.helpers.PhotoUploader;
import app.model.Activity2;
import app.model.Annotations;
import app.model.Appointment;
import app.model.FileInfo;
import app.model.Group;
import app.model.IdUtils;
import app.model.Label;
import app.model.LoginRequest;
import app.model.Plan;
import app.model.Reminder2;
import app.model.Schedule;
import app.model.ShareRequest;
import app.model.ShareRequest2;
import app.model.UserProfile;
import app.model.WorkoutRecord;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import standin.BackendServer;

/**
 * The app's Api calls, with its network Gson and adapters, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendApiTest {
    private BackendServer server;
    private Gson gson;

    @Before
    public void setUp() throws Exception {
        // The property must be set before any Api is built so BackendUrl resolves to this server;
        // tearDown clears it so no later test inherits a stopped server's address.
        server = BackendServer.start();
        System.setProperty(BackendUrl.PROPERTY, server.url());
        gson = ApiFactory.createGson();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendUrl.PROPERTY);
    }

    /** The anonymous Api as ApiModule builds it (its module can't be built here yet). */
    private AnonymousApi anonymousApi() {
        // BackendUrl.of is given a fallback host and an empty second argument; the tests expect it
        // to resolve to the server URL from setUp's system property.
        return new Retrofit.Builder().baseUrl(BackendUrl.of("https://app-backend.example", "")).client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(AnonymousApi.class);
    }

    /** Signs the member in as the app's SSO login does, and returns the profile the server answers. */
    private UserProfile signIn(String userId, String email, String first, String last) throws Exception {
        // The server learns the identity first, so authenticateSSO with the same key and "sso-"
        // token answers with that member's stored profile, including the authToken used by api().
        server.registerIdentity("key", "sso-" + userId, userId, email, first, last);
        return anonymousApi().authenticateSSO(new LoginRequest.LoginRequestBuilder("key", "sso-" + userId).build()).execute().body();
    }

    /** The Api as the app builds it, each request carrying the member's auth_token. */
    private Api api(String token) {
        // Each request is rewritten to carry auth_token as a query parameter; with an unknown
        // token such as "stale" the server treats the session as unknown.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().addQueryParameter("auth_token", token).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        return ApiFactory.createApi(client, gson);
    }

    private String pushWorkout(Api api, String name, String screenId) throws Exception {
        // The block's last name carries the screen id, which the pull must return unchanged.
        Group block = new Group.GroupBuilder().setLastName(screenId).setAge(0).build();
        // A freshly generated key as the title marks the plan as new to the server.
        Plan plan = new Plan.Builder().withTitle(IdUtils.newGeneratedKey()).withText(name)
                .withBlocks(Collections.singletonList(block)).build();
        Annotations answer = api.pushData(new Activity2.ActivityBuilder().setTarget(plan).build()).execute().body();
        // No label means the push succeeded. The first primary item is a Comment whose author
        // holds the new server id and whose source names the MyWorkout entity.
        assertFalse(answer.hasLabel());
        Annotations.Comment created = (Annotations.Comment) answer.primaryItems.get(0);
        assertEquals("MyWorkout", created.source);
        return created.author;
    }

    private Plan pulledWorkout(Api api, String serverId) throws Exception {
        // Only the first page of my_workouts is scanned for a plan whose title equals the server
        // id; null means it was not on that page.
        Schedule page = api.pullData("my_workouts", 0, 0, 1, 50, 1, "en", "US").execute().body();
        for (Plan plan : page.getUserEntries()) {
            if (serverId.equals(plan.title)) return plan;
        }
        return null;
    }

    @Test
    public void ssoSignInAnswersStoredProfileAndOnlyTheServerGrantsPaidAccess() throws Exception {
        UserProfile unpaid = signIn("u1", "ann@example.com", "Ann", "Lee");
        assertEquals("u1", unpaid.userId);
        assertEquals("Ann", unpaid.firstName);
        // A newly registered identity starts without paid access.
        assertFalse(unpaid.hasPaidAccess());

        // Once the server raises the stored level to PRO, signing in again must return a profile
        // that is both paid and pro, because the client only reflects what the server grants.
        server.setAccessLevel("u1", UserProfile.AccessLevel.PRO.id);
        UserProfile paid = anonymousApi().authenticateSSO(new LoginRequest.LoginRequestBuilder("key", "sso-u1").build()).execute().body();
        assertTrue(paid.hasPaidAccess());
        assertTrue(paid.isPro());

        try {
            // An unregistered token makes the call throw ApiErrorException carrying the server's
            // message instead of returning a null body.
            anonymousApi().authenticateSSO(new LoginRequest.LoginRequestBuilder("key", "forged").build()).execute();
            fail("an unknown identity signs nobody in");
        } catch (ApiErrorException e) {
            assertEquals("Unknown single sign-on identity", e.getMessage());
        }
        // not deprecated unless the server says so
        assertFalse(anonymousApi().deprecationData("release").execute().body().forCountry("US").isDeprecated());
    }

    @Test
    public void pushedWorkoutGetsServerIdAndComesBackInPull() throws Exception {
        Api api = api(signIn("u1", "ann@example.com", "Ann", "Lee").authToken);

        // The server id returned by the push is the key the pull is searched by.
        String serverId = pushWorkout(api, "Leg day", "s2");

        Plan pulled = pulledWorkout(api, serverId);
        assertNotNull(pulled);
        assertEquals("Leg day", pulled.text);
        assertEquals("s2", ((Group) pulled.blocks.get(0)).lastName);
        // the catalogue comes down the same way
        Schedule screens = api.pullData("exercise_screens", 0, 0, 1, 100, 1, "en", "US").execute().body();
        assertEquals(3, screens.labels.size());
    }

    @Test
    public void uploadedImageIsServedBack() throws Exception {
        UserProfile profile = signIn("u1", "ann@example.com", "Ann", "Lee");
        File image = File.createTempFile("photo", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(image.toPath(), bytes);

        // The photo is passed as a file URI string under the general category; the answer's
        // filename names the stored image.
        FileInfo info = PhotoUploader.uploadPhoto(api(profile.authToken), profile, image.toURI().toString(), "general");

        // The URL is built from the profile's imagePath and that filename and fetched with a
        // client that adds no token, so the image must be served publicly and returned byte for
        // byte.
        String url = ImageUrls.generalImageUrl(profile.imagePath, info.filename);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(bytes, response.body().bytes());
        }
    }

    @Test
    public void sharedWorkoutReachesRecipientWhoUnlocksIt() throws Exception {
        Api ann = api(signIn("u1", "ann@example.com", "Ann", "Lee").authToken);
        Api bob = api(signIn("u2", "bob@example.com", "Bob", "Ray").authToken);
        String workoutId = pushWorkout(ann, "Leg day", "s2");

        ArrayList<String> recipients = new ArrayList<>(Collections.singletonList("bob@example.com"));
        // The recipient is picked by email address, and a blank label means the share succeeded.
        Label shared = ann.shareWorkout(new ShareRequest.ShareRequestBuilder().setWorkoutServerId(workoutId)
                .setRecipients(recipients).setChallengeMessage("Beat me").build()).execute().body();
        assertTrue(shared.isBlank());

        // The recipient's shared_workouts pull lists the share as a hint. Its prefix is the
        // sharer's full name and its subtitle is the challenge message.
        Schedule inbox = bob.pullData("shared_workouts", 0, 0, 1, 50, 1, "en", "US").execute().body();
        Reminder2 received = inbox.hints.get(0);
        assertEquals("Ann Lee", received.prefix);
        assertEquals("Beat me", received.subtitle);

        // Unlocking by the hint's title gives the recipient a workout with its own server id,
        // which must then show up in their own pull.
        WorkoutRecord unlocked = bob.unlockSharedWorkout(received.title).execute().body();
        assertEquals("Leg day", unlocked.workout.text);
        assertNotNull(pulledWorkout(bob, unlocked.workout.title));
    }

    @Test
    public void emailLogAskAndPrintDoWhatTheyMean() throws Exception {
        Api api = api(signIn("u1", "ann@example.com", "Ann", "Lee").authToken);
        String workoutId = pushWorkout(api, "Leg day", "s2");

        // The log's location holds a generated key, so the server takes it as a new log and
        // returns its server id as the comment author.
        Appointment log = new Appointment.AppointmentBuilder().setLocation(IdUtils.newGeneratedKey()).setTitle("Felt good").build();
        Annotations answer = api.pushData(new Activity2.ActivityBuilder().setReminder(log).build()).execute().body();
        String logId = ((Annotations.Comment) answer.primaryItems.get(0)).author;
        Label emailed = api.emailWorkoutLog(new ShareRequest2.ShareRequestBuilder().setWorkoutLogServerId(logId)
                .setRecipients(new ArrayList<>(Collections.singletonList("coach@example.com"))).build()).execute().body();
        assertTrue(emailed.isBlank());

        api.sendQuestion("How many sets?", 2).execute();

        // The outbox keeps the order of sends: the emailed log first, then the question.
        List<JsonObject> outbox = server.outbox();
        assertEquals("workout_log", outbox.get(0).get("kind").getAsString());
        assertEquals("coach@example.com", outbox.get(0).get("to").getAsString());
        assertEquals("How many sets?", outbox.get(1).get("question").getAsString());

        // The printed HTML must hold the workout's text plus an exercise name and cue that come
        // from the server's catalogue for screen s2.
        String html = api.print(workoutId, "MyWorkout", "image-tip", "small", "A4", "en", "US").execute().body().string();
        assertTrue(html.contains("Leg day"));
        assertTrue(html.contains("Back squat"));
        assertTrue(html.contains("Knees over toes."));
    }

    @Test
    public void errorAnswersSurfaceAsTheCallersExpect() throws Exception {
        Api api = api(signIn("u1", "ann@example.com", "Ann", "Lee").authToken);

        // a business error is a 200 with an error message: the label the screens show
        Label emailed = api.emailWorkoutLog(new ShareRequest2.ShareRequestBuilder().setWorkoutLogServerId("404")
                .setRecipients(new ArrayList<>(Collections.singletonList("coach@example.com"))).build()).execute().body();
        assertFalse(emailed.isBlank());
        assertEquals("No workout log 404 to send", emailed.text);

        // a push of an entity the member doesn't have: the sync handlers throw on the label
        Plan unknown = new Plan.Builder().withTitle("999").withText("Ghost").build();
        Annotations answer = api.pushData(new Activity2.ActivityBuilder().setTarget(unknown).build()).execute().body();
        assertTrue(answer.hasLabel());
        assertNull(answer.primaryItems);

        // an unknown session: no body, as the validate step expects before logging out
        retrofit2.Response<UserProfile> validated = api("stale").validateUser().execute();
        assertFalse(validated.isSuccessful());
        assertNull(validated.body());
    }
}
