package com.mirotec.fitnessbuilder.controller.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The workout builder, opened from home's "build a new workout" row as a member does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the builder's icons measure their glyphs
public class BuilderTest extends BackendTest {
    private final Host host = new Host();

    private MainActivity openBuilder(String userId) {
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.signIn(userId, UserProfile.AccessLevel.PRO);
        return openBuilder(host.next(MainActivity.class));
    }

    /** Taps home's "build a new workout" row. */
    private MainActivity openBuilder(MainActivity main) {
        RecyclerView home = main.findViewById(R.id.recycler_view);
        host.until(() -> buildRow(home) != null);
        host.tap(buildRow(home).findViewById(R.id.content));
        host.settle();
        return main;
    }

    private static View buildRow(RecyclerView home) {
        for (int i = 0; i < home.getChildCount(); i++) {
            if ("BUILD_NEW_WORKOUT".equals(String.valueOf(home.getChildAt(i).getTag()))) {
                return home.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens a filter tab and ticks the row of that name. */
    private void tick(Activity screen, int tab, String name) {
        host.tap(screen.findViewById(tab));
        host.until(() -> row(screen, name) >= 0);
        ListView rows = screen.findViewById(R.id.filter_listview);
        int i = row(screen, name);
        host.tapItem(rows, i);
        host.settle();
    }

    private static int row(Activity screen, String name) {
        ListView rows = screen.findViewById(R.id.filter_listview);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText())) {
                return i;
            }
        }
        return -1;
    }

    private static String label(Activity screen) {
        return ((TextView) screen.findViewById(R.id.filterTextView)).getText().toString();
    }

    /** Double-taps the first exercise of the filtered results, which adds it to the workout. */
    private void addFirstExercise(Activity screen) {
        View first = ((RecyclerView) screen.findViewById(R.id.screensRecyclerView)).getChildAt(0);
        host.tap(first);
        host.tap(first);
        host.settle();
    }

    @Test
    public void filtersTheCatalogueAndOpensAnExercise() {
        MainActivity main = openBuilder("6001");
        assertTrue("the tab row is a row", main.findViewById(R.id.tabs).getHeight() * 4 < main.findViewById(R.id.recyclersContainer).getHeight());

        tick(main, R.id.tabFilterBodyPart, "Lower body");
        assertEquals("1 result for Lower body", label(main));
        tick(main, R.id.tabFilterBodyPart, "Lower body"); // ticked off again
        tick(main, R.id.tabFilterCategory, "Strength");
        assertEquals("3 results for Strength", label(main));

        host.tap(((RecyclerView) main.findViewById(R.id.screensRecyclerView)).getChildAt(0));
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        BuilderExerciseActivity exercise = host.next(BuilderExerciseActivity.class);
        assertEquals("Back squat", ((TextView) exercise.findViewById(R.id.exercise_title)).getText().toString());
    }

    /** Builds "Legs day" from the lower-body exercise and saves it; returns the saved workout's screen. */
    private WorkoutActivity saveNewWorkout(String userId) {
        MainActivity main = openBuilder(userId);
        tick(main, R.id.tabFilterBodyPart, "Lower body");
        addFirstExercise(main);
        shadowOf(main).clickMenuItem(R.id.action_save);
        BuilderSaveActivity save = host.next(BuilderSaveActivity.class);
        ((TextView) save.findViewById(R.id.editTextName)).setText("Legs day");
        shadowOf(save).clickMenuItem(R.id.action_save);
        return skipTo(WorkoutActivity.class); // the workouts hub opens under the saved workout
    }

    /** The next started screen of that class, past the screens started under it. */
    private <T extends Activity> T skipTo(Class<T> type) {
        host.until(() -> {
            android.content.Intent next = shadowOf(host.app).peekNextStartedActivity();
            if (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                shadowOf(host.app).getNextStartedActivity();
            }
            return next != null && type.getName().equals(next.getComponent().getClassName());
        });
        return host.next(type);
    }

