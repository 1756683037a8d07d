package com.mirotec.fitnessbuilder.controller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.Appointment;
import app.model.Plan;
import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home's jobs, from the launcher through the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends BackendTest {
    private final Host host = new Host();

    /** The first view under root showing text that starts with the given text, or null. */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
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

    /** Scrolls home's list until a shown view has the text. */
    private TextView scrollTo(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            host.settle();
            TextView found = find(list, text);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void nextPlanWorkoutOpensTheWorkoutAfterTheLastOneDone() {
        long now = System.currentTimeMillis() / 1000;
        JsonObject log = JsonParser.parseString("{\"server_id\":\"l1\",\"workout_id\":\"w1\",\"workout_type\":2,"
                + "\"workout_device_id\":1,\"program_device_id\":1,\"product_device_id\":1,\"workout_time\":30}").getAsJsonObject();
        for (String key : new String[]{"log_date", "date_created", "date_modified"}) {
            log.addProperty(key, now - 3600);
        }
        Host.backend.entities("5001", "workout_logs").put("l1", log);
        host.signIn("5001", UserProfile.AccessLevel.PRO);
        MainActivity main = host.next(MainActivity.class);
        TextView done = scrollTo(main.findViewById(R.id.recycler_view), "Full body A");
        assertTrue("the recently completed page has room for its workout", done.getHeight() > 0);

        TextView next = scrollTo(main.findViewById(R.id.recycler_view), "Bodyweight B");
        assertNotNull(next);
        host.tap(((View) next.getParent().getParent()).findViewById(R.id.image_view));
        host.settle();
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("w2", opened.<Plan>getParcelableExtra("workout").title);
    }

    @Test
    public void quittingThePlanClearsItOnTheBackend() throws Exception {
        JsonObject member = Host.backend.user("5002");
        member.addProperty("current_plan_id", "pr1");
        member.addProperty("current_plan_start_date", "2026-01-05T00:00:00Z");
        for (String[] field : new String[][]{{"gender", "female"}, {"units", "metric"}, {"birthday", "631152000"},
                {"weight", "62.5"}, {"height", "170"}}) {
            member.addProperty(field[0], field[1]);
        }
        host.signIn("5002", UserProfile.AccessLevel.PLUS);
        MainActivity main = host.next(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        String plan = main.getString(R.string.home_item_type_start_plan, "Getting started");

        TextView header = scrollTo(list, plan);
        host.tap(((View) header.getParent()).findViewById(R.id.deleteImageView));
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        assertTrue(member.get("current_plan_id").isJsonNull());
        assertTrue(member.get("current_plan_start_date").isJsonNull());
        assertEquals(62.5, member.get("weight").getAsDouble(), 0.01);

        // the next sync keeps the plan cleared
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        host.settle();
        assertTrue(member.get("current_plan_id").isJsonNull());
        assertNotNull(scrollTo(list, main.getString(R.string.home_item_type_choose_fitness_plan)));
        assertNull(scrollTo(list, plan));
    }

    @Test
    public void anUnfinishedWorkoutIsContinuedFromHome() {
        JsonObject member = Host.backend.user("5003");
        member.addProperty("current_plan_id", "pr1");
        for (String[] field : new String[][]{{"gender", "male"}, {"units", "metric"}, {"birthday", "631152000"},
                {"weight", "80"}, {"height", "180"}}) {
            member.addProperty(field[0], field[1]);
        }
        host.signIn("5003", UserProfile.AccessLevel.PLUS);
        MainActivity main = host.next(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        host.until(() -> card(list, Plan.class) != null);
        host.tap(card(list, Plan.class).findViewById(R.id.imageView));
        WorkoutActivity workout = host.next(WorkoutActivity.class);
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        host.tap(((ViewPager) player.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.itemForeground));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        String log = player.getWorkoutLog().location;
        host.tap(player.findViewById(R.id.back));
        workout.finish();
        host.settle();

        ((HomeFragment) main.getCurrentFragment()).refresh();
        host.settle();
        assertNotNull(scrollTo(list, main.getString(R.string.home_item_type_continue_tracking)));
        host.until(() -> card(list, Appointment.class) != null);
        host.tap(card(list, Appointment.class).findViewById(R.id.imageView));
        host.tap(host.next(WorkoutActivity.class).findViewById(R.id.workout_start_button));
        ExerciseScreenActivity resumed = host.next(ExerciseScreenActivity.class);
        assertTrue(resumed.isWorkoutStarted());
        assertEquals(log, resumed.getWorkoutLog().location);
    }

    /** The shown home card that carries an item of the given type. */
    private static View card(RecyclerView list, Class<?> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
