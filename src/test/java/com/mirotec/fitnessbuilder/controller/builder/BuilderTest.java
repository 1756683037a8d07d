/*
 * Exercises the workout builder end to end under Robolectric. Each test reaches the builder the
 * way a member does, works its filter tabs and exercise grid through small helpers, saves, and
 * then reads the fake backend's per-user my_workouts store to check what arrived. The helpers
 * chain together: openBuilder signs in and taps home's build row, tick opens a filter tab and taps
 * a named row, and addFirstExercise double-taps the first result. saveNewWorkout combines these
 * into a saved "Legs day" workout. skipTo discards started screens until one of the wanted class
 * is next, because a save can start several screens in turn.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import static com.mirotec.fitnessbuilder.controller.Member.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.UserProfile;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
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
    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh harness with no
     * screens or pending intents carried over.
     */
    private final Host host = new Host();

    private MainActivity openBuilder(String userId) {
        // Grants the notification and storage permissions up front, so no permission prompt
        // interrupts the flow.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.signIn(userId, UserProfile.AccessLevel.PRO);
        // Member.home returns the main screen showing home, and the other overload opens the
        // builder from it.
        return openBuilder(Member.home(host));
    }

    /** Taps home's "build a new workout" row. */
    private MainActivity openBuilder(MainActivity main) {
        RecyclerView home = main.findViewById(R.id.recycler_view);
        // The home list fills after sign-in, and only attached rows are searched, so the build row
        // may be missing on the first passes.
        host.until(() -> buildRow(home) != null);
        host.tap(buildRow(home).findViewById(R.id.content));
        host.settle();
        return main;
    }

    /**
     * Returns the first attached child whose tag reads BUILD_NEW_WORKOUT, or null when none is
     * attached; String.valueOf turns a missing tag into the text "null", so untagged rows never
     * match.
     */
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
        // Tapping the tab shows its choices in the shared filter_listview, which row() then
        // searches.
        host.tap(screen.findViewById(tab));
        // Waits until the named row is attached, since the list fills after the tab switch.
        host.until(() -> row(screen, name) >= 0);
        ListView rows = screen.findViewById(R.id.filter_listview);
        int i = row(screen, name);
        // Tapping a row that is already ticked clears it again, which the catalogue test relies
        // on.
        host.tapItem(rows, i);
        host.settle();
    }

    private static int row(Activity screen, String name) {
        ListView rows = screen.findViewById(R.id.filter_listview);
        // Looks only at rows currently attached to the ListView and compares each row's name text
        // exactly; returns -1 when the list is absent or no attached row matches.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The label states the result count and the ticked filter, for example "1 result for Lower
     * body".
     */
    private static String label(Activity screen) {
        return ((TextView) screen.findViewById(R.id.filterTextView)).getText().toString();
    }

    /** Double-taps the first exercise of the filtered results, which adds it to the workout. */
    private void addFirstExercise(Activity screen) {
        // The grid's first attached child is the first result; with no results getChildAt returns
        // null and doubleTap fails on it.
        doubleTap(((RecyclerView) screen.findViewById(R.id.screensRecyclerView)).getChildAt(0));
    }

    /** Two taps in quick succession at the view's centre, as a member double-taps (host.tap settles between taps). */
    private void doubleTap(View view) {
        // The touches are aimed at the view's centre in window coordinates, so the view must be
        // shown and have a real size.
        assertTrue("shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // All four events share one timestamp, so the second down falls well inside any double-tap
        // timeout.
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Each touch lands at the view's window position plus half its size; for example, a
            // 200 by 100 view at (40, 300) is touched at (140, 350), and the root view dispatches
            // the event as a real touch would be.
            MotionEvent event = MotionEvent.obtain(time, time, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            // Each obtained event goes back to the pool once it has been dispatched.
            event.recycle();
            shadowOf(Looper.getMainLooper()).idle(); // the click each tap posts
        }
        // Settling lets the work the double tap started, such as adding the exercise, finish.
        host.settle();
    }

    @Test
    public void filtersTheCatalogueAndOpensAnExercise() {
        MainActivity main = openBuilder("6001");
        // A single row of tabs stays under a quarter of the container's height; a tab row that
        // wrapped or stretched fails this check.
        assertTrue("the tab row is a row", main.findViewById(R.id.tabs).getHeight() * 4 < main.findViewById(R.id.recyclersContainer).getHeight());
        for (String tab : new String[]{"Body part", "Equipment", "Category"}) {
            // Each tab's title must fit on one line at this screen width.
            assertEquals(tab + " on one line", 1, text(main.findViewById(R.id.tabs), tab).getLineCount());
        }

        tick(main, R.id.tabFilterBodyPart, "Lower body");
        assertEquals("1 result for Lower body", label(main));
        tick(main, R.id.tabFilterBodyPart, "Lower body"); // ticked off again
        tick(main, R.id.tabFilterCategory, "Strength");
        // Lower body was cleared first, so the label counts Strength alone.
        assertEquals("3 results for Strength", label(main));

        // A single tap on a result opens its details; only a double tap adds it to the workout.
        host.tap(((RecyclerView) main.findViewById(R.id.screensRecyclerView)).getChildAt(0));
        // The detail screen's start request may come after other posted work, so the test polls
        // for it.
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        BuilderExerciseActivity exercise = host.next(BuilderExerciseActivity.class);
        // The first Strength result must be the back squat.
        assertEquals("Back squat", ((TextView) exercise.findViewById(R.id.exercise_title)).getText().toString());
    }

    /** Builds "Legs day" from the lower-body exercise and saves it; returns the saved workout's screen. */
    private WorkoutActivity saveNewWorkout(String userId) {
        return saveNewWorkout(openBuilder(userId));
    }

    /** On the open builder, adds the first lower-body exercise and saves the workout as "Legs day". */
    private WorkoutActivity saveNewWorkout(MainActivity main) {
        // With Lower body ticked, the first result is the one lower-body exercise.
        tick(main, R.id.tabFilterBodyPart, "Lower body");
        addFirstExercise(main);
        // The builder's save item opens the naming screen.
        shadowOf(main).clickMenuItem(R.id.action_save);
        BuilderSaveActivity save = host.next(BuilderSaveActivity.class);
        ((TextView) save.findViewById(R.id.editTextName)).setText("Legs day");
        // Saving from the naming screen stores the workout and starts the screens that follow.
        shadowOf(save).clickMenuItem(R.id.action_save);
        return skipTo(WorkoutActivity.class); // the workouts hub opens under the saved workout
    }

    /** The next started screen of that class, past the screens started under it. */
    private <T extends Activity> T skipTo(Class<T> type) {
        // Each poll peeks at the next started intent and removes it when it is of another class,
        // so the following poll sees the one after it; the wait ends when the wanted class is
        // next.
        host.until(() -> {
            android.content.Intent next = shadowOf(host.app).peekNextStartedActivity();
            if (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                shadowOf(host.app).getNextStartedActivity();
            }
            return next != null && type.getName().equals(next.getComponent().getClassName());
        });
        // host.next then takes that matching intent and returns the started activity.
        return host.next(type);
    }

    @Test
    public void editingASavedWorkoutUpdatesIt() {
        // Saves a one-exercise "Legs day" first, so there is something to edit.
        WorkoutActivity workout = saveNewWorkout("6002");

        // The edit item reopens the builder as a new main screen holding the saved exercises.
        shadowOf(workout).clickMenuItem(R.id.menu_edit_workout);
        MainActivity editor = host.next(MainActivity.class);
        tick(editor, R.id.tabFilterBodyPart, "Upper body");
        addFirstExercise(editor);
        // Save opens the naming screen again, and the new name typed there is what the wait below
        // looks for.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        BuilderSaveActivity save2 = host.next(BuilderSaveActivity.class);
        ((TextView) save2.findViewById(R.id.editTextName)).setText("Legs and chest");
        shadowOf(save2).clickMenuItem(R.id.action_save);

        // The same map is polled below until the renamed workout appears.
        Map<String, JsonObject> saved = Host.backend.entities("6002", "my_workouts");
        host.until(() -> saved.values().stream().anyMatch(w -> w.get("name").getAsString().equals("Legs and chest")));
        // Editing must change the existing entry, not add a second one.
        assertEquals("one workout, edited in place", 1, saved.size());
        // The edited workout holds both the original lower-body exercise and the added upper-body
        // one.
        assertEquals(2, saved.values().iterator().next().getAsJsonArray("screens").size());
    }

    /** With no filter ticked the hints take the grid's place: the saved workout's rows show and take a double tap. */
    @Test
    public void anExerciseRemovedFromASavedWorkoutWithNoFilterReachesTheBackend() {
        // Backend dates are in seconds since the epoch, hence the division by 1000.
        long now = System.currentTimeMillis() / 1000;
        // The JSON is single-quoted, which Gson's lenient parser accepts; the three screens are
        // stored in list order s1, s3, s2 at indexes 0 to 2.
        Host.backend.entities("6010", "my_workouts").put("m1", JsonParser.parseString("{'server_id':'m1','name':'Chest and legs',"
                + "'screens':[{'server_id':'s1','index':0,'type':0},{'server_id':'s3','index':1,'type':0},{'server_id':'s2','index':2,'type':0}],"
                + "'date_created':" + now + ",'date_modified':" + now + "}").getAsJsonObject());
        MainActivity main = Member.signIn(host, "6010", UserProfile.AccessLevel.PRO);
        // Picks the drawer entry whose fragment is the workouts hub, matched by type rather than
        // by label.
        Member.drawer(host, main, item -> item.fragment instanceof com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment);
        ((ViewPager) main.findViewById(R.id.workoutsHubViewPager)).setCurrentItem(1, false); // swiped to "my workouts"
        host.settle();
        // Tapping the name's parent opens the whole row rather than the text alone.
        host.tap((View) Member.text(main.findViewById(R.id.myWorkoutsRecyclerView), "Chest and legs").getParent());
        shadowOf(host.next(WorkoutActivity.class)).clickMenuItem(R.id.menu_edit_workout);
        MainActivity editor = host.next(MainActivity.class);
        // Editing with no filter ticked shows the hints panel in place of the results grid.
        assertTrue(editor.findViewById(R.id.hintsContainer).isShown());
        // Row 2 is the third screen, s2; a double tap on a workout row removes that screen.
        doubleTap(Member.row(host, editor, R.id.workoutScreensRecyclerView, 2));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // The naming screen is saved as it stands, keeping the existing name.
        shadowOf(host.next(BuilderSaveActivity.class)).clickMenuItem(R.id.action_save);
        // Polls the backend until the workout holds two screens.
        host.until(() -> Host.backend.entities("6010", "my_workouts").get("m1").getAsJsonArray("screens").size() == 2);
        JsonArray screens = Host.backend.entities("6010", "my_workouts").get("m1").getAsJsonArray("screens");
        // Searching for the quoted id avoids matching other values that merely contain s2.
        assertFalse("Back squat is gone: " + screens, screens.toString().contains("\"s2\""));
    }

    @Test
    public void editingTheRunningWorkoutKeepsItsLoggedSet() {
        WorkoutActivity workout = saveNewWorkout("6003");
        // Starting the saved workout opens the exercise player on its first page.
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        // The pager's first child is the first exercise page, captured before anything scrolls.
        View page = ((ViewPager) player.findViewById(R.id.pager)).getChildAt(0);
        // Tapping the page's foreground brings up a dialog, and the next tap accepts it with the
        // positive button.
        host.tap(page.findViewById(R.id.itemForeground));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        // Focusing the reps field brings up the player's keypad, and its 7 key logs seven reps.
        host.tap(page.findViewById(R.id.editReps));
        host.settle();
        host.tap(player.findViewById(R.id.key_7));
        host.settle();

        // Editing from the player starts other screens before the builder, and skipTo passes over
        // them.
        shadowOf(player).clickMenuItem(R.id.menu_edit_workout);
        BuilderActivity editor = skipTo(BuilderActivity.class);
        tick(editor, R.id.tabFilterBodyPart, "Upper body");
        addFirstExercise(editor);
        // Saves directly, without the naming screen, while the player stays open underneath.
        shadowOf(editor).clickMenuItem(R.id.action_save_directly);
        // Polls until the backend copy holds two screens, which shows the edit was saved.
        host.until(() -> Host.backend.entities("6003", "my_workouts").values().stream()
                .anyMatch(w -> w.getAsJsonArray("screens").size() == 2));
        host.settle();

        ViewPager pager = player.findViewById(R.id.pager);
        // Two exercises plus one further page make three pages.
        assertEquals("the added exercise is a page", 2 + 1, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring pages as children; only the page laid out at the
            // left edge is the one on screen.
            if (pager.getChildAt(i).getLeft() == 0) {
                assertEquals("the first page keeps its logged set", "7",
                        ((TextView) pager.getChildAt(i).findViewById(R.id.editReps)).getText().toString());
            }
        }
    }

    @Test
    public void exerciseHistoryShowsLoggedSetsUnderTheExerciseName() {
        // The player needs a saved workout, so "Legs day" is built and saved first.
        WorkoutActivity workout = saveNewWorkout("6004");
        host.tap(workout.findViewById(R.id.workout_start_button));
        ExerciseScreenActivity player = host.next(ExerciseScreenActivity.class);
        ViewPager pager = player.findViewById(R.id.pager);
        View page = pager.getChildAt(0);
        host.tap(page.findViewById(R.id.itemForeground));
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        // The reps field must hold focus before the keypad's keys go into it.
        host.tap(page.findViewById(R.id.editReps));
        host.settle();
        host.tap(player.findViewById(R.id.key_8));
        host.settle();
        host.tap(player.findViewById(R.id.key_enter)); // moving on stores the typed reps
        host.settle();
        // Jumps straight to the pager's last page, without animation, before tapping save.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.settle();
        host.tap(player.findViewById(R.id.iconSave));
        // The log summary screen is started among other screens, and its save button stores the
        // log.
        host.tap(skipTo(LogSelectedActivity.class).findViewById(R.id.saveButton));

        // skipTo passes any screens started before the main screen, and the builder is then
        // reopened from home.
        MainActivity builder = openBuilder(skipTo(MainActivity.class)); // the save goes home
        tick(builder, R.id.tabFilterBodyPart, "Lower body");
        addFirstExercise(builder);
        shadowOf(builder).clickMenuItem(R.id.action_save);
        // The intensities path leads to the manual targets screen, whose rows list the workout's
        // exercises.
        host.tap(host.next(BuilderSaveActivity.class).findViewById(R.id.buttonSetTargetIntensities));
        host.tap(host.next(BuilderSetIntensitiesActivity.class).findViewById(R.id.container_manually_add_targets));
        BuilderSetManualTargetsActivity targets = host.next(BuilderSetManualTargetsActivity.class);
        RecyclerView screens = targets.findViewById(R.id.recyclerView);
        host.until(() -> screens.getChildCount() > 0);
        // Tapping the exercise's row opens its history, and skipTo covers any screen started
        // before it.
        host.tap(screens.getChildAt(0));
        BuilderHistoryActivity history = skipTo(BuilderHistoryActivity.class);
        assertEquals("Back squat", history.getTitle().toString());
        // The history rows load after the screen opens, so the test waits for the reps view.
        host.until(() -> history.findViewById(R.id.workoutRep) != null);
        // The 8 typed in the player and stored by enter shows as the logged reps.
        assertEquals("8", ((TextView) history.findViewById(R.id.workoutRep)).getText().toString());
    }

    @Test
    public void helpAndHintsShowTheWay() {
        MainActivity main = openBuilder("6005");
        host.tap(main.findViewById(R.id.action_info)); // shown while the workout is empty
        // The newest dialog's decor view holds the title and text searched for below.
        View help = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        text(help, "Workout builder");
        text(help, "Pick exercises with the filters below, then save them as a workout.");
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button closes the help dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // no exercise matches: the hints stand in the list's place, and one flashes its tab
        tick(main, R.id.tabFilterCategory, "Cardio");
        // No exercise matches Cardio here, so the hints appear; the test waits until the body-part
        // hint is attached.
        host.until(() -> Member.find(main.findViewById(R.id.hintsContainer), "Filter by body part") != null);
        // The tab's first child is the highlight view that flashes.
        View highlight = ((ViewGroup) main.findViewById(R.id.tabFilterBodyPart)).getChildAt(0);
        // A one-element array, so that the listener lambda can update the running maximum.
        float[] peak = {0};
        // Records the highest alpha seen on each animation frame; it is set before the tap, so it
        // sees the flash that the hint starts.
        highlight.animate().setUpdateListener(a -> peak[0] = Math.max(peak[0], highlight.getAlpha()));
        host.tap(text(main.findViewById(R.id.hintsContainer), "Filter by body part"));
        // A flash means alpha reached 1 and then fell back to 0.
        host.until(() -> peak[0] == 1f && highlight.getAlpha() == 0f);
    }

    @Test
    public void targetIntensitiesReachTheBackend() {
        MainActivity main = openBuilder("6006");
        tick(main, R.id.tabFilterBodyPart, "Lower body");
        addFirstExercise(main);
        shadowOf(main).clickMenuItem(R.id.action_save);
        BuilderSaveActivity save = host.next(BuilderSaveActivity.class);
        ((TextView) save.findViewById(R.id.editTextName)).setText("Legs day");
        host.tap(save.findViewById(R.id.buttonSetTargetIntensities));
        BuilderSetIntensitiesActivity intensities = host.next(BuilderSetIntensitiesActivity.class);
        // Each value is typed on the keypad after the field is cleared: 12 reps, 4 sets and 45 for
        // rest.
        type(intensities, R.id.edit_row_reps_value, "12");
        type(intensities, R.id.edit_row_sets_value, "4");
        type(intensities, R.id.edit_row_rest_value, "45");
        // Done asks for confirmation in a MessageDialogFragment held by the first fragment's child
        // manager.
        shadowOf(intensities).clickMenuItem(R.id.menu_done);
        View dialog = ((MessageDialogFragment) intensities.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(MessageDialogFragment.TAG)).getView();
        // Confirming opens the manual targets screen.
        host.tap(dialog.findViewById(R.id.btnPositive));
        BuilderSetManualTargetsActivity targets = host.next(BuilderSetManualTargetsActivity.class);
        RecyclerView rows = targets.findViewById(R.id.recyclerView);
        host.until(() -> rows.getChildCount() > 0);
        View add = rows.getChildAt(0).findViewById(R.id.addRepContainer); // a target set, its reps typed on the keypad
        // The add area's smaller side must be at least 48 dp converted to pixels; at density 2,
        // for example, that is 96 pixels.
        assertTrue("a finger's size", Math.min(add.getWidth(), add.getHeight()) >= 48 * targets.getResources().getDisplayMetrics().density);
        host.tap(add);
        // Keys 1 then 0 type a target of 10 reps.
        for (int key : new int[]{R.id.key_1, R.id.key_0}) {
            host.tap(targets.findViewById(key));
        }
        // Back leaves the targets screen; the two returnResult calls then pass each screen's
        // result to the screen below it, innermost first.
        targets.onBackPressed();
        Member.returnResult(host, targets, intensities);
        Member.returnResult(host, intensities, save);
        // Only now is the workout saved, with the values gathered on the screens above.
        shadowOf(save).clickMenuItem(R.id.action_save);

        Map<String, JsonObject> saved = Host.backend.entities("6006", "my_workouts");
        host.until(() -> saved.values().stream().anyMatch(w -> w.get("name").getAsString().equals("Legs day")));
        // This user has only one stored workout, so the first value is that workout.
        JsonObject workout = saved.values().iterator().next();
        assertEquals(12, workout.get("reps_count").getAsInt());
        assertEquals(4, workout.get("sets_count").getAsInt());
        assertEquals(45, workout.get("rest").getAsInt());
        JsonArray sets = workout.getAsJsonArray("screens").get(0).getAsJsonObject().getAsJsonArray("suggested_reps");
        // The typed target must be the last suggested rep of the first screen.
        assertEquals("the typed target", 10, sets.get(sets.size() - 1).getAsJsonObject().get("rep").getAsInt());
    }

    /** Taps a field, deletes what it holds and types its value on the screen's keypad, whose keys must be a finger's size. */
    private void type(Activity screen, int field, String keys) {
        TextView shown = screen.findViewById(field);
        host.tap(shown);
        // Taps delete once per character until the field is empty.
        while (shown.length() > 0) {
            host.tap(screen.findViewById(R.id.key_delete));
        }
        // Index i holds the key for digit i, so key - '0' picks the right key; the text must hold
        // only digits, because any other character indexes outside the array.
        int[] digits = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        for (char key : keys.toCharArray()) {
            View button = screen.findViewById(digits[key - '0']);
            // At density 2, for example, a key must be at least 96 pixels wide.
            assertTrue("a key a finger hits", button.getWidth() >= 48 * screen.getResources().getDisplayMetrics().density);
            host.tap(button);
        }
    }

    @Test
    public void theGenderTabSaysWhatItIsAndItsChoiceReachesTheWorkout() {
        MainActivity main = openBuilder("6011");
        // Finds the gender tab by its localized title, so the tab's label must match that string
        // resource.
        host.tap(text(main.findViewById(R.id.tab_gender), main.getString(R.string.builder_tab_gender)));
        saveNewWorkout(main);
        Map<String, JsonObject> saved = Host.backend.entities("6011", "my_workouts");
        // Waits until any workout has been stored for this user.
        host.until(() -> !saved.isEmpty());
        JsonObject screen = saved.values().iterator().next().getAsJsonArray("screens").get(0).getAsJsonObject();
        // After one tap on the gender tab, the first screen's is_male flag is false.
        assertFalse("the women's images", screen.get("is_male").getAsBoolean());
    }

    @Test
    public void aWorkoutBuiltForAClientIsSavedForThemOnceNamed() {
        // The client is dated an hour back, in seconds since the epoch.
        JsonObject client = new JsonObject();
        client.addProperty("server_id", "701");
        client.addProperty("first_name", "Ann");
        client.addProperty("last_name", "Lee");
        client.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        // Stored under this member's clients, so the clients list shows the client after sign-in.
        Host.backend.entities("6007", "clients").put("701", client);
        MainActivity main = Member.signIn(host, "6007", UserProfile.AccessLevel.PRO);
        Member.drawer(host, main, "clients");
        RecyclerView clients = Member.shown(main).findViewById(R.id.recyclerView);
        host.until(() -> Member.find(clients, "Ann Lee") != null);
        host.tap((View) text(clients, "Ann Lee").getParent());
        ClientActivity dashboard = host.next(ClientActivity.class);
        host.tap(dashboard.findViewById(R.id.button_workouts));
        host.tap(dashboard.findViewById(R.id.createWorkoutButton));
        host.tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0); // build a new workout
        BuilderActivity builder = host.next(BuilderActivity.class);
        tick(builder, R.id.tabFilterBodyPart, "Lower body");
        addFirstExercise(builder);
        shadowOf(builder).clickMenuItem(R.id.action_save);
        BuilderSaveActivity save = host.next(BuilderSaveActivity.class);

        assertFalse("a blank name is refused", save.findViewById(R.id.action_save).isEnabled());
        // Tapping the disabled item must leave the screen open and store nothing.
        host.tap(save.findViewById(R.id.action_save));
        assertFalse("still on the save screen", save.isFinishing());
        assertTrue("nothing saved", Host.backend.entities("6007", "my_workouts").isEmpty());
        ((TextView) save.findViewById(R.id.editTextName)).setText("Ann's legs");
        host.settle(); // the name enables Save
        // With a name typed, this tap saves the workout.
        host.tap(save.findViewById(R.id.action_save));
        Map<String, JsonObject> saved = Host.backend.entities("6007", "my_workouts");
        host.until(() -> !saved.isEmpty());
        JsonObject workout = saved.values().iterator().next();
        assertEquals("Ann's legs", workout.get("name").getAsString());
        // The client's server id ties the saved workout to that client.
        assertEquals("701", workout.get("client_id").getAsString());
        // After the save, the next started screen is the client dashboard.
        assertEquals("the client's workouts open", ClientActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }
}
