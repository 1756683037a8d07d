package com.mirotec.fitnessbuilder.controller.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import app.db.tables.Tables;
import app.model.Plan;
import app.model.Schedule;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.network.ApiFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The workouts hub, reached from the launcher through the drawer, and the sync rule its lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest extends BackendTest {
    private final Host host = new Host();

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
        host.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.workoutsHubTabs)).getChildAt(0)).getChildAt(tab));
        ViewPager pager = screen.findViewById(R.id.workoutsHubViewPager);
        View window = screen.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        host.until(() -> {
            window.draw(frame);
            return pager.getScrollX() == tab * pager.getWidth();
        });
    }

    /** The first view under root showing the text, or null. */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myWorkoutsListsTheMembersWorkoutAndOpensIt() {
        Host.backend.entities("4001", "my_workouts").put("m1", json("{\"server_id\":\"m1\",\"name\":\"Leg day\","
                + "\"screens\":[{\"server_id\":\"s2\",\"index\":0,\"type\":0,\"suggested_reps\":[{\"rep\":8,\"position\":1}]}]}"));
        MainActivity main = openHub("4001", 1);

        View list = main.findViewById(R.id.myWorkoutsRecyclerView);
        TextView row = find(list, "Leg day");
        assertNotNull(row);
        assertTrue(row.isShown());
        assertTrue(list.getHeight() > ((View) list.getParent()).getHeight() / 2);
        assertFalse(main.findViewById(R.id.noWorkoutsTextView).isShown());

        host.tap(((View) row.getParent()));
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m1", opened.<Plan>getParcelableExtra("workout").title);
    }

    @Test
    public void sharedTabListsAReceivedShare() {
        Host.backend.entities("4002", "shared_workouts").put("77", json("{\"server_id\":\"77\",\"name\":\"Coach's circuit\","
                + "\"sender_name\":\"Coach Kim\",\"sender_user_id\":\"4999\",\"my_workout_server_id\":\"m9\"}"));
        MainActivity main = openHub("4002", 2);

        TextView row = find(main.findViewById(R.id.workoutsRecyclerView), "Coach's circuit");
        assertNotNull(row);
        assertTrue(row.isShown());
        assertFalse(main.findViewById(R.id.refreshLayoutNoWorkouts).isShown());
    }

    @Test
    public void sectionsListTheCatalogueSectionAndOpenIt() {
        MainActivity main = openHub("4003", 0);

        TextView section = find(main.findViewById(R.id.sections_recycler_view), "Start here");
        assertNotNull(section);
        assertTrue(section.isShown());
        host.tap(((View) section.getParent()));
        assertEquals("Start here", host.next(SectionsActivity.class).getTitle().toString());
    }

    @Test
    public void aSearchWithoutMatchSaysSo() {
        MainActivity main = openHub("4004", 0);

        SearchView search = main.findViewById(R.id.search_view_workout_filter);
        search.setQuery("zzz", true);
        host.settle();
        View noMatch = main.findViewById(R.id.llNoMatchWorkout);
        assertTrue(noMatch.isShown());
        assertNotNull(find(noMatch, main.getString(R.string.builder_search_no_results)));
    }

    /** A client's workouts, "+", an existing workout: it goes to the builder as a copy for the client (whose save is the builder's). */
    @Test
    public void anExistingWorkoutIsAddedForAClientThroughTheBuilder() {
        Host.backend.entities("4005", "clients").put("c1", json("{\"server_id\":\"c1\",\"first_name\":\"Pat\",\"last_name\":\"Client\"}"));
        Host.backend.entities("4005", "my_workouts").put("m5", json("{\"server_id\":\"m5\",\"name\":\"Core circuit\","
                + "\"screens\":[{\"server_id\":\"s3\",\"index\":0,\"type\":0,\"suggested_reps\":[{\"rep\":12,\"position\":1}]}]}"));
        MainActivity main = openFromDrawer("4005", ClientsFragment.class);
        host.tap(((View) find(main.findViewById(R.id.recyclerView), "Pat Client").getParent()));
        ClientActivity client = host.next(ClientActivity.class);
        host.tap(client.findViewById(R.id.button_workouts));
        host.settle();
        shadowOf(client).clickMenuItem(R.id.menu_add_workout);
        host.settle();
        host.tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        host.settle();
        AddWorkoutActivity add = host.next(AddWorkoutActivity.class);
        tab(add, 1);
        host.tap(((View) find(add.findViewById(R.id.myWorkoutsRecyclerView), "Core circuit").getParent()));
        WorkoutActivity workout = host.next(WorkoutActivity.class);
        host.tap(workout.findViewById(R.id.workout_schedule_button));
        host.settle();

        Intent builder = shadowOf(host.app).getNextStartedActivity();
        assertEquals(BuilderActivity.class.getName(), builder.getComponent().getClassName());
        assertEquals(BuilderFragment.BuilderType.DUPLICATE_FOR_CLIENT, builder.getSerializableExtra("builder_type"));
        assertEquals("m5", builder.<Plan>getParcelableExtra("workout").title);
        assertEquals("c1", builder.<UserProfileUpdate>getParcelableExtra("client").userId);
    }

    /** A workout pulled again, as a sync that repeats a page does, keeps one row per exercise link. */
    @Test
    public void aWorkoutPulledTwiceKeepsOneRowPerLink() throws Exception {
        Schedule page = ApiFactory.createGson().fromJson("{\"workouts\":[{\"server_id\":\"w9\",\"device_id\":9,\"name\":\"Twice\","
                + "\"date_created\":1700000000,\"date_modified\":1700000000,"
                + "\"screens\":[{\"server_id\":\"s1\",\"index\":0,\"type\":0},{\"server_id\":\"s2\",\"index\":1,\"type\":0}]}]}", Schedule.class);
        String authority = Tables.WORKOUT_SCREENS_TABLE.getUri().getAuthority();
        for (int pull = 0; pull < 2; pull++) {
            host.app.getContentResolver().applyBatch(authority, Tables.WORKOUT_TABLE2.buildBatchInserts(page.getSystemEntries()));
        }
        try (Cursor links = host.app.getContentResolver().query(Tables.WORKOUT_SCREENS_TABLE.getUri(), null,
                "workout_server_id = ?", new String[]{"w9"}, null)) {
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
        assertNotNull(find(list, "Leg day"));

        host.tap(((View) list.getParent()).findViewById(R.id.filterButton));
        FilterWorkoutActivity filter = host.next(FilterWorkoutActivity.class);
        View noEquipment = filter.findViewById(R.id.checkBoxNoEquipment);
        View apply = filter.findViewById(R.id.applyView);
        assertTrue("both on screen", noEquipment.getHeight() > 0 && apply.getHeight() > 0);
        host.tap(noEquipment);
        host.settle();
        host.tap(apply);
        host.settle();
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        host.until(() -> find(list, "Leg day") == null);
        assertNotNull(find(list, "Push-ups"));
    }
}
