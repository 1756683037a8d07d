/*
 * Writes rows into the local database through the content provider and reads them back, each test
 * on a fresh database file. The fixtures write screens and a workout with its blocks as one batch,
 * and rowId finds a row's local _id by its server_id. The tests then compare the schema with the
 * tables' Column lists and check the upsert rule, which is keyed on the table's key and decided by
 * endAt. They also read workouts, logs, timers, schedule events, products, broadcast programs and
 * sections through the joined queries. startProvider must run before any resolver call, and
 * dropDatabase resets the provider after the file is deleted.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.db.query.Column;
import app.db.query.SelectQuery;
import app.db.tables.ContentTable;
import app.db.tables.Tables;
import app.model.Appointment;
import app.model.CalendarEvent;
import app.model.ExerciseSet;
import app.model.FilterSpec;
import app.model.Group;
import app.model.HistoryRep;
import app.model.Plan;
import app.model.Program;
import app.model.Reminder;
import app.model.Routine;
import app.model.TextNote;
import app.model.UserProfile;
import app.model.Workout2;
import app.model.WorkoutSummary;
import database.DatabaseHelper;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.db.DBProvider;

/**
 * The schema, the writes and the join views of the local database, through the provider the
 * manifest declares: rows go in through the real App's ContentResolver (the provider's upsert on
 * the table's key, the tables' own batches) and are read back through the app's own queries.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    /**
     * The endAt written on rows; the upsert test moves it an hour forward or back to make a row
     * newer or older than the stored one.
     */
    private static final LocalDateTime T0 = new LocalDateTime(2024, 3, 1, 10, 0);

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Kept so that dropDatabase can send the same provider its reset event.
     */
    private DBProvider provider;
    private String authority;

    /**
     * On a device the provider starts with the app; here it starts from its manifest entry. Each
     * test has a new App while the provider's database helper is static, so the provider's own
     * reset points it at this App's database.
     */
    @Before
    public void startProvider() {
        provider = Robolectric.setupContentProvider(DBProvider.class);
        provider.onEvent(new DBProvider.DatabaseResetEvent());
        // The provider's authority, taken from a table URI, for the applyBatch call in
        // writeWorkout.
        authority = Tables.WORKOUT_TABLE2.getUri().getAuthority();
    }

    /** The rows written here don't reach the tests that run next in this process. */
    @After
    public void dropDatabase() {
        // Deletes the file under the helper's database name; the reset that follows makes the
        // provider open the file again on its next use.
        app.deleteDatabase(new DatabaseHelper(app).getDatabaseName());
        provider.onEvent(new DBProvider.DatabaseResetEvent());
    }

    /**
     * Returns the provider's result URI; the upsert test compares it with the bare table URI when
     * a write is ignored.
     */
    private Uri insert(ContentTable table, ContentValues values) {
        return resolver.insert(table.getUri(), values);
    }

    /**
     * Runs the SelectQuery on the resolver and maps every row with the table's readAll, closing
     * the cursor afterwards; the list is raw because the element type depends on the table.
     */
    private List query(ContentTable contract, SelectQuery query) {
        try (Cursor cursor = query.execute(resolver)) {
            return contract.readAll(cursor);
        }
    }

    /**
     * Local _id of the first row with this server_id; the test fails here if no such row exists.
     */
    private long rowId(ContentTable table, String serverId) {
        try (Cursor cursor = resolver.query(table.getUri(), new String[]{"_id"}, "server_id = ?",
                new String[]{serverId}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    // --- fixtures ----------------------------------------------------------------------------

    private static Workout2 screen(String serverId, String title) {
        // The server id goes in through setTitle and the display text through setDescription, and
        // the join test reads them back as location.title and location.description.
        return new Workout2.WorkoutBuilder().setTitle(serverId).setDescription(title)
                .setType(Workout2.MediaType2.EXERCISE).setActive(true).setRank(12).build();
    }

    /**
     * One Group per screen of a workout: setLastName carries the screen's server id and each rep
     * becomes one set, so block("s1", 10, 8) makes two sets.
     */
    private static Group block(String screenServerId, int... reps) {
        List<ExerciseSet> sets = new ArrayList<>();
        for (int rep : reps) {
            sets.add(new ExerciseSet.Builder().setRep(rep).build());
        }
        return new Group.GroupBuilder().setLastName(screenServerId).setMembers(sets).build();
    }

    /** A user workout "w1" with the screens s1 (2 sets) and s2 (1 set). */
    private Plan writeWorkout() throws Exception {
        // The screens are written first so the workout's blocks have screen rows to join with.
        insert(Tables.SCREEN_TABLE, Tables.SCREEN_TABLE.toContentValues(screen("s1", "Squat")));
        insert(Tables.SCREEN_TABLE, Tables.SCREEN_TABLE.toContentValues(screen("s2", "Lunge")));
        // withTitle is the workout's server id "w1". The 40 given to withUpdatedMillis is the same
        // value the broadcast test uses for its program's start and for queryByBroadcast.
        Plan.Builder plan = new Plan.Builder().withTitle("w1").withText("Legs")
                .withOrigin(Plan.Origin.USER).withLevel(3).withUpdatedMillis(40)
                .withBlocks(Arrays.asList(block("s1", 10, 8), block("s2", 12)));
        plan.withEndAt(T0);
        // The workout and its blocks go in as one batch of operations from buildOperations; the
        // read-back gives callers the stored row, whose id buildQueryForWorkout then uses.
        resolver.applyBatch(authority, Tables.WORKOUT_TABLE2.buildOperations(plan.build()));
        return readWorkout("w1");
    }

    private Plan readWorkout(String serverId) {
        // Exactly one row must match the server id.
        List plans = query(Tables.WORKOUT_TABLE2, Tables.WORKOUT_TABLE2.getByServerId(serverId));
        assertEquals(1, plans.size());
        return (Plan) plans.get(0);
    }

    // --- tests -------------------------------------------------------------------------------

    @Test
    public void schemaHasEveryTableWithItsColumnsKeyAndIndexes() {
        // the provider's database: a first query through it has created the file it opens
        query(Tables.IMAGE_TABLE, Tables.IMAGE_TABLE.getQuery());
        DatabaseHelper helper = new DatabaseHelper(app);
        SQLiteDatabase db = helper.getReadableDatabase();
        // For each table the expected columns are its Column list plus _id. The KEY columns
        // together must form one unique index, and each INDEXED column must have a plain index of
        // its own.
        for (ContentTable table : DatabaseHelper.getTables()) {
            // The URI string doubles as the SQL table name.
            String name = table.getUriString();
            Set<String> expected = new HashSet<>();
            Set<String> keys = new HashSet<>();
            Set<Set<String>> indexed = new HashSet<>();
            for (Column column : table.getColumns()) {
                expected.add(column.toString());
                if (column.getType() == Column.KEY) {
                    keys.add(column.toString());
                } else if (column.getType() == Column.INDEXED) {
                    // Each INDEXED column is stored as a one-column set, so a plain index over
                    // several columns would not match it.
                    indexed.add(new HashSet<>(Arrays.asList(column.toString())));
                }
            }
            // _id is not among the declared columns but must exist in every table.
            expected.add("_id");
            Set<String> actual = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
                while (cursor.moveToNext()) {
                    actual.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            assertEquals(name, expected, actual);

            Set<Set<String>> unique = new HashSet<>();
            Set<Set<String>> plain = new HashSet<>();
            // index_list gives each index's name and unique flag, and index_info gives the columns
            // of the named index; each index's column set goes into unique or plain.
            try (Cursor indexes = db.rawQuery("PRAGMA index_list(" + name + ")", null)) {
                while (indexes.moveToNext()) {
                    Set<String> columns = new HashSet<>();
                    try (Cursor info = db.rawQuery("PRAGMA index_info("
                            + indexes.getString(indexes.getColumnIndexOrThrow("name")) + ")", null)) {
                        while (info.moveToNext()) {
                            columns.add(info.getString(info.getColumnIndexOrThrow("name")));
                        }
                    }
                    (indexes.getInt(indexes.getColumnIndexOrThrow("unique")) == 1 ? unique : plain).add(columns);
                }
            }
            // The check needs at least one KEY column per table, a unique index with exactly the
            // key's columns, and plain indexes that match the INDEXED columns one for one, so an
            // extra or a missing non-unique index fails.
            assertFalse(name + " has a key", keys.isEmpty());
            assertTrue(name + " key is unique", unique.contains(keys));
            assertEquals(name + " indexes", indexed, plain);
        }
        helper.close();
    }

    @Test
    public void upsertOnTheKeyUpdatesWithNewerDataAndKeepsNewerRows() {
        // Three writes share the key "img-1". The one stamped T0+1h replaces the T0 row, and the
        // one stamped T0-1h is older than what is stored and is dropped.
        TextNote.TextNoteBuilder first = new TextNote.TextNoteBuilder().setLabel("img-1").setText("a.png");
        first.withEndAt(T0);
        insert(Tables.IMAGE_TABLE, Tables.IMAGE_TABLE.toContentValues(first.build()));

        TextNote.TextNoteBuilder newer = new TextNote.TextNoteBuilder().setLabel("img-1").setText("b.png");
        newer.withEndAt(T0.plusHours(1));
        insert(Tables.IMAGE_TABLE, Tables.IMAGE_TABLE.toContentValues(newer.build()));

        TextNote.TextNoteBuilder older = new TextNote.TextNoteBuilder().setLabel("img-1").setText("c.png");
        older.withEndAt(T0.minusHours(1));
        // the older row neither updates nor adds a row
        assertEquals(Tables.IMAGE_TABLE.getUri(),
                insert(Tables.IMAGE_TABLE, Tables.IMAGE_TABLE.toContentValues(older.build())));

        // One row is left, and it holds the newer file name and the newer endAt.
        List notes = query(Tables.IMAGE_TABLE, Tables.IMAGE_TABLE.getQuery());
        assertEquals(1, notes.size());
        TextNote note = (TextNote) notes.get(0);
        assertEquals("b.png", note.text);
        assertEquals(T0.plusHours(1), note.endAt);

        // a boolean key column (screens: server_id + is_custom) matches what was written
        int minute = 0;
        // Three writes of screen "s9", setActive giving true, false and true, each a minute newer
        // than the last. The third has the same key as the first and replaces it, while the second
        // differs in the boolean and adds its own row: 2 rows, the first carrying "v2".
        for (boolean custom : new boolean[]{true, false, true}) {
            Workout2.WorkoutBuilder screen = new Workout2.WorkoutBuilder().setTitle("s9").setActive(custom)
                    .setDescription("v" + minute);
            screen.withEndAt(T0.plusMinutes(minute++));
            insert(Tables.SCREEN_TABLE, Tables.SCREEN_TABLE.toContentValues(screen.build()));
        }
        List screens = query(Tables.SCREEN_TABLE, Tables.SCREEN_TABLE.getQuery());
        assertEquals(2, screens.size());
        assertEquals("v2", ((Workout2) screens.get(0)).description);
    }

    @Test
    public void workoutWithItsScreensIsReadBackThroughTheJoinViews() throws Exception {
        Plan plan = writeWorkout();
        assertEquals("Legs", plan.text);
        assertEquals(Plan.Origin.USER, plan.origin);
        // withLevel is what buildValues' broadcast_daily_index comes back as
        assertEquals(3, plan.level);
        // computed columns are absent from a plain workouts query and read as 0
        assertEquals(0, plan.sortOrder);

        // One row per block, in block order: two for the two blocks, each carrying its screen's
        // fields.
        List blocks = query(Tables.WORKOUT_SCREEN_IMAGES_JOIN,
                Tables.WORKOUT_SCREEN_IMAGES_JOIN.buildQueryForWorkout(plan));
        assertEquals(2, blocks.size());
        Group first = (Group) blocks.get(0);
        // The first block reads 1 here, the same order number the set query below passes for s1.
        assertEquals(1, first.age);
        // the screen comes back with the fields it was written from
        assertEquals("s1", first.location.title);
        assertEquals("Squat", first.location.description);
        assertEquals(Workout2.MediaType2.EXERCISE, first.location.type);
        assertTrue(first.location.active);
        assertEquals(12, first.location.rank);
        assertEquals("Lunge", ((Group) blocks.get(1)).location.description);

        // The sets of screen s1 at order 1 in w1 are its two reps; they are compared as a set
        // because their row order is not checked.
        List sets = query(Tables.WORKOUT_SCREENS_TABLE,
                Tables.WORKOUT_SCREENS_TABLE.buildQueryByScreenOrder("w1", "s1", 1));
        assertEquals(2, sets.size());
        assertEquals(new HashSet<>(Arrays.asList(10, 8)), new HashSet<>(Arrays.asList(
                ((Group) sets.get(0)).leader.rep, ((Group) sets.get(1)).leader.rep)));
    }

    @Test
    public void logWithItsSetsIsReadBackWithTheTimerOfTheTimedSetOnly() throws Exception {
        writeWorkout();
        // "log-1" is the log's server id and "w1" the workout it logs, set through setLocation and
        // setNotes.
        Appointment.AppointmentBuilder log = new Appointment.AppointmentBuilder()
                .setLocation("log-1").setNotes("w1").setScheduledAt(T0);
        log.withEndAt(T0);
        insert(Tables.WORKOUT_LOG_TABLE, Tables.WORKOUT_LOG_TABLE.toContentValues(log.build()));
        // Two reps of screen s1 at position 1, with set indexes 1 and 2 and laps 6+1=7 and 6+2=8.
        for (int set = 1; set <= 2; set++) {
            HistoryRep.HistoryRepBuilder rep = new HistoryRep.HistoryRepBuilder().setServerId("r" + set)
                    .setTempo("log-1").setClientId("s1").setPosition(1).setSetIndex(set).setLaps(6 + set);
            rep.withEndAt(T0);
            insert(Tables.HISTORY_REP_TABLE, Tables.HISTORY_REP_TABLE.toValues(rep.build()));
        }
        // One timer, whose note "r1" ties it to the first rep only.
        insert(Tables.REP_TIMER_TABLE, Tables.REP_TIMER_TABLE.toContentValues(
                new Reminder.ReminderBuilder().setTitle("t1").setNote("r1").setStartTime(T0).build()));

        // The log is looked up by its local row id; there is one row per rep, r1 first.
        List logged = query(Tables.WORKOUT_SCREEN_LOGS_JOIN,
                Tables.WORKOUT_SCREEN_LOGS_JOIN.buildQueryForLog(rowId(Tables.WORKOUT_LOG_TABLE, "log-1")));
        assertEquals(2, logged.size());
        assertEquals("r1", ((Group) logged.get(0)).unit.serverId);
        // min_hr holds the laps on both sides
        assertEquals(8, ((Group) logged.get(1)).unit.laps);

        // Both reps come back through the timer join; only r1 carries a timer, with start T0, and
        // r2 comes back with none.
        List timed = query(Tables.WORKOUT_SCREEN_REP_TIMERS_JOIN,
                Tables.WORKOUT_SCREEN_REP_TIMERS_JOIN.buildQueryForRep("w1", "s1", 1, "log-1"));
        assertEquals(2, timed.size());
        Reminder timer = ((Group) timed.get(0)).unit.equipment;
        assertNotNull(timer);
        assertEquals(T0, timer.startTime);
        assertNull(((Group) timed.get(1)).unit.equipment);
    }

    @Test
    public void scheduleEventFindsItsWorkoutByTheWorkoutServerId() throws Exception {
        writeWorkout();
        // The 77 given to setUpdatedAt is the event's server id, which rowId later finds as "77".
        // setProgramName("w1") names the workout by its server id.
        CalendarEvent.CalendarEventBuilder event = new CalendarEvent.CalendarEventBuilder()
                .setUpdatedAt(77).setType(CalendarEvent.EventType.WORKOUT).setProgramName("w1")
                .setLocation("Leg day").setStartTime(T0);
        event.withEndAt(T0);
        insert(Tables.SCHEDULE_EVENT_TABLE, Tables.SCHEDULE_EVENT_TABLE.toContentValues(event.build()));

        // The event's workout is read into recurrence, whose text is the workout's "Legs".
        List byId = query(Tables.SCHEDULE_EVENT_QUERY,
                Tables.SCHEDULE_EVENT_QUERY.getByEventId(rowId(Tables.SCHEDULE_EVENT_TABLE, "77")));
        assertEquals(1, byId.size());
        CalendarEvent read = (CalendarEvent) byId.get(0);
        assertEquals("Leg day", read.location);
        assertEquals(T0, read.startTime);
        assertEquals("Legs", read.recurrence.text);

        Set<CalendarEvent.EventType> workouts = new HashSet<>(Arrays.asList(CalendarEvent.EventType.WORKOUT));
        // Filtering on the WORKOUT type at T0 finds the event under the workout id "w1" and
        // nothing under "w2".
        assertEquals(1, query(Tables.SCHEDULE_EVENT_QUERY,
                Tables.SCHEDULE_EVENT_QUERY.getEventsFiltered(workouts, null, T0, "w1")).size());
        assertEquals(0, query(Tables.SCHEDULE_EVENT_QUERY,
                Tables.SCHEDULE_EVENT_QUERY.getEventsFiltered(workouts, null, T0, "w2")).size());
    }

    @Test
    public void productIsReadBackAsItWasWritten() {
        // Each builder value is read back into its own field, for example setDuration(5) into
        // durationMillis.
        Program.ProgramBuilder product = new Program.ProgramBuilder().setTitle("p1").setDuration(5)
                .setSubtitle("Strength").setCoverUrl("About").setLevel(2).setCategory("gym")
                .setStartTime(6).setEndTime(7);
        product.withEndAt(T0);
        insert(Tables.PRODUCT_TABLE, Tables.PRODUCT_TABLE.toContentValues(product.build()));

        Program read = (Program) query(Tables.PRODUCT_TABLE, Tables.PRODUCT_TABLE.getQuery()).get(0);
        assertEquals("p1", read.title);
        assertEquals(5, read.durationMillis);
        assertEquals("Strength", read.subtitle);
        assertEquals("About", read.coverUrl);
        assertEquals(2, read.level);
        assertEquals("gym", read.category);
        assertEquals(6, read.startTime);
        assertEquals(7, read.endTime);
    }

    /** A time filter keeps a product only when each of its workouts lies within it. */
    @Test
    public void timeFilterKeepsAProductOnlyWhenAllItsWorkoutsFit() {
        // Rows are linked through raw device ids: product 1, a goal row for product 1, then
        // programs 1 and 2 under product 1, each with one SYSTEM workout of 10 and 60 minutes.
        ContentValues product = new ContentValues();
        product.put("device_id", 1);
        product.put("server_id", "pr1");
        product.put("device_access_level", 0);
        insert(Tables.PRODUCT_TABLE, product);
        ContentValues goal = new ContentValues();
        goal.put("product_device_id", 1);
        goal.put("goal_device_id", 1);
        insert(Tables.PRODUCT_GOALS_TABLE, goal);
        int[] minutes = {10, 60};
        for (int i = 1; i <= 2; i++) {
            ContentValues program = new ContentValues();
            program.put("device_id", i);
            program.put("server_id", "pg" + i);
            program.put("product_device_id", 1);
            insert(Tables.PROGRAM_TABLE, program);
            ContentValues workout = new ContentValues();
            workout.put("device_id", i);
            workout.put("server_id", "w" + i);
            workout.put("program_device_id", i);
            workout.put("workout_type", Plan.Origin.SYSTEM.id);
            workout.put("estimated_time", minutes[i - 1]);
            insert(Tables.WORKOUT_TABLE2, workout);
        }
        UserProfile user = new UserProfile.Builder().setUserId("u1").build();
        FilterSpec filter = new FilterSpec();
        // With 30 and 40 no product is kept; with 10 and 60 the one product is kept, its workouts
        // taking exactly 10 and 60 minutes.
        filter.setFlags(30);
        filter.setThreshold(40);
        assertEquals(0, query(Tables.PRODUCT_TABLE2, Tables.PRODUCT_TABLE2.buildPageQuery(user, 0, filter)).size());
        filter.setFlags(10);
        filter.setThreshold(60);
        assertEquals(1, query(Tables.PRODUCT_TABLE2, Tables.PRODUCT_TABLE2.buildPageQuery(user, 0, filter)).size());
    }

    @Test
    public void broadcastProgramListsItsWorkoutsThroughTheirScreens() throws Exception {
        writeWorkout();
        // The program's start is 40, the same value as the workout's updatedMillis. The program
        // then reads back with one entry, and queryByBroadcast(40L) finds the one workout.
        WorkoutSummary.Builder program = new WorkoutSummary.Builder().setStartMillis(40)
                .setTitle("Spring").setDurationMillis(9);
        program.withEndAt(T0);
        insert(Tables.BROADCAST_PROGRAMS_TABLE, Tables.BROADCAST_PROGRAMS_TABLE.toContentValues(program.build()));

        List programs = query(Tables.PROGRAMS_QUERY, Tables.PROGRAMS_QUERY.queryByFilter(new FilterSpec(), true));
        assertEquals(1, programs.size());
        WorkoutSummary read = (WorkoutSummary) programs.get(0);
        assertEquals("Spring", read.title);
        assertEquals(1, read.entryCount);
        assertEquals(1, query(Tables.WORKOUTS_QUERY, Tables.WORKOUTS_QUERY.queryByBroadcast(40L)).size());
    }
    @Test
    public void sectionListReadsItsRootSectionsInTheirOrder() {
        // CATEGORY_7 is written before CATEGORY_1, each as a section with the category's id plus
        // an ordering row. The read returns "Section 1" first and id 7 second, so the order does
        // not come from the order of the writes.
        for (Routine.Category category : Arrays.asList(Routine.Category.CATEGORY_7, Routine.Category.CATEGORY_1)) {
            Routine.RoutineBuilder section = new Routine.RoutineBuilder().setId(category.id)
                    .setName("Section " + category.id).setEnabled(true);
            section.withEndAt(T0);
            insert(Tables.SECTION_TABLE, Tables.SECTION_TABLE.toContentValues(section.build()));
            insert(Tables.SECTION_ORDERING_TABLE, Tables.SECTION_ORDERING_TABLE.toContentValues(category));
        }
        UserProfile user = new UserProfile.Builder().setAccessLevel(UserProfile.AccessLevel.FREE).build();

        List sections = query(Tables.SECTION_LIST_TABLE, Tables.SECTION_LIST_TABLE.buildSectionQuery(user));
        assertEquals(2, sections.size());
        assertEquals("Section 1", ((Routine) sections.get(0)).name);
        assertEquals(7, ((Routine) sections.get(1)).id);
    }
}
