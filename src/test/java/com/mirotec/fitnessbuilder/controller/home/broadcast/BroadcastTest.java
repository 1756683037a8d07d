/*
 * Checks the hub's broadcast programmes and broadcast workouts tabs for a PRO member. Collections
 * and their workouts are seeded into the backend as immutable_shared_* entities stamped with the
 * current time, then the member signs in and opens home. tab taps a hub tab and draws frames until
 * the pager has settled on that page. find, unlike the one in HomeJobsTest, needs exact, shown
 * text. searchAndFilter runs the same search check and then the same no-equipment filter check on
 * either tab, handing FilterWorkoutActivity's result back to main.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.model.Plan;
import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.broadcast.BroadcastProgramActivity;
import com.mirotec.fitnessbuilder.controller.workout.FilterWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coach's broadcast programmes on home's tab, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest extends BackendTest {
    private final Host host = new Host();

    /**
     * Text is parsed as written, so callers escape their double quotes; both dates are the current
     * epoch seconds, and a second seed under an id replaces the first.
     */
    private static void seed(String userId, String type, String id, String text) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        json.addProperty("date_created", now);
        json.addProperty("date_modified", now);
        Host.backend.entities(userId, type).put(id, json);
    }

    /** The first shown view under root showing the text, or null. */
    private static TextView find(View root, String text) {
        // contentEquals needs the whole text to match; isShown leaves out views that are hidden or
        // under a hidden parent.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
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

    /** A signed-in member at home, the agreement accepted. */
    private MainActivity home(String userId) {
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.signIn(userId, UserProfile.AccessLevel.PRO);
        return Member.home(host);
    }

    /**
     * Taps home's tab of the given title and returns its page. The pager slides to the page as its
     * frames are drawn, which Robolectric does not do: they are drawn until it is there.
     */
    private View tab(MainActivity main, int title) {
        host.tap(find(main.findViewById(R.id.hubTabs), main.getString(title)));
        ViewPager pager = main.findViewById(R.id.hubViewPager);
        // One bitmap the size of the root view serves as the canvas for every frame drawn while
        // waiting.
        Canvas frame = new Canvas(Bitmap.createBitmap(pager.getRootView().getWidth(), pager.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
        host.until(() -> {
            pager.getRootView().draw(frame);
            // The pager has settled when its scroll equals the page index times its width; for
            // page 1 of a 320-pixel pager that is 320.
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
        // Children are not ordered by page, so the page is the child whose left edge equals the
        // scroll. The loop has no bound: one must match, since past the last child getChildAt
        // gives null and getLeft throws.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
    }

    /**
     * Searches the page's list for the query (only the kept entry shows), clears the search, then
     * filters it to workouts that need no equipment (only the kept entry shows).
     */
    private void searchAndFilter(MainActivity main, View page, String query, String kept, String dropped) {
        // search_button is the app compat search view's icon; tapping it expands the view and
        // shows its text field.
        host.tap(page.findViewById(androidx.appcompat.R.id.search_button));
        EditText search = page.findViewById(androidx.appcompat.R.id.search_src_text);
        search.setText(query);
        // Filtering runs after the text is set, so the poll waits for the dropped entry to leave
        // before kept is checked; clearing the text brings it back.
        host.until(() -> find(page, dropped) == null);
        assertNotNull(find(page, kept));
        search.setText("");
        host.until(() -> find(page, dropped) != null);

        host.tap(page.findViewById(R.id.filter_button));
        FilterWorkoutActivity filter = host.next(FilterWorkoutActivity.class);
        host.tap(filter.findViewById(R.id.checkBoxNoEquipment));
        host.tap(filter.findViewById(R.id.applyView));
        // The filter screen's result is delivered to main, after which the page shows only the
        // kept entry.
        Member.returnResult(host, filter, main);
        host.until(() -> find(page, dropped) == null);
        assertNotNull(find(page, kept));
    }

    /** The coach's programmes: two of two workouts each, their last workouts on day 8 and day 3; Short block needs no equipment. */
    private static void seedProgrammes(String userId) {
        // Each row holds a collection id, a name, the first and second workout's minutes, the
        // second workout's day from the start, and the screen id shared by both workouts.
        String[][] programmes = {{"51", "Spring block", "30", "40", "8", "s1"}, {"52", "Short block", "20", "25", "3", "s3"}};
        for (String[] p : programmes) {
            seed(userId, "immutable_shared_workout_collections", p[0],
                    "{\"id\":" + p[0] + ",\"name\":\"" + p[1] + "\",\"description\":\"Two sessions.\",\"my_program_id\":7}");
            for (int day = 0; day < 2; day++) {
                // Workout ids append the day to the collection id, so Spring block gives 510 and
                // 511, named "Spring block 1" and "Spring block 2". The minutes come from p[2] for
                // day 0 and p[3] for day 1, and the day is 0 for the first workout and p[4] for
                // the second.
                seedWorkout(userId, p[0], p[0] + day, p[1] + " " + (day + 1), p[2 + day], day == 0 ? "0" : p[4], p[5]);
            }
        }
    }

    /** One broadcast workout of a collection: its minutes, its day from the start and its one exercise screen. */
    private static void seedWorkout(String userId, String collection, String id, String name, String minutes, String day, String screen) {
        // The JSON is built by concatenation, so numeric fields stay unquoted; every workout has
        // difficulty 2 and daily_index 0.
        seed(userId, "immutable_shared_workouts", id, "{\"id\":" + id + ",\"name\":\"" + name + "\",\"estimated_time\":" + minutes
                + ",\"difficulty\":2,\"immutable_shared_workout_collection_id\":" + collection + ",\"daily_index\":0,\"days_from_start\":" + day
                + ",\"screens\":[{\"server_id\":\"" + screen + "\",\"index\":0,\"type\":0}]}");
    }

    @Test
    public void programmeShowsItsWeeksAndItsWorkoutsMinutesAndOpensAWorkout() {
        seedProgrammes("6001");
        MainActivity main = home("6001");
        View page = tab(main, R.string.home_hub_broadcast_programs);
        TextView programme = find(page, "Spring block");
        assertNotNull(programme);
        assertNotNull(find(page, "Short block"));
        // At least one programme reads "1 week", and none reads "0 weeks".
        assertNotNull(find(page, "1 week"));
        assertNull(find(page, "0 weeks"));

        // Three parents up from the name is the programme's row, which takes the tap.
        host.tap(((View) programme.getParent().getParent().getParent()));
        Activity screen = host.next(BroadcastProgramActivity.class);
        View rows = screen.findViewById(R.id.recycler_list);
        TextView first = find(rows, "Spring block 1");
        assertNotNull(first);
        assertNotNull(find(rows, "30 min"));
        assertNotNull(find(rows, "40 min"));
        assertNull(find(rows, "2.0 min"));

        host.tap((View) first.getParent());
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), opened.getComponent().getClassName());
        // The parcelled Plan's text field carries the workout's name.
        assertEquals("Spring block 1", opened.<Plan>getParcelableExtra("workout").text);
    }

    @Test
    public void programmesAreSearchedAndFiltered() {
        seedProgrammes("6002");
        MainActivity main = home("6002");
        searchAndFilter(main, tab(main, R.string.home_hub_broadcast_programs), "Short", "Short block", "Spring block");
    }

    @Test
    public void broadcastWorkoutsAreSearchedFilteredAndOpened() {
        // Two collections with one workout each, both on day 0: 611 with screen s1 and 621 with
        // screen s3.
        seed("6003", "immutable_shared_workout_collections", "61", "{\"id\":61,\"name\":\"Barbell burner\"}");
        seedWorkout("6003", "61", "611", "Barbell burner", "30", "0", "s1");
        seed("6003", "immutable_shared_workout_collections", "62", "{\"id\":62,\"name\":\"Push-up ladder\"}");
        seedWorkout("6003", "62", "621", "Push-up ladder", "20", "0", "s3");
        MainActivity main = home("6003");
        View page = tab(main, R.string.home_hub_broadcast_workouts);
        searchAndFilter(main, page, "ladder", "Push-up ladder", "Barbell burner");

        host.tap((View) find(page, "Push-up ladder").getParent().getParent().getParent());
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Push-up ladder", opened.<Plan>getParcelableExtra("workout").text);
    }
}
