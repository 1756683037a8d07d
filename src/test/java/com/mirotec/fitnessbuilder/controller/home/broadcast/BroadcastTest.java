package com.mirotec.fitnessbuilder.controller.home.broadcast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.broadcast.BroadcastProgramActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coach's broadcast programmes on home's tab, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest extends BackendTest {
    private final Host host = new Host();

    private static void seed(String userId, String type, String id, String text) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        json.addProperty("date_created", now);
        json.addProperty("date_modified", now);
        Host.backend.entities(userId, type).put(id, json);
    }

    /** The first shown view under root showing the text, or null. */
    private static TextView find(View root, String text) {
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

    @Test
    public void programmeShowsItsWeeksAndItsWorkoutsMinutes() {
        // two programmes of two workouts each: their last workouts fall on day 8 (week 1) and day 3 (week 0)
        String[][] programmes = {{"51", "Spring block", "30", "40", "8"}, {"52", "Short block", "20", "25", "3"}};
        for (String[] p : programmes) {
            seed("6001", "immutable_shared_workout_collections", p[0],
                    "{\"id\":" + p[0] + ",\"name\":\"" + p[1] + "\",\"description\":\"Two sessions.\",\"my_program_id\":7}");
            for (int day = 0; day < 2; day++) {
                String id = p[0] + day;
                seed("6001", "immutable_shared_workouts", id, "{\"id\":" + id + ",\"name\":\"" + p[1] + " " + (day + 1)
                        + "\",\"estimated_time\":" + p[2 + day] + ",\"difficulty\":2,\"immutable_shared_workout_collection_id\":" + p[0]
                        + ",\"daily_index\":0,\"days_from_start\":" + (day == 0 ? "0" : p[4])
                        + ",\"screens\":[{\"server_id\":\"s1\",\"index\":0,\"type\":0}]}");
            }
        }
        host.signIn("6001", UserProfile.AccessLevel.PRO);
        MainActivity main = host.next(MainActivity.class);

        host.tap(find(main.findViewById(R.id.hubTabs), main.getString(R.string.home_hub_broadcast_programs)));
        host.settle();
        View pager = main.findViewById(R.id.hubViewPager);
        TextView programme = find(pager, "Spring block");
        assertNotNull(programme);
        assertNotNull(find(pager, "Short block"));
        assertNotNull(find(pager, "1 week"));
        assertNull(find(pager, "0 weeks"));

        host.tap(((View) programme.getParent().getParent().getParent()));
        Activity screen = host.next(BroadcastProgramActivity.class);
        View rows = screen.findViewById(R.id.recycler_list);
        assertNotNull(find(rows, "Spring block 1"));
        assertNotNull(find(rows, "30 min"));
        assertNotNull(find(rows, "40 min"));
        assertNull(find(rows, "2.0 min"));
    }
}
