/*
 * Exercises home's cards for PRO and PLUS members: the last and next workout, quitting and
 * choosing a plan, continuing an unfinished workout, a pull that brings a received workout, the
 * scheduled page, and a trainer's recent-client page. Entities are seeded straight into the
 * backend maps before sign-in so that the sign-in sync brings them, and each test uses its own
 * user id. find and scrollTo locate rows by a text prefix, card by a row's tag, and opened reads
 * the next intent started on the application, so a tap that starts a screen is checked without
 * running that screen. pull performs the swipe-refresh gesture and then draws frames by hand until
 * a condition holds.
 */
package com.mirotec.fitnessbuilder.controller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.home.activity.HomeActivityFragment.HomeItemType;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
        // The walk is depth first with the root tested before its children, left to right, so the
        // first match in that order wins; startsWith lets a prefix such as "Alex Client completed"
        // match a longer label.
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

    /** Signs the member in (notifications allowed) and accepts the agreement over home. */
    private MainActivity home(String userId, UserProfile.AccessLevel level) {
        // Only notifications are granted here; the tests that call Member.signIn directly grant
        // nothing.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.signIn(userId, level);
        return Member.home(host);
    }

    /** Scrolls home's list until a shown view has the text. */
    private TextView scrollTo(RecyclerView list, String text) {
        // Positions are visited one at a time, with a settle after each, so the RecyclerView binds
        // and lays out that row before it is searched. Only a view that isShown counts. After the
        // last position, with nothing found, the result is null; an empty adapter gives null at
        // once.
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

    /** A backend entity of the member, created and changed an hour ago, from JSON written with single quotes. */
    private static JsonObject seed(String userId, String type, String id, String text) {
        // Single quotes become double ones, so {'a':1} parses as {"a":1}; an apostrophe inside a
        // value would be turned too, so seeded text cannot contain one.
        JsonObject json = JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        json.addProperty("date_created", hourAgo);
        json.addProperty("date_modified", hourAgo);
        // put replaces any entity already stored under the same id.
        Host.backend.entities(userId, type).put(id, json);
        return json;
    }

    /** The activity the last tap started. */
    private Intent opened(Class<?> screen) {
        // The started intent is consumed here, so a second call sees the next one. If nothing was
        // started, intent is null and getComponent throws.
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Pulls home's list down as a member does: a touch drag down the window, then released. The
     * spinner's animation moves only as frames are drawn at the clock's time, which Robolectric
     * does not do: they are drawn (with the window's drawing time set, as a device's frame does)
     * until done holds.
     */
    private void pull(MainActivity main, BooleanSupplier done) throws ReflectiveOperationException {
        View window = main.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // y runs 150, 170 … 450, which gives 16 events at x 160 sharing one down time: DOWN at
        // 150, UP at 450 and 14 MOVEs between them, a 300-pixel drag.
        for (int y = 150; y <= 450; y += 20) {
            int action = y == 150 ? MotionEvent.ACTION_DOWN : y == 450 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 160, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // The decor view's attach info holds the drawing time that a drawn frame reads; both
        // fields are reached by reflection and set to the clock's uptime before each draw.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object frameInfo = attachInfo.get(window);
        Field drawingTime = frameInfo.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // One bitmap the size of the window is reused as the canvas for every frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        Runnable draw = () -> {
            try {
                drawingTime.setLong(frameInfo, SystemClock.uptimeMillis());
            } catch (IllegalAccessException e) {
                // setLong declares IllegalAccessException, which a Runnable cannot throw, so it is
                // wrapped in an AssertionError that fails the test.
                throw new AssertionError(e);
            }
            window.draw(frame);
        };
        // the frame after the release, at once
        draw.run();
        // Each poll draws one more frame before testing done, so the spinner advances only as far
        // as the polls go.
        host.until(() -> {
            draw.run();
            return done.getAsBoolean();
        });
    }

    @Test
    public void theLastWorkoutDoneAndTheNextOneOpenFromTheirPages() {
        // The log points at workout w1 and was done an hour ago; its card is then looked for under
        // the title "Full body A".
        seed("5001", "workout_logs", "l1", "{'server_id':'l1','workout_id':'w1','workout_type':2,'workout_device_id':1,"
                + "'program_device_id':1,'product_device_id':1,'workout_time':30,'log_date':" + (System.currentTimeMillis() / 1000 - 3600) + "}");
        MainActivity main = home("5001", UserProfile.AccessLevel.PRO);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        TextView done = scrollTo(list, "Full body A");
        // Two getParent calls climb from the title to the card, which holds the image to tap. The
        // parcelled Plan's title field is expected to carry the workout id.
        host.tap(((View) done.getParent().getParent()).findViewById(R.id.imageView));
        assertEquals("w1", opened(WorkoutActivity.class).<Plan>getParcelableExtra("workout").title);

        TextView next = scrollTo(list, "Bodyweight B");
        // The next-workout card's image has the id image_view, not imageView as on the last-done
        // card.
        host.tap(((View) next.getParent().getParent()).findViewById(R.id.image_view));
        assertEquals("w2", opened(WorkoutActivity.class).<Plan>getParcelableExtra("workout").title);
    }

    @Test
    public void quittingThePlanClearsItOnTheBackendAndAnotherIsChosenFromHome() throws Exception {
        // member is the backend's live user object, so later assertions read the backend's values
        // directly; the plan start date is set before sign-in.
        JsonObject member = Host.backend.user("5002");
        member.addProperty("current_plan_start_date", "2026-01-05T00:00:00Z");
        MainActivity main = Member.signIn(host, "5002", UserProfile.AccessLevel.PLUS);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The header's text is the formatted string holding the plan's name.
        String plan = main.getString(R.string.home_item_type_start_plan, "Getting started");

        TextView header = scrollTo(list, plan);
        // The delete icon sits in the header's immediate parent, one level up.
        host.tap(((View) header.getParent()).findViewById(R.id.deleteImageView));
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming turns both plan fields into JSON nulls, while the weight, checked with a 0.01
        // tolerance, shows the rest of the user is kept.
        assertTrue(member.get("current_plan_id").isJsonNull());
        assertTrue(member.get("current_plan_start_date").isJsonNull());
        assertEquals(80, member.get("weight").getAsDouble(), 0.01);

        // the next sync, a pull of the list, keeps the plan cleared
        list.scrollToPosition(0);
        host.settle();
        pull(main, () -> !((SwipeRefreshLayout) main.findViewById(R.id.refreshLayout)).isRefreshing());
        assertTrue(member.get("current_plan_id").isJsonNull());
        // scrollTo walks every position before returning null, so no row anywhere still shows the
        // plan.
        assertNull(scrollTo(list, plan));

        // choose a plan: a beginner's strength plan
        scrollTo(list, main.getString(R.string.home_item_type_choose_fitness_plan));
        // The choose card is matched by its section tag; the scroll above makes sure that row is
        // bound and attached.
        host.tap(card(list, HomeItemType.CHOOSE_FITNESS_PLAN::equals));
        ListView choices = Member.shown(main).findViewById(R.id.plan_choice_list);
        host.tapItem(choices, 0);
        host.tapItem(choices, 1);
        SelectPlanActivity plans = host.next(SelectPlanActivity.class);
        ListView found = plans.findViewById(R.id.plan_list);
        // After the two choices above, the search screen lists exactly one plan.
        assertEquals(1, found.getAdapter().getCount());
        host.tapItem(found, 0);
        assertEquals("Six-week plan", host.next(ProductActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void anUnfinishedWorkoutIsContinuedFromHome() {
        MainActivity main = Member.signIn(host, "5003", UserProfile.AccessLevel.PLUS);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The poll waits for a row whose tag is a Plan, the card of the plan's first workout.
        host.until(() -> card(list, Plan.class::isInstance) != null);
        host.tap(card(list, Plan.class::isInstance).findViewById(R.id.nameTextView)); // the card opens from its name too
        WorkoutActivity workout = host.next(WorkoutActivity.class);
        assertEquals("the plan's first workout", "w1", workout.getIntent().<Plan>getParcelableExtra("workout").title);
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        // The tap on the first page's foreground raises a dialog; a settle lets it show before its
        // positive button is pressed.
        host.tap(((ViewPager) player.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.itemForeground));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        // The log's location identifies the log in progress and is compared with the resumed
        // player's below.
        String log = player.getWorkoutLog().location;
        host.tap(player.findViewById(R.id.back));
        // Back leaves the player with its workout unfinished; the workout screen is finished by
        // hand so home is the screen left.
        workout.finish();
        host.settle();

        ((HomeFragment) main.getCurrentFragment()).refresh();
        host.settle();
        assertNotNull(scrollTo(list, main.getString(R.string.home_item_type_continue_tracking)));
        host.until(() -> card(list, Appointment.class::isInstance) != null);
        host.tap(card(list, Appointment.class::isInstance).findViewById(R.id.imageView));
        host.tap(host.next(WorkoutActivity.class).findViewById(R.id.workout_start_button));
        ExerciseScreenActivity resumed = host.next(ExerciseScreenActivity.class);
        // The resumed player has already started and holds the same log as before.
        assertTrue(resumed.isWorkoutStarted());
        assertEquals(log, resumed.getWorkoutLog().location);
    }

    @Test
    public void pullingHomeBringsAReceivedWorkoutAndTheReceivedAndScheduledPagesOpenTheirWorkouts() throws Exception {
        // The scheduled event is a day ahead: now plus 86400 seconds.
        seed("5004", "schedule_events", "501", "{'server_id':501,'event_type':1,'workout_server_id':'w2','title':'Bodyweight B',"
                + "'date':" + (System.currentTimeMillis() / 1000 + 86400) + "}");
        MainActivity main = Member.signIn(host, "5004", UserProfile.AccessLevel.PLUS);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertNull(find(list, "Coach circuit"));

        // a coach sends a workout: a pull brings it
        seed("5004", "my_workouts", "m5", "{'server_id':'m5','name':'Coach circuit','sender_full_name':'Coach Kim','sender_user_id':'4999',"
                + "'workout_type':1,'estimated_time':15,'screens':[{'server_id':'s2','index':0,'type':0}]}")
                .addProperty("date_modified", System.currentTimeMillis() / 1000);
        // The received workout's date_modified, set to now over seed's hour-ago value, makes it
        // later than everything the sign-in sync saw.
        pull(main, () -> find(list, "Coach circuit") != null);
        TextView received = scrollTo(list, "Coach circuit");
        // The tap lands on the received card's thumbnail, two levels above the name.
        host.tap(((View) received.getParent().getParent()).findViewById(R.id.cl_received_item_rounded_thumbnail));
        assertEquals("m5", opened(WorkoutActivity.class).<Plan>getParcelableExtra("workout").title);

        host.tap(scrollTo(list, main.getString(R.string.home_scheduled_open)));
        Intent scheduled = opened(WorkoutActivity.class);
        assertEquals("w2", scheduled.<Plan>getParcelableExtra("workout").title);
        // The scheduled page's intent also carries the schedule_event extra.
        assertNotNull(scheduled.getParcelableExtra("schedule_event"));
    }

    @Test
    public void aTrainersRecentClientPageOpensTheClientsLog() {
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        seed("5005", "clients", "C1", "{'server_id':'C1','first_name':'Alex','last_name':'Client','email_address':'alex@example.com'}");
        // The event is two hours ago (hourAgo - 3600) and the client's log L2, of 1200 seconds, an
        // hour ago.
        seed("5005", "schedule_events", "502", "{'server_id':502,'event_type':1,'client_id':'C1','workout_server_id':'w2',"
                + "'title':'Bodyweight B','date':" + (hourAgo - 3600) + "}");
        seed("5005", "workout_logs", "L2", "{'server_id':'L2','workout_id':'w2','workout_type':2,'client_id':'C1','workout_time':1200,"
                + "'log_date':" + hourAgo + "}");
        MainActivity main = Member.signIn(host, "5005", UserProfile.AccessLevel.PRO);
        assertNotNull(scrollTo(main.findViewById(R.id.recycler_view), "Alex Client completed"));
        // The recent card is found by id from the whole activity, the first view with that id.
        host.tap(main.findViewById(R.id.cl_recent_item_rounded_content));
        assertEquals("L2", opened(LogSelectedActivity.class).<Appointment>getParcelableExtra("started_workout").location);
    }

    /** The shown home row whose tag (its item, or its section for value rows) matches. */
    private static View card(RecyclerView list, Predicate<Object> tag) {
        // Only attached children are tested, so the row must already be laid out on screen. Each
        // tag is tested in child order, and the first match is returned; with none, the result is
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (tag.test(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