    @Test
    public void editingASavedWorkoutUpdatesIt() {
        WorkoutActivity workout = saveNewWorkout("6002");

        shadowOf(workout).clickMenuItem(R.id.menu_edit_workout);
        MainActivity editor = host.next(MainActivity.class);
        tick(editor, R.id.tabFilterBodyPart, "Upper body");
        addFirstExercise(editor);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        BuilderSaveActivity save2 = host.next(BuilderSaveActivity.class);
        ((TextView) save2.findViewById(R.id.editTextName)).setText("Legs and chest");
        shadowOf(save2).clickMenuItem(R.id.action_save);

        Map<String, JsonObject> saved = Host.backend.entities("6002", "my_workouts");
        host.until(() -> saved.values().stream().anyMatch(w -> w.get("name").getAsString().equals("Legs and chest")));
        assertEquals("one workout, edited in place", 1, saved.size());
        assertEquals(2, saved.values().iterator().next().getAsJsonArray("screens").size());
    }

    @Test
    public void editingTheRunningWorkoutKeepsItsLoggedSet() {
        WorkoutActivity workout = saveNewWorkout("6003");
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        View page = ((ViewPager) player.findViewById(R.id.pager)).getChildAt(0);
        host.tap(page.findViewById(R.id.itemForeground));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        page.findViewById(R.id.editReps).requestFocus();
        host.settle();
        host.tap(player.findViewById(R.id.key_7));
        host.settle();

        shadowOf(player).clickMenuItem(R.id.menu_edit_workout);
        BuilderActivity editor = skipTo(BuilderActivity.class);
        tick(editor, R.id.tabFilterBodyPart, "Upper body");
        addFirstExercise(editor);
        shadowOf(editor).clickMenuItem(R.id.action_save_directly);
        host.until(() -> Host.backend.entities("6003", "my_workouts").values().stream()
                .anyMatch(w -> w.getAsJsonArray("screens").size() == 2));
        host.settle();

        ViewPager pager = player.findViewById(R.id.pager);
        assertEquals("the added exercise is a page", 2 + 1, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) {
                assertEquals("the first page keeps its logged set", "7",
                        ((TextView) pager.getChildAt(i).findViewById(R.id.editReps)).getText().toString());
            }
        }
    }

    @Test
    public void exerciseHistoryShowsLoggedSetsUnderTheExerciseName() {
        WorkoutActivity workout = saveNewWorkout("6004");
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        ViewPager pager = player.findViewById(R.id.pager);
        View page = pager.getChildAt(0);
        host.tap(page.findViewById(R.id.itemForeground));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        page.findViewById(R.id.editReps).requestFocus();
        host.settle();
        host.tap(player.findViewById(R.id.key_8));
        host.settle();
        host.tap(player.findViewById(R.id.key_enter)); // moving on stores the typed reps
        host.settle();
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.settle();
        host.tap(player.findViewById(R.id.iconSave));
        host.tap(skipTo(LogSelectedActivity.class).findViewById(R.id.saveButton));

        MainActivity builder = openBuilder(skipTo(MainActivity.class)); // the save goes home
        tick(builder, R.id.tabFilterBodyPart, "Lower body");
        addFirstExercise(builder);
        shadowOf(builder).clickMenuItem(R.id.action_save);
        host.tap(host.next(BuilderSaveActivity.class).findViewById(R.id.buttonSetTargetIntensities));
        host.tap(host.next(BuilderSetIntensitiesActivity.class).findViewById(R.id.container_manually_add_targets));
        BuilderSetManualTargetsActivity targets = host.next(BuilderSetManualTargetsActivity.class);
        RecyclerView screens = targets.findViewById(R.id.recyclerView);
        host.until(() -> screens.getChildCount() > 0);
        host.tap(screens.getChildAt(0));
        BuilderHistoryActivity history = skipTo(BuilderHistoryActivity.class);
        assertEquals("Back squat", history.getTitle().toString());
        host.until(() -> history.findViewById(R.id.workoutRep) != null);
        assertEquals("8", ((TextView) history.findViewById(R.id.workoutRep)).getText().toString());
    }
}
