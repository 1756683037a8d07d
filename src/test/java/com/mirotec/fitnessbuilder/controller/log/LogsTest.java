/*
 * Tests workout logs end to end. Most tests seed one log L1 and one set R1 into the backend for
 * their own user, sign a PLUS member in and open the log list from the drawer, then rate, edit,
 * delete, e-mail, share or print the log. The other two make a new log by finishing a catalogue
 * workout. Changes are checked by polling the backend's live maps with host.until until a sync has
 * carried them. The logList overloads fill in defaults step by step: a set of 10 reps at 50 on
 * screen s1, then 1800 seconds. The @After settle lets a sync under way finish before the next
 * test's application starts.
 */
package com.mirotec.fitnessbuilder.controller.log;

import static com.mirotec.fitnessbuilder.controller.Member.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductsActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.view.RatingView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.db.tables.Tables;
import app.model.UserProfile;

/** Workout logs from the launcher: the member's logs come from the backend stand-in by sync. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest extends BackendTest {
    /**
     * NOW is taken once, in epoch seconds, so every date seeded in one run is equal.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private final Host host = new Host();

    /** The app's background work (a sync under way) ends before the next test's app starts. */
    @After
    public void finishBackgroundWork() {
        host.settle();
    }

    private static JsonObject json(String text) {
        // Single quotes become double ones, and every literal NOW becomes the seconds value, so
        // 'log_date':NOW parses as a number; any other NOW inside the text would be replaced too.
        return JsonParser.parseString(text.replace('\'', '"').replace("NOW", String.valueOf(NOW))).getAsJsonObject();
    }

    /** A PLUS member with a plan, signed in on the main screen. */
    private MainActivity signIn(String user) {
        return Member.signIn(host, user, UserProfile.AccessLevel.PLUS);
    }

    private void openFromDrawer(MainActivity main, int entry) {
        // The drawer entry is matched by its title string.
        Member.drawer(host, main, item -> main.getString(entry).equals(item.title));
    }

    /** A member with one 30-minute log of a catalogue workout (one bench-press set) opens the log list. */
    private MainActivity logList(String user) {
        return logList(user, "s1", "'type':0,'rep':10,'weight':50");
    }

    /** A member with one 30-minute log of a catalogue workout with one set (of the exercise, with the values) opens the log list. */
    private MainActivity logList(String user, String screen, String set) {
        return logList(user, 1800, screen, set);
    }

    /** A member with one log of a catalogue workout, of that many seconds, with one set opens the log list. */
    private MainActivity logList(String user, int seconds, String screen, String set) {
        // L1 lists one screen at index 0, and R1 points to L1 and the same screen. set is spliced
        // between screen_id and position, so it must be comma-separated pairs without braces.
        Host.backend.entities(user, "workout_logs").put("L1", json("{'server_id':'L1','workout_id':'w1','workout_type':2,"
                + "'workout_time':" + seconds + ",'rating':3,'mark_deleted':false,'log_date':NOW,'date_created':NOW,'date_modified':NOW,"
                + "'syncworkoutlogscreenassociations':[{'server_id':'" + screen + "','index':0,'type':0}]}"));
        Host.backend.entities(user, "history_reps").put("R1", json("{'server_id':'R1','workout_log_id':'L1','screen_id':'" + screen + "',"
                + set + ",'position':0,'set_num':1,'mark_deleted':false,'workout_type':2,'date_created':NOW,'date_modified':NOW}"));
        MainActivity main = signIn(user);
        openFromDrawer(main, R.string.nav_draw_workout_log);
        return main;
    }


    private RecyclerView rows(MainActivity main) {
        return main.findViewById(R.id.logsRecyclerView);
    }

    private LogSelectedActivity openLog(MainActivity main) {
        // The first row is the seeded log.
        host.tap(rows(main).getChildAt(0));
        return host.next(LogSelectedActivity.class);
    }

    private JsonObject serverLog(String user) {
        return Host.backend.entities(user, "workout_logs").get("L1");
    }

    @Test
    public void ratingASavedLogKeepsItListedAndReachesTheBackend() {
        MainActivity main = logList("rate");
        LogSelectedActivity log = openLog(main);
        // 1800 seconds reads as 30 min.
        assertEquals("30 min", ((TextView) log.findViewById(R.id.previewTime)).getText().toString());

        // The fourth star (child 3) raises the rating from 3 to 4, and leaving with back is what
        // sends it.
        host.tap(((RatingView) log.findViewById(R.id.ratingView)).getChildAt(3));
        log.onBackPressed();
        host.until(() -> serverLog("rate").get("rating").getAsInt() == 4);
        host.settle();
        // The rated log is still listed.
        assertEquals(1, rows(main).getAdapter().getItemCount());
    }

    @Test
    public void editingATrackedSetReachesTheBackend() {
        LogSelectedActivity log = openLog(logList("sets"));
        LogEditTrackingDetailsActivity sets = editSets(log);
        assertEquals("Bench press", ((TextView) sets.findViewById(R.id.screenName)).getText().toString());
        // Row 1 is the seeded set; row 0 holds the add-set control used in the next test.
        EditText reps = Member.row(host, sets, R.id.recyclerView, 1).findViewById(R.id.editReps);
        assertEquals("10", reps.getText().toString());
        // Focusing the field and typing 1 then 2 yields 12, not 1012, so the field's text is
        // replaced rather than extended.
        host.tap(reps);
        host.tap(sets.findViewById(R.id.key_1));
        host.tap(sets.findViewById(R.id.key_2));
        shadowOf(sets).clickMenuItem(R.id.menu_edit_log_save);
        // The editor's result is handed back to the log screen, from which the change syncs.
        returnResult(host, sets, log);
        host.until(() -> Host.backend.entities("sets", "history_reps").get("R1").get("rep").getAsInt() == 12);
    }

    @Test
    public void aSetAddedInTheEditorReachesTheLog() {
        LogSelectedActivity log = openLog(logList("addset"));
        LogEditTrackingDetailsActivity sets = editSets(log);
        // Adding copies the last set into row 2, where all three fields must show at full height
        // at once: the visible rect's height equals the view's.
        host.tap(Member.row(host, sets, R.id.recyclerView, 0).findViewById(R.id.addRepContainer));
        View row = Member.row(host, sets, R.id.recyclerView, 2);
        for (int field : new int[]{R.id.editReps, R.id.editWeight, R.id.editTimeStrength}) {
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue("the set's fields show at once", row.findViewById(field).getGlobalVisibleRect(shown) && shown.height() == row.findViewById(field).getHeight());
        }
        assertTrue("the copy of the last set takes its weight", row.findViewById(R.id.editWeight).isFocused());
        // Typing 5 and 5 into the focused weight replaces 50 with 55, while the reps copied from
        // the last set stay 10, giving "10 x 55.0".
        host.tap(sets.findViewById(R.id.key_5));
        host.tap(sets.findViewById(R.id.key_5));
        shadowOf(sets).clickMenuItem(R.id.menu_edit_log_save);
        returnResult(host, sets, log);
        Map<String, JsonObject> reps = Host.backend.entities("addset", "history_reps");
        host.until(() -> reps.size() == 2);
        // The new set is the one whose server_id is not R1.
        JsonObject added = reps.values().stream().filter(set -> !set.get("server_id").getAsString().equals("R1")).findFirst().get();
        assertEquals("10 x 55.0", added.get("rep").getAsInt() + " x " + added.get("weight").getAsFloat());
        // the exercise's second set, as the editor read it
        assertEquals("2", ((TextView) row.findViewById(R.id.noteCount)).getText().toString());
        assertEquals(2, added.get("set_num").getAsInt());
        assertEquals("L1", added.get("workout_log_id").getAsString());
    }

    /** A log with one cardio set on Push-up (10:00, as the app sends a cardio set's time). */
    private LogSelectedActivity cardioLog(String user) {
        // The cardio set carries time -1 and its length in seconds: 600 seconds shows as 10:00.
        return openLog(logList(user, "s3", "'type':1,'time':-1,'seconds':600,'level':3,"
                + "'incline':1,'speed':8,'distance':1.5,'calories':90,'min_hr':110,'max_hr':150"));
    }

    private LogEditTrackingDetailsActivity editSets(LogSelectedActivity log) {
        shadowOf(log).clickMenuItem(R.id.menu_details);
        return host.next(LogEditTrackingDetailsActivity.class);
    }

    @Test
    public void aCardioSetEditedInTheEditorKeepsItsTimeThroughTheBackend() {
        LogSelectedActivity log = cardioLog("cardio");
        LogEditTrackingDetailsActivity sets = editSets(log);
        View row = Member.row(host, sets, R.id.recyclerView, 1);
        assertEquals("Set 1", ((TextView) row.findViewById(R.id.setNum)).getText().toString());
        assertEquals("10:00", ((TextView) row.findViewById(R.id.editTime)).getText().toString());
        // each field reads under its word
        for (String word : new String[]{"Time", "Level", "Incline", "Speed", "Distance", "Calories", "Min HR", "Max HR"}) {
            Member.text(row, word);
        }
        // Level goes from 3 to 4; the check afterwards shows seconds stays 600.
        host.tap(row.findViewById(R.id.editLevel));
        host.tap(sets.findViewById(R.id.key_4));
        shadowOf(sets).clickMenuItem(R.id.menu_edit_log_save);
        returnResult(host, sets, log);
        Map<String, JsonObject> stored = Host.backend.entities("cardio", "history_reps");
        host.until(() -> stored.get("R1").get("level").getAsFloat() == 4);
        assertEquals(600, stored.get("R1").get("seconds").getAsInt());
    }

    @Test
    public void aCardioSetIsDeletedByATouchOnItsDeletePicture() {
        LogSelectedActivity log = cardioLog("cardiodelete");
        LogEditTrackingDetailsActivity sets = editSets(log);
        // Touching the delete picture of row 1 marks R1 deleted on the backend instead of removing
        // it.
        host.tap(Member.row(host, sets, R.id.recyclerView, 1).findViewById(R.id.imageDelete));
        shadowOf(sets).clickMenuItem(R.id.menu_edit_log_save);
        returnResult(host, sets, log);
        host.until(() -> Host.backend.entities("cardiodelete", "history_reps").get("R1").get("mark_deleted").getAsBoolean());
    }

    @Test
    public void editingTheCommentAndTheDurationReachesTheBackend() {
        // a log of a whole day and an hour
        LogSelectedActivity log = openLog(logList("note", 25 * 3600, "s1", "'type':0,'rep':10,'weight':50"));
        // The comment opens NoteActivity; its Done action returns the text to the log screen.
        host.tap(log.findViewById(R.id.textComment));
        NoteActivity note = host.next(NoteActivity.class);
        ((EditText) note.findViewById(R.id.note_text)).setText("Heavy day");
        Member.action(host, note, "Done");
        returnResult(host, note, log);
        assertEquals("Heavy day", ((TextView) log.findViewById(R.id.textComment)).getText().toString());

        host.tap(log.findViewById(R.id.edit_date_button));
        LogEditDateActivity date = host.next(LogEditDateActivity.class);
        // 25 * 3600 = 90000 seconds fills 25 in the hours picker. With 45 minutes set, the saved
        // time becomes 90000 + 2700 = 92700.
        assertEquals("the whole hours", 25, ((NumberPicker) date.findViewById(R.id.hoursPicker)).getValue());
        ((NumberPicker) date.findViewById(R.id.minutesPicker)).setValue(45);
        host.tap(date.findViewById(R.id.saveButton));
        returnResult(host, date, log);
        // The poll waits until the backend holds both the note and a changed time.
        host.until(() -> serverLog("note").get("note").getAsString().equals("Heavy day")
                && serverLog("note").get("workout_time").getAsInt() != 25 * 3600);
        assertEquals("the day is kept", 25 * 3600 + 45 * 60, serverLog("note").get("workout_time").getAsInt());
    }

    @Test
    public void deletingALogRemovesItAndReachesTheBackend() {
        MainActivity main = logList("delete");
        // A long press asks for confirmation; a settle lets the dialog show before its positive
        // button is pressed.
        host.press(rows(main).getChildAt(0));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.until(() -> serverLog("delete").get("mark_deleted").getAsBoolean());
        host.settle();
        // Deleting empties the list as well as flagging the log on the backend.
        assertEquals(0, rows(main).getAdapter().getItemCount());
    }

    @Test
    public void emailingALogRefusesABadAddressAndSendsToAGoodOne() {
        LogSelectedActivity log = openLog(logList("mail"));
        shadowOf(log).clickMenuItem(R.id.menu_edit);
        LogOperationActivity mail = host.next(LogOperationActivity.class);
        EditText address = mail.findViewById(R.id.emailEditText);
        assertTrue(shadowOf(mail).getOptionsMenu().findItem(R.id.action_save).isVisible());

        // An address without an at sign is refused: after a settle the outbox is still empty.
        address.setText("friend.example.com");
        shadowOf(mail).clickMenuItem(R.id.action_save);
        host.settle();
        assertEquals(0, Host.backend.outbox().size());

        address.setText("friend@example.com");
        shadowOf(mail).clickMenuItem(R.id.action_save);
        host.until(() -> Host.backend.outbox().size() == 1);
        // The sent message names the address and the log's server id.
        JsonObject sent = Host.backend.outbox().get(0);
        assertEquals("friend@example.com", sent.get("to").getAsString());
        assertEquals("L1", sent.get("workout_log_server_id").getAsString());
    }

    @Test
    public void sharingALogWithoutTheFacebookAppOpensItsStorePage() {
        LogSelectedActivity log = openLog(logList("share"));
        // With no matching app installed, the share item starts an intent for a store page.
        shadowOf(log).clickMenuItem(R.id.menu_facebook);
        assertEquals("market://details?id=com.facebook.katana",
                shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void printingALogRendersTheBackendsPageForThePrintService() {
        LogSelectedActivity log = openLog(logList("print"));
        shadowOf(log).clickMenuItem(R.id.menu_finish);
        LogOperationActivity print = host.next(LogOperationActivity.class);
        View create = print.findViewById(R.id.workout_print_create_pdf_button);
        // A laid-out height above zero shows the button was not pushed out of the layout.
        assertTrue("the choices leave the button room", create.getHeight() > 0);
        host.tap(create);
        // the page is drawn off screen, in the print screen's own web view, for the print service
        WebView page = ReflectionHelpers.getField(print.getSupportFragmentManager()
                .findFragmentById(R.id.activity_log_operation_root), "webView");
        // The web view is read from the fragment's private webView field; the poll waits for
        // loadDataWithBaseURL, whose page shows the seeded rating of 3.
        host.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Rating: 3"));
    }

    /** A PLUS member logs 8 reps of the first exercise of a catalogue workout and finishes it: the review opens. */
    private LogSelectedActivity finishWorkout(String user) {
        // the member has let the app notify and keep videos on the device
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signIn(user);
        openFromDrawer(main, R.string.nav_draw_workouts);
        // the programs tab's sections, all products, the first (Getting started)
        host.tap(Member.row(host, main, R.id.sections_recycler_view, 0));
        host.tap(Member.row(host, host.next(ProductsActivity.class), R.id.products_recycler_view, 0));
        host.tap(Member.row(host, host.next(ProductActivity.class), R.id.programsRecyclerView, 1));
        host.tap(host.next(WorkoutActivity.class).findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        ViewPager pages = player.findViewById(R.id.pager);
        // The tap on the first page's foreground raises a dialog; a settle lets it show before its
        // positive button is pressed.
        host.tap(pages.getChildAt(0).findViewById(R.id.itemForeground));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        host.tap(pages.getChildAt(0).findViewById(R.id.editReps));
        host.tap(player.findViewById(R.id.key_8));
        // smoothScroll false moves to the last page at once, with no animation to wait for.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        host.settle();
        host.tap(player.findViewById(R.id.iconSave));
        // peek leaves the started intent in place, so host.next can take it.
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        return host.next(LogSelectedActivity.class);
    }

    @Test
    public void savingAFinishedWorkoutListsItsLogAndReachesTheBackend() {
        LogSelectedActivity review = finishWorkout("save");
        // The fifth star (child 4) gives a rating of 5.
        host.tap(((RatingView) review.findViewById(R.id.ratingView)).getChildAt(4));
        host.tap(review.findViewById(R.id.saveButton));
        Map<String, JsonObject> logs = Host.backend.entities("save", "workout_logs");
        host.until(() -> logs.size() == 1);
        assertEquals(5, logs.values().iterator().next().get("rating").getAsInt());
        // the set typed last, before the member left its page, reaches the backend as its exercise's first
        Map<String, JsonObject> sets = Host.backend.entities("save", "history_reps");
        host.until(() -> sets.values().stream().anyMatch(set -> set.get("rep").getAsInt() == 8));
        // The 8 reps typed before leaving the first page arrive as set number 1.
        assertEquals(1, sets.values().stream().filter(set -> set.get("rep").getAsInt() == 8).findFirst().get().get("set_num").getAsInt());
        MainActivity main = host.next(MainActivity.class);
        assertTrue("the saved review is closed", review.isFinishing());
        openFromDrawer(main, R.string.nav_draw_workout_log);
        assertEquals(1, rows(main).getAdapter().getItemCount());
    }

    @Test
    public void discardingAFinishedWorkoutDropsItsLog() {
        LogSelectedActivity review = finishWorkout("discard");
        // Back on an unsaved review asks to discard it; a settle lets the dialog show first.
        review.onBackPressed();
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        MainActivity main = host.next(MainActivity.class);
        openFromDrawer(main, R.string.nav_draw_workout_log);
        assertEquals(0, rows(main).getAdapter().getItemCount());
        // The log's table in the content provider is empty too, so the log is gone from local
        // storage and not just from the list; try-with-resources closes the cursor.
        try (Cursor logs = host.app.getContentResolver().query(Tables.WORKOUT_LOG_TABLE.getUri(), null, null, null, null)) {
            assertEquals(0, logs.getCount());
        }
    }
}
