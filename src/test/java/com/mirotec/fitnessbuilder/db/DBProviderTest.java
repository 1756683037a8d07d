/*
 * Tests the app's DBProvider through the real App's ContentResolver under Robolectric. Before each
 * test, startProvider registers the provider and takes its authority from a table URI; every
 * applyBatch here uses that authority. writeWorkout inserts two screen rows, then batches a user
 * plan with two blocks and reads it back by server id; two of the tests start from it. The read
 * helper runs a SelectQuery and lets the given table contract turn the cursor into models. The
 * image test inserts twice under one label and expects a single updated row. The login test sends
 * an AuthSuccessEvent for another account and expects the user workouts to be cleared.
 */
package com.mirotec.fitnessbuilder.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.AuthSuccessEvent;
import app.db.query.SelectQuery;
import app.db.tables.Tables;
import app.model.ExerciseSet;
import app.model.Group;
import app.model.Plan;
import app.model.TextNote;
import app.model.UserProfile;
import app.model.Workout2;
import app.session.AuthEventHandler;

import com.mirotec.fitnessbuilder.App;

/**
 * The provider the manifest declares, reached through the real App's ContentResolver: its routing
 * of the tables' own batches and queries, its upsert on a key, and the login reset that goes
 * through its authority.
 */
@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {
    /**
     * A fixed time for end-at values. The image test needs two distinct ones, T0 and one hour
     * later.
     */
    private static final LocalDateTime T0 = new LocalDateTime(2024, 3, 1, 10, 0);

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Set in startProvider from WORKOUT_TABLE2's URI, and used for every applyBatch here.
     */
    private String authority;

    /** On a device the provider starts with the app; here it starts from its manifest entry. */
    @Before
    public void startProvider() {
        Robolectric.setupContentProvider(DBProvider.class);
        authority = Tables.WORKOUT_TABLE2.getUri().getAuthority();
    }

    /**
     * Returns a raw List because each contract decides the model type, so callers cast the items.
     * Try-with-resources closes the cursor.
     */
    private List read(SelectQuery query, app.db.tables.ContentTable contract) {
        try (Cursor cursor = query.execute(resolver)) {
            return contract.readAll(cursor);
        }
    }

    /**
     * One Group per screen: the screen's server id goes in through setLastName, and each rep count
     * becomes one ExerciseSet, so block("s1", 10, 8) holds two sets.
     */
    private static Group block(String screenServerId, int... reps) {
        List<ExerciseSet> sets = new ArrayList<>();
        for (int rep : reps) {
            sets.add(new ExerciseSet.Builder().setRep(rep).build());
        }
        return new Group.GroupBuilder().setLastName(screenServerId).setMembers(sets).build();
    }

    /** A user workout "w1" with the screens s1 (2 sets) and s2 (1 set), written as the app batches it. */
    private Plan writeWorkout() throws Exception {
        // The screens are written before the workout, so the join read later finds their
        // descriptions by server id.
        for (String[] screen : new String[][]{{"s1", "Squat"}, {"s2", "Lunge"}}) {
            Workout2 row = new Workout2.WorkoutBuilder().setTitle(screen[0]).setDescription(screen[1])
                    .setType(Workout2.MediaType2.EXERCISE).setActive(true).build();
            resolver.applyBatch(authority, Tables.SCREEN_TABLE.buildInsert(row));
        }
        Plan.Builder plan = new Plan.Builder().withTitle("w1").withText("Legs")
                .withOrigin(Plan.Origin.USER).withUpdatedMillis(40)
                .withBlocks(Arrays.asList(block("s1", 10, 8), block("s2", 12)));
        plan.withEndAt(T0);
        resolver.applyBatch(authority, Tables.WORKOUT_TABLE2.buildOperations(plan.build()));
        // The plan's title "w1" is the server id it is looked up by, and exactly one row must come
        // back.
        List plans = read(Tables.WORKOUT_TABLE2.getByServerId("w1"), Tables.WORKOUT_TABLE2);
        assertEquals(1, plans.size());
        return (Plan) plans.get(0);
    }

    @Test
    public void batchOfTheTablesIsRoutedAndReadBackThroughATableAndAJoinView() throws Exception {
        Plan plan = writeWorkout();
        assertEquals("Legs", plan.text);

        List blocks = read(Tables.WORKOUT_SCREEN_IMAGES_JOIN.buildQueryForWorkout(plan),
                Tables.WORKOUT_SCREEN_IMAGES_JOIN);
        // The join view returns one Group per block in order, and each Group carries its screen's
        // description from the screen table.
        assertEquals(2, blocks.size());
        assertEquals("Squat", ((Group) blocks.get(0)).location.description);
        assertEquals("Lunge", ((Group) blocks.get(1)).location.description);
    }

    @Test
    public void secondInsertWithTheSameKeyUpdatesTheRow() {
        Uri first = null;
        for (String file : new String[]{"a.png", "b.png"}) {
            TextNote.TextNoteBuilder note = new TextNote.TextNoteBuilder().setLabel("img-1").setText(file);
            // The second note gets an end-at one hour later than the first.
            note.withEndAt(file.equals("a.png") ? T0 : T0.plusHours(1));
            // Both inserts use the same label "img-1", which acts as the key the provider upserts
            // on.
            Uri inserted = resolver.insert(Tables.IMAGE_TABLE.getUri(),
                    Tables.IMAGE_TABLE.toContentValues(note.build()));
            if (first == null) {
                first = inserted;
                // a new row comes back with its id
                assertNotEquals(Tables.IMAGE_TABLE.getUri(), inserted);
            }
        }
        List notes = read(Tables.IMAGE_TABLE.getQuery(), Tables.IMAGE_TABLE);
        // Only one row is left, and it holds the second file, so the second insert updated the row
        // instead of adding one.
        assertEquals(1, notes.size());
        assertEquals("b.png", ((TextNote) notes.get(0)).text);
    }

    @Test
    public void loginOfAnotherAccountClearsTheLocalTablesThroughTheProvider() throws Exception {
        writeWorkout();
        try (Cursor cursor = Tables.WORKOUT_TABLE2.getUserWorkouts().execute(resolver)) {
            assertEquals(1, cursor.getCount());
        }

        AuthEventHandler handler = new AuthEventHandler(app);
        // The app component injects the handler's dependencies before it receives the event.
        App.getAppComponent(app).injectActivityPresenter(handler);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A successful login event for a FREE profile, handed to the handler with a freshly set-up
        // activity.
        handler.onEvent(new AuthSuccessEvent(new UserProfile.Builder().setEmail("b@example.com")
                .setAccessLevel(UserProfile.AccessLevel.FREE).build(), activity));

        try (Cursor cursor = Tables.WORKOUT_TABLE2.getUserWorkouts().execute(resolver)) {
            // The user workout written earlier is gone after the login.
            assertEquals(0, cursor.getCount());
        }
    }
}
