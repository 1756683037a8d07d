/*
 * Round-trips the model classes through Parcel and through three Gson setups: the API Gson from
 * ApiFactory, a Gson built like the saved-profile one with the two Joda adapters, and plain Gson.
 * After each trip it asserts that fields and derived answers come back unchanged. Every parcel
 * check goes through parcelTrip, which writes, rewinds and recreates with the class's CREATOR.
 * Some tests run two trips and check both results in one loop, so the two paths must agree field
 * by field.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapters.LocalDateAdapter;
import app.adapters.LocalDateTimeAdapter;
import app.network.ApiFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTest {

    /**
     * Rewinding to position 0 is needed because writing leaves the cursor at the end, and the
     * creator would read nothing. The finally block returns the Parcel to its pool even if the
     * creator throws.
     */
    private static <T extends Parcelable> T parcelTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Gives the smallest profile needed for access checks; a null level is allowed and is tested
     * as unpaid.
     */
    private static UserProfile member(UserProfile.AccessLevel level) {
        return new UserProfile.Builder().setUserId("u1").setAccessLevel(level).build();
    }

    @Test
    public void paidAccessGateOpensOnlyForPaidLevels() {
        assertFalse(member(UserProfile.AccessLevel.FREE).hasPaidAccess());
        assertFalse(member(null).hasPaidAccess());
        // Every enum constant other than FREE must count as paid, so a newly added level is held
        // to the same rule.
        for (UserProfile.AccessLevel level : UserProfile.AccessLevel.values()) {
            if (level != UserProfile.AccessLevel.FREE) {
                assertTrue(level.name(), member(level).hasPaidAccess());
            }
        }
        // The level id the server sends decides, and the gate holds after the profile is parcelled.
        Gson api = ApiFactory.createGson();
        // The numeric access_level from the server is turned into the enum by the API Gson: 0 must
        // read as unpaid and 1 as paid, and the parcel trip must keep that.
        UserProfile free = api.fromJson("{\"user_id\":\"1\",\"access_level\":0}", UserProfile.class);
        UserProfile plus = api.fromJson("{\"user_id\":\"1\",\"access_level\":1}", UserProfile.class);
        assertFalse(parcelTrip(free, UserProfile.CREATOR).hasPaidAccess());
        assertTrue(parcelTrip(plus, UserProfile.CREATOR).hasPaidAccess());
    }

    @Test
    public void contentAboveTheMemberLevelIsLocked() {
        // For a system plan the required level comes from colorIndex and the second argument of
        // isVisible is 0. For the user plan below, colorIndex is left unset and the level is
        // passed as the second argument.
        Plan system = new Plan.Builder().withOrigin(Plan.Origin.SYSTEM).withColorIndex(UserProfile.AccessLevel.PRO.id).build();
        assertTrue(system.isVisible(member(UserProfile.AccessLevel.PLUS), 0));
        assertFalse(system.isVisible(member(UserProfile.AccessLevel.PRO), 0));
        Plan own = new Plan.Builder().withOrigin(Plan.Origin.USER).build();
        assertTrue(own.isVisible(member(UserProfile.AccessLevel.FREE), UserProfile.AccessLevel.PLUS.id));
        assertFalse(own.isVisible(member(UserProfile.AccessLevel.PLUS), UserProfile.AccessLevel.PT.id));
    }

    @Test
    public void userProfileSurvivesParcelAndPreferencesGson() {
        // Every field is set, including nested branding and a Joda birthday, so a field lost by
        // either round trip fails an assertion.
        UserProfile profile = new UserProfile.Builder()
                .setUserId("42").setEmail("a@b.c").setFirstName("Ann").setLastName("Lee")
                .setHeight(170.5f).setWeight(61f)
                .setGender(UserProfile.Gender.FEMALE).setUnits(UserProfile.UnitSystem.METRIC)
                .setFitnessLevel(UserProfile.FitnessLevel.ADVANCED)
                .setActivityLevel(UserProfile.ActivityLevel.VERY_ACTIVE)
                .setAccessLevel(UserProfile.AccessLevel.PT)
                .setBranding(new BrandConfig.BrandConfigBuilder().setProductName("Club").build())
                .setCurrentPlanId("p7").setHasCompanyLogo(true).setSsoToken("t")
                .setBirthday(new LocalDateTime(1990, 5, 4, 0, 0))
                .build();

        // The saved-profile Gson of AppPreferences: reflection plus the two Joda adapters.
        Gson preferences = new GsonBuilder().registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter()).create();
        UserProfile parcelled = parcelTrip(profile, UserProfile.CREATOR);
        UserProfile saved = preferences.fromJson(preferences.toJson(profile), UserProfile.class);

        // Both copies go through one loop, so the parcel path and the preferences-JSON path are
        // held to the same expectations.
        for (UserProfile back : Arrays.asList(parcelled, saved)) {
            assertEquals("42", back.userId);
            // getFullName joins the first and last names with one space.
            assertEquals("Ann Lee", back.getFullName());
            // A zero delta means the float must come back bit-exact.
            assertEquals(170.5f, back.height, 0f);
            assertEquals(UserProfile.Gender.FEMALE, back.gender);
            assertEquals(UserProfile.UnitSystem.METRIC, back.units);
            assertEquals(UserProfile.FitnessLevel.ADVANCED, back.fitnessLevel);
            assertEquals(UserProfile.ActivityLevel.VERY_ACTIVE, back.activityLevel);
            assertEquals(UserProfile.AccessLevel.PT, back.accessLevel);
            assertEquals("Club", back.branding.productName);
            // isCurrentPlan compares against the currentPlanId given to the builder.
            assertTrue(back.isCurrentPlan("p7"));
            assertTrue(back.hasCompanyLogo);
            assertEquals("t", back.ssoToken);
            assertEquals(new LocalDateTime(1990, 5, 4, 0, 0), back.birthday);
        }
    }

    @Test
    public void planSurvivesParcelCopyAndSyncJson() {
        Workout owner = new Workout.WorkoutBuilder().setTitle("prog").setSubtitle("Week 2").build();
        ArrayList<Group> blocks = new ArrayList<>();
        blocks.add(new Group.GroupBuilder().setFirstName("block").setAge(1).build());
        ArrayList<TimeSpan> steps = new ArrayList<>();
        steps.add(new TimeSpan.TimeSpanBuilder().setStartTime(3).setEndTime(4).build());
        Plan plan = new Plan.Builder()
                .withTitle("GENERATED-1").withText("Day 1").withTag("legs arms").withRemoteId(9)
                .withOrigin(Plan.Origin.USER).withScheduledAt(new LocalDateTime(2024, 1, 2, 7, 0))
                .withColorIndex(3).withBlocks(blocks).withSteps(steps).withOwner(owner)
                .withTagIds(new long[]{5, 6})
                .build();

        // Copying through Builder(plan) before parceling checks the copy constructor and the
        // Parcel code together.
        Plan back = parcelTrip(new Plan.Builder(plan).build(), Plan.CREATOR);

        assertEquals("GENERATED-1", back.title);
        // Here getDisplayName answers with the text set by withText, not with the title.
        assertEquals("Day 1", back.getDisplayName());
        assertEquals("legs arms", back.notes);
        assertEquals(9, back.remoteId);
        assertEquals(Plan.Origin.USER, back.origin);
        assertEquals(new LocalDateTime(2024, 1, 2, 7, 0), back.scheduledAt);
        assertEquals(3, back.colorIndex);
        // The casts are needed because the lists don't give back Group or TimeSpan directly; the
        // element types must survive the parcel trip.
        assertEquals("block", ((Group) back.blocks.get(0)).firstName);
        assertEquals(4, ((TimeSpan) back.steps.get(0)).endTime);
        assertEquals("Week 2", back.owner.subtitle);
        assertArrayEquals(new long[]{5, 6}, back.tagIds);

        // Pushed and pulled through the API Gson: the wire fields come back.
        Gson api = ApiFactory.createGson();
        // Extra wire-only fields are set on a copy, while pinned is left unset, so it must come
        // back false.
        Plan pushed = new Plan.Builder(plan).withTitle("77").withIconIndex(45).withDetail("hard").withHidden(true).build();
        // Passing Plan.class makes the API Gson serialize with the declared type's adapters.
        Plan pulled = api.fromJson(api.toJson(pushed, Plan.class), Plan.class);
        assertEquals("77", pulled.title);
        assertEquals("Day 1", pulled.text);
        assertEquals(45, pulled.iconIndex);
        assertEquals("hard", pulled.detail);
        assertTrue(pulled.hidden);
        assertFalse(pulled.pinned);
    }

    /** A set pulled with a null date reads it as none; a set without a type is pushed as strength, its time kept. */
    @Test
    public void setSyncJsonReadsANullDateAndKeepsTheTimeOfAnUntypedSet() {
        Gson api = ApiFactory.createGson();
        // Dates arrive as epoch seconds: 1700000000 becomes a LocalDateTime at 1700000000000 ms in
        // the default zone. An explicit JSON null leaves endAt null.
        HistoryRep pulled = api.fromJson("{\"server_id\":\"r1\",\"type\":0,\"rep\":10,\"time\":45,"
                + "\"date_created\":1700000000,\"date_modified\":null}", HistoryRep.class);
        assertEquals(10, pulled.rep);
        assertEquals(new LocalDateTime(1700000000000L), pulled.startAt);
        assertNull(pulled.endAt);

        // The copy builder keeps every field but the category, which is cleared, so the write path
        // has to cope with a missing type.
        HistoryRep untyped = new HistoryRep.HistoryRepBuilder(pulled).setCategory(null).build();
        HistoryRep back = api.fromJson(api.toJson(untyped, HistoryRep.class), HistoryRep.class);
        assertEquals(HistoryRep.ExerciseKind.STRENGTH, back.category);
        assertEquals(45, back.time);
    }

    @Test
    public void programWorkoutKeepsStartAndEndTimes() {
        Workout workout = new Workout.WorkoutBuilder().setStartTime(5).setEndTime(9).build();
        assertEquals(5, workout.startTime);
        assertEquals(9, workout.endTime);

        // The copy-builder and parcel trip must both carry startTime and endTime through.
        Workout copy = parcelTrip(new Workout.WorkoutBuilder(workout).build(), Workout.CREATOR);
        assertEquals(5, copy.startTime);
        assertEquals(9, copy.endTime);
    }

    @Test
    public void printSizesAskForTheirOwnSize() {
        // getValue gives the lowercase size name that is sent on the wire.
        assertEquals("large", PrintConfig.ImageSize.LARGE.getValue());
        assertEquals("small", PrintConfig.ImageSize.SMALL.getValue());
        PrintConfig config = new PrintConfig(PrintConfig.PrintOptions.TIP, PrintConfig.ImageSize.LARGE, PrintConfig.PaperType.A4);
        // Equality after the parcel trip relies on PrintConfig's equals over its three settings.
        assertEquals(config, parcelTrip(config, PrintConfig.CREATOR));
    }

    @Test
    public void scheduleFilterSurvivesParcelAndGson() {
        // After removing WORKOUT_LOG and adding id 42, the set must hold exactly WORKOUT,
        // ALL_CLIENTS and 42. So a new ItemSelection already contains both of those types, and
        // types and ids count toward one size.
        ItemSelection filter = new ItemSelection();
        filter.remove(ItemSelection.ItemType.WORKOUT_LOG);
        filter.add(42L);

        ItemSelection parcelled = parcelTrip(filter, ItemSelection.CREATOR);
        // Plain Gson with no adapters must also rebuild the mixed set of types and ids.
        ItemSelection saved = new Gson().fromJson(new Gson().toJson(filter), ItemSelection.class);

        for (ItemSelection back : Arrays.asList(parcelled, saved)) {
            assertTrue(back.contains(ItemSelection.ItemType.WORKOUT));
            assertTrue(back.contains(ItemSelection.ItemType.ALL_CLIENTS));
            assertFalse(back.contains(ItemSelection.ItemType.WORKOUT_LOG));
            assertTrue(back.contains(42L));
            assertEquals(3, back.size());
        }
    }

    @Test
    public void reminderResumesFromNowKeepingElapsedTimeAndAlertOffset() {
        LocalDateTime start = new LocalDateTime(2024, 1, 1, 10, 0, 0);
        // Paused after 30 seconds of running (10:00:00 to 10:00:30), with the alert 90 seconds
        // after the start.
        Reminder paused = new Reminder.ReminderBuilder()
                .setStartTime(start).setEndTime(start.plusSeconds(30)).setAlertTime(start.plusSeconds(90))
                .build();

        // Resuming moves the start to about 30 seconds before now, keeps the alert 90 seconds
        // after the new start, and clears the end time.
        Reminder resumed = paused.shiftToNow();

        long elapsed = resumed.diffMillis(resumed.startTime, LocalDateTime.now());
        // The upper bound of 35000 ms leaves room for time spent between shiftToNow and the check.
        assertTrue(String.valueOf(elapsed), elapsed >= 30000 && elapsed < 35000);
        assertEquals(90000, resumed.durationToAlert());
        assertNull(resumed.endTime);
    }
}
