/*
 * Runs the schedule screens end to end: backend rows are seeded with json and seedEvent, device
 * calendar rows through DeviceCalendar, then a member's taps are played and the test checks what
 * reached the backend, the device calendar and the alarm manager. Helpers walk the UI: schedule
 * and clientDashboard sign in and navigate, tapDay scrolls the month calendar to a date and taps
 * it, and dayList gathers the texts of that day's rows. NOW and START are fixed once per class so
 * seeded and expected times agree. Tests that move the default time zone rely on
 * finishBackgroundWork to put it back.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import static com.mirotec.fitnessbuilder.controller.Member.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.timessquare.CalendarCellView;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.workout.AddWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductsActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.model.UserProfile;

/** The schedule from the launcher, with a stand-in device calendar and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends BackendTest {
    private final Host host = new Host();
    /**
     * Shadow of the app's AlarmManager, read by alarmDelayMinutes and by the alert tests to see
     * which alarms the app set.
     */
    private final ShadowAlarmManager alarms = shadowOf(host.app.getSystemService(AlarmManager.class));

    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();
    private final org.joda.time.DateTimeZone jodaZone = org.joda.time.DateTimeZone.getDefault();

    /** The app's background work (a sync under way) ends before the next test's app starts; the device's zone is put back. */
    @After
    public void finishBackgroundWork() {
        // Settling comes before the zones are put back, so background work still running finishes
        // under the zone the test used.
        host.settle();
        java.util.TimeZone.setDefault(zone);
        org.joda.time.DateTimeZone.setDefault(jodaZone);
    }

    /** The device is west of UTC, in New York, for the rest of the test. */
    private static void inNewYork() {
        // Both libraries keep their own default zone, so both are set; setting only one would let
        // Joda and java.util dates disagree on the local day.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID("America/New_York"));
    }

    /**
     * Whole seconds, the unit of the backend's date fields, computed once when the class loads and
     * shared by every test.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /** When the seeded events start: two hours from now. */
    private static final long START = NOW + 7200;

    private static JsonObject json(String text) {
        // Single quotes become double quotes and the tokens NOW and START become their numbers, so
        // any apostrophe in the text would turn into a quote too.
        return JsonParser.parseString(text.replace('\'', '"').replace("NOW", String.valueOf(NOW))
                .replace("START", String.valueOf(START))).getAsJsonObject();
    }

    /** A workout event of catalogue workout w1 in the member's schedule on the backend. */
    private static void seedEvent(String user, long serverId, String fields) {
        // Rows are keyed by the server id as a string. date_end is START + 1800, an event of 30
        // minutes. fields must start with a comma, for example ",'alert_type':900000", or be
        // empty.
        Host.backend.entities(user, "schedule_events").put(String.valueOf(serverId), json("{'server_id':" + serverId
                + ",'event_type':1,'workout_server_id':'w1','title':'Full body A','mark_deleted':false,'date':START,"
                + "'date_end':" + (START + 1800) + ",'date_created':NOW,'date_modified':NOW" + fields + "}"));
    }

    /** A signed-in member on the schedule screen. */
    private MainActivity schedule(String user, UserProfile.AccessLevel level) {
        MainActivity main = Member.signIn(host, user, level);
        openFromDrawer(main, R.string.nav_draw_schedule);
        return main;
    }

    /** A PRO trainer's client Alex (server id C1), on Alex's dashboard. */
    private ClientActivity clientDashboard(String user) {
        // Alex is stored among the trainer's own clients before sign-in, so the dashboard's first
        // row at index 0 is Alex.
        Host.backend.entities(user, "clients").put("C1", json("{'server_id':'C1','first_name':'Alex','last_name':'Client',"
                + "'email_address':'alex@example.com','mark_deleted':false,'date_created':NOW,'date_modified':NOW}"));
        MainActivity main = Member.signIn(host, user, UserProfile.AccessLevel.PRO);
        openFromDrawer(main, R.string.club_goals);
        host.tap(Member.row(host, main, R.id.recyclerView, 0));
        return host.next(ClientActivity.class);
    }

    /** From the programs tab's sections through all products to the first (Getting started). */
    private ProductActivity openProduct(Activity hub) {
        host.tap(Member.row(host, hub, R.id.sections_recycler_view, 0));
        host.tap(Member.row(host, host.next(ProductsActivity.class), R.id.products_recycler_view, 0));
        return host.next(ProductActivity.class);
    }

    /** From the schedule's add menu through a catalogue workout (Full body A) to its scheduling screen. */
    private <T extends Activity> T addCatalogueWorkout(Activity schedule, Class<T> editor) {
        shadowOf(schedule).clickMenuItem(R.id.action_add_event);
        ProductActivity product = openProduct(host.next(AddWorkoutActivity.class));
        // Row 1 of the product's list is the workout that is opened and then scheduled.
        host.tap(Member.row(host, product, R.id.programsRecyclerView, 1));
        host.tap(host.next(WorkoutActivity.class).findViewById(R.id.workout_schedule_button));
        return host.next(editor);
    }

    private void openFromDrawer(MainActivity main, int entry) {
        // Picks the drawer item whose title equals the string resource's text, so it depends on
        // the displayed label.
        Member.drawer(host, main, item -> main.getString(entry).equals(item.title));
    }


    /** A long press on the day list's row slides it aside, uncovering its edit and delete buttons. */
    private void slideOpen(View row) {
        host.press(row.findViewById(R.id.llItem));
        // The row is open once its item has moved left by exactly the edit panel's width.
        host.until(() -> row.findViewById(R.id.llItem).getTranslationX() == -row.findViewById(R.id.panelEdit).getWidth());
    }

    private void pickAlert(Activity editor, int position) {
        host.tap(editor.findViewById(R.id.schedule_alert_container));
        SelectScheduleAlertType alerts = host.next(SelectScheduleAlertType.class);
        // The tap goes to the row's frame view, not the row itself, and returnResult then hands
        // the choice back to the editor.
        host.tap(Member.row(host, alerts, R.id.recycler_view, position).findViewById(R.id.frame));
        returnResult(host, alerts, editor);
    }

    /** Taps the day in the schedule's calendar, which is scrolled on (back, for a month before this one) as a member scrolls it until the day's month shows. */
    private void tapDay(Activity schedule, Date day) {
        ListView calendar = schedule.findViewById(R.id.calendar);
        // A day before the first of the current month needs scrolling up (-1); any later day needs
        // scrolling down (+1).
        int direction = day.before(new org.joda.time.LocalDate().withDayOfMonth(1).toDate()) ? -1 : 1;
        while (!tapDay(calendar, day, false)) {
            // Fails with the day in its message if the calendar can scroll no further that way,
            // instead of looping for ever.
            assertTrue("the calendar shows " + day, calendar.canScrollList(direction));
            calendar.scrollListBy(direction * calendar.getHeight() / 2);
            host.settle();
        }
    }

    private boolean tapDay(View view, Date day, boolean inMonth) {
        if (view instanceof CalendarCellView) {
            // A cell counts only after its month's title has been seen and only if it belongs to
            // that month, so padding days from a neighbouring month with the same number, such as
            // "5", are skipped.
            if (inMonth && ((CalendarCellView) view).isCurrentMonth() && ((CalendarCellView) view).getDayOfMonthTextView()
                    .getText().toString().equals(new SimpleDateFormat("d").format(day))) {
                host.tap(view);
                host.settle();
                return true;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Once a TextView child with the day's "MMMM yyyy" title is met, inMonth stays
                // true for every later child of the same group and is passed down to them.
                inMonth |= child instanceof TextView && ((TextView) child).getText().toString()
                        .equals(new SimpleDateFormat("MMMM yyyy").format(day));
                if (tapDay(child, day, inMonth)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the schedule's day list on the seeded events' day, its rows scrolled to in turn. */
    private List<String> dayList(MainActivity main) {
        return dayList(main, new Date(START * 1000));
    }

    /** The texts of the schedule's day list on the day, its rows scrolled to in turn. */
    private List<String> dayList(MainActivity main, Date day) {
        tapDay(main, day);
        RecyclerView list = main.findViewById(R.id.recyclerViewEvents);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view and settled first, since findViewByPosition returns
            // null for rows that are not laid out; a null view adds no text.
            list.scrollToPosition(i);
            host.settle();
            collectTexts(list.getLayoutManager().findViewByPosition(i), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden TextViews are left out, so texts appear in depth-first order as the member sees
        // them.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private long alarmDelayMinutes() {
        host.until(() -> alarms.peekNextScheduledAlarm() != null);
        // The trigger time is on the elapsed-realtime clock, so it is measured against
        // SystemClock.elapsedRealtime(); toMinutes truncates any part minute.
        return TimeUnit.MILLISECONDS.toMinutes(alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime());
    }

    /** West of UTC too: the new event starts at 7:00 of the chosen day on the device's clock. */
    @Test
    public void schedulingMyWorkoutWithAnAlertCopiesItToTheDeviceCalendar() {
        inNewYork();
        DeviceCalendar calendar = DeviceCalendar.install("Personal");
        MainActivity main = schedule("plan", UserProfile.AccessLevel.PLUS);
        // a day ahead, as a new event starts at the day's 7:00
        Date chosen = new Date((NOW + TimeUnit.DAYS.toSeconds(2)) * 1000);
        tapDay(main, chosen);
        ScheduleWorkoutForUserActivity editor = addCatalogueWorkout(main, ScheduleWorkoutForUserActivity.class);

        pickAlert(editor, 3);
        assertEquals("15 minutes before", ((TextView) editor.findViewById(R.id.tvScheduleAlert)).getText().toString());
        host.tap(editor.findViewById(R.id.exportCheckbox));
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        host.settle();
        AlertDialog calendars = (AlertDialog) ShadowDialog.getLatestDialog();
        host.tapItem(calendars.getListView(), 0);

        Map<String, JsonObject> stored = Host.backend.entities("plan", "schedule_events");
        host.until(() -> stored.size() == 1);
        JsonObject event = stored.values().iterator().next();
        assertEquals("w1", event.get("workout_server_id").getAsString());
        assertEquals(TimeUnit.MINUTES.toMillis(15), event.get("alert_type").getAsLong());
        // With the default zone set to New York, the stored epoch seconds must read as 7:00 local
        // on the chosen date, not 7:00 UTC.
        assertEquals(new org.joda.time.LocalDate(chosen).toLocalDateTime(new org.joda.time.LocalTime(7, 0)),
                new LocalDateTime(event.get("date").getAsLong() * 1000));
        try (Cursor copy = calendar.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            assertTrue(copy.moveToFirst());
            assertEquals("Getting started: Full body A", copy.getString(copy.getColumnIndexOrThrow("title")));
            assertEquals(event.get("date").getAsLong() * 1000, copy.getLong(copy.getColumnIndexOrThrow("dtstart")));
        }
        // For example, with 2 days and 3 hours left before the event, untilStart is 3060 and the
        // alarm must fire about 3045 minutes from now; the tolerance of 1 absorbs truncation in
        // both values.
        long untilStart = TimeUnit.SECONDS.toMinutes(event.get("date").getAsLong() - System.currentTimeMillis() / 1000);
        assertEquals(untilStart - 15, alarmDelayMinutes(), 1);
    }

    @Test
    public void editingAnEventsAlertToNoneDropsItsAlarm() {
        DeviceCalendar.install("Personal");
        // 900000 ms is 15 minutes, the same unit that the first test checks alert_type against.
        seedEvent("edit", 501, ",'alert_type':900000");
        MainActivity main = schedule("edit", UserProfile.AccessLevel.PLUS);
        dayList(main);
        View item = Member.row(host, main, R.id.recyclerViewEvents, 0);
        slideOpen(item);
        host.tap(item.findViewById(R.id.ivEdit));
        // The edit tap starts the editor asynchronously, so the test waits for a started activity
        // before host.next takes it.
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        ScheduleWorkoutForUserActivity editor = host.next(ScheduleWorkoutForUserActivity.class);
        // Alert position 0 stores alert_type 0, and with it no alarm may remain scheduled.
        pickAlert(editor, 0);
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        host.until(() -> Host.backend.entities("edit", "schedule_events").get("501").get("alert_type").getAsLong() == 0);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** The member's schedule day: a workout event, a log of another workout and a device-calendar event. */
    private MainActivity scheduleDay(String user) {
        DeviceCalendar calendar = DeviceCalendar.install("Personal");
        ContentValues dentist = new ContentValues();
        dentist.put("calendar_id", 1);
        dentist.put("title", "Dentist");
        dentist.put("description", "Check-up");
        dentist.put("dtstart", START * 1000);
        // The device event lasts one hour from START, on the same day as the seeded workout event
        // and log.
        dentist.put("dtend", START * 1000 + 3600_000);
        calendar.insert(CalendarContract.Events.CONTENT_URI, dentist);
        seedEvent(user, 501, "");
        Host.backend.entities(user, "workout_logs").put("L1", json("{'server_id':'L1','workout_id':'w2','workout_type':2,"
                + "'workout_time':1200,'mark_deleted':false,'log_date':START,'date_created':NOW,'date_modified':NOW}"));
        return schedule(user, UserProfile.AccessLevel.PLUS);
    }

    @Test
    public void theDayListShowsTheDaysEventsAndLogs() {
        List<String> day = dayList(scheduleDay("view"));
        // Without a filter the day shows the workout event and the logged workout but not the
        // device event.
        assertTrue(day.toString(), day.contains("Full body A") && day.contains("Bodyweight B") && !day.contains("Dentist"));
    }

    /** West of UTC too: a device all-day event (from 00:00 UTC of its day) is listed on its own day, not the day before. */
    @Test
    public void filteringTheScheduleShowsTheChosenKindsAndIsKept() {
        inNewYork();
        MainActivity main = scheduleDay("filter");
        org.joda.time.LocalDate holiday = new org.joda.time.LocalDate(START * 1000);
        ContentValues allDay = new ContentValues();
        allDay.put("calendar_id", 1);
        allDay.put("title", "Holiday");
        allDay.put("description", "Bank holiday");
        allDay.put("allDay", 1);
        // Both the start and the end are midnight UTC; in New York that start is the evening of
        // the previous local day, which is why the day before is also checked below.
        allDay.put("dtstart", holiday.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).getMillis());
        allDay.put("dtend", holiday.plusDays(1).toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).getMillis());
        host.app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, allDay);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        host.settle();
        RecyclerView options = popup.getContentView().findViewById(R.id.recycler_view_filter);
        // These two taps change the shown kinds: afterwards the workout event is hidden while the
        // log and both device events are shown, as the assertions below require.
        host.tap(options.getChildAt(1).findViewById(R.id.checkBox));
        host.tap(options.getChildAt(4).findViewById(R.id.checkBox));
        popup.dismiss();
        host.settle();
        List<String> before = dayList(main, holiday.minusDays(1).toDate());
        assertTrue(before.toString(), !before.contains("Holiday"));
        List<String> day = dayList(main);
        assertTrue(day.toString(), !day.contains("Full body A") && day.contains("Bodyweight B") && day.contains("Dentist")
                && day.contains("Holiday"));

        // Leaving for home and coming back must keep the filter, so the day's texts must equal
        // those read before.
        openFromDrawer(main, R.string.nav_draw_home);
        openFromDrawer(main, R.string.nav_draw_schedule);
        assertEquals(day, dayList(main));
    }

    private JsonObject onlyEvent(String user) {
        Map<String, JsonObject> stored = Host.backend.entities(user, "schedule_events");
        host.until(() -> stored.size() == 1);
        return stored.values().iterator().next();
    }

    /** The month that the schedule's calendar shows at its top. */
    private static String shownMonth(Activity schedule) {
        List<String> first = new ArrayList<>();
        collectTexts(((ViewGroup) schedule.findViewById(R.id.calendar)).getChildAt(0), first);
        return first.get(0);
    }

    /** A client's remote-training calendar opens on today's month each time, as the member's own schedule does (the client's events listed beside it). */
    @Test
    public void aClientsRemoteTrainingCalendarOpensOnTodaysMonth() {
        DeviceCalendar.install("Personal");
        seedEvent("month", 601, ",'client_id':'C1'");
        // The client's event is moved three days ahead of now, off the seeded day.
        Host.backend.entities("month", "schedule_events").get("601").addProperty("date", NOW + TimeUnit.DAYS.toSeconds(3));
        ClientActivity client = clientDashboard("month");
        // Opened twice, since the second opening must land on today's month again and not where
        // the first left off.
        for (int open = 0; open < 2; open++) {
            host.tap(client.findViewById(R.id.frame_remote_training));
            ScheduleActivity remote = host.next(ScheduleActivity.class);
            assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), shownMonth(remote));
            remote.onBackPressed();
            host.settle();
        }
    }

    @Test
    public void assigningAWorkoutToAClientReachesTheBackend() {
        host.tap(clientDashboard("assign").findViewById(R.id.frame_remote_training));
        ScheduleActivity remote = host.next(ScheduleActivity.class);
        shadowOf(addCatalogueWorkout(remote, ScheduleWorkoutForClientActivity.class)).clickMenuItem(R.id.action_confirm);
        JsonObject event = onlyEvent("assign");
        assertEquals("C1", event.get("client_id").getAsString());
        assertEquals("w1", event.get("workout_server_id").getAsString());
    }

    @Test
    public void sendingPendingEventsMailsThemToTheClient() {
        seedEvent("send", 601, ",'client_id':'C1'");
        // sent ahead of time: only events from the day after tomorrow on are pending
        Host.backend.entities("send", "schedule_events").get("601").addProperty("date", NOW + TimeUnit.DAYS.toSeconds(3));
        host.tap(clientDashboard("send").findViewById(R.id.frame_remote_training));
        ScheduleActivity remote = host.next(ScheduleActivity.class);
        // the pending-events button says what it does beside their count
        host.tap(Member.text(remote.getWindow().getDecorView(), "Send 1"));
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // A single mail in the outbox is the one for the pending event, addressed by its client
        // id.
        host.until(() -> Host.backend.outbox().size() == 1);
        JsonObject mail = Host.backend.outbox().get(0);
        assertEquals("schedule_event", mail.get("kind").getAsString());
        assertEquals("C1", mail.get("client_id").getAsString());
    }

    @Test
    public void bookingPairTrainingWithAClientReachesTheBackend() {
        // No calendars: the provider is registered and permission granted, but its calendars table
        // is empty.
        DeviceCalendar.install();
        host.tap(clientDashboard("pair").findViewById(R.id.btn_pair_training));
        ScheduleActivity pair = host.next(ScheduleActivity.class);
        shadowOf(pair).clickMenuItem(R.id.action_add_event);
        SchedulePairTrainingActivity editor = host.next(SchedulePairTrainingActivity.class);
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        JsonObject event = onlyEvent("pair");
        // Pair training is stored as event_type 2, where seeded workout events use 1.
        assertEquals(2, event.get("event_type").getAsInt());
        assertEquals("C1", event.get("client_id").getAsString());
    }

    @Test
    public void openingAnEventShowsItsWorkout() {
        seedEvent("open", 501, "");
        MainActivity main = schedule("open", UserProfile.AccessLevel.PLUS);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), shownMonth(main));
        dayList(main);
        host.tap(Member.row(host, main, R.id.recyclerViewEvents, 0).findViewById(R.id.llItem));
        WorkoutActivity workout = host.next(WorkoutActivity.class);
        assertEquals("Getting started: Full body A", ((TextView) workout.findViewById(R.id.workout_name_text_view)).getText().toString());
    }

    private boolean deletedOnServer(String user, String serverId) {
        return Host.backend.entities(user, "schedule_events").get(serverId).get("mark_deleted").getAsBoolean();
    }

    @Test
    public void deletingAnEventReachesTheBackend() {
        DeviceCalendar.install();
        seedEvent("delete", 501, "");
        MainActivity main = schedule("delete", UserProfile.AccessLevel.PLUS);
        dayList(main);
        View item = Member.row(host, main, R.id.recyclerViewEvents, 0);
        slideOpen(item);
        host.tap(item.findViewById(R.id.ivDelete));
        host.until(() -> ShadowDialog.getLatestDialog() != null);
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.until(() -> deletedOnServer("delete", "501"));
        assertEquals("[]", dayList(main).toString());
    }

    @Test
    public void deletingAllUpcomingEventsReachesTheBackend() {
        DeviceCalendar.install();
        seedEvent("clear", 501, "");
        seedEvent("clear", 502, "");
        // The second event is nine days out, so clearing all upcoming events must reach events
        // beyond the shown day too.
        Host.backend.entities("clear", "schedule_events").get("502").addProperty("date", NOW + TimeUnit.DAYS.toSeconds(9));
        MainActivity main = schedule("clear", UserProfile.AccessLevel.PLUS);
        // The delete action must be enabled, as there are upcoming events to delete.
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_delete).isEnabled());
        shadowOf(main).clickMenuItem(R.id.action_delete);
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.until(() -> deletedOnServer("clear", "501") && deletedOnServer("clear", "502"));
        assertEquals("[]", dayList(main).toString());
    }

    @Test
    public void schedulingAProgramOnChosenDaysCopiesItsWorkoutsToTheDeviceCalendar() {
        DeviceCalendar calendar = DeviceCalendar.install("Personal");
        MainActivity main = Member.signIn(host, "program", UserProfile.AccessLevel.PLUS);
        openFromDrawer(main, R.string.nav_draw_workouts);
        ProductActivity product = openProduct(main);
        shadowOf(product).clickMenuItem(R.id.toolbar_schedule);
        ScheduleProductActivity days = host.next(ScheduleProductActivity.class);
        // Rows 1 and 4 of the days list are chosen, each settled before the next tap; the days
        // they stand for are checked against the stored events below.
        host.tap(Member.row(host, days, R.id.recyclerView, 1).findViewById(R.id.itemHeader));
        host.settle();
        host.tap(Member.row(host, days, R.id.recyclerView, 4).findViewById(R.id.itemHeader));
        host.settle();
        shadowOf(days).clickMenuItem(R.id.buy);
        ScheduleCalendarProductActivity start = host.next(ScheduleCalendarProductActivity.class);
        assertEquals(start.getString(R.string.product_date_question),
                ((TextView) start.findViewById(R.id.tvProductDateQuestion)).getText().toString());
        shadowOf(start).clickMenuItem(R.id.action_save);
        host.settle();
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        host.settle();
        host.recreate(start); // the device turns with the calendar chooser open
        AlertDialog calendars = (AlertDialog) ShadowDialog.getLatestDialog();
        host.tapItem(calendars.getListView(), 0);
        Map<String, JsonObject> stored = Host.backend.entities("program", "schedule_events");
        // One event is stored per chosen day, two in all, after the calendar was picked in the
        // chooser shown again after recreation.
        host.until(() -> stored.size() == 2);
        // the program's two workouts on the next Thursday and Monday, at the days' 10:00
        for (JsonObject event : stored.values()) {
            LocalDateTime at = new LocalDateTime(event.get("date").getAsLong() * 1000);
            assertTrue(at.toString(), (at.getDayOfWeek() == DateTimeConstants.MONDAY || at.getDayOfWeek() == DateTimeConstants.THURSDAY)
                    && at.getMillisOfDay() == TimeUnit.HOURS.toMillis(10));
        }
        try (Cursor copies = calendar.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            // Every workout scheduled for the program was copied, two rows in the events table.
            assertEquals(2, copies.getCount());
        }
    }
}
