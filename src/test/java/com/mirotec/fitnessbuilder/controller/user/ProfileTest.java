/*
 * Robolectric tests that drive the member's own profile screen and the drawer's sync screen
 * through the Host and Member helpers. Results are checked in the fake backend's user record
 * (field), in images it serves (image), in the local client table (clients), or in the web-profile
 * intent the app starts (webProfile). Most tests reach UserActivity through profile, which signs
 * in and taps the drawer header. Each test uses its own user id.
 */
package com.mirotec.fitnessbuilder.controller.user;

import static com.mirotec.fitnessbuilder.controller.Member.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.db.tables.Tables;
import com.google.gson.JsonObject;
import app.session.AppPreferences;

import androidx.appcompat.app.AlertDialog;

import app.model.UserProfile;

import com.google.gson.JsonElement;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The member's own profile from the drawer's header (edit, photo and banner, levels, web profile
 * links, branding) and the sync screen from the drawer's sync entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends BackendTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    /**
     * Work started by the last taps is run out before the next test.
     */
    @After public void finish() { host.settle(); }

    @Test
    public void editMyProfile() {
        UserActivity profile = profile("5001", UserProfile.AccessLevel.PRO);
        // The name fields and the save item are used only after the edit item is clicked.
        shadowOf(profile).clickMenuItem(R.id.edit);
        ((EditText) profile.findViewById(R.id.firstNameEditText)).setText("Samuel");
        ((EditText) profile.findViewById(R.id.lastNameEditText)).setText("Fisher");
        shadowOf(profile).clickMenuItem(R.id.save_profile);
        // Both names must reach the backend's user record.
        host.until(() -> "Samuel".equals(Host.backend.user("5001").get("first_name").getAsString())
                && "Fisher".equals(Host.backend.user("5001").get("last_name").getAsString()));
    }

    /** 180 cm for a member who reads imperial units: 5 ft 10.9 in. */
    @Test
    public void anImperialMembersHeightReadsInFeetAndInches() {
        Member.header(host, Member.signIn(host, "5009", UserProfile.AccessLevel.PRO, user -> user.addProperty("units", "imperial")),
                R.id.user_profile_view_container);
        String shown = ((TextView) host.next(UserActivity.class).findViewById(R.id.heightWeightEditText)).getText().toString();
        // 180 cm / 2.54 = 70.87 in, which is 5 ft 10.87 in, so only the leading "5 ft 10" is
        // compared.
        assertTrue(shown, shown.startsWith("5 ft 10"));
    }

    /** West of UTC, the day picked is the day shown, the day the backend gets at 00:00 UTC, and the day a later save keeps. */
    @Test
    public void birthdayChangedThroughItsPicker() {
        // Both the Java and the Joda default zones are saved, then set to New York, where 00:00
        // UTC falls at 19:00 of the day before; a birthday read in local time would show one day
        // early.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        org.joda.time.DateTimeZone jodaZone = org.joda.time.DateTimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID("America/New_York"));
        try {
            UserActivity profile = profile("5008", UserProfile.AccessLevel.PRO);
            TextView shown = profile.findViewById(R.id.editTextBirthDate);
            // the member's birthday is 1 January 1990 (00:00 UTC)
            assertEquals(app.helpers.DateFormats.mediumDateFormatter().print(new org.joda.time.LocalDate(1990, 1, 1)), shown.getText().toString());
            for (int save = 0; save < 2; save++) { // the year changed, then the picker touched and left
                shadowOf(profile).clickMenuItem(R.id.edit);
                host.settle();
                host.tap(profile.findViewById(R.id.birthDatePickerTouchView));
                // The picker's year is typed as 1985, keeping the month and day.
                Member.typeYear(host, profile.findViewById(R.id.birthDatePicker), 1985);
                shadowOf(profile).clickMenuItem(R.id.save_profile);
                // Fifteen years from 1970 with four leap days is 5479 days x 86,400 s =
                // 473,385,600.
                host.until(() -> "473385600".equals(field("5008", "birthday"))); // 1985-01-01T00:00Z
                host.settle();
                // The shown date must read the picked day in the New York zone, after both the
                // first save and the second.
                assertEquals(app.helpers.DateFormats.mediumDateFormatter().print(new org.joda.time.LocalDate(1985, 1, 1)), shown.getText().toString());
            }
        } finally {
            // The zones are restored in finally so the other tests run in the runner's own zone.
            java.util.TimeZone.setDefault(zone);
            org.joda.time.DateTimeZone.setDefault(jodaZone);
        }
    }

    @Test
    public void photoAndBanner() throws Exception {
        UserActivity profile = profile("5002", UserProfile.AccessLevel.PRO);
        shadowOf(profile).clickMenuItem(R.id.edit);
        host.tap(profile.findViewById(R.id.frameUserImage));
        // The profile photo is picked first, then the banner.
        Member.pickAndCrop(host, profile);
        host.tap(profile.findViewById(R.id.bannerContainer));
        Member.pickAndCrop(host, profile);
        shadowOf(profile).clickMenuItem(R.id.save_profile);
        // Each image is polled at its fixed name in the backend's 640 size until both are served.
        host.until(() -> image("/u/5002/profile/640/pic.jpg") && image("/u/5002/banner/640/banner.jpg"));
    }

    @Test
    public void activityAndFitnessLevel() {
        UserActivity profile = profile("5003", UserProfile.AccessLevel.PRO);
        host.tap(profile.findViewById(R.id.activityLevelTextView));
        // The list's positions count from zero, and the stored level is one more: position 3
        // stores activity "4", position 2 stores fitness "3".
        pick(3);
        host.tap(profile.findViewById(R.id.fitnessLevelTextView));
        pick(2);
        host.until(() -> "4".equals(field("5003", "activity_level")) && "3".equals(field("5003", "fitness_level")));
    }

    @Test
    public void emailPasswordExternalProfileAndDeleteAccountOpenTheWebProfile() {
        // A PLUS member is used here; each of the four actions must open the web profile.
        UserActivity profile = profile("5004", UserProfile.AccessLevel.PLUS);
        host.tap(profile.findViewById(R.id.frameEmail));
        webProfile();
        shadowOf(profile).clickMenuItem(R.id.profile_external);
        webProfile();
        host.tap(profile.findViewById(R.id.btDeleteAccount));
        // Deleting the account first asks for confirmation in a dialog.
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        webProfile();
        shadowOf(profile).clickMenuItem(R.id.edit);
        host.tap(profile.findViewById(R.id.framePassword));
        // The password row is tapped only after entering edit mode.
        webProfile();
    }

    @Test
    public void companyBranding() throws Exception {
        UserActivity profile = profile("5005", UserProfile.AccessLevel.PRO);
        host.tap(profile.findViewById(R.id.tvProSettings));
        ProSettingsActivity branding = host.next(ProSettingsActivity.class);
        ((EditText) branding.findViewById(R.id.etFullName)).setText("Lift Company Ltd");
        ((EditText) branding.findViewById(R.id.etDisplayName)).setText("Lift Co");
        View logo = branding.findViewById(R.id.imageContainer);
        // The logo's container must be visible, have a height and hold the logo image, or the tap
        // below would reach nothing.
        assertTrue(logo.isShown() && logo.getHeight() > 0 && branding.findViewById(R.id.imgLogo).getParent() == logo);
        host.tap(logo);
        Member.pickAndCrop(host, branding);
        host.tap(branding.findViewById(R.id.save));
        // The names, the logo field and the served logo file must all arrive before the test
        // passes.
        host.until(() -> "Lift Company Ltd".equals(field("5005", "company_full_name")) && "Lift Co".equals(field("5005", "company_display_name"))
                && field("5005", "company_logo") != null && image("/u/5005/logo/640/logo.png"));
    }

    @Test
    public void syncNowAndItsStatus() throws Exception {
        MainActivity main = Member.signIn(host, "5006", UserProfile.AccessLevel.PRO);
        drawer(host, main, "sync");
        TextView status = main.findViewById(R.id.syncStatusTextView);
        // The first sync must stop before the client is added, so the client arrives only through
        // the button.
        host.until(() -> main.getString(R.string.sync_state_stopped).contentEquals(status.getText()));
        JsonObject client = new JsonObject();
        client.addProperty("server_id", "801");
        client.addProperty("first_name", "Dana");
        client.addProperty("date_modified", System.currentTimeMillis() / 1000);
        Host.backend.entities("5006", "clients").put("801", client);
        // The wait is over one second, the unit of date_modified, before syncing.
        Thread.sleep(1100);

        host.tap(main.findViewById(R.id.syncButton));
        // The new client must reach the local table and the status must return to stopped.
        host.until(() -> clients() == 1 && main.getString(R.string.sync_state_stopped).contentEquals(status.getText()));
        assertTrue(((TextView) main.findViewById(R.id.syncDateTextView)).getText().length() > 0);
        assertTrue(main.findViewById(R.id.syncButton).isShown() && main.findViewById(R.id.syncButton).getHeight() > 0);
    }

    @Test
    public void autoDownloadImagesThenClearTheCache() {
        MainActivity main = Member.signIn(host, "5007", UserProfile.AccessLevel.PRO);
        drawer(host, main, "sync");
        TextView button = main.findViewById(R.id.downloadImagesButton);
        AppPreferences preferences = new AppPreferences(main);
        assertEquals(main.getString(R.string.start_auto_download_images), button.getText().toString());
        // The first tap turns auto-download on; the button then offers to delete the image cache.
        host.tap(button);
        assertTrue(preferences.isImagesAutoDownloading());
        host.until(() -> main.getString(R.string.delete_image_cache).contentEquals(button.getText()));

        // The second tap clears the cache and turns auto-download off, and the progress must read
        // "0%".
        host.tap(button);
        host.until(() -> main.getString(R.string.start_auto_download_images).contentEquals(button.getText()));
        assertFalse(preferences.isImagesAutoDownloading());
        assertEquals("0%", ((TextView) main.findViewById(R.id.downloadImagesProgressTextView)).getText().toString());
    }

    private int clients() {
        // Counts every row of the local client table; the cursor is closed by try-with-resources.
        try (Cursor rows = host.app.getContentResolver().query(Tables.CLIENT_TABLE.getUri(), null, null, null, null)) {
            return rows.getCount();
        }
    }

    private void webProfile() {
        // Each call takes the next started intent off the queue, so consecutive calls check
        // separate taps.
        Intent web = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("af.member://profile", web.getDataString());
    }

    private static String field(String userId, String key) {
        JsonElement value = Host.backend.user(userId).get(key);
        // A missing key and a JSON null both give null, so callers compare with equals without a
        // null check.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void pick(int position) {
        // The latest dialog is the list that the preceding tap opened.
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        host.tapItem(list.getListView(), position);
    }

    private static boolean image(String path) {
        // Any failure to open or read the URL gives false, so host.until keeps polling until the
        // image is served.
        try (InputStream image = new URL(Host.backend.url() + path).openStream()) {
            return image.readAllBytes().length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private UserActivity profile(String userId, UserProfile.AccessLevel level) {
        // Signs in at the given level and taps the drawer header to open the member's own profile.
        Member.header(host, Member.signIn(host, userId, level), R.id.user_profile_view_container);
        return host.next(UserActivity.class);
    }
}
