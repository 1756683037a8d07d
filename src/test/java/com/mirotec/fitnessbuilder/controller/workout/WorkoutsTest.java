/*
 * Drives the workouts hub and its screens through the real UI under Robolectric, then checks both
 * the views and what reached the shared backend. Each test seeds the backend's per-user entity
 * maps, signs a member in through Member, and moves through the drawer, hub tabs, lists, menus and
 * dialogs with Host taps and waits. The private helpers build on one another: openHub calls
 * openFromDrawer and then tab, and openLegDay seeds the "Leg day" workout and opens it from tab 1.
 * The tests in this class each use a different user id. One test reads the app's own database
 * through its ContentResolver to count rows after two syncs.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import static com.mirotec.fitnessbuilder.controller.Member.find;
import static com.mirotec.fitnessbuilder.controller.Member.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.db.tables.Tables;
import app.model.Plan;
import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderSaveActivity;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.GenderSwitch;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The workouts hub, reached from the launcher through the drawer, one workout's screen, and the sync rule its lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest extends BackendTest {
    /**
     * The backend form of the "Leg day" workout: one screen, s2, with 8 suggested reps at position
     * 1. json() adds the timestamps, and openLegDay and two tests seed it under the key "m1".
     */
    private static final String LEG_DAY = "{\"server_id\":\"m1\",\"name\":\"Leg day\","
            + "\"screens\":[{\"server_id\":\"s2\",\"index\":0,\"type\":0,\"suggested_reps\":[{\"rep\":8,\"position\":1}]}]}";
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own Host, while
     * Host.backend stays static and is shared.
     */
    private final Host host = new Host();

    /** The app's background work (a sync under way) ends before the next test's app starts. */
    @After
    public void finishBackgroundWork() {
        host.settle();
    }

    /**
     * Parses the entity text and stamps date_created and date_modified with the current time in
     * whole seconds, so 12345 ms becomes 12.
     */
    private static JsonObject json(String text) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        json.addProperty("date_created", now);
        json.addProperty("date_modified", now);
        return json;
    }

    /** Signs a PRO member in and taps the drawer entry of the given screen. */
    private MainActivity openFromDrawer(String userId, Class<?> screen) {
        MainActivity main = Member.signIn(host, userId, UserProfile.AccessLevel.PRO);
        // The drawer entry is chosen by the type of fragment it opens, not by its label.
        Member.drawer(host, main, item -> screen.isInstance(item.fragment));
        return main;
    }

    /** Signs a PRO member in and opens the workouts hub on the given tab. */
    private MainActivity openHub(String userId, int tab) {
        MainActivity main = openFromDrawer(userId, WorkoutsHubFragment.class);
        tab(main, tab);
        return main;
    }

    /** Taps a tab of the hub on the screen; its page slides in as frames are drawn, as on a device. */
    private void tab(Activity screen, int tab) {
        // The tab layout's child 0 is the strip holding one view per tab, so the index picks the
        // tab to tap.
        host.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.workoutsHubTabs)).getChildAt(0)).getChildAt(tab));
        ViewPager pager = screen.findViewById(R.id.workoutsHubViewPager);
        View window = screen.getWindow().getDecorView();
        // An off-screen bitmap the size of the decor view; each poll below draws the window into
        // it, so frames are produced while waiting.
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        host.until(() -> {
            window.draw(frame);
            // The wait ends when the pager sits exactly on the page. For tab 2 on a pager 1080
            // pixels wide, scrollX must reach 2160.
            return pager.getScrollX() == tab * pager.getWidth();
        });
    }

    /** The member's own workout "Leg day" (a back squat), opened from the hub's "my workouts" on its screen. */
    private WorkoutActivity openLegDay(String userId) {
        // Seeded before sign-in, so the sign-in's sync can bring the workout into the app.
        Host.backend.entities(userId, "my_workouts").put("m1", json(LEG_DAY));
        MainActivity main = openHub(userId, 1);
        // The title's parent, the item holding it, is the view that gets tapped.
        host.tap((View) text(main.findViewById(R.id.myWorkoutsRecyclerView), "Leg day").getParent());
        return host.next(WorkoutActivity.class);
    }

    /** The row of the list that shows the text. */
    private static View row(ViewGroup list, String text) {
        View view = text(list, text);
        // Climbs parents until the view is a direct child of the list. A title nested two levels
        // inside its row takes two steps.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Confirms the dialog shown with its positive button. */
    private void confirm() {
        // Takes ShadowDialog's most recent dialog, so this confirms whichever dialog opened last;
        // that dialog must be an AlertDialog for the cast to hold.
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static boolean named(JsonObject entity, String name) {
        // The entity must carry a name, because get returns null otherwise and getAsString would
        // then throw.
        return name.equals(entity.get("name").getAsString());
    }

    @Test
    public void myWorkoutsListsTheMembersWorkoutAndOpensIt() {
        Host.backend.entities("4001", "my_workouts").put("m1", json(LEG_DAY));
        MainActivity main = openHub("4001", 1);

        View list = main.findViewById(R.id.myWorkoutsRecyclerView);
        TextView row = text(list, "Leg day");
        // The list must fill more than half its parent's height, which shows it is laid out and
        // not collapsed.
        assertTrue(list.getHeight() > ((View) list.getParent()).getHeight() / 2);
        // The empty-list message stays hidden while the list has a workout.
        assertFalse(main.findViewById(R.id.noWorkoutsTextView).isShown());

        host.tap(((View) row.getParent()));
        // getNextStartedActivity takes the intent the tap recorded, without the workout screen
        // being created.
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), opened.getComponent().getClassName());
        // The Plan passed as "workout" carries the server id "m1" in its title, not the name.
        assertEquals("m1", opened.<Plan>getParcelableExtra("workout").title);
    }

    /** Two received shares: one is tapped and becomes the member's own workout, the other is dismissed; both reach the backend. */
    @Test
    public void aShareIsAcceptedIntoMyWorkoutsAndAnotherDismissed() {
        // The sender 4999's own workout m9 is the one share 77 names in my_workout_server_id.
        // Share 78 names m8, which is not seeded.
        Host.backend.entities("4999", "my_workouts").put("m9", json("{\"server_id\":\"m9\",\"name\":\"Coach's circuit\","
                + "\"screens\":[{\"server_id\":\"s3\",\"index\":0,\"type\":0}]}"));
        Map<String, JsonObject> shares = Host.backend.entities("4002", "shared_workouts");
        shares.put("77", json("{\"server_id\":\"77\",\"name\":\"Coach's circuit\","
                + "\"sender_name\":\"Coach Kim\",\"sender_user_id\":\"4999\",\"my_workout_server_id\":\"m9\"}"));
        shares.put("78", json("{\"server_id\":\"78\",\"name\":\"Coach's stretch\","
                + "\"sender_name\":\"Coach Kim\",\"sender_user_id\":\"4999\",\"my_workout_server_id\":\"m8\"}"));
        MainActivity main = openHub("4002", 2);
        RecyclerView list = main.findViewById(R.id.workoutsRecyclerView);
        // Before it is accepted, a share's row shows a download ring.
        assertTrue(row(list, "Coach's circuit").findViewById(R.id.downloadProgressView).isShown());

        host.tap(row(list, "Coach's circuit"));
        // Accepting the share adds a workout to 4002's own map on the backend. That workout's key
        // is not known here, so it is matched by name.
        host.until(() -> Host.backend.entities("4002", "my_workouts").values().stream().anyMatch(w -> named(w, "Coach's circuit")));
        // the share's row is now the member's own workout: rated, with no download ring
        host.until(() -> find(list, "Coach's circuit") != null && row(list, "Coach's circuit").findViewById(R.id.ratingView).isShown());
        assertFalse(row(list, "Coach's circuit").findViewById(R.id.downloadProgressView).isShown());
        // The accepted share itself ends up marked deleted on the backend.
        assertTrue(shares.get("77").get("mark_deleted").getAsBoolean());

        // A long press on the other share asks for confirmation, and confirming dismisses it.
        host.press(row(list, "Coach's stretch"));
        confirm();
        // has() is checked first because mark_deleted appears on the share only once the app has
        // sent the dismissal.
        host.until(() -> shares.get("78").has("mark_deleted") && shares.get("78").get("mark_deleted").getAsBoolean());
        host.until(() -> find(list, "Coach's stretch") == null);
    }

    @Test
    public void sectionsListTheCatalogueSectionAndOpenIt() {
        MainActivity main = openHub("4003", 0);

        // Tab 0 lists the catalogue's sections, and tapping one opens SectionsActivity titled
        // after it.
        TextView section = text(main.findViewById(R.id.sections_recycler_view), "Start here");
        host.tap(((View) section.getParent()));
        SectionsActivity sections = host.next(SectionsActivity.class);
        assertEquals("Start here", sections.getTitle().toString());
        RecyclerView children = sections.findViewById(R.id.sections_recycler_view);
        text(children, "First steps");
        // The section's child list also offers the localized "all" entry next to its children.
        text(children, sections.getString(R.string.all));
        host.tap((View) text(children, "Day by day").getParent());
        RecyclerView products = host.next(ProductsActivity.class).findViewById(R.id.products_recycler_view);
        text(products, "Six-week plan");
        // "Getting started" is a catalogue product (see the all-products test), but it is not
        // listed under "Day by day".
        assertNull(find(products, "Getting started"));
    }

    /** The programmes' "all products" row lists every product with its number of workouts; a product opens on its workouts. */
    @Test
    public void allProductsListsTheCatalogueAndAProductOpensOnItsWorkouts() {
        MainActivity main = openHub("4008", 0);
        host.tap(text(main.findViewById(R.id.sections_recycler_view), main.getString(R.string.workouts_all_products)));
        ProductsActivity all = host.next(ProductsActivity.class);
        RecyclerView products = all.findViewById(R.id.products_recycler_view);
        text(products, "Six-week plan");
        View product = row(products, "Getting started");
        // The count text comes from the product's workouts: the two programmes checked below give
        // "2 workouts".
        assertEquals("2 workouts", ((TextView) product.findViewById(R.id.workout_text_view)).getText().toString());

        host.tap(product);
        ProductActivity opened = host.next(ProductActivity.class);
        text(opened.findViewById(R.id.programsRecyclerView), "Full body A");
        text(opened.findViewById(R.id.programsRecyclerView), "Bodyweight B");
        // "Plan day 1" is not among this product's programmes, so the product screen lists only
        // its own.
        assertNull(find(opened.findViewById(R.id.programsRecyclerView), "Plan day 1"));
    }

    /** The programmes' gender switch: women's programmes are chosen, the member is told, and the choice is kept for the catalogue. */
    @Test
    public void theGenderSwitchChoosesWomensProgramsAndKeepsTheChoice() {
        MainActivity main = openHub("4009", 0);
        GenderSwitch gender = main.findViewById(R.id.lo_gender_switch);
        // A new member starts on the male programmes.
        assertEquals(UserProfile.Gender.MALE, gender.getGender());
        host.tap(gender.findViewById(R.id.femaleView));
        assertEquals(main.getString(R.string.gender_women_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(gender.findViewById(R.id.femaleView).isSelected());

        // Reopening the hub from the drawer reads the switch from a fresh lookup, and it shows
        // female, so the choice outlived the tap.
        Member.drawer(host, main, item -> item.fragment instanceof WorkoutsHubFragment);
        assertEquals(UserProfile.Gender.FEMALE, ((GenderSwitch) main.findViewById(R.id.lo_gender_switch)).getGender());
    }

    @Test
    public void aSearchWithoutMatchSaysSo() {
        MainActivity main = openHub("4004", 0);

        SearchView search = main.findViewById(R.id.search_view_workout_filter);
        // The second argument submits the query, and "zzz" matches no workout, so the no-match
        // panel shows its message.
        search.setQuery("zzz", true);
        host.settle();
        View noMatch = main.findViewById(R.id.llNoMatchWorkout);
        text(noMatch, main.getString(R.string.builder_search_no_results));
    }

    /** A trainer's client Pat: the client's workouts, "+", "an existing workout". */
    private void addExistingForClient(String userId) {
        // The client is seeded in the trainer's clients map before sign-in, so the clients list
        // can show "Pat Client".
        Host.backend.entities(userId, "clients").put("c1", json("{\"server_id\":\"c1\",\"first_name\":\"Pat\",\"last_name\":\"Client\"}"));
        MainActivity main = openFromDrawer(userId, ClientsFragment.class);
        host.tap(((View) text(main.findViewById(R.id.recyclerView), "Pat Client").getParent()));
        ClientActivity client = host.next(ClientActivity.class);
        host.tap(client.findViewById(R.id.button_workouts));
        shadowOf(client).clickMenuItem(R.id.menu_add_workout);
        host.settle();
        // Item 1 of the dialog the "+" menu opens is the "an existing workout" choice.
        host.tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
    }

    /** A client's workouts, "+", an existing workout: picked in the hub, it is copied for the client in the builder and saved. */
    @Test
    public void anExistingWorkoutIsAddedForAClientThroughTheBuilder() {
        Host.backend.entities("4005", "my_workouts").put("m5", json("{\"server_id\":\"m5\",\"name\":\"Core circuit\","
                + "\"screens\":[{\"server_id\":\"s3\",\"index\":0,\"type\":0,\"suggested_reps\":[{\"rep\":12,\"position\":1}]}]}"));
        addExistingForClient("4005");
        AddWorkoutActivity add = host.next(AddWorkoutActivity.class);
        // AddWorkoutActivity has the same tabs as the hub, and tab 1 is the member's own workouts.
        tab(add, 1);
        host.tap(((View) text(add.findViewById(R.id.myWorkoutsRecyclerView), "Core circuit").getParent()));
        WorkoutActivity workout = host.next(WorkoutActivity.class);
        host.tap(workout.findViewById(R.id.workout_schedule_button));
        BuilderActivity builder = host.next(BuilderActivity.class);
        shadowOf(builder).clickMenuItem(R.id.action_save);
        // Saving from BuilderSaveActivity without editing keeps the workout's own name.
        shadowOf(host.next(BuilderSaveActivity.class)).clickMenuItem(R.id.action_save); // under the workout's own name
        // Saving ends by starting the client's screen; the wait holds until that start is
        // recorded, so host.next can take it.
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        ClientActivity client = host.next(ClientActivity.class);

        Map<String, JsonObject> workouts = Host.backend.entities("4005", "my_workouts");
        // The copy appears as a second entry in the trainer's map, beside the original m5.
        host.until(() -> workouts.size() == 2);
        // The copy is the entry whose server id is not m5; the wait above ensures that entry
        // exists before get() is called.
        JsonObject copy = workouts.values().stream().filter(w -> !"m5".equals(w.get("server_id").getAsString())).findFirst().get();
        assertEquals("Core circuit", copy.get("name").getAsString());
        assertEquals("c1", copy.get("client_id").getAsString());
        assertEquals(1, copy.getAsJsonArray("screens").size());
        // The original must keep no client, whether the field is absent or holds JSON null.
        assertFalse(workouts.get("m5").has("client_id") && !workouts.get("m5").get("client_id").isJsonNull());
        host.until(() -> find(client.getWindow().getDecorView(), "Core circuit") != null);
    }

    /** The number of workouts of that name in the app's database. */
    private int workouts(String name) {
        // The selection uses the alias "w" that the workout table's query gives the table.
        // Try-with-resources closes the cursor after its count is read.
        try (Cursor rows = host.app.getContentResolver().query(Tables.WORKOUT_TABLE.getUri(), null, "w.name = ?", new String[]{name}, null)) {
            return rows.getCount();
        }
    }

    /** The app's sync, run twice (at sign-in, then as the app starts it) over a workout changed on the backend in between, keeps one row per exercise link. */
    @Test
    public void aWorkoutSyncedTwiceKeepsOneRowPerLink() {
        // Screens s1 and s2 give two link rows between this workout and its screens.
        JsonObject legDay = json("{\"server_id\":\"m1\",\"name\":\"Leg day\",\"screens\":["
                + "{\"server_id\":\"s1\",\"index\":0,\"type\":0},{\"server_id\":\"s2\",\"index\":1,\"type\":0}]}");
        Host.backend.entities("4006", "my_workouts").put("m1", legDay);
        MainActivity main = Member.signIn(host, "4006", UserProfile.AccessLevel.PRO);
        // This count comes from the app's database, not the backend, so it shows the sign-in's
        // sync has written the row.
        host.until(() -> workouts("Leg day") == 1); // the sign-in's sync pulled it
        // Changing the same JsonObject the backend map holds changes what the next sync receives.
        // The new name lets the wait below see that the second sync has landed.
        legDay.addProperty("name", "Leg day B");
        // date_modified is moved to the current second, so the backend copy counts as changed for
        // the second sync.
        legDay.addProperty("date_modified", Math.round(System.currentTimeMillis() / 1000.0));
        SyncService.startSync(main);
        host.until(() -> workouts("Leg day B") == 1);

        try (Cursor links = host.app.getContentResolver().query(Tables.WORKOUT_SCREENS_TABLE.getUri(), null,
                "workout_server_id = ?", new String[]{"m1"}, null)) {
            // Still two link rows after the second sync, one per screen, not four.
            assertEquals(2, links.getCount());
        }
    }

    @Test
    public void theNoEquipmentFilterKeepsOnlyWorkoutsWithoutEquipment() {
        Host.backend.entities("4007", "my_workouts").put("m1", json("{\"server_id\":\"m1\",\"name\":\"Leg day\","
                + "\"screens\":[{\"server_id\":\"s2\",\"index\":0,\"type\":0}]}"));
        Host.backend.entities("4007", "my_workouts").put("m2", json("{\"server_id\":\"m2\",\"name\":\"Push-ups\","
                + "\"screens\":[{\"server_id\":\"s3\",\"index\":0,\"type\":0}]}"));
        MainActivity main = openHub("4007", 1);
        View list = main.findViewById(R.id.myWorkoutsRecyclerView);
        text(list, "Leg day");

        host.tap(((View) list.getParent()).findViewById(R.id.filterButton));
        FilterWorkoutActivity filter = host.next(FilterWorkoutActivity.class);
        View noEquipment = filter.findViewById(R.id.checkBoxNoEquipment);
        View apply = filter.findViewById(R.id.applyView);
        // Both views must have height, so the taps land on laid-out views.
        assertTrue("both on screen", noEquipment.getHeight() > 0 && apply.getHeight() > 0);
        host.tap(noEquipment);
        host.settle();
        host.tap(apply);
        host.settle();
        // Robolectric does not pass an activity's result back by itself, so the filter's result
        // code and intent are handed to main here.
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        host.until(() -> find(list, "Leg day") == null);
        text(list, "Push-ups");

        // the filter's Done clears it
        host.tap(((View) list.getParent()).findViewById(R.id.filterButton));
        filter = host.next(FilterWorkoutActivity.class);
        assertEquals("No equipment", ((TextView) filter.findViewById(R.id.checkBoxNoEquipment)).getText().toString());
        text(filter.findViewById(R.id.main_container), "Fitness goal");
        // equipment ticked in its picker shows on the filter once the member goes back
        host.tap(filter.findViewById(R.id.filterEquipmentView));
        ListView choices = filter.findViewById(R.id.plan_choice_list);
        host.until(() -> choices.getCount() > 0);
        // Ticks the first equipment choice; after going back, the filter shows it as "Barbell".
        host.tapItem(choices, 0);
        filter.onBackPressed();
        host.settle();
        assertEquals("Barbell", ((TextView) filter.findViewById(R.id.filterEquipmentView)).getText().toString());
        // Done clears the filter, and its result is returned to main, so Leg day comes back into
        // the list.
        Member.action(host, filter, "Done");
        Member.returnResult(host, filter, main);
        host.until(() -> find(list, "Leg day") != null);
    }

    /** Long-pressing an own workout and confirming deletes it: gone from the list and deleted on the backend. */
    @Test
    public void deletingAnOwnWorkoutDropsItFromTheListAndTheBackend() {
        Host.backend.entities("4011", "my_workouts").put("m1", json(LEG_DAY));
        MainActivity main = openHub("4011", 1);
        View list = main.findViewById(R.id.myWorkoutsRecyclerView);
        host.press((View) text(list, "Leg day").getParent());
        confirm();

        // The backend keeps the entity and marks it deleted instead of removing it, so the wait
        // can poll this same object.
        JsonObject legDay = Host.backend.entities("4011", "my_workouts").get("m1");
        host.until(() -> legDay.has("mark_deleted") && legDay.get("mark_deleted").getAsBoolean());
        host.until(() -> find(list, "Leg day") == null);
    }

    /** An own workout's "share by e-mail": a bad address is refused with a message and sends nothing, a good one reaches the backend. */
    @Test
    public void sharingAWorkoutByEmailRefusesABadAddressAndSendsToAGoodOne() {
        WorkoutActivity workout = openLegDay("4012");
        shadowOf(workout).clickMenuItem(R.id.menu_share_email_workout);
        OperationWorkoutActivity share = host.next(OperationWorkoutActivity.class);
        EditText address = share.findViewById(R.id.editTextEmail);
        host.tap(address);
        // The email field spans the full width of its parent row.
        assertEquals("the field takes its row", ((View) address.getParent()).getWidth(), address.getWidth());
        assertEquals(share.getString(R.string.workouts_share_email_hint), address.getHint().toString());

        // Without an @ sign the address is refused: a dialog shows the formatted error and nothing
        // is sent.
        address.setText("pat.example.com");
        shadowOf(share).clickMenuItem(R.id.action_share);
        host.settle();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), share.getString(R.string.str_invalid_email, "pat.example.com"));
        // The outbox holds the messages the backend received; none is addressed to the refused
        // text.
        assertTrue(Host.backend.outbox().stream().noneMatch(m -> "pat.example.com".equals(m.get("to").getAsString())));
        // The error dialog is dismissed before the second attempt, so the next dialog check starts
        // clean.
        ShadowDialog.getLatestDialog().dismiss();

        address.setText("pat@example.com");
        shadowOf(share).clickMenuItem(R.id.action_share);
        // A valid address produces one "share" message naming Leg day.
        host.until(() -> Host.backend.outbox().stream().anyMatch(m -> "share".equals(m.get("kind").getAsString())
                && "pat@example.com".equals(m.get("to").getAsString()) && "Leg day".equals(m.get("workout").getAsString())));
    }

    /**
     * An own workout's "print": the options tapped by their words reach the backend, whose page of the
     * workout reaches the print screen's page for the print service.
     */
    @Test
    public void printingAWorkoutRendersTheBackendsPage() {
        WorkoutActivity workout = openLegDay("4013");
        shadowOf(workout).clickMenuItem(R.id.menu_print_workout);
        OperationWorkoutActivity print = host.next(OperationWorkoutActivity.class);
        // Each option is tapped by its visible words inside the print fragment's container.
        for (String option : new String[]{"Large images", "With tracking and tips", "A4"}) {
            host.tap(text(print.findViewById(R.id.simple_container), option));
        }
        host.tap(print.findViewById(R.id.workout_print_create_pdf_button));

        // The fragment's private webView field is read by reflection to inspect the HTML handed to
        // it.
        WebView page = ReflectionHelpers.getField(print.getSupportFragmentManager().findFragmentById(R.id.simple_container), "webView");
        // The wait holds until the page has been loaded into the WebView.
        host.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Leg day</h1>") && html.contains("Back squat"));
        // Each chosen option leaves its own mark in the HTML: the A4 size, a 320px width and a
        // tracking class.
        assertTrue(html, html.contains("size: A4") && html.contains("width: 320px") && html.contains("class=\"tracking\""));
    }

    /** "Start" on a workout's screen opens the player on that workout's first exercise. */
    @Test
    public void startingFromTheWorkoutScreenOpensThePlayerOnIt() {
        // Storage permissions are granted to the app before the workout is opened and started.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WorkoutActivity workout = openLegDay("4014");
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        text(player.getWindow().getDecorView(), "Back squat");
    }
}
