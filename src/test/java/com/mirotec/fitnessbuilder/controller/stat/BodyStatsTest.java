package com.mirotec.fitnessbuilder.controller.stat;

import static com.mirotec.fitnessbuilder.controller.Member.drawer;
import static com.mirotec.fitnessbuilder.controller.Member.find;
import static com.mirotec.fitnessbuilder.controller.Member.text;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Body stats from the drawer's stats entry: record, read as a report, edit, delete, choose fields. */
@RunWith(RobolectricTestRunner.class)
public class BodyStatsTest extends BackendTest {
    private final Host host = new Host();

    /** The app's work started by the last taps (a sync, the tap binder's re-enabling) ends before the next test. */
    @After public void finish() { host.settle(); }

    @Test
    public void recordASetOfMeasurementsReachesTheBackend() {
        MainActivity main = Member.signIn(host, "3001", UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        host.tap(main.findViewById(R.id.add_stat_button));
        EditBodyStatActivity editor = host.next(EditBodyStatActivity.class);

        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.settle();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        value(editor, "Weight").setText("80");
        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.until(() -> editor.isFinishing() && !Host.backend.entities("3001", "personal_logs").isEmpty());
        JsonObject stat = Host.backend.entities("3001", "personal_logs").values().iterator().next();
        assertEquals(80, stat.get("weight").getAsDouble(), 0);
        RecyclerView list = main.findViewById(R.id.body_stat_recycler);
        host.until(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theReportShowsBmiAndBmrUnderTheirLabels() {
        BodyStatActivity report = openReport("3002");
        View grid = report.getWindow().getDecorView();
        assertEquals("24.7", cellValue(grid, "BMI"));
        assertTrue(Float.parseFloat(cellValue(grid, "BMR")) > 1000);
    }

    @Test
    public void editAMeasurement() {
        BodyStatActivity report = openReport("3003");
        shadowOf(report).clickMenuItem(R.id.action_edit);
        EditBodyStatActivity editor = host.next(EditBodyStatActivity.class);
        value(editor, "Weight").setText("82");
        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.until(() -> Host.backend.entities("3003", "personal_logs").get("501").get("weight").getAsDouble() == 82);
    }

    @Test
    public void deleteAMeasurement() {
        seedStat("3004", null);
        MainActivity main = Member.signIn(host, "3004", UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        ((RecyclerView) main.findViewById(R.id.body_stat_recycler)).getChildAt(0).performLongClick();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.until(() -> Host.backend.entities("3004", "personal_logs").get("501").has("mark_deleted")
                && Host.backend.entities("3004", "personal_logs").get("501").get("mark_deleted").getAsBoolean());
        host.settle();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.body_stat_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void chooseFieldsAndBodyFatMethod() {
        EditBodyStatActivity editor = newStat("3005");
        host.tap(((View) text(editor.getWindow().getDecorView(), editor.getString(R.string.body_stat_edit_fields)).getParent()));
        EditBodyStatFieldActivity fields = host.next(EditBodyStatFieldActivity.class);
        for (String field : new String[]{"3-site skinfold", "Resting heart rate"}) {
            host.tap(((View) text(fields.getWindow().getDecorView(), field).getParent()).findViewById(R.id.frame));
        }
        shadowOf(fields).clickMenuItem(R.id.menu_save);
        Member.returnResult(host, fields, editor);
        assertNull(find(editor.getWindow().getDecorView(), "Resting heart rate"));
        value(editor, "Chest").setText("12");
        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.until(() -> !Host.backend.entities("3005", "personal_logs").isEmpty());
        JsonObject stat = Host.backend.entities("3005", "personal_logs").values().iterator().next();
        assertEquals(2, stat.get("body_fat_calc_type").getAsInt());
        assertTrue(stat.toString(), stat.entrySet().stream().anyMatch(e -> e.getKey().startsWith("sk_") && e.getValue().getAsDouble() == 12));
    }

    @Test
    public void attachAPhotoAndBrowseTheGallery() throws Exception {
        MainActivity main = Member.signIn(host, "3007", UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        host.tap(main.findViewById(R.id.add_stat_button));
        EditBodyStatActivity editor = host.next(EditBodyStatActivity.class);
        host.tap(editor.findViewById(R.id.container));
        Member.pickAndCrop(host, editor);
        shadowOf(editor).clickMenuItem(R.id.action_done);
        host.until(() -> !Host.backend.entities("3007", "personal_logs").isEmpty());
        String photo = Host.backend.entities("3007", "personal_logs").values().iterator().next().get("photo").getAsString();
        try (InputStream image = new URL(Host.backend.url() + "/u/3007/general/640/" + photo).openStream()) {
            assertTrue(image.readAllBytes().length > 0);
        }

        shadowOf(main).clickMenuItem(R.id.action_gallery);
        BodyStatGalleryActivity gallery = host.next(BodyStatGalleryActivity.class);
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.body_stat_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void dropAGroup() {
        EditBodyStatActivity editor = newStat("3006");
        View basic = text(editor.getWindow().getDecorView(), "Basic");
        host.tap(((View) basic.getParent()).findViewById(R.id.iv_delete));
        host.settle();
        assertNull(find(editor.getWindow().getDecorView(), "Weight"));
    }

    @Test
    public void aClientsHistory() {
        JsonObject client = new JsonObject();
        client.addProperty("server_id", "701");
        client.addProperty("first_name", "Ann");
        client.addProperty("gender", 2);
        client.addProperty("height", 170);
        client.addProperty("birth_date", 631152000);
        client.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        Host.backend.entities("3008", "clients").put("701", client);
        seedStat("3008", "701");
        MainActivity main = Member.signIn(host, "3008", UserProfile.AccessLevel.PRO);
        drawer(host, main, "clients");
        RecyclerView clients = Member.shown(main).findViewById(R.id.recyclerView);
        host.until(() -> clients.getChildCount() == 1);
        host.tap(clients.getChildAt(0));
        ClientActivity dashboard = host.next(ClientActivity.class);
        host.tap(dashboard.findViewById(R.id.frame_body_stats));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BodyStatListFragment);
        RecyclerView stats = dashboard.findViewById(R.id.body_stat_recycler);
        host.until(() -> stats.getAdapter().getItemCount() == 1);
        host.tap(stats.getChildAt(0));
        BodyStatActivity report = host.next(BodyStatActivity.class);
        assertEquals("60", cellValue(report.getWindow().getDecorView(), "Weight"));
    }

    private EditBodyStatActivity newStat(String userId) {
        MainActivity main = Member.signIn(host, userId, UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        host.tap(main.findViewById(R.id.add_stat_button));
        return host.next(EditBodyStatActivity.class);
    }

    private BodyStatActivity openReport(String userId) {
        seedStat(userId, null);
        MainActivity main = Member.signIn(host, userId, UserProfile.AccessLevel.PRO);
        drawer(host, main, "stats");
        host.tap(((RecyclerView) main.findViewById(R.id.body_stat_recycler)).getChildAt(0));
        return host.next(BodyStatActivity.class);
    }

    static void seedStat(String userId, String clientId) {
        JsonObject stat = new JsonObject();
        stat.addProperty("server_id", "501");
        stat.addProperty("weight", clientId == null ? 80 : 60);
        stat.addProperty("body_fat_calc_type", 1);
        stat.addProperty("log_date", System.currentTimeMillis() / 1000 - 3600);
        stat.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        stat.addProperty("client_id", clientId);
        Host.backend.entities(userId, "personal_logs").put("501", stat);
    }

    private static EditText value(Activity editor, String title) {
        return ((View) text(editor.getWindow().getDecorView(), title).getParent()).findViewById(R.id.et_value);
    }

    private static String cellValue(View grid, String title) {
        return ((TextView) ((ViewGroup) text(grid, title).getParent()).getChildAt(1)).getText().toString();
    }
}
