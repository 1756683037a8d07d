package com.mirotec.fitnessbuilder.controller.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.database.Cursor;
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

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The exercise player, opened from home's plan card as a member does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the player's icons measure their glyphs
public class PlayerTest extends BackendTest {
    private final Host host = new Host();

    /** Home's plan card (the catalogue's programme, first workout "Full body A") → WorkoutActivity. */
    static WorkoutActivity openWorkout(Host host, String userId) {
        // the member has let the app keep videos on the device
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Member.signIn(host, userId, UserProfile.AccessLevel.PLUS);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        host.until(() -> planCard(list) != null);
        host.tap(planCard(list).findViewById(R.id.imageView));
        return host.next(WorkoutActivity.class);
    }

    /** Home's card of the plan's next workout once it is bound, or null. */
    private static View planCard(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof Plan) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Starts the workout from its screen and taps "start logging" on the first exercise. */
    private ExerciseScreenActivity startLogging(WorkoutActivity workout) {
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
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
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The log row as stored, by its server id. */
    private Appointment storedLog(String serverId) {
        try (Cursor cursor = Tables.WORKOUT_LOG_TABLE.queryByServerId(serverId).query(host.app.getContentResolver())) {
            return (Appointment) Tables.WORKOUT_LOG_TABLE.readFirst(cursor);
        }
    }

    @Test
    public void finishingAWorkoutStoresItsLogAndOpensTheReview() {
        ExerciseScreenActivity player = startLogging(openWorkout(host, "5001"));
        assertTrue("the header shows the exercise", ((TextView) page(player, 0).findViewById(R.id.tvTitle)).length() > 0);
        page(player, 0).findViewById(R.id.editReps).requestFocus();
        host.settle();
        host.tap(player.findViewById(R.id.key_8));
        host.settle();

        ViewPager pager = player.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.settle();
        host.tap(player.findViewById(R.id.iconSave));
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);

        LogSelectedActivity review = host.next(LogSelectedActivity.class);
        Appointment finished = review.getIntent().getParcelableExtra("started_workout");
        assertEquals("the finished log is stored as the review shows it",
                finished.scheduledAt, storedLog(finished.location).scheduledAt);

        host.tap(review.findViewById(R.id.saveButton));
        Map<String, JsonObject> pushed = Host.backend.entities("5001", "workout_logs");
        host.until(() -> !pushed.isEmpty());
        assertEquals(finished.notes, pushed.values().iterator().next().get("workout_id").getAsString());
    }

    @Test
    public void anUnfinishedWorkoutResumesWhereItWasLeft() {
        WorkoutActivity workout = openWorkout(host, "5003");
        ExerciseScreenActivity player = startLogging(workout);
        ((ViewPager) player.findViewById(R.id.pager)).setCurrentItem(1, false);
        host.settle();
        String log = player.getWorkoutLog().location;
        host.tap(player.findViewById(R.id.back));
        host.settle();

        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity resumed = host.next(ExerciseScreenActivity.class);
        assertTrue(resumed.isWorkoutStarted());
        assertEquals(log, resumed.getWorkoutLog().location);
        assertEquals("back on the page it was left at", 1, ((ViewPager) resumed.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void ownVideoPlaysFromTheCache() {
        host.tap(openWorkout(host, "5002").findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        host.tap(player.findViewById(R.id.video));
        File cache = new File(VideoCache.getCacheRoot(player), "FitnessBuilderVideo");
        host.until(() -> cache.list() != null && Arrays.stream(cache.list()).anyMatch(name -> !name.endsWith("_temp")));

        assertEquals(View.VISIBLE, page(player, 0).findViewById(R.id.videoView).getVisibility());
        android.content.Intent started;
        while ((started = shadowOf(host.app).getNextStartedActivity()) != null) {
            assertTrue("no browser for an own video: " + started, !android.content.Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }
}
