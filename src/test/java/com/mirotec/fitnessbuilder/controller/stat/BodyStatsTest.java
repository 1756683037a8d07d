/*
 * Robolectric tests that drive the body-stat screens as a signed-in PRO member would, through the
 * Host and Member helpers, and check each outcome in the fake backend's "personal_logs" entities
 * for that user id. Each test uses its own user id, so backend data from one test never meets
 * another's. Stats a test reads are put in place by seedStat before sign-in, and the app's sync
 * brings them down. Rows are found by seek and row, which scroll the list step by step, because a
 * RecyclerView only creates views for rows near the screen. host.until polls for work that ends
 * later, such as a sync, and host.settle runs what is already pending.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import static com.mirotec.fitnessbuilder.controller.Member.drawer;
import static com.mirotec.fitnessbuilder.controller.Member.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Body stats from the drawer's stats entry: record, read as a report, edit, delete, choose fields. */
@RunWith(RobolectricTestRunner.class)
public class BodyStatsTest extends BackendTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    /** The app's work started by the last taps (a sync, the tap binder's re-enabling) ends before the next test. */
    @After public void finish() { host.settle(); }

    @Test
    public void recordASetOfMeasurementsReachesTheBackend() {
        MainActivity main = Member.signIn(host, "3001", UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        Member.action(host, main, "Add");
        EditBodyStatActivity editor = host.next(EditBodyStatActivity.class);

        // Saving an editor with no value entered must open a dialog rather than finish; the dialog
        // is dismissed so the next taps reach the editor.
        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.settle();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        value(editor, "Weight").setText("80");
        shadowOf(editor).clickMenuItem(R.id.action_done);
        // Both conditions are awaited together: the editor closes first and the upload arrives
        // later, through the sync.
        host.until(() -> editor.isFinishing() && !Host.backend.entities("3001", "personal_logs").isEmpty());
        // User 3001 has only this one entity, so the first value is the stat just saved.
        JsonObject stat = Host.backend.entities("3001", "personal_logs").values().iterator().next();
        assertEquals(80, stat.get("weight").getAsDouble(), 0);
        RecyclerView list = main.findViewById(R.id.body_stat_recycler);
        // The main list is filled by its own refresh after the save, so its count is polled too.
        host.until(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theEditorsRowsReadTheirLabelsAndEditsReachTheBackend() {
        // Each row holds the label shown in the editor, the backend key it is stored under, and
        // the value.
        String[][] rows = {{"Waist", "waist", "70"}, {"Right thigh", "right_thigh", "55"}, {"Hip", "hip", "95"}, {"Chest", "chest", "90"}};
        // The stat is seeded before sign-in; the rows below add their keys to the same object
        // before the app syncs it down.
        JsonObject stat = seedStat("3003", null);
        for (String[] row : rows) {
            stat.addProperty(row[1], Float.parseFloat(row[2]));
        }
        BodyStatActivity report = openReport("3003");
        Member.action(host, report, "Edit");
        EditBodyStatActivity editor = host.next(EditBodyStatActivity.class);
        for (String[] row : rows) {
            // The editor must show a whole value as written, "70" and not "70.0", since the float
            // is compared as text.
            assertEquals(row[0], row[2], value(editor, row[0]).getText().toString());
        }
        for (String label : new String[]{"Waist", "Abdominal", "Right thigh", "Daily energy need"}) {
            android.text.Layout lines = row(editor.findViewById(R.id.rv_items), label).getLayout();
            // Every line except the last must end just after a space; "Daily energy need" wrapped
            // as "Daily energy " / "need" ends its first line at offset 13, and the character at
            // 12 is a space.
            for (int line = 0; line < lines.getLineCount() - 1; line++) {
                assertEquals(label + " breaks between its words only", ' ', label.charAt(lines.getLineEnd(line) - 1));
            }
        }
        value(editor, "Weight").setText("82");
        value(editor, "Waist").setText("72");
        shadowOf(editor).clickMenuItem(R.id.action_done);
        // The edit must update the seeded entity "501" in place, so the test waits on that id
        // rather than on any new entity.
        host.until(() -> Host.backend.entities("3003", "personal_logs").get("501").get("weight").getAsDouble() == 82);
        assertEquals(72, Host.backend.entities("3003", "personal_logs").get("501").get("waist").getAsDouble(), 0);
    }

    @Test
    public void deleteAMeasurement() {
        seedStat("3004", null);
        MainActivity main = Member.signIn(host, "3004", UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        // A long press on the first row opens the delete confirmation.
        host.press(((RecyclerView) main.findViewById(R.id.body_stat_recycler)).getChildAt(0));
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The delete is awaited as a flag on the entity, which stays in the backend; has is
        // checked first because the flag is absent until the delete arrives.
        host.until(() -> Host.backend.entities("3004", "personal_logs").get("501").has("mark_deleted")
                && Host.backend.entities("3004", "personal_logs").get("501").get("mark_deleted").getAsBoolean());
        host.settle();
        // After the flag is set, the member's list must show no rows.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.body_stat_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void chooseFieldsAndBodyFatMethod() {
        EditBodyStatActivity editor = newStat("3005");
        // The "edit fields" row's text sits inside the view that takes the tap, hence its parent.
        host.tap((View) row(editor.findViewById(R.id.rv_items), editor.getString(R.string.body_stat_edit_fields)).getParent());
        EditBodyStatFieldActivity fields = host.next(EditBodyStatFieldActivity.class);
        for (String field : new String[]{"3-site skinfold", "Resting heart rate"}) {
            // Each chosen row is toggled through its frame view.
            host.tap(((View) row(fields.findViewById(R.id.recycler_view), field).getParent()).findViewById(R.id.frame));
        }
        shadowOf(fields).clickMenuItem(R.id.menu_save);
        Member.returnResult(host, fields, editor);
        // After the fields are saved, the editor must no longer list Resting heart rate.
        assertNull(seek(editor.findViewById(R.id.rv_items), "Resting heart rate"));
        value(editor, "Chest").setText("12");
        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.until(() -> !Host.backend.entities("3005", "personal_logs").isEmpty());
        JsonObject stat = Host.backend.entities("3005", "personal_logs").values().iterator().next();
        // Seeded stats carry 1; a stat saved after choosing 3-site skinfold must carry 2.
        assertEquals(2, stat.get("body_fat_calc_type").getAsInt());
        // The Chest value is matched by the "sk_" prefix and the value 12, not by an exact key.
        assertTrue(stat.toString(), stat.entrySet().stream().anyMatch(e -> e.getKey().startsWith("sk_") && e.getValue().getAsDouble() == 12));
    }

    /** A woman's 3-site skinfolds (triceps, suprailiac) stay when another group is dropped before the save. */
    @Test
    public void aWomansSkinfoldsAreKeptWhenAnotherGroupIsDropped() {
        // The sign-in callback adds a gender to the user record before the app receives it.
        MainActivity main = Member.signIn(host, "3010", UserProfile.AccessLevel.PRO, user -> user.addProperty("gender", "female"));
        drawer(host, main, "stats");
        host.tap(main.findViewById(R.id.add_stat_button));
        EditBodyStatActivity editor = host.next(EditBodyStatActivity.class);
        host.tap((View) row(editor.findViewById(R.id.rv_items), editor.getString(R.string.body_stat_edit_fields)).getParent());
        EditBodyStatFieldActivity fields = host.next(EditBodyStatFieldActivity.class);
        host.tap(((View) row(fields.findViewById(R.id.recycler_view), "3-site skinfold").getParent()).findViewById(R.id.frame));
        shadowOf(fields).clickMenuItem(R.id.menu_save);
        Member.returnResult(host, fields, editor);
        value(editor, "Triceps").setText("14");
        value(editor, "Suprailiac").setText("16");
        value(editor, "Thigh").setText("20");
        // Dropping the Basic group must leave the skinfold values typed above untouched.
        host.tap(((View) row(editor.findViewById(R.id.rv_items), "Basic").getParent()).findViewById(R.id.iv_delete));
        host.settle();
        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.until(() -> !Host.backend.entities("3010", "personal_logs").isEmpty());
        JsonObject stat = Host.backend.entities("3010", "personal_logs").values().iterator().next();
        assertEquals(stat.toString(), 14, stat.get("sk_triceps").getAsDouble(), 0);
        // The Suprailiac row is stored under the sk_iliac_crest key.
        assertEquals(stat.toString(), 16, stat.get("sk_iliac_crest").getAsDouble(), 0);
    }

    @Test
    public void attachAPhotoAndBrowseTheGallery() throws Exception {
        MainActivity main = Member.signIn(host, "3007", UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        host.tap(main.findViewById(R.id.add_stat_button));
        EditBodyStatActivity editor = host.next(EditBodyStatActivity.class);
        // Tapping the photo container starts the pick that pickAndCrop completes.
        host.tap(editor.findViewById(R.id.container));
        Member.pickAndCrop(host, editor);
        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.until(() -> !Host.backend.entities("3007", "personal_logs").isEmpty());
        String photo = Host.backend.entities("3007", "personal_logs").values().iterator().next().get("photo").getAsString();
        // The saved photo name must resolve to a non-empty image at the backend's 640 size under
        // the member's general path.
        try (InputStream image = new URL(Host.backend.url() + "/u/3007/general/640/" + photo).openStream()) {
            assertTrue(image.readAllBytes().length > 0);
        }

        Member.action(host, main, "Gallery");
        BodyStatGalleryActivity gallery = host.next(BodyStatGalleryActivity.class);
        // The gallery must show exactly the one photo just added.
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.body_stat_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void dropAGroup() {
        EditBodyStatActivity editor = newStat("3006");
        View basic = row(editor.findViewById(R.id.rv_items), "Basic");
        // The delete icon sits beside the group's title, in the title's parent.
        host.tap(((View) basic.getParent()).findViewById(R.id.iv_delete));
        host.settle();
        // Weight belongs to Basic, so after the drop it must be missing from the whole list.
        assertNull(seek(editor.findViewById(R.id.rv_items), "Weight"));
    }

    @Test
    public void aClientsReportShowsEachValueUnderItsLabel() {
        // a moderately active woman of 41, 165 cm, weighing 62.5 kg: BMR 655 + 9.6 x 62.5 + 1.8 x 165 - 4.7 x 41 = 1359.3
        JsonObject client = new JsonObject();
        // The client's server id 701 is the client_id the seeded stat below carries, which places
        // that stat under this client.
        client.addProperty("server_id", "701");
        client.addProperty("first_name", "Ann");
        client.addProperty("gender", 2);
        client.addProperty("height", 165);
        client.addProperty("activity_level", "3");
        // 41 years of 365.25 days (31,557,600 s), plus half such a year (15,778,800 s), puts the
        // birth date 41.5 years back, so the age reads 41 whether it is rounded down or to the
        // nearest year.
        client.addProperty("birth_date", System.currentTimeMillis() / 1000 - 41 * 31_557_600L - 15_778_800L);
        client.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        Host.backend.entities("3008", "clients").put("701", client);
        seedStat("3008", "701").addProperty("weight", 62.5);
        MainActivity main = Member.signIn(host, "3008", UserProfile.AccessLevel.PRO);
        drawer(host, main, "clients");
        // Member.shown gives the fragment now on screen, which holds the client list.
        RecyclerView clients = Member.shown(main).findViewById(R.id.recyclerView);
        host.until(() -> clients.getChildCount() == 1);
        host.tap(clients.getChildAt(0));
        ClientActivity dashboard = host.next(ClientActivity.class);
        host.tap(dashboard.findViewById(R.id.frame_body_stats));
        // Tapping the body-stats frame must place a BodyStatListFragment in the dashboard's
        // container.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BodyStatListFragment);
        RecyclerView stats = dashboard.findViewById(R.id.body_stat_recycler);
        host.until(() -> stats.getAdapter().getItemCount() == 1);
        host.tap(stats.getChildAt(0));
        RecyclerView report = host.next(BodyStatActivity.class).findViewById(R.id.recyclerView);
        // weight; BMI 62.5 / 1.65²; healthy weight 49 + 1.7 per inch over 152 cm, floored; daily energy need BMR x 1.55
        String[][] cells = {{"Weight", "62.5"}, {"BMI", "23"}, {"Healthy weight", "57"}, {"Daily energy need", "2106.9"}};
        // BMI 62.5 / 2.7225 = 22.96, shown as 23; 13 cm over 152 is 5.12 in, 49 + 8.70 = 57.7,
        // floored to 57; 1359.3 x 1.55 = 2106.915, shown as 2106.9.
        for (String[] cell : cells) {
            assertEquals(cell[0], cell[1], reportValue(report, cell[0]));
        }
    }

    @Test
    public void theReportNamesEachLimbGirth() {
        // Each cell holds the report label, the backend key and the value; the left-side girths
        // use the unprefixed keys upper_arms, thigh and calf.
        String[][] cells = {{"Left arm", "upper_arms", "31"}, {"Right arm", "right_upper_arm", "32"}, {"Left forearm", "left_forearm", "25"},
                {"Right forearm", "right_forearm", "26"}, {"Left thigh", "thigh", "51"}, {"Right thigh", "right_thigh", "52"},
                {"Left calf", "calf", "35"}, {"Right calf", "right_calf", "36"}};
        JsonObject stat = seedStat("3009", null);
        for (String[] cell : cells) {
            stat.addProperty(cell[1], Float.parseFloat(cell[2]));
        }
        RecyclerView report = openReport("3009").findViewById(R.id.recyclerView);
        for (String[] cell : cells) {
            assertEquals(cell[0], cell[2], reportValue(report, cell[0]));
        }
    }

    /**
     * Signs in a new PRO member, opens the stats list and returns the empty editor opened by its
     * add button.
     */
    private EditBodyStatActivity newStat(String userId) {
        MainActivity main = Member.signIn(host, userId, UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        host.tap(main.findViewById(R.id.add_stat_button));
        return host.next(EditBodyStatActivity.class);
    }

    /**
     * Opens the report of the first row in the member's stats list, so a stat must already be
     * seeded for the user.
     */
    private BodyStatActivity openReport(String userId) {
        MainActivity main = Member.signIn(host, userId, UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        host.tap(((RecyclerView) main.findViewById(R.id.body_stat_recycler)).getChildAt(0));
        return host.next(BodyStatActivity.class);
    }

    /**
     * Puts one stat under the fixed id "501", logged and modified an hour ago, and returns it so
     * callers can add properties before signing in; clientId is null for the member's own stats,
     * or a client's server id.
     */
    static JsonObject seedStat(String userId, String clientId) {
        JsonObject stat = new JsonObject();
        stat.addProperty("server_id", "501");
        stat.addProperty("weight", 80);
        stat.addProperty("body_fat_calc_type", 1);
        stat.addProperty("log_date", System.currentTimeMillis() / 1000 - 3600);
        stat.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        stat.addProperty("client_id", clientId);
        Host.backend.entities(userId, "personal_logs").put("501", stat);
        return stat;
    }

    /** The value field of the editor's row with the given title, the editor scrolled to it. */
    private EditText value(Activity editor, String title) {
        // The editor row's title and its value field share a parent.
        return ((View) row(editor.findViewById(R.id.rv_items), title).getParent()).findViewById(R.id.et_value);
    }

    /** The report's value beside the label. */
    private String reportValue(RecyclerView report, String label) {
        // A report row's parent holds the label first and the value as its second child.
        return ((TextView) ((ViewGroup) row(report, label).getParent()).getChildAt(1)).getText().toString();
    }

    /** The list's shown text reading the given text, the list scrolled to it. */
    private TextView row(RecyclerView list, String text) {
        TextView found = seek(list, text);
        // A missing row fails the test with the text that was sought.
        assertNotNull("row: " + text, found);
        return found;
    }

    /** The list's shown text reading the given text, the list scrolled from its top down to it as a member does; null if none. */
    private TextView seek(RecyclerView list, String text) {
        // Each search starts from the top so a row above an earlier scroll position is not missed.
        list.scrollToPosition(0);
        host.settle();
        TextView found;
        // The loop ends when the text is found or the list cannot scroll further down; half-screen
        // steps overlap, so no row is skipped between two checks.
        while ((found = find(list, text)) == null && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
            host.settle();
        }
        return found;
    }
}
