/*
 * Opens links into the app the way the system does, and follows the screens they lead to. open()
 * resolves an ACTION_VIEW intent with the BROWSABLE category to the activity whose filter accepts
 * it, builds that activity, and waits until it starts another one. host.next then builds each
 * started activity in turn, checks its class, and the test inspects what that screen shows. Each
 * test creates a new Host, which resets the database, and most tests sign a member in before the
 * links are opened.
 */
package com.mirotec.fitnessbuilder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import app.db.tables.Tables;
import app.model.UserProfile;

import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.plan.SelectFitnessLevelFragment;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutForUserActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.product.af.controller.AnytimeFitnessLoginActivity;
import com.mirotec.fitnessbuilder.product.af.controller.DeepLinksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CompanionApp;

/** Links into the app (its own and the device calendar's) open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest extends BackendTest {
    /**
     * Prefix of the app's own link scheme. Paths such as "logs" or "plans/pr1" are appended to it.
     */
    private static final String APP = "com.mirotec.fitnessbuilder://";

    @Test
    public void signedOutLinkGoesThroughTheLoginFirst() {
        Host host = new Host();
        // The identity is installed but nobody signs in, so the link arrives while no one is
        // signed in.
        CompanionApp.install(host.app, Host.backend, "6001", "linked@example.com", "Lin", "Linked");
        Host.backend.setAccessLevel("6001", UserProfile.AccessLevel.PLUS.id);
        open(host, APP + "logs");

        // The login screen comes first. Waiting until it starts something lets its sign-in finish
        // before the link is handled.
        host.next(AnytimeFitnessLoginActivity.class);
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        // Then the link is handled, and the main screen opens on the log list.
        host.next(DeepLinksActivity.class);
        assertTrue(host.next(MainActivity.class).getCurrentFragment() instanceof LogListFragment);
    }

    @Test
    public void appLinksOpenTheirScreens() {
        Host host = new Host();
        // Gives the member pr2 as their current plan before sign-in. That is what makes pr2, and
        // not pr1, the member's own plan below.
        Host.backend.user("6002").addProperty("current_plan_id", "pr2");
        host.signIn("6002", UserProfile.AccessLevel.PLUS);
        host.settle();

        open(host, APP + "schedule");
        assertTrue(host.next(MainActivity.class).getCurrentFragment() instanceof ScheduleFragment);
        open(host, APP + "workouts");
        // The workouts link opens the hub on page 1. A workout link with an id opens it on page 2.
        assertEquals(1, ((ViewPager) host.next(MainActivity.class).findViewById(R.id.workoutsHubViewPager)).getCurrentItem());
        open(host, APP + "workouts/sw_9");
        assertEquals(2, ((ViewPager) host.next(MainActivity.class).findViewById(R.id.workoutsHubViewPager)).getCurrentItem());
        // A plan that is not the member's own opens home only.
        open(host, APP + "plans/pr1");
        assertTrue(host.next(MainActivity.class).getCurrentFragment() instanceof HomeFragment);
        // the member's own plan: its next workout over home
        open(host, APP + "plans/pr2");
        // The member's own plan opens its next workout first, with home started after it
        // underneath.
        assertEquals("Six-week plan: Plan day 1", host.next(WorkoutActivity.class).getTitle().toString());
        assertTrue(host.next(MainActivity.class).getCurrentFragment() instanceof HomeFragment);

        // the plan finder: beginner strength plans over the plan choice
        open(host, APP + "plans/1/OBxST");
        ListView plans = host.next(SelectPlanActivity.class).findViewById(R.id.plan_list);
        // The plan list is filled after the screen is built, so this waits until the adapter has
        // at least one row.
        host.until(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        assertEquals("Six-week plan", plans.getAdapter().getItem(0));
        assertTrue(host.next(MainActivity.class).getCurrentFragment() instanceof SelectFitnessLevelFragment);
    }

    /** A plan's workout opens over its plan and the hub; scheduled, its calendar link opens it again. */
    @Test
    public void workoutAndItsCalendarLinkOpenTheWorkoutOverItsPlan() {
        Host host = new Host();
        // No current plan is set for this member, unlike the member in the test above.
        host.signIn("6003", UserProfile.AccessLevel.PLUS);
        host.settle();

        open(host, APP + "workouts/w3");
        WorkoutActivity workout = landsOverThePlan(host);
        // Tapping schedule on the workout starts the schedule screen, which next() then opens.
        host.tap(workout.findViewById(R.id.workout_schedule_button));
        host.settle();
        Activity schedule = host.next(ScheduleWorkoutForUserActivity.class);
        // Calendar permissions are granted before confirming, so the confirm step can use the
        // calendar.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        shadowOf(schedule).clickMenuItem(R.id.action_confirm);
        host.settle();

        long eventId;
        // Reads the _id of the first stored schedule event. That id goes into the calendar link
        // below.
        try (Cursor events = host.app.getContentResolver().query(Tables.SCHEDULE_EVENT_TABLE.getUri(), null, null, null, null)) {
            assertTrue(events.moveToFirst());
            eventId = events.getLong(events.getColumnIndexOrThrow("_id"));
        }
        // A web link on the app's host string, with path /schedule/<id>. It must land over the
        // plan, as the workout link did.
        open(host, "http://" + host.app.getString(R.string.host) + "/schedule/" + eventId);
        landsOverThePlan(host);
    }

    /**
     * Expects three started screens in start order: the workout, then its plan's product screen,
     * then the main screen on hub page 0.
     */
    private static WorkoutActivity landsOverThePlan(Host host) {
        WorkoutActivity workout = host.next(WorkoutActivity.class);
        assertEquals("Six-week plan: Plan day 1", workout.getTitle().toString());
        assertEquals("Six-week plan", host.next(ProductActivity.class).getSupportActionBar().getTitle());
        assertEquals(0, ((ViewPager) host.next(MainActivity.class).findViewById(R.id.workoutsHubViewPager)).getCurrentItem());
        return workout;
    }

    /** Opens a link as the system does (the activity whose filter takes it) and waits for where it leads. */
    private static void open(Host host, String link) {
        // Drops screens started earlier, so only what this link starts is taken as where it leads.
        shadowOf(host.app).clearNextStartedActivities();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = host.app.getPackageManager().resolveActivity(view, 0);
        assertTrue("nothing opens " + link, target != null);
        try {
            // setup() creates, starts and resumes the receiving activity, which is where it
            // handles the link.
            Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), view).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Waits until the receiving activity has started its next screen. The caller then opens
        // that screen with host.next.
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
    }
}
