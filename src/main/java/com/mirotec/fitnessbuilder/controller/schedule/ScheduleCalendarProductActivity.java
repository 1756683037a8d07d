/*
 * Lets the user choose a start day for a program's workouts and saves those workouts as schedule
 * events. Creation reads the product and its weekday/time list from the intent, builds the weekday
 * header row and a single-selection calendar, then restarts loader 0 to read the workouts. Each
 * date selection or loader result recomputes occurrenceDates, one per workout. These dates
 * decorate the calendar and fill the range text. Saving runs a confirm dialog, an optional
 * calendar-permission check and list pick, and then a batch insert inside
 * calendarRepository.execute. A sticky ConflictCountEvent reports the result and closes the
 * screen.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import app.ui.ProgressDialogFragment;
import app.ui.ToolbarActivity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.user.ListDialogFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.squareup.timessquare.CalendarPickerView;

import app.helpers.AlarmScheduler;
import app.helpers.CalendarSync;
import app.helpers.DateFormats;

import app.calendar.DotsView;
import app.calendar.ScheduledDaysDecorator;
import app.calendar.WeekDayHeaders;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import app.db.tables.ScheduleEventTable;
import app.db.tables.Tables;

import app.model.Athlete;
import app.model.CalendarEvent;
import app.model.IdUtils;
import app.model.Plan;
import app.model.Program;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;

import app.data.DataSyncManager;

public class ScheduleCalendarProductActivity extends ToolbarActivity
        implements CalendarPickerView.OnDateSelectedListener, LoaderManager.LoaderCallbacks<Cursor>, ListDialogFragment.OnSpinnerDialogSelectedListener {

    /**
     * Produces the short weekday name, and setupWeekDayHeaders keeps only its first character.
     */
    private static final SimpleDateFormat weekDayFormat = new SimpleDateFormat("E", Locale.getDefault());
    private static final DateTimeFormatter dateFormatter = DateFormats.shortDayMonthFormatter();

    @Bind(R.id.toolbarTitleTextView)
    TextView toolbarTitleTextView;
    @Bind(R.id.tvProductDateQuestion)
    TextView tvProductDateQuestion;
    @Bind(R.id.tvProductDateRange)
    TextView tvProductDateRange;
    @Bind(R.id.calendarView)
    CalendarPickerView calendarView;
    @Bind(R.id.llWeekDays)
    LinearLayout llWeekDays;

    @Inject
    DataSyncManager calendarRepository;
    @Inject
    CalendarSync calendarEventWriter;
    @Inject
    AlarmScheduler syncController;

    private Program product;
    private Date minDate;
    /**
     * List of ScheduleProductFragment.DayItem taken from the intent. Each item gives a weekday
     * value and a time, which computeOccurrences reads.
     */
    private ArrayList days;
    /**
     * The day the user tapped, kept through saved state. It stays null until the user picks a day.
     */
    private LocalDateTime selectedDay;
    /**
     * One LocalDateTime per loaded workout, in ascending order. saveProductSchedule pairs index i
     * here with index i of selectedProducts.
     */
    private List occurrenceDates;
    private ScheduledDaysDecorator dayDecorator;
    /**
     * Workouts delivered by loader 0. It is null until the first load, and showSaveDialog does
     * nothing while it is null.
     */
    private ArrayList selectedProducts;
    /**
     * Entries from the last ProductsLoadedEvent. They are retained across configuration changes so
     * onSpinnerItemSelected can still index them after recreation.
     */
    private List items;

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_calendar_product;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getAppComponent().inject(this);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        product = getIntent().getParcelableExtra("extra_product");
        days = getIntent().getParcelableArrayListExtra("extra_days");
        // Restores the list kept by onRetainCustomNonConfigurationInstance. It is null on a first
        // creation.
        items = (List) getLastCustomNonConfigurationInstance();
        selectedDay = savedInstanceState != null
                ? (LocalDateTime) savedInstanceState.getSerializable("extra_selected_day")
                : null;

        // The intent must carry extra_product; a null product throws here.
        toolbarTitleTextView.setText(product.subtitle);
        tvProductDateQuestion.setText(
                settingsStore.colorBoldText(tvProductDateQuestion.getText(), Color.BLACK));

        // setupCalendar runs before the loader delivers, while selectedProducts is still null. The
        // range text therefore shows now-to-now until onLoadFinished recomputes it.
        setupWeekDayHeaders();
        setupCalendar();
        // restartLoader makes each creation query again instead of reusing an earlier result.
        // onCreateLoader only builds a loader for id 0.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null selectedDay is saved as null, so nothing is reselected on restore.
        outState.putSerializable("extra_selected_day", selectedDay);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return items;
    }

    /**
     * days must hold ScheduleProductFragment.DayItem objects, because computeOccurrences casts its
     * elements to that type.
     */
    public static Intent createIntent(Context context, Program product, ArrayList days) {
        Intent intent = new Intent(context, ScheduleCalendarProductActivity.class);
        intent.putExtra("extra_product", product);
        intent.putParcelableArrayListExtra("extra_days", days);
        return intent;
    }

    @Override
    public void onDateSelected(Date date) {
        // The Date becomes a LocalDateTime in the default time zone. Its time of day is whatever
        // the calendar cell carries.
        selectedDay = new LocalDateTime(date.getTime());
        onSelectedDateChanged();
    }

    @Override
    public void onDateUnselected(Date date) {
    }

    /**
     * Fills the first seven child TextViews of llWeekDays, starting from the locale's first day of
     * the week. Each position is mapped through WeekDayHeaders.getDayOfWeek using the RTL flag.
     * llWeekDays needs at least seven TextView children.
     */
    private void setupWeekDayHeaders() {
        Calendar weekCal = Calendar.getInstance();
        boolean isRTL = WeekDayHeaders.isRtl(Locale.getDefault());
        int firstDayOfWeek = weekCal.getFirstDayOfWeek();

        for (int i = 0; i < 7; ++i) {
            int idx = WeekDayHeaders.getDayOfWeek(firstDayOfWeek, i, isRTL);
            weekCal.set(Calendar.DAY_OF_WEEK, idx);
            String dayString = weekDayFormat.format(weekCal.getTime());
            TextView tvDay = (TextView) llWeekDays.getChildAt(i);
            // Only the first letter of the short name is shown, so an English "Mon" becomes "M".
            tvDay.setText(dayString.substring(0, 1));
        }
    }

    /**
     * minDate is today at midnight. The visible range starts earlier, on the first of the month,
     * but the selectable filter below rejects days before minDate.
     */
    private void setupCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        minDate = cal.getTime();

        // The range runs from the first of this month to the first of the same month a year later.
        // Both ends keep the current time of day. For example, on 15 March the range runs from 1
        // March to 1 March of the next year.
        LocalDateTime maxDate = LocalDateTime.now().plusYears(1).withDayOfMonth(1);
        LocalDateTime rangeStart = LocalDateTime.now().withDayOfMonth(1);

        DotsView dotsView = new DotsView(settingsStore);
        calendarView.setCustomDayView(dotsView);

        calendarView
                .init(rangeStart.toDate(), maxDate.toDate())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        // Reselects the day restored from saved state.
        if (selectedDay != null)
            calendarView.selectDate(selectedDay.toDate());

        // Scroll to the selected (or first selectable) date after a short delay
        calendarView.postDelayed(() -> {
            // The field is read again when the task runs 100 ms later. Without a selection the
            // calendar scrolls to today.
            if (calendarView != null)
                calendarView.scrollToDate(selectedDay != null ? selectedDay.toDate() : minDate);
        }, 100);
        calendarView.setOnDateSelectedListener(this);
        // Days before today's midnight cannot be picked. The empty invalid-date listener means
        // taps on those days do nothing.
        calendarView.setDateSelectableFilter(date -> !date.before(minDate));
        calendarView.setOnInvalidDateSelectedListener(date -> {
        });
        updateDateRangeText();
    }

    /**
     * Recomputes the occurrences from the selected day, or from now, using the number of loaded
     * workouts. It then replaces the calendar decorators and writes the first and last occurrence
     * into the range text. When the list is empty, both ends show the start date.
     */
    private void updateDateRangeText() {
        LocalDateTime selectedDate = getSelectedDateOrNow();
        int workoutCount = selectedProducts != null ? selectedProducts.size() : 0;
        this.occurrenceDates = computeOccurrences(selectedDate, workoutCount, days);
        dayDecorator = new ScheduledDaysDecorator(occurrenceDates);
        calendarView.setDecorators(Arrays.asList(dayDecorator));

        // This local minDate hides the field of the same name and is used only for the text.
        LocalDateTime minDate = occurrenceDates != null && !occurrenceDates.isEmpty()
                ? (LocalDateTime) occurrenceDates.get(0)
                : getSelectedDateOrNow();
        LocalDateTime maxDate = occurrenceDates != null && !occurrenceDates.isEmpty()
                ? (LocalDateTime) occurrenceDates.get(occurrenceDates.size() - 1)
                : getSelectedDateOrNow();
        String minDateString = dateFormatter.print(minDate);
        String maxDateString = dateFormatter.print(maxDate).replace(".", "");

        String text = getString(R.string.product_date_range, minDateString, maxDateString);
        // The resource string is parsed as HTML with flags 0, which is the legacy mode.
        tvProductDateRange.setText(Html.fromHtml(text, 0));
    }

    /**
     * A selected day that has already passed gives way to now. A day tapped today is at midnight,
     * before the current moment, so the search starts from the current time instead.
     */
    private LocalDateTime getSelectedDateOrNow() {
        return selectedDay != null && !selectedDay.isBefore(new LocalDateTime())
                ? selectedDay
                : new LocalDateTime();
    }

    private void onSelectedDateChanged() {
        updateDateRangeText();
    }

    /**
     * For each workout, walks forward one day at a time until it finds a scheduled weekday whose
     * event time is strictly after selectedDate. That moment is added, and the next search starts
     * on the following day. For example, with now as Monday 10:00, days of Mon 09:00 and Wed
     * 18:00, and 3 workouts, the result is Wed 18:00, next Mon 09:00, then the following Wed
     * 18:00.
     */
    private List computeOccurrences(LocalDateTime selectedDate, int workoutCount, List days) {
        List occurrences = new ArrayList(workoutCount);
        // With no days, no weekday could ever match, so this early return keeps the while loop
        // from running without end.
        if (days.size() == 0) return occurrences;

        // Keys are the DayItem weekday values, compared below with Joda's getDayOfWeek. A repeated
        // weekday keeps the later item's time.
        SparseArray dayTimes = new SparseArray();
        for (ScheduleProductFragment.DayItem dayItem : (List<ScheduleProductFragment.DayItem>) days)
            dayTimes.put(dayItem.getDay().value, dayItem.getTime());

        // Step forward day by day, applying each scheduled weekday's time, until a date after the start is found
        LocalDateTime currentDate = new LocalDateTime(selectedDate.toDate().getTime());
        for (int j = 0; j < workoutCount; j++) {
            LocalTime eventTime;
            // The condition itself moves currentDate to that weekday's event time before the
            // isAfter check. A day is skipped if it is unscheduled or if its time is not later
            // than the start.
            while ((eventTime = (LocalTime) dayTimes.get(currentDate.getDayOfWeek(), null)) == null
                    || !(currentDate = currentDate.withMillisOfDay(eventTime.getMillisOfDay())).isAfter(selectedDate))
                currentDate = currentDate.plusDays(1);
            occurrences.add(currentDate);
            // Moving to the next day keeps two workouts from landing on the same day.
            currentDate = currentDate.plusDays(1);
        }
        return occurrences;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // Only loader 0 with a cursor counts. The workout count then drives the number of
        // occurrences.
        if (loader.getId() == 0 && cursor != null) {
            selectedProducts = Tables.WORKOUT_TABLE.readAll(cursor);
            onSelectedDateChanged();
        }
    }

    @Override
    protected void onStart() {
        // Refreshes the progress dialog on every start, not only on creation.
        showSyncDialog();
        super.onStart();
    }

    /**
     * "Find" goes through the permission path, which can lead to the list pick. "No thanks" saves
     * with id 0, which skips the calendar copies and closes the screen without a conflict dialog.
     */
    private void showSaveDialog() {
        if (selectedProducts == null) return;
        int numWorkouts = selectedProducts.size();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.product_save_dialog_title)
                .setMessage(getResources().getQuantityString(R.plurals.product_save_dialog, numWorkouts))
                .setPositiveButton(R.string.find_first_workout, (dialogInterface, i) -> saveWithPermission())
                .setNegativeButton(R.string.no_thanks, (dialogInterface, i) -> saveProductSchedule(0L))
                .show();
        // Called after show(), when the AlertDialog's buttons exist.
        settingsStore.colorDialogButtons(dialog);
    }

    private void saveWithPermission() {
        // A result of 0 is PERMISSION_GRANTED. Both permissions are needed, and request code 1 is
        // answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != 0 || ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != 0) { //we don't have required permissions.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
            }, 1);
        } else {
            // The result is posted as a sticky event, so a subscriber that registers later still
            // receives it. It arrives in onStickyEvent(ProductsLoadedEvent) on the main thread.
            calendarRepository.execute((context, resolver, poster) -> poster.postSticky(new ProductsLoadedEvent(calendarEventWriter.getCalendars())));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        showSyncDialog();
    }

    private void showSyncDialog() {
        // The current in-progress state goes to showOrDismiss on start and on every
        // ExercisesChangedEvent.
        boolean inProgress = calendarRepository.isSyncing();
        ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), inProgress);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == 0) {
            // The workout query is keyed by product.durationMillis. Any other id gets no loader.
            return Tables.WORKOUT_TABLE.findByProductDeviceId(product.durationMillis).create(this);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_products, menu);
        MenuItem item = menu.findItem(R.id.action_save);
        settingsStore.applyMenuColorFromActivity(item, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                showSaveDialog();
                return false;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result is checked. saveWithPermission then checks both
                // permissions again, and a denial ends the save with the screen still open.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveWithPermission();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(ProductsLoadedEvent event) {
        // Removing the sticky event stops it from being delivered again on a later registration,
        // which would reopen the list.
        eventBus.removeStickyEvent(event);
        // Stored so that onSpinnerItemSelected can map the chosen position back to an entry.
        items = event.items;
        String[] itemsArray = new String[items.size()];

        for (int i = 0; i < itemsArray.length; i++) {
            Athlete athlete = (Athlete) items.get(i);
            itemsArray[i] = athlete.name;
        }

        // An empty list shows a message dialog instead of an empty picker.
        if (itemsArray.length > 0) {
            ListDialogFragment
                    .newInstance(getString(R.string.client_dialog_title), 0, itemsArray)
                    .show(getSupportFragmentManager());
        } else {
            MessageDialogFragment.newInstance(0, getString(R.string.user_dialog_title_error),
                    getString(R.string.client_dialog_connected_message), R.string.done)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void onSpinnerItemSelected(int requestCode, int selectedPosition) {
        // The position indexes the items retained from the last ProductsLoadedEvent.
        Athlete athlete = (Athlete) items.get(selectedPosition);
        saveProductSchedule(athlete.id);
    }

    /**
     * Builds one recurring workout event per loaded workout, each starting at the occurrence with
     * the same index. Both lists get their size from selectedProducts in updateDateRangeText. It
     * then inserts all events as one batch and, when id is positive, copies them to the calendar
     * with that id. Sync work follows, and the posted ConflictCountEvent closes the screen.
     */
    private void saveProductSchedule(long id) {
        LocalDateTime now = LocalDateTime.now();
        // Returns before anything happens when there are no dates, as with an empty days list or
        // no workouts.
        if (occurrenceDates == null || occurrenceDates.isEmpty()) return;
        List events = new ArrayList(selectedProducts.size());
        for (int i = 0; i < selectedProducts.size(); i++) {
            Plan plan = (Plan) selectedProducts.get(i);
            LocalDateTime startTime = (LocalDateTime) occurrenceDates.get(i);
            // Subtracting i gives each event in the batch a distinct updatedAt, and
            // saveCalendarEvents looks events up by that value. An event is marked attended only
            // when a positive id was chosen.
            CalendarEvent event = (CalendarEvent) new CalendarEvent.CalendarEventBuilder()
                    .setRecurrence(plan)
                    .setProgramName(plan.title)
                    .setClientName(product.title)
                    .setTrainerName(plan.owner.title)
                    .setReminderOffset(CalendarEvent.ReminderOffset.NONE)
                    .setType(CalendarEvent.EventType.WORKOUT)
                    .setNotes(getLastLoggedUser().userId)
                    .setAllDay(false)
                    .setRecurring(true)
                    .setRepeatCount(1)
                    .setStartTime(startTime)
                    .setLocation(plan.getDisplayName())
                    .setOnline(true)
                    .setUpdatedAt(IdUtils.newNegativeTimestamp() - i)
                    .setAttended(id > 0)
                    .withStartAt(now)
                    .withEndAt(now)
                    .build();
            events.add(event);
        }
        final long calendarId = id;
        final List fEvents = events;
        calendarRepository.execute((context, resolver, poster) -> {
            try {
                // The whole list is written in one applyBatch call. Any exception stops the later
                // steps, and no event is posted.
                resolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider",
                        Tables.SCHEDULE_EVENT_TABLE.buildBatchInserts(fEvents));
            } catch (Exception e) {
                // A failed batch is logged and nothing further runs, so the screen stays open.
                e.printStackTrace();
                return;
            }
            if (calendarId > 0) {
                saveCalendarEvents(resolver, fEvents, calendarId);
            }
            // Runs only after the batch succeeds: alarms are rescheduled and a sync starts.
            syncController.scheduleAll();
            SyncService.startSync(context);
            // The count is the number of events copied to the calendar, or 0 when no calendar id
            // was given.
            poster.postSticky(new ConflictCountEvent(calendarId > 0 ? fEvents.size() : 0));
        });
    }

    /**
     * Reads each inserted event back by its updatedAt and hands the stored row to insertEvent.
     * Events not found are skipped, and try-with-resources closes each cursor.
     */
    private void saveCalendarEvents(ContentResolver resolver, List events, long calendarId) {
        for (CalendarEvent event : (List<CalendarEvent>) events) {
            ScheduleEventTable table = Tables.SCHEDULE_EVENT_TABLE;
            try (Cursor cursor = table.getById(event.updatedAt).query(resolver)) {
                CalendarEvent event2 = (CalendarEvent) table.readFirst(cursor);
                if (event2 != null)
                    calendarEventWriter.insertEvent(event2, calendarId);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(ConflictCountEvent event) {
        // Removed so that the dialog or the navigation does not run again on a later registration.
        eventBus.removeStickyEvent(event);
        // A positive count shows a non-cancelable dialog first. Both paths then open the schedule
        // screen and finish this one.
        if (event.count > 0) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.product_save_conflict_title)
                    .setMessage(getResources().getQuantityString(
                            R.plurals.product_save_conflict_message, event.count, event.count))
                    .setCancelable(false)
                    .setPositiveButton(R.string.done, (dialogInterface, i) -> {
                        startActivity(MainActivity.createScheduleIntent(this));
                        finish();
                        overrideBackTransition();
                    })
                    .show();
            settingsStore.colorDialogButtons(dialog);
        } else {
            startActivity(MainActivity.createScheduleIntent(this));
            finish();
            overrideBackTransition();
        }
    }

    /**
     * Carries the entries from calendarEventWriter.getCalendars() back to the main thread.
     */
    public static class ProductsLoadedEvent {
        public final List items;

        public ProductsLoadedEvent(List items) {
            this.items = items;
        }
    }

    /**
     * Carries the number of events copied to the calendar; 0 means no copy was made.
     */
    public static class ConflictCountEvent {
        private int count;

        public ConflictCountEvent(int count) {
            this.count = count;
        }
    }
}
