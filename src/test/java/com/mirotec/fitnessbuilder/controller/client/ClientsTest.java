/*
 * Tests a PRO member's client management against the fake backend. clients() seeds two clients
 * under the member's id, signs in and opens the drawer's clients entry. open() then waits for both
 * clients to be listed and taps one to reach its dashboard. Most tests tap one dashboard control
 * and check the intent it starts, the fragment it shows or the record the backend holds
 * afterwards. The static seed helpers write JSON records straight into the backend's per-user
 * stores before sign-in, dated an hour in the past in seconds, and each test uses its own member
 * id.
 */
package com.mirotec.fitnessbuilder.controller.client;

import static com.mirotec.fitnessbuilder.controller.Member.drawer;
import static com.mirotec.fitnessbuilder.controller.Member.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.UserProfile;
import app.model.UserProfileUpdate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.workout.FavoriteWorkoutListFragment;
import com.mirotec.fitnessbuilder.controller.workout.OperationWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutListFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A PRO member's clients, pulled from the backend by sync: browse, search, delete, the dashboard and its actions. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest extends BackendTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh harness.
     */
    private final Host host = new Host();

    /** The app's work started by the last taps (a sync, the tap binder's re-enabling) ends before the next test. */
    @After public void finish() { host.settle(); }

    @Test
    public void browseAndSearch() {
        MainActivity main = clients("4001");
        RecyclerView list = Member.shown(main).findViewById(R.id.recyclerView);
        // The list fills after sign-in, so the test waits for both seeded clients.
        host.until(() -> list.getAdapter().getItemCount() == 2);
        ((SearchView) main.findViewById(R.id.filterSearchView)).setQuery("stone", false);
        // A lower-case query still finds the capitalised last name, so the filter ignores case.
        host.until(() -> list.getAdapter().getItemCount() == 1);
        text(list, "Bob Stone");
    }

    @Test
    public void deleteAClient() {
        MainActivity main = clients("4002");
        RecyclerView list = Member.shown(main).findViewById(R.id.recyclerView);
        host.until(() -> list.getAdapter().getItemCount() == 2);
        // A long press on the row offers deletion in a dialog, and the positive button confirms
        // it.
        host.press((android.view.View) text(list, "Ann Lee").getParent());
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Deletion marks the backend record rather than removing it, so the test waits for the
        // mark_deleted field.
        host.until(() -> Host.backend.entities("4002", "clients").get("701").has("mark_deleted"));
        // The list must then drop the deleted client.
        host.until(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theDashboardShowsTheClient() {
        // Seeds one stat log for client 701, so the dashboard's stats count must read 1.
        seedStat("4003", "701");
        ClientActivity dashboard = open("4003", "Ann Lee");
        host.until(() -> "1".contentEquals(((TextView) dashboard.findViewById(R.id.tv_stats_count)).getText()));
        // The dashboard shows the opened client's last name.
        assertEquals("Lee", ((TextView) dashboard.findViewById(R.id.textview_client_last_name)).getText().toString());
    }

    @Test
    public void theClientsWorkoutsAndFavouritesOpen() {
        ClientActivity dashboard = open("4004", "Ann Lee");
        // The two arrays run in parallel: each button must show the fragment class at the same
        // index.
        int[] buttons = {R.id.button_workouts, R.id.button_favorite};
        Class<?>[] screens = {WorkoutListFragment.class, FavoriteWorkoutListFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            host.tap(dashboard.findViewById(buttons[i]));
            host.settle();
            // The fragment in the dashboard's container must be of the expected class and visible.
            Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(screens[i], shown.getClass());
            assertTrue(shown.getView().isShown());
            // Back pops the fragment, so the next button starts again from the dashboard.
            dashboard.onBackPressed();
            host.settle();
        }
    }

    @Test
    public void theClientsLogListShowsOnlyTheClientsLogs() {
        // L1 has no client id, so it is the member's own log; L2 belongs to client 701.
        seedLog("4013", "L1", "w1", null);
        seedLog("4013", "L2", "w2", "701");
        ClientActivity dashboard = open("4013", "Ann Lee");
        host.tap(dashboard.findViewById(R.id.button_logs));
        RecyclerView logs = dashboard.findViewById(R.id.logsRecyclerView);
        // The client's log appears in the logs list under its workout's name.
        host.until(() -> Member.find(logs, "Bodyweight B") != null);
        // The member's own log must appear nowhere in the window.
        assertNull(Member.find(dashboard.getWindow().getDecorView(), "Full body A"));
    }

    @Test
    public void notesAreKeptAndReachTheBackend() {
        ClientActivity dashboard = open("4005", "Ann Lee");
        host.tap(dashboard.findViewById(R.id.btn_client_notes));
        NoteActivity note = host.next(NoteActivity.class);
        ((EditText) note.findViewById(R.id.note_text)).setText("Mind the left knee");
        // Done ends the note screen, and its result then reaches the dashboard.
        Member.action(host, note, "Done");
        Member.returnResult(host, note, dashboard);
        // String.valueOf on a JSON element gives its JSON text, so a string value keeps its quotes
        // and an absent field gives "null".
        host.until(() -> "\"Mind the left knee\"".equals(String.valueOf(Host.backend.entities("4005", "clients").get("701").get("notes"))));
    }

    @Test
    public void emailTheClient() {
        ClientActivity dashboard = open("4006", "Ann Lee");
        host.tap(dashboard.findViewById(R.id.btn_email_client));
        // The email button starts an ACTION_SENDTO intent rather than sending anything itself.
        Intent mail = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is the one seedClient builds from the first name.
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void chatWithTheClientInTheCompanion() {
        ClientActivity dashboard = open("4007", "Bob Stone");
        host.tap(dashboard.findViewById(R.id.btn_chat));
        // Chat opens a view intent whose link carries the af_id seeded for the second client.
        Intent chat = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("af.member://client/9001/chat", chat.getDataString());
    }

    @Test
    public void pairAndRemoteTraining() {
        ClientActivity dashboard = open("4008", "Ann Lee");
        // Both buttons open the schedule screen, and the mode extra tells the two apart.
        int[] buttons = {R.id.btn_pair_training, R.id.frame_remote_training};
        ScheduleFragment.ScheduleMode[] modes = {ScheduleFragment.ScheduleMode.CLIENT_PAIR_TRAINING, ScheduleFragment.ScheduleMode.CLIENT_REMOTE_TRAINING};
        for (int i = 0; i < buttons.length; i++) {
            host.tap(dashboard.findViewById(buttons[i]));
            ScheduleFragment.ScheduleMode mode = modes[i];
            // Takes the started intent off the queue, so the next loop pass reads the next one.
            Intent schedule = shadowOf(host.app).getNextStartedActivity();
            assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
            assertEquals(mode, schedule.getSerializableExtra("extra_schedule_fragment_type"));
            // The client is passed as a parcelable profile update whose user id is the client's
            // server id.
            assertEquals("701", ((UserProfileUpdate) schedule.getParcelableExtra("client")).userId);
        }
    }

    @Test
    public void addAClient() {
        MainActivity main = clients("4009");
        shadowOf(main).clickMenuItem(R.id.action_new_client);
        UserActivity form = host.next(UserActivity.class);
        // Saving the empty form shows a dialog, which is dismissed before typing.
        shadowOf(form).clickMenuItem(R.id.save_profile);
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        type(form, R.id.firstNameEditText, "Cara");
        // An address without @ and a domain is refused with another dialog.
        type(form, R.id.clientEmailEditText, "cara at example");
        shadowOf(form).clickMenuItem(R.id.save_profile);
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        type(form, R.id.clientEmailEditText, "cara@example.com");
        type(form, R.id.clientPhoneEditText, "555 0142");
        shadowOf(form).clickMenuItem(R.id.save_profile);
        // The new client must reach the backend with its name, corrected address and phone; the
        // phone is compared as JSON text, quotes included.
        host.until(() -> Host.backend.entities("4009", "clients").values().stream()
                .anyMatch(c -> "Cara".equals(c.get("first_name").getAsString()) && "cara@example.com".equals(c.get("email_address").getAsString())
                        && "\"555 0142\"".equals(String.valueOf(c.get("phone_number")))));
    }

    @Test
    public void editAClientsProfile() {
        ClientActivity dashboard = open("4010", "Ann Lee");
        host.tap(dashboard.findViewById(R.id.btn_client_profile));
        UserActivity form = host.next(UserActivity.class);
        // The edit item makes the profile fields editable before typing.
        shadowOf(form).clickMenuItem(R.id.edit);
        type(form, R.id.lastNameEditText, "Lewis");
        shadowOf(form).clickMenuItem(R.id.save_profile);
        // Polls until the new last name reaches the backend record.
        host.until(() -> "Lewis".equals(Host.backend.entities("4010", "clients").get("701").get("last_name").getAsString()));
    }

    @Test
    public void callTheClientOnANumberTypedIn() {
        // Telephony is declared before the dashboard opens, so the dashboard sees it from the
        // start.
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ClientActivity dashboard = open("4011", "Ann Lee");
        // The first seeded client has no phone number, so this tap brings up a phone field on the
        // dashboard instead of dialling.
        host.tap(dashboard.findViewById(R.id.btn_call_client));
        host.settle();
        ((EditText) dashboard.findViewById(R.id.clientPhoneEditText)).setText("555 0199");
        // Saving from the dashboard writes the typed number to the backend.
        shadowOf(dashboard).clickMenuItem(R.id.save_profile);
        host.until(() -> "\"555 0199\"".equals(String.valueOf(Host.backend.entities("4011", "clients").get("701").get("phone_number"))));
        host.settle();
        // With a number stored, the second tap dials it.
        host.tap(dashboard.findViewById(R.id.btn_call_client));
        Intent dial = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI as typed, spaces included.
        assertEquals("tel:555 0199", dial.getDataString());
    }

    @Test
    public void pickRecipientsForASharedWorkout() {
        // The one screen carries a single suggested rep of 8.
        JsonObject workout = JsonParser.parseString("{\"server_id\":\"m1\",\"name\":\"Leg day\","
                + "\"screens\":[{\"server_id\":\"s2\",\"index\":0,\"type\":0,\"suggested_reps\":[{\"rep\":8,\"position\":1}]}]}").getAsJsonObject();
        // Both dates are an hour back, in seconds since the epoch.
        workout.addProperty("date_created", System.currentTimeMillis() / 1000 - 3600);
        workout.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        Host.backend.entities("4012", "my_workouts").put("m1", workout);
        seedClient("4012", "701", "Ann", "Lee", null);
        // This test signs in at the PT level rather than PRO.
        MainActivity main = Member.signIn(host, "4012", UserProfile.AccessLevel.PT);
        // Opens the drawer entry named barbell, which leads to the workouts hub.
        drawer(host, main, "barbell");
        // swipes to the hub's "My workouts" page (a tab's tap scrolls the pager only as frames are drawn)
        ((ViewPager) main.findViewById(R.id.workoutsHubViewPager)).setCurrentItem(1, false);
        host.settle();
        // Tapping the name's parent opens the workout's details.
        host.tap((View) text(main.findViewById(R.id.myWorkoutsRecyclerView), "Leg day").getParent());
        WorkoutActivity details = host.next(WorkoutActivity.class);
        shadowOf(details).clickMenuItem(R.id.menu_share_email_workout);
        OperationWorkoutActivity share = host.next(OperationWorkoutActivity.class);

        host.tap(share.findViewById(R.id.newContactButton));
        // Item 2 of the dialog's list opens the client picker.
        host.tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 2);
        SelectClientsActivity pick = host.next(SelectClientsActivity.class);
        host.tap(pick.findViewById(R.id.selectAllButton));
        // The clients action confirms the selection, and returnResult hands it back to the share
        // screen.
        shadowOf(pick).clickMenuItem(R.id.action_clients);
        Member.returnResult(host, pick, share);
        // The selected client's address must now show on the share screen.
        text(share.getWindow().getDecorView(), "ann@example.com");

        shadowOf(share).clickMenuItem(R.id.action_share);
        // Polls the outbox for a share message sent to that address.
        host.until(() -> Host.backend.outbox().stream().anyMatch(m -> "share".equals(m.get("kind").getAsString())
                && "ann@example.com".equals(m.get("to").getAsString())));
    }

    private ClientActivity open(String userId, String name) {
        MainActivity main = clients(userId);
        RecyclerView list = Member.shown(main).findViewById(R.id.recyclerView);
        // Both clients must be listed and the named one found before the tap, so its row exists.
        host.until(() -> list.getAdapter().getItemCount() == 2 && Member.find(list, name) != null);
        // The name's parent is the row that opens the dashboard.
        host.tap((android.view.View) text(list, name).getParent());
        return host.next(ClientActivity.class);
    }

    /** Taps a form's field, its form scrolled to it as a member does, and types the text. */
    private void type(Activity form, int field, String text) {
        // Tapping first gives the field focus as a member would, and setText then replaces its
        // content.
        host.tap(form.findViewById(field));
        ((EditText) form.findViewById(field)).setText(text);
    }

    /**
     * Writes one stat record with the fixed server id 501 for the given client; a second call
     * replaces it under the same key.
     */
    static void seedStat(String userId, String clientId) {
        JsonObject stat = new JsonObject();
        stat.addProperty("server_id", "501");
        stat.addProperty("weight", 60);
        stat.addProperty("body_fat_calc_type", 1);
        stat.addProperty("log_date", System.currentTimeMillis() / 1000 - 3600);
        stat.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        stat.addProperty("client_id", clientId);
        Host.backend.entities(userId, "personal_logs").put("501", stat);
    }

    private MainActivity clients(String userId) {


        // The first client has a null phone, which addProperty stores as a JSON null.
        seedClient(userId, "701", "Ann", "Lee", null);
        seedClient(userId, "702", "Bob", "Stone", "555 0100");
        // Only the second client gets an af_id, and the chat test expects it in the link it opens.
        Host.backend.entities(userId, "clients").get("702").addProperty("af_id", 9001);
        // Seeding comes before sign-in, so the records are in place when the member signs in.
        MainActivity main = Member.signIn(host, userId, UserProfile.AccessLevel.PRO);
        drawer(host, main, "clients");
        return main;
    }

    /** A 30-minute log of a catalogue workout, the client's when clientId is given, else the member's own. */
    private static void seedLog(String userId, String id, String workoutId, String clientId) {
        JsonObject log = new JsonObject();
        log.addProperty("server_id", id);
        log.addProperty("workout_id", workoutId);
        log.addProperty("workout_type", 2);
        log.addProperty("workout_time", 1800);
        log.addProperty("mark_deleted", false);
        // A null clientId is stored as a JSON null, which marks the log as the member's own.
        log.addProperty("client_id", clientId);
        // All three dates are set to an hour ago, in seconds since the epoch.
        for (String time : new String[]{"log_date", "date_created", "date_modified"}) {
            log.addProperty(time, System.currentTimeMillis() / 1000 - 3600);
        }
        // The log is keyed by its id in the member's workout_logs store.
        Host.backend.entities(userId, "workout_logs").put(id, log);
    }

    static void seedClient(String userId, String id, String first, String last, String phone) {
        JsonObject client = new JsonObject();
        client.addProperty("server_id", id);
        client.addProperty("first_name", first);
        client.addProperty("last_name", last);
        // The address is built from the lower-cased first name, and the email and share tests
        // expect it.
        client.addProperty("email_address", first.toLowerCase() + "@example.com");
        client.addProperty("phone_number", phone);
        client.addProperty("gender", 2);
        client.addProperty("height", 170);
        client.addProperty("birth_date", 631152000);
        // An hour in the past, in seconds since the epoch.
        client.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        Host.backend.entities(userId, "clients").put(id, client);
    }
}
