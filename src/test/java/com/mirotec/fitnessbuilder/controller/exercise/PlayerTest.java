/*
 * Robolectric tests that drive the exercise player the way a member does. Each test signs in,
 * reaches a workout, starts it with play, optionally confirms logging with startLogging, and types
 * into set rows through the on-screen keypad. It then checks the screen, the rows stored through
 * the content resolver and the entities pushed to Host.backend. The usual call order is
 * openWorkout, play, startLogging, edits, then finish and a tap on the review's save button. Each
 * test uses its own user id, so its backend entity maps hold only its own pushes.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.app.AlarmManager;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.db.tables.Tables;
import app.helpers.VideoCache;
import app.model.Appointment;
import app.model.Plan;
import app.model.UserProfile;

import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.service.RestTimerService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The exercise player, opened from home's plan card as a member does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the player's icons measure their glyphs
public class PlayerTest extends BackendTest {
    /**
     * One Host per test instance, since JUnit builds a new instance for every test method; all
     * helpers below tap, settle and wait through it.
     */
    private final Host host = new Host();

    /** Home's plan card (the catalogue's programme, first workout "Full body A") → WorkoutActivity. */
    static WorkoutActivity openWorkout(Host host, String userId) {
        // the member has let the app keep videos on the device
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The plan card appears only once home's list has bound it, so the helper waits for
        // planCard before tapping; tapping before that would hit a null view.
        MainActivity main = Member.signIn(host, userId, UserProfile.AccessLevel.PLUS);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        host.until(() -> planCard(list) != null);
        // The tap goes to the card's imageView, and host.next hands back the WorkoutActivity that
        // the tap started.
        host.tap(planCard(list).findViewById(R.id.imageView));
        return host.next(WorkoutActivity.class);
    }

    /** Home's card of the plan's next workout once it is bound, or null. */
    private static View planCard(RecyclerView list) {
        // Only the currently attached children are scanned, so a card scrolled out of the list is
        // not found. The card is recognised by its Plan tag, not by its position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof Plan) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps "start logging" on the player's first exercise and confirms. */
    private ExerciseScreenActivity startLogging(ExerciseScreenActivity player) {
        // itemForeground on page 0 is the start-logging control. The first settle lets the
        // confirmation dialog show before the latest dialog is read, and the second lets logging
        // begin. The same player is returned so that calls can be chained.
        host.tap(page(player, 0).findViewById(R.id.itemForeground));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        return player;
    }

    /** The pager's page at that position: pages are laid out side by side, in page order. */
    private static View page(ExerciseScreenActivity player, int position) {
        ViewPager pager = player.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays each page out at left = position × pager width. With a width of 480,
            // page 2 sits at left 960. Pages outside the pager's offscreen limit are not children,
            // so they give null.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Starts the workout from its screen, without logging. */
    private ExerciseScreenActivity play(WorkoutActivity workout) {
        // With no log in progress, this plays the workout without logging. In the resume test, the
        // same button reopens the log that was left unfinished.
        host.tap(workout.findViewById(R.id.workout_start_button));
        return host.next(ExerciseScreenActivity.class);
    }

    /** One column of the log's stored sets, in set order. */
    private String storedReps(String log, String column) {
        // Rows are filtered by the log's server id and sorted by set_num. The cursor is closed by
        // try-with-resources.
        try (Cursor cursor = host.app.getContentResolver().query(Tables.HISTORY_REP_TABLE.getUri(), new String[]{column},
                "workout_log_server_id = ?", new String[]{log}, "set_num")) {
            java.util.List<String> values = new java.util.ArrayList<>();
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
            // The result is List.toString, such as "[2]" or "[8, 8]", so tests compare plain
            // strings.
            return values.toString();
        }
    }

    /** Taps the player's (or the calculator's) numeric keys, one per character. */
    private void type(android.app.Activity screen, String keys) {
        // Keys are indexed by key - '0', so only digit characters work. A '.' would give index -2
        // and throw, so decimal points are tapped separately through key_divider.
        int[] digits = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        for (char key : keys.toCharArray()) {
            host.tap(screen.findViewById(digits[key - '0']));
        }
    }

    /** The shown page's set row at that index (rows of the set list in order). */
    private static View set(ExerciseScreenActivity player, int index) {
        // Set index maps to adapter position index + 1, so set 0 is adapter position 1. Only rows
        // that carry a delete bucket count as sets. The helper returns null once a row is removed,
        // and the deleted-set assertion depends on this.
        RecyclerView list = page(player, ((ViewPager) player.findViewById(R.id.pager)).getCurrentItem()).findViewById(R.id.repsRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildAdapterPosition(row) == index + 1 && row.findViewById(R.id.bucketContainer) != null) {
                return row;
            }
        }
        return null;
    }

    /** The shown page's "add a set" footer. */
    private static View footer(ExerciseScreenActivity player) {
        View page = page(player, ((ViewPager) player.findViewById(R.id.pager)).getCurrentItem());
        // The footer is taken as the parent of addRow, so a tap lands on the whole footer row.
        return (View) page.findViewById(R.id.addRow).getParent();
    }

    /** Pages to the workout's end and saves it; returns the finished log's review screen. */
    private LogSelectedActivity finish(ExerciseScreenActivity player) {
        ViewPager pager = player.findViewById(R.id.pager);
        // Jumps to the last page without animation. The settle lets the save icon show, and the
        // review's start is awaited rather than assumed right after the tap.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.settle();
        host.tap(player.findViewById(R.id.iconSave));
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        return host.next(LogSelectedActivity.class);
    }

    /** The log row as stored, by its server id. */
    private Appointment storedLog(String serverId) {
        try (Cursor cursor = Tables.WORKOUT_LOG_TABLE.queryByServerId(serverId).query(host.app.getContentResolver())) {
            // readFirst returns the first matching row, cast to Appointment; the tests read
            // scheduledAt and minClients from it.
            return (Appointment) Tables.WORKOUT_LOG_TABLE.readFirst(cursor);
        }
    }

    @Test
    public void weightedSetsAreLoggedADeletedOneIsLeftOutAndTheFinishedWorkoutReachesTheBackend() {
        // Four timestamps bracket the workout time: opening before the player exists, logging
        // after logging starts, saving before finishing, saved after. Say logging to saving took
        // 3.4 s and opening to saved took 5.9 s. The pushed workout_time must then lie in 3..6
        // seconds, the +1 allowing for rounding.
        long opening = System.currentTimeMillis();
        ExerciseScreenActivity player = startLogging(play(openWorkout(host, "5001")));
        long logging = System.currentTimeMillis();
        assertEquals("Bench press", ((TextView) page(player, 0).findViewById(R.id.tvTitle)).getText().toString());
        // With a single set, the delete bucket is disabled. Comparing the latest dialog by
        // identity before and after the tap proves that no confirmation opened.
        View onlyDelete = set(player, 0).findViewById(R.id.bucketContainer);
        assertFalse("the only set's delete is disabled", onlyDelete.isEnabled());
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        host.tap(onlyDelete);
        assertSame("no delete question", before, ShadowDialog.getLatestDialog());

        // Set 1 gets 8 reps at 60.
        host.tap(set(player, 0).findViewById(R.id.editReps));
        type(player, "8");
        host.tap(set(player, 0).findViewById(R.id.editWeight));
        type(player, "60");
        // Each footer tap copies the previous set, reps included, and the typed weight replaces
        // the copied one. The sets become 8×60, 8×70 and 8×90.
        for (String weight : new String[]{"70", "90"}) { // the footer adds a copy of the last set, its weight to type
            host.tap(footer(player));
            type(player, weight);
            host.tap(player.findViewById(R.id.key_enter));
        }
        assertEquals("90", ((TextView) set(player, 2).findViewById(R.id.editWeight)).getText().toString());
        // Deleting the third set asks for confirmation. After the positive answer, row index 2 is
        // gone and set 2 still shows 70.
        host.tap(set(player, 2).findViewById(R.id.bucketContainer));
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull("the deleted set is gone", set(player, 2));
        assertEquals("70", ((TextView) set(player, 1).findViewById(R.id.editWeight)).getText().toString());

        long saving = System.currentTimeMillis();
        LogSelectedActivity review = finish(player);
        long saved = System.currentTimeMillis();
        // The review's intent carries the log under "started_workout". Its location field serves
        // as the server id used to read the stored row back.
        Appointment finished = review.getIntent().getParcelableExtra("started_workout");
        assertEquals("the finished log is stored as the review shows it",
                finished.scheduledAt, storedLog(finished.location).scheduledAt);
        // the player, left for the review, comes back: its sets are delivered again, the workout is not finished again
        host.leaveAndReturn(player);
        // After the return, no second LogSelectedActivity start is queued.
        assertNull("the review opens once", shadowOf(host.app).peekNextStartedActivity());

        host.tap(review.findViewById(R.id.saveButton));
        Map<String, JsonObject> logs = Host.backend.entities("5001", "workout_logs");
        Map<String, JsonObject> sets = Host.backend.entities("5001", "history_reps");
        // The wait ends with the log pushed and exactly two sets, so the deleted set never reached
        // the backend. The following settle lets any further pushes land, so the one-log check
        // means something.
        host.until(() -> !logs.isEmpty() && sets.size() == 2);
        host.settle();
        assertEquals("one log for one finished workout", 1, logs.size());
        // The log's notes field holds the value the backend receives as workout_id.
        assertEquals(finished.notes, logs.values().iterator().next().get("workout_id").getAsString());
        long seconds = logs.values().iterator().next().get("workout_time").getAsLong();
        assertTrue("the workout's time in seconds: " + seconds,
                seconds >= (saving - logging) / 1000 && seconds <= (saved - opening) / 1000 + 1);
        String logId = logs.keySet().iterator().next();
        java.util.Set<String> pushed = new java.util.TreeSet<>();
        for (JsonObject set : sets.values()) {
            assertEquals(logId, set.get("workout_log_id").getAsString());
            // A TreeSet sorts the lines, so the map's iteration order doesn't matter. Float
            // weights print as 60.0.
            pushed.add("set " + set.get("set_num").getAsInt() + ": " + set.get("rep").getAsInt() + " x " + set.get("weight").getAsFloat());
        }
        assertEquals("[set 1: 8 x 60.0, set 2: 8 x 70.0]", pushed.toString());
    }

    @Test
    public void setsTypedBeforeNewSetStayOnThePageAndReachTheBackend() {
        ExerciseScreenActivity player = startLogging(play(openWorkout(host, "5011")));
        host.tap(set(player, 0).findViewById(R.id.editReps));
        // Set 1 becomes 12×40. The footer then adds set 2, which gets 8 reps, then 42 plus the
        // divider and 5, giving 42.5.
        type(player, "12");
        host.tap(set(player, 0).findViewById(R.id.editWeight));
        type(player, "40");
        host.tap(footer(player));
        host.tap(set(player, 1).findViewById(R.id.editReps));
        type(player, "8");
        host.tap(set(player, 1).findViewById(R.id.editWeight));
        type(player, "42");
        host.tap(player.findViewById(R.id.key_divider));
        type(player, "5");
        host.tap(player.findViewById(R.id.key_enter));

        // an own exercise made on another device: the sync that New set starts writes the exercises again
        JsonObject other = JsonParser.parseString("{\"server_id\":\"ms2\",\"device_id\":102,\"screen_type\":1,\"title\":\"Band row\","
                + "\"is_custom\":true,\"body_part_device_id\":1,\"category_device_id\":3}").getAsJsonObject();
        // Backend timestamps are in seconds.
        other.addProperty("date_created", System.currentTimeMillis() / 1000);
        other.addProperty("date_modified", System.currentTimeMillis() / 1000);
        // The exercise is put on the backend before New set is tapped, so the sync started by the
        // tap pulls it in and rewrites the exercises.
        Host.backend.entities("5011", "my_screens").put("ms2", other);
        host.tap(player.findViewById(R.id.menu_new_set));
        // The favourite's arrival marks the end of New set's round trip. The settle lets the
        // rewrite finish before the test checks that the typed values survived it.
        host.until(() -> Host.backend.entities("5011", "favorites").size() == 1);
        host.settle();
        assertEquals("42.5", ((TextView) set(player, 1).findViewById(R.id.editWeight)).getText().toString());
        assertEquals("12", ((TextView) set(player, 0).findViewById(R.id.editReps)).getText().toString());

        // Finishing and saving from the review must push both sets with the values typed before
        // the sync.
        host.tap(finish(player).findViewById(R.id.saveButton));
        Map<String, JsonObject> sets = Host.backend.entities("5011", "history_reps");
        host.until(() -> sets.size() == 2);
        java.util.Set<String> pushed = new java.util.TreeSet<>();
        for (JsonObject set : sets.values()) {
            pushed.add(set.get("rep").getAsInt() + " x " + set.get("weight").getAsFloat());
        }
        assertEquals("[12 x 40.0, 8 x 42.5]", pushed.toString());
    }

    @Test
    public void anUnfinishedWorkoutResumesWhereItWasLeft() {
        WorkoutActivity workout = openWorkout(host, "5003");
        ExerciseScreenActivity player = startLogging(play(workout));
        ((ViewPager) player.findViewById(R.id.pager)).setCurrentItem(1, false);
        host.settle();
        // location is the log's server id, used to prove that the resumed player continues the
        // same log.
        String log = player.getWorkoutLog().location;
        // Leaving through back keeps the log unfinished, and the page position it was on.
        host.tap(player.findViewById(R.id.back));
        host.settle();

        // Starting again from the still-open workout screen resumes the log instead of playing
        // without logging.
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity resumed = host.next(ExerciseScreenActivity.class);
        assertTrue(resumed.isWorkoutStarted());
        assertEquals(log, resumed.getWorkoutLog().location);
        assertEquals("back on the page it was left at", 1, ((ViewPager) resumed.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void ownVideoPlaysFromTheCache() {
        // No logging is needed for the video.
        ExerciseScreenActivity player = play(openWorkout(host, "5002"));
        host.tap(player.findViewById(R.id.video));
        // The cache folder is named FitnessBuilderVideo under VideoCache's root. The wait ends
        // once it holds a file whose name does not end in _temp.
        File cache = new File(VideoCache.getCacheRoot(player), "FitnessBuilderVideo");
        host.until(() -> cache.list() != null && Arrays.stream(cache.list()).anyMatch(name -> !name.endsWith("_temp")));

        assertEquals(View.VISIBLE, page(player, 0).findViewById(R.id.videoView).getVisibility());
        android.content.Intent started;
        // Drains every queued activity start. None may be ACTION_VIEW, so the own video stayed in
        // the player.
        while ((started = shadowOf(host.app).getNextStartedActivity()) != null) {
            assertTrue("no browser for an own video: " + started, !android.content.Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void aTimedSetKeepsItsTimeAndTheRestTimerRingsAfterTheRestTheMemberSet() {
        // Exact alarms are allowed, so the rest timer's alarm can be scheduled and inspected.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ExerciseScreenActivity player = startLogging(play(openWorkout(host, "5005")));
        // frameStartSet starts the per-set timer inside the row. The wait ends once it shows 2,
        // and the stop then restores the normal row.
        host.tap(set(player, 0).findViewById(R.id.frameStartSet));
        View timer = set(player, 0).findViewById(R.id.perSetTimer);
        TextView shown = timer.findViewById(R.id.durationText);
        host.until(() -> "2".contentEquals(shown.getText()));
        assertTrue("the timer runs in the set's row", timer.isShown());
        host.tap(timer.findViewById(R.id.ivStop));
        TextView time = set(player, 0).findViewById(R.id.editTimeStrength);
        assertTrue("the row is back", time.isShown());

        TextView duration = player.findViewById(R.id.durationEditText);
        assertEquals("the workout's rest", "01:00", duration.getText().toString());
        // Five deletes clear "01:00" one character at a time, and typing 30 then gives "00:30".
        host.tap(duration);
        for (int i = 0; i < 5; i++) {
            host.tap(player.findViewById(R.id.key_delete));
        }
        type(player, "30");
        host.tap(player.findViewById(R.id.key_enter));
        assertEquals("00:30", duration.getText().toString());
        // The rest is stored in the log's minClients, in seconds.
        host.until(() -> storedLog(player.getWorkoutLog().location).minClients == 30);
        long tapped = SystemClock.elapsedRealtime();
        host.tap(player.findViewById(R.id.iconTextView));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(host.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(RestTimerService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The trigger time is compared against elapsedRealtime at the tap. A 30 s rest must give a
        // gap of 30000 ms or more and under 31000 ms.
        long rest = alarm.getTriggerAtMs() - tapped;
        assertTrue("the alarm rings when the rest is over: " + rest, rest >= 30_000 && rest < 31_000);

        ((ViewPager) player.findViewById(R.id.pager)).setCurrentItem(1, false);
        // Paging away stores the set. The time is 2 or 3 seconds, because the stop may land just
        // after the display ticked.
        host.settle();
        String stored = storedReps(player.getWorkoutLog().location, "time");
        assertTrue(stored, stored.equals("[2]") || stored.equals("[3]"));
        // substring(1, 2) takes the single digit out of "[2]". The row must show that value
        // formatted and normalised.
        assertEquals(app.helpers.FormatUtils.normalizeDuration(app.helpers.FormatUtils.formatSeconds(
                Integer.parseInt(stored.substring(1, 2)))), time.getText().toString());
    }

    @Test
    public void theOneRepMaxIsCappedAtTwentyRepsAndFollowsTheInput() {
        ExerciseScreenActivity player = play(openWorkout(host, "5009"));
        // The one-rep-max menu item opens the calculator screen.
        shadowOf(player).clickMenuItem(R.id.menu_reps_one_max);
        ExerciseRepMaxCalculatorActivity calculator = host.next(ExerciseRepMaxCalculatorActivity.class);
        host.tap(calculator.findViewById(R.id.etReps));
        // 25 is over the 20-rep cap, so a toast appears and the field falls back to 20.
        type(calculator, "25");
        assertEquals(calculator.getString(R.string.error_reps_limited), ShadowToast.getTextOfLatestToast());
        assertEquals("20", ((TextView) calculator.findViewById(R.id.etReps)).getText().toString());
        host.tap(calculator.findViewById(R.id.etWeight));
        type(calculator, "100");

        RecyclerView table = calculator.findViewById(R.id.recyclerView);
        View first = table.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.tvReps)).getText().toString());
        assertEquals("100 for 20 reps is 200 for one", "200", ((TextView) first.findViewById(R.id.tvWeight)).getText().toString());
    }

    @Test
    public void anOwnExerciseIsFavouredPlaysItsYouTubeVideoAndIsLoggedAsCardio() {
        // Seconds, matching the backend's timestamp format.
        long now = System.currentTimeMillis() / 1000;
        JsonObject screen = JsonParser.parseString("{\"server_id\":\"ms1\",\"device_id\":101,\"screen_type\":1,\"title\":\"Band pull\","
                + "\"is_custom\":true,\"body_part_device_id\":1,\"category_device_id\":3,"
                + "\"video_url\":\"https://www.youtube.com/watch?v=abc123\"}").getAsJsonObject();
        JsonObject workout = JsonParser.parseString("{\"server_id\":\"m1\",\"name\":\"Band day\","
                + "\"screens\":[{\"server_id\":\"ms1\",\"index\":0,\"type\":1}]}").getAsJsonObject();
        for (JsonObject entity : new JsonObject[]{screen, workout}) {
            entity.addProperty("date_created", now);
            entity.addProperty("date_modified", now);
        }
        // Both entities are put on the backend before sign-in, so the sync brings in the exercise
        // and the workout that uses it.
        Host.backend.entities("5010", "my_screens").put("ms1", screen);
        Host.backend.entities("5010", "my_workouts").put("m1", workout);
        MainActivity main = Member.signIn(host, "5010", UserProfile.AccessLevel.PRO);
        // Opens the workouts hub from the drawer.
        Member.drawer(host, main, item -> item.fragment instanceof com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment);
        ((ViewPager) main.findViewById(R.id.workoutsHubViewPager)).setCurrentItem(1, false); // swiped to "my workouts"
        host.settle();
        // The tap goes to the parent of the "Band day" text, the row itself.
        host.tap((View) Member.text(main.findViewById(R.id.myWorkoutsRecyclerView), "Band day").getParent());
        ExerciseScreenActivity player = play(host.next(WorkoutActivity.class));

        // On an own exercise, New set favours it. One favourite pointing at ms1 reaches the
        // backend, and a toast names the exercise.
        host.tap(player.findViewById(R.id.menu_new_set));
        Map<String, JsonObject> favourites = Host.backend.entities("5010", "favorites");
        host.until(() -> favourites.size() == 1);
        JsonObject favourite = favourites.values().iterator().next();
        assertEquals("the own exercise's server id", "ms1", favourite.get("entity_server_id").getAsString());
        assertEquals(player.getString(R.string.menu_set_logged, "Band pull"), ShadowToast.getTextOfLatestToast());
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.toolb)).getMenu();
        // Discarding marks the backend favourite as deleted rather than removing it, and New set
        // shows again.
        shadowOf(player).clickMenuItem(R.id.menu_discard_set);
        host.until(() -> favourite.has("mark_deleted") && favourite.get("mark_deleted").getAsBoolean());
        assertTrue("it can be favoured again", player.findViewById(R.id.menu_new_set).isShown());

        startLogging(player);
        // Strength mode here switches the row to cardio: editReps is gone, editDistance is
        // present, and menu_edit_strength leads back.
        shadowOf(player).clickMenuItem(R.id.menu_strength_mode);
        host.settle();
        assertNull("no strength row", set(player, 0).findViewById(R.id.editReps));
        host.tap(set(player, 0).findViewById(R.id.editDistance));
        type(player, "5");
        host.tap(player.findViewById(R.id.key_enter));
        assertTrue("the way back to strength", menu.findItem(R.id.menu_edit_strength).isVisible());

        host.tap(player.findViewById(R.id.video));
        ViewGroup youtube = page(player, 0).findViewById(R.id.youtubeContainer);
        assertTrue(youtube.isShown());
        // The watch URL's video id is played through an embed URL with autoplay in the page's
        // WebView.
        assertEquals("https://www.youtube.com/embed/abc123?autoplay=1",
                shadowOf((android.webkit.WebView) youtube.getChildAt(0)).getLastLoadedUrl());

        ((ViewPager) player.findViewById(R.id.pager)).setCurrentItem(1, false);
        // Paging away stores the set, with the CARDIO kind value in type and 5 in distance.
        host.settle();
        String log = player.getWorkoutLog().location;
        assertEquals("[" + app.model.HistoryRep.ExerciseKind.CARDIO.value + "]", storedReps(log, "type"));
        assertEquals("[5]", storedReps(log, "distance"));
    }
}
