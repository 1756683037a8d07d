/*
 * Shows a month calendar above a list of the selected day's schedule items, either for the
 * signed-in user or for a client in one of two training modes. Loaders feed both parts. A chain of
 * date-set loaders marks days on the calendar. A schedule-events loader fills the top of the list,
 * and when it finishes it restarts a workout-log cursor loader that fills the rest, except in
 * pair-training mode. A filter chosen in a popup is read by these loaders and by the list. In user
 * and pair-training modes it is saved on dismiss, and dismissing always restarts the loaders.
 * Long-pressed rows slide out edit and delete buttons, and the adapter keeps the selected ids.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.Bind;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.common.collect.Sets;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.workout.AddWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.AddWorkoutActivity.WorkoutAddType;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.squareup.timessquare.CalendarPickerView;

import javax.inject.Inject;

import access.AccessChecker;
import adapter.CursorRecyclerAdapter;
import app.annotation.AnalyticsEvents;
import app.annotation.Route;
import org.greenrobot.eventbus.Subscribe;
import calendar.CustomDayView;
import calendar.EventDecorator;
import app.db.tables.Tables;
import decoration.DividerItemDecoration;
import app.helpers.AlarmScheduler;
import app.helpers.CalendarSync;
import app.helpers.CalorieCalculator;
import app.helpers.DateFormats;
import loader.EventDatesLoader;
import loader.LogDatesLoader;
import loader.ScheduleEventsLoader;
import loader.WorkoutDatesLoader;
import app.model.Appointment;
import app.model.CalendarEvent;
import app.model.CalendarEvent.EventType;
import app.model.UserProfileUpdate;
import app.model.ItemSelection;
import app.model.ItemSelection.ItemType;
import app.model.Plan;
import app.resources.ScheduleFilterStringsKt;
import decoration.StickyHeaderAdapter;
import decoration.StickyHeaderDecoration;
import app.data.DataSyncManager;
import app.ui.ProgressDialogFragment;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormatter;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Route(value = "schedule")
public class ScheduleFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, CalendarPickerView.OnDateSelectedListener {
    /**
     * Returned by getScreenName.
     */
    public static final String CLASS_NAME = com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment.class.getName();

    /**
     * Saved-state keys. Popup visibility and the delete-future flag are written only in
     * onSaveInstanceState and read back in onActivityCreated, together with the filter.
     */
    private static final String EXTRA_FILTER_POPUP_VISIBLE = "extra_filter_popup_visible";
    private static final String EXTRA_DELET_FUTURE_EVENTS_ENABLED = "extra_delete_future_events_enabled";
    public static final String EXTRA_SCHEDULE_EVENT_FILTER = "extra_schedule_event_filter";

    /**
     * Argument keys written by newInstance and read in onActivityCreated. The selected-date key is
     * also read from activity results and reused as a saved-state key.
     */
    private static final String EXTRA_CLIENT = "client";
    private static final String EXTRA_SELECTED_DATE = "selected_date";
    private static final String EXTRA_SCHEDULE_FRAGMENT_TYPE = "extra_schedule_fragment_type";
    private final static String EXTRA_WORKOUT = "extra_workout";
    private static final String EXTRA_SCHEDULE_EVENT = "extra_schedule_event";

    /**
     * One LoaderManager holds all these ids, split across three callback objects. CALENDARS,
     * APPOINTMENTS and FUTURE_EVENTS use the fragment's own callbacks. The three date ids use
     * dateSetsCallbacks, and SCHEDULE_EVENTS uses scheduleEventsCallbacks. The ids must stay
     * distinct.
     */
    private static final int LOADER_CALENDARS = 1;
    private static final int LOADER_WORKOUT_DATES = 2;
    private static final int LOADER_SCHEDULE_DATES = 3;
    private static final int LOADER_LOG_DATES = 4;
    private static final int LOADER_SCHEDULE_EVENTS = 5;
    private static final int LOADER_APPOINTMENTS = 6;
    private static final int LOADER_FUTURE_EVENTS = 7;

    /**
     * Both codes are treated alike in onActivityResult: an OK result carrying a date moves the
     * calendar to that date.
     */
    private static final int REQUEST_TRAINING_ACTIVITY = 3;
    private static final int REQUEST_EDIT_ACTIVITY = 4;

    /**
     * Filled by getAppComponent().inject in onCreate, which runs before any view setup or loader
     * uses them.
     */
    @Inject
    AccessChecker planAccess;
    @Inject
    DataSyncManager syncHelper;
    @Inject
    CalendarSync eventRepository;
    @Inject
    AlarmScheduler syncNotifier;

    /**
     * Used as the length of the row slide animations and as the delay before a screen or dialog
     * opens after a row slides back, so the slide finishes first.
     */
    @BindInt(android.R.integer.config_shortAnimTime)
    int animationDuration;
    @Bind(R.id.calendar_view)
    CalendarPickerView calendar;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private ScheduleEventsAdapter eventsAdapter;
    private FilterAdapter filterAdapter;

    private LinearLayoutManager layoutManager;
    private StickyHeaderDecoration headerDecoration;
    /**
     * Created in setupFilterPopup, and null before onActivityCreated has run. requiresPlus and
     * onSaveInstanceState check for that.
     */
    PopupWindow filterPopup;
    RecyclerView filterRecyclerView;

    private MenuItem deleteItem;

    /**
     * Assigned in onCreateOptionsMenu and used in onPrepareOptionsMenu, so the menu must be
     * created before it is prepared.
     */
    private MenuItem addItem;

    /**
     * Rebuilt by updateDecorators each time one of the day sets changes.
     */
    private EventDecorator eventDecorator;
    private CustomDayView customDayDecorator;

    /**
     * setupCalendar replaces these now() values before any loader starts. The date-set loaders are
     * created with these values.
     */
    private LocalDateTime rangeStart = LocalDateTime.now();
    private LocalDateTime rangeEnd = LocalDateTime.now();
    /**
     * selectedDate drives the events and log loaders and the dates passed to add and edit screens.
     * selectedDay is its date part, which disables adding for past days. Both are always updated
     * together.
     */
    private LocalDateTime selectedDate = LocalDateTime.now();
    private LocalDate selectedDay = LocalDate.now();

    private UserProfileUpdate client;
    /**
     * Days to mark on the calendar. Each stays null until its loader delivers a set, and
     * updateDecorators passes them on as they are, nulls included.
     */
    private Set workoutDates = null;
    private Set eventDates = null;
    private Set logDates = null;

    /**
     * Null until onActivityCreated, which restores it from saved state or takes it per mode. The
     * loaders read it, and the filter popup rows change it in place.
     */
    private ItemSelection filter = null;
    private Plan workout;
    private CalendarEvent scheduleEvent;
    private ScheduleMode mode;

    /**
     * True when the upcoming-events query returned at least one row. It enables the delete-all
     * menu item and is kept across recreation.
     */
    private boolean deleteFutureEnabled = false;

    /**
     * The mode decides which event types are queried, which filter options the popup offers and
     * which screen adding an event opens.
     */
    public enum ScheduleMode {
        USER, CLIENT_REMOTE_TRAINING, CLIENT_PAIR_TRAINING;

        /**
         * Starts from WORKOUT and CLIENT and removes types by mode and filter. USER with filter
         * {WORKOUT} keeps WORKOUT and drops CLIENT because ALL_CLIENTS is absent.
         * CLIENT_PAIR_TRAINING always drops WORKOUT and keeps CLIENT. CLIENT_REMOTE_TRAINING with
         * an empty filter gives {CLIENT}. In pair training the short-circuits mean the filter is
         * never read, but the other modes need it non-null.
         */
        public Set<EventType> getEventTypes(ItemSelection filter) {
            Set<EventType> types = Sets.newHashSet(EventType.WORKOUT, EventType.CLIENT);
            if (this == CLIENT_PAIR_TRAINING
                    || !filter.contains(ItemSelection.ItemType.WORKOUT)) {
                types.remove(EventType.WORKOUT);
            }
            if (this == USER
                    && !filter.contains(ItemSelection.ItemType.ALL_CLIENTS)) {
                types.remove(EventType.CLIENT);
            }
            return types;
        }

        /**
         * In pair training with ALL_CLIENTS selected this returns null instead of the client. In
         * all other cases the given client passes through unchanged.
         */
        public UserProfileUpdate getParamClient(ItemSelection filter, UserProfileUpdate client) {
            if (this == CLIENT_PAIR_TRAINING
                    && filter.contains(ItemSelection.ItemType.ALL_CLIENTS)) {
                return null;
            }
            return client;
        }
    }

    /**
     * In USER and remote modes without a preset workout, this opens the workout adder, in its
     * client or user variant depending on whether a client is set. With a workout from the
     * arguments it opens the user scheduler for that workout and event. Pair mode opens the
     * pair-training scheduler. Every screen starts with REQUEST_TRAINING_ACTIVITY, so a date
     * returned from it moves the calendar.
     */
    private void startAddEvent() {
        Intent intent = null;
        switch (mode) {
            case USER:
            case CLIENT_REMOTE_TRAINING:
                if (workout == null) {
                    intent = AddWorkoutActivity.createIntent(
                            getActivity(),
                            client,
                            client != null ? WorkoutAddType.SCHEDULE_FOR_CLIENT
                                    : WorkoutAddType.SCHEDULE_FOR_USER,
                            selectedDate);
                } else {
                    intent = ScheduleWorkoutForUserActivity.newIntentWithEvent(
                            getActivity(), workout, selectedDate, scheduleEvent);
                }
                break;
            case CLIENT_PAIR_TRAINING:
                intent = SchedulePairTrainingActivity.createIntentWithoutEvent(
                        getActivity(), client, selectedDate);
                break;
            default:
                break;
        }
        // goForward runs only after a screen has actually been started.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_TRAINING_ACTIVITY);
            goForward();
        }
    }

    /**
     * Builds a new decorator from the three current day sets, any of which may still be null, and
     * makes it the calendar's only decorator.
     */
    private void updateDecorators() {
        eventDecorator = new EventDecorator(getContext(), settingsStore,
                workoutDates, eventDates, logDates);
        calendar.setDecorators(Collections.singletonList(eventDecorator));
    }

    /**
     * Runs inside the sync helper's callback, confirmed from the delete-all dialog. Every upcoming
     * event is read first and deleted one by one through the calendar sync. Then the table is
     * marked synced, a sync is started and all alarms are scheduled again.
     */
    private void deleteEvents() {
        syncHelper.execute((context, contentResolver, poster) -> {
            List<CalendarEvent> events = Tables.SCHEDULE_EVENT_TABLE.readAll(Tables.SCHEDULE_EVENT_TABLE.getUpcomingQuery().execute(contentResolver));
            for (CalendarEvent event : events) {
                eventRepository.deleteEvent(event);
            }
            Tables.SCHEDULE_EVENT_TABLE.markAllAsSynced().execute(contentResolver);
            SyncService.startSync(context);
            syncNotifier.scheduleAll();
        });
    }

    /**
     * Confirmed from a single event's delete dialog. The work runs through the sync helper and
     * ends by starting a sync and rescheduling alarms.
     */
    private void deleteWorkoutEvent(CalendarEvent event) {
        syncHelper.execute((context, contentResolver, poster) -> {
            if (event.isAttended()) {
                eventRepository.deleteEvent(event);
            }
            Tables.SCHEDULE_EVENT_TABLE.markSyncedById(event.updatedAt).execute(
                    contentResolver);
            SyncService.startSync(context);
            syncNotifier.scheduleAll();
        });
    }

    /**
     * Confirmed from a log row's delete dialog. The log is looked up by its location value, and a
     * sync is started afterwards.
     */
    private void deleteLogEvent(final Appointment log) {
        syncHelper
                .execute((context, contentResolver, poster) -> {
                    Tables.WORKOUT_LOG_TABLE.queryNotDeletedByServerId(log.location).execute(
                            contentResolver);
                    SyncService.startSync(context);
                });
    }

    /**
     * The range runs from the first of the month three months back to the first of the month
     * thirteen months ahead. For a day in month M, the start is the first of M-3 and the end the
     * first of M+13. The custom day view is set before init so the first drawn months already use
     * it.
     */
    private void setupCalendar() {
        rangeEnd = LocalDateTime.now().plusYears(1).plusMonths(1).withDayOfMonth(1);
        rangeStart = LocalDateTime.now().minusMonths(3).withDayOfMonth(1);
        customDayDecorator = new CustomDayView(settingsStore);
        calendar.setCustomDayView(customDayDecorator);
        calendar.init(rangeStart.toDate(), rangeEnd.toDate())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(selectedDate.toDate());
        calendar.setOnDateSelectedListener(this);
        // The day sets are usually still null here, so the first decoration marks nothing until
        // the date loaders report.
        updateDecorators();
    }

    /**
     * The popup is inflated against the fragment view without being attached. The transparent
     * background and setOutsideTouchable together let a tap outside close it. Changes to the
     * filter take effect only on dismiss. mode must be set before this runs, because both the
     * dismiss listener and FilterAdapter read it.
     */
    private void setupFilterPopup() {
        View popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_schedule_filter, (ViewGroup) getView(), false);
        filterPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap on the popup's own root view, outside the list rows, also closes it.
        popupView.setOnClickListener(clickedView -> filterPopup.dismiss());
        filterPopup.setOutsideTouchable(true);
        // Remote-training mode saves nothing here, so its filter lives only in this fragment's
        // state. The loaders restart in every mode.
        filterPopup.setOnDismissListener(() -> {
            switch (mode) {
                case USER:
                    userManager.setLeftMeasurements(filter);
                    break;
                case CLIENT_PAIR_TRAINING:
                    userManager.setRightMeasurements(filter);
                    break;
            }
            restartLoaders();
        });
        filterRecyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view_filter);
        filterAdapter = new FilterAdapter(getActivity(), mode);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        filterRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        filterRecyclerView.setAdapter(filterAdapter);
    }

    private boolean isUserMode() {
        return mode == ScheduleMode.USER;
    }

    /**
     * Used only to decide whether the filter action is shown. It is true for USER and pair
     * training, the two modes that save their filter.
     */
    private boolean canAddEvents() {
        return mode == ScheduleMode.USER || mode == ScheduleMode.CLIENT_PAIR_TRAINING;
    }

    /**
     * Returns true only when READ_CALENDAR is already granted and the event-dates loader has been
     * restarted. Otherwise it asks for both calendar permissions with code 2, and a grant comes
     * back here from onRequestPermissionsResult. When it returns false the caller redraws the
     * decorators itself.
     */
    private boolean loadCalendarData() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR}, 2);
        } else {
            LoaderManager.getInstance(this).restartLoader(LOADER_SCHEDULE_DATES, null, dateSetsCallbacks);
            return true;
        }
        return false;
    }

    /**
     * Needs both read and write permission. If either is missing it asks with code 1, and a grant
     * of the first result calls this again. With both granted it loads the calendar list for the
     * filter popup and restarts the date and event loaders. onStart calls it every time.
     */
    private void requestCalendarPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR}, 1);
        } else {
            LoaderManager.getInstance(this).restartLoader(LOADER_CALENDARS, null, this);
            restartLoaders();
        }
    }

    /**
     * Packs every input into the arguments, which onActivityCreated reads back. client, date,
     * workout and event may each be null. mode must be set, because onActivityCreated and
     * startAddEvent switch on it.
     */
    public static ScheduleFragment newInstance(ScheduleMode mode,
                                               UserProfileUpdate client, LocalDateTime date, Plan workout,
                                               CalendarEvent event) {
        ScheduleFragment instance = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CLIENT, client);
        args.putSerializable(EXTRA_SELECTED_DATE, date);
        args.putParcelable(EXTRA_WORKOUT, workout);
        args.putParcelable(EXTRA_SCHEDULE_EVENT, event);
        args.putSerializable(EXTRA_SCHEDULE_FRAGMENT_TYPE, mode);
        instance.setArguments(args);
        return instance;
    }

    public static ScheduleFragment newInstanceForDate(LocalDateTime date) {
        return newInstance(ScheduleMode.USER, null, date, null, null);
    }

    /**
     * Starts the loader chains. Workout dates lead on to schedule and log dates through
     * dateSetsCallbacks, and schedule events lead on to appointments. The upcoming-events count
     * that enables delete-all is loaded only in USER mode, the only mode that shows the delete
     * item.
     */
    private void restartLoaders() {
        LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_DATES, null, dateSetsCallbacks);
        LoaderManager.getInstance(this).restartLoader(LOADER_SCHEDULE_EVENTS, null, scheduleEventsCallbacks);
        if (isUserMode()) {
            LoaderManager.getInstance(this).restartLoader(LOADER_FUTURE_EVENTS, null, this);
        }
    }

    /**
     * Hides the list when it has neither events nor log rows. It is called once both parts are in,
     * after the appointments load, or after the events in pair mode.
     */
    private void updateEmptyView() {
        recyclerView.setVisibility(eventsAdapter.getItemCount() == 0 ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Handles the request here first by clearing row selections, then by closing the popup,
     * returning true for either. Only when neither applies does the base class decide.
     */
    @Override
    public boolean requiresPlus() {
        if (eventsAdapter.hasSelection()) {
            eventsAdapter.clearSelections();
            eventsAdapter.notifyDataSetChanged();
            return true;
        }
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            return true;
        }
        return super.requiresPlus();
    }

    /**
     * Holds the selected day's calendar events followed by workout-log cursor rows. Positions
     * below the event count index the events list, and later positions are shifted into the
     * cursor. Long-press selections are kept as two id sets, event updatedAt values and log
     * location values. Holders read these sets when binding, so a recycled row shows the right
     * slide state.
     */
    public class ScheduleEventsAdapter extends CursorRecyclerAdapter
            implements StickyHeaderAdapter {
        private final Set selectedLogIds = new HashSet();
        private final Set selectedEventIds = new HashSet();
        private final LayoutInflater inflater;
        private final DateTimeFormatter dateFormat = DateFormats.numericDateFormatter();
        private final DateTimeFormatter timeFormat;
        private List events;

        public ScheduleEventsAdapter(Context context) {
            // Starts with no cursor. Log rows appear only after changeCursor is called with the
            // appointments data.
            super(context, null);
            inflater = LayoutInflater.from(getActivity());
            timeFormat = DateFormats.timeFormatter(context);
        }

        /**
         * Calendar rows have no edit panel. The time line is hidden for all-day events.
         */
        private void bindCalendarHolder(final ViewHolderCalendar holder,
                                        final CalendarEvent event) {
            // The time text is set even when it is hidden, so a holder reused for a timed event
            // shows its range as soon as it becomes visible.
            holder.titleTextView.setText(event.location);
            holder.dateTextView
                    .setVisibility(event.allDay ? View.GONE : View.VISIBLE);
            holder.dateTextView.setText(event.formatTimeRange(
                    getLastLoggedUser(), timeFormat));
        }

        private void bindClientHolder(
                final ViewHolderScheduleEventClient holder,
                final CalendarEvent event) {
            // Both the item view and the sliding frame carry the event. Edit and delete read the
            // item view's tag, while click and long click read the tag of the frame they were
            // given.
            holder.itemView.setTag(event);
            holder.llItem.setTag(event);
            // A null log means only the event's selection decides the offset.
            holder.updateSelectionState(event, null);
            holder.titleTextView.setText(event.attachment.getDisplayName());
            holder.dateTextView
                    .setVisibility(event.allDay ? View.GONE : View.VISIBLE);
            holder.dateTextView.setText(event.formatTimeRange(
                    getLastLoggedUser(), timeFormat));
            holder.clientImageView.loadImage(tracker
                    .getClientPicUrl(event.attachment));
        }

        /**
         * Binds one row from either a schedule event or a log. The callers pass exactly one of
         * them non-null. The workout comes from event.recurrence or log.photo and is used without
         * a null check below.
         */
        private void bindWorkoutHolder(final RecyclerView.ViewHolder viewHolder,
                                       final CalendarEvent event, final Appointment log) {
            final ViewHolderWorkout holder = (ViewHolderWorkout) viewHolder;
            Plan workout = null;
            String imageUrl = null;
            if (event != null) {
                holder.itemView.setTag(event);
                holder.llItem.setTag(event);
                workout = event.recurrence;
            }
            if (log != null) {
                holder.itemView.setTag(log);
                holder.llItem.setTag(log);
                workout = log.photo;
            }
            holder.updateSelectionState(event, log);
            // System-origin workouts show the program as the plan title. The workout name is
            // prefixed with the owner's name when the program has several rounds.
            if (workout.origin == Plan.Origin.SYSTEM) {
                holder.planTextView.setText(workout.owner.program.subtitle);
                holder.workoutNameTextView.setVisibility(View.VISIBLE);
                holder.workoutNameTextView
                        .setText(workout.owner.program.hasMultipleRounds() ? workout.owner.subtitle
                                + ": " + workout.text
                                : workout.text);
                // Multi-round programs take the owner's exercise and others take the program's.
                // Its display text is passed to loadImage.
                imageUrl = (workout.owner.program.hasMultipleRounds() ? workout.owner.exercise
                        : workout.owner.program.exercise).getDisplayText();
            } else {
                imageUrl = workout.getLabel(getLastLoggedUser());
                holder.planTextView.setText(workout.text);
                holder.workoutNameTextView.setVisibility(View.GONE);
            }
            // Set visible on every bind because the holder may be reused.
            holder.imageView.loadImage(imageUrl);
            holder.imageView.setVisibility(View.VISIBLE);
            if (event != null) {
                holder.workoutDateTextView.setText(null);
                // The user's own schedule shows the time range. A client's schedule shows only the
                // start date, or empty text when there is no start time.
                if (client == null) {
                    holder.workoutDateTextView
                            .setText(event.formatTimeRange(
                                    getLastLoggedUser(), timeFormat));
                } else {
                    holder.workoutDateTextView
                            .setText(event.startTime != null ? dateFormat
                                    .print(event.startTime) : "");
                }
                holder.workoutDateTextView
                        .setVisibility(event.allDay ? View.GONE
                                : View.VISIBLE);
                // If the signed-in user's id matches event.notes or event.summary, the sender
                // picture is shown only for the user's own hidden USER-origin workout outside
                // client mode. In that case it loads only when footer is non-empty. Every other
                // event shows a picture loaded from event.notes and the user's image path.
                if (getLastLoggedUser().userId.equals(event.notes)
                        || getLastLoggedUser().userId.equals(event.summary)) {
                    if (client == null && workout.origin == Plan.Origin.USER
                            && workout.hidden) {
                        holder.senderImageView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(workout.footer)) {
                            holder.senderImageView.loadImage(tracker
                                    .getSenderPicUrl(workout.summary,
                                            workout.footer));
                        }
                    } else {
                        holder.senderImageView.setVisibility(View.GONE);
                    }
                } else {
                    holder.senderImageView.setVisibility(View.VISIBLE);
                    holder.senderImageView.loadImage(tracker.getSenderPicUrl(
                            event.notes, getLastLoggedUser().imagePath));
                }
                // In client mode the info line names the client and the repeat. With no repeat end
                // it shows the next occurrence, or a variant without a date when there is none.
                // With a repeat end it shows that end date.
                if (client != null) {
                    holder.sendDateInfoTextView.setVisibility(View.VISIBLE);
                    if (event.hasNoRepeatEnd()) {
                        LocalDateTime next = event.nextOccurrence();
                        if (next == null) {
                            holder.sendDateInfoTextView.setText(getString(
                                    R.string.schedule_event_data_info,
                                    client.firstName));
                        } else {
                            holder.sendDateInfoTextView.setText(getString(
                                    R.string.schedule_event_data_info_1,
                                    client.firstName, dateFormat.print(next)));
                        }
                    } else {
                        holder.sendDateInfoTextView.setText(getString(
                                R.string.webinar_event_data_info,
                                client.firstName,
                                dateFormat.print(event.repeatEnd)));
                    }
                } else {
                    holder.sendDateInfoTextView.setVisibility(View.GONE);
                }
            }
            // On the user's own schedule, calories are worked out from the log's duration, the
            // user's weight and the workout's measure, and the text includes them only when they
            // come out above zero. In client mode the duration hours are shown instead.
            if (log != null) {
                if (client == null) {
                    int calories = CalorieCalculator
                            .calculateCaloriesByMinutes(log.getDurationHours(),
                                    getLastLoggedUser().weight,
                                    workout.getMeasure());
                    if (calories > 0) {
                        holder.workoutDateTextView
                                .setText(String
                                        .format(getString(R.string.log_event_data_info_1),
                                                dateFormat
                                                        .print(log.scheduledAt),
                                                timeFormat
                                                        .print(log.scheduledAt),
                                                calories));
                    } else {
                        holder.workoutDateTextView
                                .setText(String
                                        .format(getString(R.string.log_event_data_info),
                                                dateFormat
                                                        .print(log.scheduledAt),
                                                timeFormat
                                                        .print(log.scheduledAt)));
                    }
                } else {
                    holder.workoutDateTextView
                            .setText(String
                                    .format(getString(R.string.log_event_data_info_2),
                                            dateFormat.print(log.scheduledAt),
                                            timeFormat.print(log.scheduledAt),
                                            log.getDurationHours()));
                }
                // Log rows never show the sender picture or send info. They are hidden explicitly
                // because event rows use the same holder type.
                holder.senderImageView.setVisibility(View.GONE);
                holder.sendDateInfoTextView.setVisibility(View.GONE);
            }
            // The rating shows only on rows without an event, meaning log rows. Its value is
            // log.reminderMinutes when there is a log, otherwise workout.sortOrder.
            holder.ratingView.setVisibility(event == null ? View.VISIBLE
                    : View.GONE);
            holder.ratingView.setRating(log != null ? log.reminderMinutes
                    : workout.sortOrder);
            holder.ivLock.setVisibility(workout.isVisible(getLastLoggedUser(), workout.weight) ? View.VISIBLE : View.GONE);
         }

        /**
         * Replacing the list also changes the offset at which cursor rows begin, so the whole list
         * is rebound.
         */
        private void setEvents(List events) {
            this.events = events;
            notifyDataSetChanged();
        }

        /**
         * Rebinding calls updateSelectionState on every visible row, and that puts each one back
         * at offset 0.
         */
        private void clearSelections() {
            selectedLogIds.clear();
            selectedEventIds.clear();
            notifyDataSetChanged();
        }

        private int getEventCount() {
            if (events != null) {
                return events.size();
            }
            return 0;
        }

        private boolean hasSelection() {
            return selectedEventIds.size() > 0 || selectedLogIds.size() > 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolderGroupHeader holder = (ViewHolderGroupHeader) viewHolder;
            bindGroupHeader(holder, position);
        }

        /**
         * There are two sticky groups. Event rows (types 0 to 2) share header id 0 and log rows
         * use id 3, so the header changes where the cursor part begins.
         */
        @Override
        public long getHeaderId(int position) {
            switch (getItemViewType(position)) {
                case 0:
                case 1:
                case 2:
                    return 0;
            }
            return 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
            // Reads the log from the cursor's current row and binds it as a workout row with no
            // event.
            final Appointment log = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
            bindWorkoutHolder(viewHolder, null,
                    log);
        }

        @Override
        public int getItemCount() {
            // Events come first, then cursor rows. For example, 2 events and 3 logs give 5 items,
            // and positions 2 to 4 are cursor rows 0 to 2.
            return getEventCount() + super.getItemCount();
        }

        // 0: workout event, 1: calendar event, 2: client event, 3: workout log row
        @Override
        public int getItemViewType(int position) {
            // An event with a null type gets the plain calendar row with no buttons. Any type
            // other than CLIENT counts as a workout.
            if (position < getEventCount()) {
                EventType type = ((CalendarEvent) events.get(position)).type;
                if (type == null) {
                    return 1;
                } else if (type == EventType.CLIENT) {
                    return 2;
                } else {
                    return 0;
                }
            }
            return 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    bindWorkoutHolder(viewHolder, (CalendarEvent) events.get(position), null);
                    break;
                case 1:
                    bindCalendarHolder(
                            (ViewHolderCalendar) viewHolder,
                            (CalendarEvent) events.get(position));
                    break;
                case 2:
                    bindClientHolder((ViewHolderScheduleEventClient) viewHolder,
                            (CalendarEvent) events.get(position));
                    break;
                case 3:
                    // With 2 events, position 4 binds cursor row 2.
                    int cursorPosition = position - getEventCount();
                    super.onBindViewHolder(viewHolder, cursorPosition);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Types 0 and 3 both fall to the default, so workout events and logs share one layout
            // and holder type.
            switch (viewType) {
                case 1:
                    holder = new ViewHolderCalendar(inflater.inflate(
                            R.layout.schedule_item_calendar, parent, false));
                    break;
                case 2:
                    holder = new ViewHolderScheduleEventClient(inflater.inflate(
                            R.layout.schedule_item, parent, false));
                    break;
                default:
                    holder = new ViewHolderWorkout(inflater.inflate(R.layout.schedule_item,
                            parent, false));
                    break;
            }
            return holder;
        }

        public void bindGroupHeader(ViewHolderGroupHeader holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                case 1:
                case 2:
                    holder.titleTextView.setText(R.string.title_schedule);
                    return;
                case 3:
                    holder.titleTextView.setText(R.string.title_calendar_events);
                    return;
            }
        }

        @Override
        public ViewHolderGroupHeader onCreateHeaderViewHolder(
                ViewGroup parent) {
            return new ViewHolderGroupHeader(inflater.inflate(R.layout.group_header, parent, false));
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.title_view)
            TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * A row whose content frame slides left by the edit panel's width to uncover the edit and
         * delete buttons. The offset is always derived from the adapter's selection sets, so those
         * sets, not the view, hold the state across rebinding.
         */
        public abstract class ViewHolderEditableItem
                extends RecyclerView.ViewHolder {
            @Bind(R.id.panel_edit)
            LinearLayout panelEdit;
            @Bind(R.id.ll_item)
            FrameLayout llItem;
            @Bind(R.id.iv_delete)
            ImageView ivDelete;
            @Bind(R.id.iv_edit)
            ImageView ivEdit;

            public ViewHolderEditableItem(View itemView) {
                super(itemView);
                // For a subclass, this runs with the subclass's binder before the subclass has
                // inflated its inner layout. That is why the subclass's extra views are optional
                // and bound a second time.
                ButterKnife.bind(this, itemView);
                // Both icons are tinted white and placed over the primary and secondary selector
                // backgrounds from the settings store.
                VectorDrawableCompat deleteIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_delete_item,
                        getActivity().getTheme());
                settingsStore.tintDrawable(deleteIcon, Color.WHITE);
                ivDelete.setBackground(settingsStore.createPrimarySelector());
                ivDelete.setImageDrawable(deleteIcon);
                VectorDrawableCompat editIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_edit,
                        getActivity().getTheme());
                settingsStore.tintDrawable(editIcon, Color.WHITE);
                ivEdit.setBackground(settingsStore.createSecondarySelector());
                ivEdit.setImageDrawable(editIcon);
            }

            private void resetPosition() {
                llItem.animate().setDuration(animationDuration)
                        .translationX(0).start();
            }

            /**
             * A 120-pixel-wide panel moves the frame to x = -120. The width is zero until the
             * panel has been laid out.
             */
            private void slideOutPanel() {
                llItem.animate().setDuration(animationDuration)
                        .translationX(-panelEdit.getWidth()).start();
            }

            /**
             * Sets the offset without animation, so a recycled row jumps straight to its stored
             * state. An event whose updatedAt is selected, or a log whose location is selected,
             * starts slid out. The edit button is shown only for events.
             */
            public void updateSelectionState(CalendarEvent event, Appointment log) {
                ivEdit.setVisibility(event != null ? View.VISIBLE : View.GONE);
                if (event != null) {
                    llItem.setTranslationX(selectedEventIds
                            .contains(event.updatedAt) ? -panelEdit.getWidth() : 0);
                }
                if (log != null) {
                    llItem.setTranslationX(selectedLogIds.contains(log.location)
                            ? -panelEdit.getWidth() : 0);
                }
            }

            /**
             * A tap on a selected row deselects it and slides it back. Otherwise the tap opens the
             * item. Events without a recurrence do nothing. When recurrence.isVisible is true, the
             * Plus access dialog is shown instead. Workout events open the workout screen, and
             * client events open the client screen only in USER mode and only when there is an
             * attachment.
             */
            @OnClick(R.id.ll_item)
            void onItemClick(View view) {
                analyticsTracker.track(AnalyticsEvents.event("schedule",
                        "clickOnItem"));
                if (view.getTag() != null
                        && view.getTag() instanceof CalendarEvent) {
                    CalendarEvent item = (CalendarEvent) view.getTag();
                    if (item.recurrence != null) {
                        if (selectedEventIds.contains(item.updatedAt)) {
                            selectedEventIds.remove(item.updatedAt);
                            resetPosition();
                        } else {
                            if (item.recurrence.isVisible(getLastLoggedUser(), item.recurrence.weight)) {
                                showGetPlusAccessDialog();
                                return;
                            }
                            if (item.type == EventType.WORKOUT) {
                                startActivity(WorkoutActivity.createEventIntent(
                                        getContext(), item.recurrence, item));
                                goForward();
                            }
                            if (item.type == EventType.CLIENT && mode == ScheduleMode.USER) {
                                if (item.attachment != null) {
                                    startActivity(ClientActivity.newIntent(
                                            getContext(), item.attachment));
                                    goForward();
                                }
                            }
                        }
                    }
                }
                // Log rows work the same way: a tap deselects a selected log or opens the log
                // screen.
                if (view.getTag() != null
                        && view.getTag() instanceof Appointment) {
                    Appointment log = (Appointment) view.getTag();
                    if (selectedLogIds.contains(log.location)) {
                        selectedLogIds.remove(log.location);
                        resetPosition();
                    } else {
                        startActivity(LogSelectedActivity.newIntent(getActivity(), log, true));
                        goForward();
                    }
                }
            }

            /**
             * Toggles the row's id in its selection set and slides the frame to match. Rows with a
             * null type never toggle. In client mode a workout event can be selected only if it
             * has a next occurrence, so one with none does nothing. Every other event and every
             * log toggles. The handler always returns true.
             */
            @OnLongClick(R.id.ll_item)
            boolean onItemLongClick(View view) {
                boolean selected = true;
                boolean hasItem = true;
                if (view.getTag() != null
                        && view.getTag() instanceof CalendarEvent) {
                    CalendarEvent item = (CalendarEvent) view.getTag();
                    hasItem = item.type == null
                            || item.type != EventType.WORKOUT
                            || client == null
                            || item.nextOccurrence() != null;
                    if (item.type == null) {
                        hasItem = false;
                    }
                    if (hasItem) {
                        selected = true;
                        if (selectedEventIds.contains(item.updatedAt)) {
                            selectedEventIds.remove(item.updatedAt);
                            selected = false;
                        } else {
                            selectedEventIds.add(item.updatedAt);
                        }
                    }
                }
                if (view.getTag() != null
                        && view.getTag() instanceof Appointment) {
                    Appointment log = (Appointment) view.getTag();
                    selected = true;
                    if (selectedLogIds.contains(log.location)) {
                        selectedLogIds.remove(log.location);
                        selected = false;
                    } else {
                        selectedLogIds.add(log.location);
                    }
                }
                // For logs hasItem keeps its starting value of true, so a log always slides.
                if (hasItem) {
                    if (selected) {
                        slideOutPanel();
                    } else {
                        resetPosition();
                    }
                }
                return true;
            }

            /**
             * Slides the row back and drops its selection at once. The edit screen opens after
             * animationDuration, so the slide finishes first. Client events open pair-training
             * editing for a result. Other events open the client or the user scheduler, depending
             * on whether this fragment has a client.
             */
            @OnClick(R.id.iv_edit)
            void onEditClick() {
                resetPosition();
                if (itemView.getTag() != null
                        && itemView.getTag() instanceof CalendarEvent) {
                    final CalendarEvent item = (CalendarEvent) itemView.getTag();
                    selectedEventIds.remove(item.updatedAt);
                    llItem.postDelayed(() -> {
                        if (item.type == EventType.CLIENT) {
                            startActivityForResult(
                                    SchedulePairTrainingActivity.createIntent(
                                            getActivity(), item.attachment,
                                            selectedDate, item),
                                    REQUEST_EDIT_ACTIVITY);
                        } else if (client != null) {
                            startActivity(ScheduleWorkoutForClientActivity
                                    .newIntentWithEvent(getActivity(),
                                            item.attachment, item.recurrence,
                                            selectedDate, item));
                        } else {
                            startActivity(ScheduleWorkoutForUserActivity
                                    .newIntentWithEvent(getActivity(),
                                            item.recurrence, selectedDate,
                                            item));
                        }
                        goForward();
                    }, animationDuration);
                }
                if (itemView.getTag() != null
                        && itemView.getTag() instanceof Appointment) {
                    final Appointment log = (Appointment) itemView.getTag();
                    selectedLogIds.remove(log.location);
                    llItem.postDelayed(() -> {
                        startActivity(LogSelectedActivity.newIntent(getActivity(), log, true));
                        goForward();
                    }, animationDuration);
                }
            }

            /**
             * The dialog opens after the slide-back delay. The id is already removed, and the
             * dialog's cancel clears all remaining selections.
             */
            @OnClick(R.id.iv_delete)
            void onDeleteClick() {
                resetPosition();
                if (itemView.getTag() != null
                        && itemView.getTag() instanceof CalendarEvent) {
                    final CalendarEvent item = (CalendarEvent) itemView.getTag();
                    selectedEventIds.remove(item.updatedAt);
                    llItem.postDelayed(() -> showDeleteEventDialog(item), animationDuration);
                }
                if (itemView.getTag() != null
                        && itemView.getTag() instanceof Appointment) {
                    final Appointment log = (Appointment) itemView.getTag();
                    selectedLogIds.remove(log.location);
                    llItem.postDelayed(() -> showDeleteLogDialog(log), animationDuration);
                }
            }
        }

        /**
         * Inflates the workout content into the frame, then binds again so the optional fields,
         * which were null after the base constructor's bind, are filled in.
         */
        public class ViewHolderWorkout extends ViewHolderEditableItem {
            @Nullable
            @Bind(R.id.plan_view)
            TextView planTextView;
            @Nullable
            @Bind(R.id.workout_name_view)
            TextView workoutNameTextView;
            @Nullable
            @Bind(R.id.workout_date_view)
            TextView workoutDateTextView;
            @Nullable
            @Bind(R.id.image_view)
            FrescoImageView imageView;
            @Nullable
            @Bind(R.id.sender_image_view)
            FrescoImageView senderImageView;
            @Nullable
            @Bind(R.id.info_text_view)
            TextView sendDateInfoTextView;
            @Nullable
            @Bind(R.id.rv_rating)
            RatingView ratingView;
            @Nullable
            @Bind(R.id.iv_lock)
            ImageView ivLock;

            public ViewHolderWorkout(View itemView) {
                super(itemView);
                LayoutInflater.from(getContext()).inflate(
                        R.layout.schedule_item_workout, llItem, true);
                ButterKnife.bind(this, itemView);
                // Must follow the second bind, because ivLock is still null before it.
                settingsStore.tintImage(ivLock);
            }
        }

        public class ViewHolderScheduleEventClient
                extends ViewHolderEditableItem {
            @Nullable
            @Bind(R.id.calendar_title_view)
            TextView titleTextView;
            @Nullable
            @Bind(R.id.calendar_date_view)
            TextView dateTextView;
            @Nullable
            @Bind(R.id.client_image_view)
            FrescoImageView clientImageView;

            public ViewHolderScheduleEventClient(View itemView) {
                super(itemView);
                LayoutInflater.from(getContext()).inflate(
                        R.layout.schedule_item_calendar_1, llItem, true);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Not editable: it has no frame, panel or click handlers.
         */
        public class ViewHolderCalendar extends RecyclerView.ViewHolder {
            @Bind(R.id.calendar_title_view)
            TextView titleTextView;
            @Bind(R.id.calendar_date_view)
            TextView dateTextView;

            public ViewHolderCalendar(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * The popup list shows a filter header, the mode's filter options, a calendar header, then one
     * row per calendar from the cursor. Tapping a check box toggles one id in the shared filter.
     * Tapping elsewhere on a row makes that id the only one, or clears the filter. Changes apply
     * when the popup is dismissed.
     */
    public class FilterAdapter extends CursorRecyclerAdapter {
        private ItemType[] filterTypes = new ItemType[0];

        public FilterAdapter(Context context, ScheduleMode mode) {
            super(context, null);
            // Remote mode matches no case, so its list has only the two headers and the calendar
            // rows.
            switch (mode) {
                case USER:
                    if (planAccess.isAllowed(getLastLoggedUser()) && getLastLoggedUser().isPro()) {
                        filterTypes = new ItemType[]{
                                ItemType.WORKOUT,
                                ItemType.ALL_CLIENTS,
                                ItemType.WORKOUT_LOG};
                    } else {
                        filterTypes = new ItemType[]{
                                ItemType.WORKOUT,
                                ItemType.WORKOUT_LOG};
                    }
                    break;
                case CLIENT_PAIR_TRAINING:
                    filterTypes = new ItemType[]{
                            ItemType.ALL_CLIENTS};
                    break;
            }
        }

        /**
         * The tag holds either an ItemType or a calendar's Long id. The shared filter holds both
         * kinds, and the click handlers pass the tag to it.
         */
        private void bindCheckItem(RecyclerView.ViewHolder viewHolder,
                                   final Object id, final String title, boolean checked) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            holder.checkBox.setChecked(checked);
            holder.checkBox.setTag(id);
            holder.nameTextView.setText(title);
            holder.nameTextView.setSelected(checked);
        }

        private void bindHeader(RecyclerView.ViewHolder viewHolder, String title) {
            ViewHolderHeader holder = (ViewHolderHeader) viewHolder;
            holder.titleTextView.setText(title);
        }

        private void bindFilterItem(RecyclerView.ViewHolder holder, ItemType item) {
            bindCheckItem(holder, item, ScheduleFilterStringsKt.filterLabel(item, getActivity(), getLastLoggedUser()),
                    filter.getTypes().contains(item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final Cursor cursor) {
            // Calendar rows are checked against the filter's ids, while option rows are checked
            // against its types.
            final Long id = cursor.getLong(cursor
                    .getColumnIndex("_id"));
            bindCheckItem(holder,
                    id,
                    cursor.getString(cursor
                            .getColumnIndex("calendar_displayName")),
                    filter.getIds().contains(id));
        }

        @Override
        public int getItemCount() {
            // Two headers plus the options plus the calendars. USER with 3 options and 4 calendars
            // gives 9 rows.
            return super.getItemCount() + filterTypes.length + 2;
        }

        // 0: filter header, 1: filter option, 2: calendar header, 3: calendar row
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            // Positions 1 to filterTypes.length are option rows.
            if (position - 1 < filterTypes.length) {
                return 1;
            }
            if (position == filterTypes.length + 1) {
                return 2;
            }
            return 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 1:
                    int filterPosition = position - 1;
                    bindFilterItem(holder, filterTypes[filterPosition]);
                    break;
                case 0:
                    bindHeader(holder, getString(R.string.filter_filter));
                    break;
                case 2:
                    bindHeader(holder, getString(R.string.filter_calendar));
                    break;
                case 3:
                    // With 3 options, position 5 binds cursor row 0 (5 - 1 - 3 - 1).
                    int cursorPosition = position - 1 - filterTypes.length - 1;
                    super.onBindViewHolder(holder, cursorPosition);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Option rows and calendar rows (types 1 and 3) share the check row holder.
            switch (viewType) {
                case 0:
                case 2:
                    holder = new ViewHolderHeader(inflater.inflate(
                            R.layout.group_header, parent, false));
                    break;
                default:
                    holder = new ViewHolder(inflater.inflate(R.layout.filter_item,
                            parent, false));
                    break;
            }
            return holder;
        }

        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.title_view)
            TextView titleTextView;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.name_view)
            TextView nameTextView;
            @Bind(R.id.check_box)
            CheckBox checkBox;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, this.itemView);
            }

            /**
             * The check box has already toggled by the time this runs, so isChecked is the new
             * state. The whole list is rebound so every row shows the current filter.
             */
            @OnClick(R.id.check_box)
            public void onCheckBoxClick(View view) {
                Object id = checkBox.getTag();
                if (checkBox.isChecked()) {
                    filter.add(id);
                } else {
                    filter.remove(id);
                }
                notifyDataSetChanged();
            }

            /**
             * Selects exclusively. An empty filter gets this id. A filter holding only this id is
             * cleared. Anything else is replaced by this id alone, so a filter with this id and
             * another becomes just this id.
             */
            @OnClick(R.id.layout_item)
            public void onItemClick(View view) {
                Object id = checkBox.getTag();
                if (filter.isEmpty()) {
                    filter.add(id);
                } else {
                    if (filter.contains(id) && filter.size() == 1) {
                        filter.clear();
                    } else {
                        filter.clear();
                        filter.add(id);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, because the view setup and loaders read the injected fields.
        getAppComponent().inject(this);
        setHasOptionsMenu(true);
    }

    /**
     * Loads the selected day's events with the current client, filter and mode. On finish, the
     * sticky headers are invalidated before the list changes. Then the appointments loader runs to
     * add log rows, except in pair mode, where the list is already complete and the empty view is
     * updated directly.
     */
    private final LoaderManager.LoaderCallbacks scheduleEventsCallbacks = new LoaderManager.LoaderCallbacks() {

        public void onLoadEvents(Loader loader, List events) {
            headerDecoration.invalidateHeaders();
            eventsAdapter.setEvents(events);
            if (mode != ScheduleMode.CLIENT_PAIR_TRAINING) {
                LoaderManager.getInstance(com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment.this).restartLoader(
                        LOADER_APPOINTMENTS, null,
                        com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment.this);
            } else {
                updateEmptyView();
            }
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The loader captures these values when it is created, so a new date or filter takes
            // effect only through restartLoader.
            return new ScheduleEventsLoader(getActivity(), eventRepository,
                    getLastLoggedUser(), client, selectedDate, filter, mode);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadEvents(loader, (List) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_CALENDARS:
                return eventRepository.createCalendarLoader();
            case LOADER_APPOINTMENTS:
                // Loads the logs for the current client and the selected date.
                return Tables.WORKOUT_LOG_LIST_VIEW.queryByClientAndDateRange(client, selectedDate).createLoader(
                        getActivity());
            case LOADER_FUTURE_EVENTS:
                return Tables.SCHEDULE_EVENT_TABLE.getUpcomingQuery().createLoader(getActivity());
            default:
                break;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_CALENDARS:
                // The calendar list fills the calendar rows of the filter popup.
                filterAdapter.changeCursor(data);
                break;
            case LOADER_APPOINTMENTS:
                headerDecoration.invalidateHeaders();
                // When a filter exists and excludes logs, an empty one-column cursor replaces the
                // data, so no log rows show.
                eventsAdapter.changeCursor(
                        filter != null
                                && !filter
                                .contains(ItemType.WORKOUT_LOG) ? new MatrixCursor(
                                new String[]{"_id"})
                                : data);
                updateEmptyView();
                break;
            case LOADER_FUTURE_EVENTS:
                // The menu is rebuilt so onPrepareOptionsMenu applies the new enabled state and
                // tint.
                deleteFutureEnabled = data.getCount() > 0;
                getActivity().invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Chains the day sets. Workout dates come first. If READ_CALENDAR is granted, schedule dates
     * follow. Then log dates follow, unless the mode is pair training or the filter excludes logs.
     * Whichever step ends a path redraws the decorators. For example, without permission, only the
     * workout dates are marked.
     */
    private final LoaderManager.LoaderCallbacks dateSetsCallbacks = new LoaderManager.LoaderCallbacks() {

        public void onLoadDates(Loader loader, Set data) {
            switch (loader.getId()) {
                case LOADER_LOG_DATES:
                    logDates = data;
                    updateDecorators();
                    break;
                case LOADER_WORKOUT_DATES:
                    workoutDates = data;
                    if (!loadCalendarData()) {
                        updateDecorators();
                    }
                    break;
                case LOADER_SCHEDULE_DATES:
                    eventDates = data;
                    // The empty set removes any log marks left from an earlier load.
                    if (mode == ScheduleMode.CLIENT_PAIR_TRAINING
                            || (filter != null && !filter
                            .contains(ItemType.WORKOUT_LOG))) {
                        logDates = new HashSet();
                        updateDecorators();
                    } else {
                        // Passing this callbacks object routes the log dates back to this same
                        // handler.
                        LoaderManager.getInstance(com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment.this).restartLoader(
                                LOADER_LOG_DATES, null, this);
                    }
                    break;
            }
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_WORKOUT_DATES:
                    // All date loaders use the range set in setupCalendar.
                    return new WorkoutDatesLoader(getActivity(), client,
                            rangeStart, rangeEnd, filter, mode);
                case LOADER_SCHEDULE_DATES:
                    return new EventDatesLoader(getActivity(), eventRepository,
                            rangeStart, rangeEnd, filter);
                case LOADER_LOG_DATES:
                    return new LogDatesLoader(getActivity(), client,
                            rangeStart, rangeEnd);
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadDates(loader, (Set) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container,
                false);
        // Binds the calendar, the list and the animation duration. onDestroyView unbinds them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The order matters. Arguments come first, then saved state, which overrides the date and
     * filter. Then come the calendar, the list and the popup, and the loaders last.
     * setupFilterPopup needs mode, and restartLoaders needs the adapter and header decoration. For
     * the month index below, a selected date in month M with the range starting at month M-3 gives
     * index 3.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalDateTime selectDate = null;
        if (getArguments() != null) {
            client = getArguments().getParcelable(EXTRA_CLIENT);
            selectDate = (LocalDateTime) getArguments().getSerializable(
                    EXTRA_SELECTED_DATE);
            workout = getArguments().getParcelable(EXTRA_WORKOUT);
            scheduleEvent = getArguments().getParcelable(EXTRA_SCHEDULE_EVENT);
            mode = (ScheduleMode) getArguments().getSerializable(
                    EXTRA_SCHEDULE_FRAGMENT_TYPE);
        }
        // A saved date takes priority over the argument date. now() is used only on a fresh start
        // without a date.
        if (savedInstanceState != null) {
            selectDate = (LocalDateTime) savedInstanceState
                    .getSerializable(EXTRA_SELECTED_DATE);
        } else if (selectDate == null) {
            selectDate = LocalDateTime.now();
        }
        selectedDate = selectDate;
        selectedDay = selectedDate.toLocalDate();
        // On a fresh start the filter comes from the per-mode store, and remote mode starts empty.
        if (savedInstanceState == null) {
            switch (mode) {
                case USER:
                    filter = userManager.getLeftMeasurements();
                    break;
                case CLIENT_REMOTE_TRAINING:
                    filter = new ItemSelection();
                    break;
                case CLIENT_PAIR_TRAINING:
                    filter = userManager.getRightMeasurements();
                    break;
            }
        } else {
            filter = savedInstanceState.getParcelable(EXTRA_SCHEDULE_EVENT_FILTER);
        }
        deleteFutureEnabled = savedInstanceState != null
                && savedInstanceState
                .getBoolean(EXTRA_DELET_FUTURE_EVENTS_ENABLED);

        getActionBarCompat().setTitle(client != null ? client.getDisplayName() : getString(R.string.title_schedule));

        setupCalendar();

        eventsAdapter = new ScheduleEventsAdapter(getActivity());
        headerDecoration = new StickyHeaderDecoration(eventsAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.addItemDecoration(headerDecoration);
        recyclerView.setAdapter(eventsAdapter);
        setupFilterPopup();
        if (savedInstanceState != null
                && savedInstanceState.getBoolean(EXTRA_FILTER_POPUP_VISIBLE, false)) {
            // Posted so the popup opens once the view is attached to a window.
            getView().post(() -> showFilterPopup());
        }

        // the month's place is set before the calendar's first layout: a scroll posted after it is undone
        // by a change of rows or size (decorators, the day list) that comes before the next layout
        calendar.setSelection(Months.monthsBetween(rangeStart.toLocalDate(), selectedDate.toLocalDate().withDayOfMonth(1)).getMonths());
        // Once decorators and the list are set up, the loader chains can deliver into them.
        restartLoaders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry a date move the calendar. The menu is rebuilt so the add item
        // matches the new day.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_TRAINING_ACTIVITY || requestCode == REQUEST_EDIT_ACTIVITY)
                && data != null && data.hasExtra(EXTRA_SELECTED_DATE)) {
            selectedDate = (LocalDateTime) data
                    .getSerializableExtra(EXTRA_SELECTED_DATE);
            selectedDay = selectedDate.toLocalDate();
            calendar.selectDate(selectedDate.toDate());
            getActivity().supportInvalidateOptionsMenu();
	    }
    }

    @Override
    public String getScreenName() {
        return CLASS_NAME;
    }

    private void showDeleteDialog() {
        analyticsTracker.track(AnalyticsEvents.event("schedule", "remove"));
        // Confirming deletes every upcoming event. Canceling does nothing.
        settingsStore.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_delete_events)
                .setMessage(R.string.message_delete_events)
                .setNegativeButton(R.string.label_cancel, null)
                .setPositiveButton(R.string.label_proceed, (dialog, which) -> deleteEvents()).show());
    }

    private void showFilterPopup() {
        analyticsTracker.track(AnalyticsEvents.event("schedule", "showCalendars"));
        // The popup opens in the top right of the fragment's view.
        filterPopup.showAtLocation(getView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    private void showDeleteLogDialog(final Appointment log) {
        // Cancel clears every row selection and rebinds the list. Delete removes the log.
        settingsStore.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_delete_training_log)
                .setMessage(R.string.message_delete_training_log)
                .setNegativeButton(R.string.label_cancel,
                        (dialog, which) -> eventsAdapter.clearSelections()).setPositiveButton(R.string.label_delete,
                        (dialog, which) -> deleteLogEvent(log)).show());
    }

    private void showSyncDialog() {
            // Shows or hides the progress dialog according to whether a sync is running. It is
            // called on start and whenever exercises change.
            ProgressDialogFragment.showOrDismiss(getFragmentManager(), syncHelper.isSyncing());
    }

    private void showDeleteEventDialog(final CalendarEvent event) {
        // The title falls back to a generic string when the event's location is empty. Client
        // events name the location in the message.
        settingsStore
                .colorDialogButtons(new AlertDialog.Builder(getActivity())
                        .setTitle(
                                TextUtils.isEmpty(event.location) ? getString(R.string.title_delete_event)
                                        : event.location)
                        .setMessage(
                                event.type == EventType.CLIENT ? getString(
                                        R.string.message_delete_trainings_with,
                                        event.location)
                                        : getString(R.string.message_delete_trainings))
                        .setNegativeButton(R.string.label_cancel,
                                (dialog, which) -> eventsAdapter.clearSelections())
                        .setPositiveButton(R.string.label_delete,
                                (dialog, which) -> deleteWorkoutEvent(event)).show());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Adding is disabled for days before today. The filter shows for USER and pair modes.
        // Delete-all shows only in USER mode, and its enabled state and tint follow
        // deleteFutureEnabled.
        addItem.setEnabled(!selectedDay.isBefore(LocalDate.now()));
        settingsStore.applyMenuColorFromFragment(addItem, this);
        menu.findItem(R.id.action_filter).setVisible(canAddEvents());
        deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setVisible(isUserMode());
        deleteItem.setEnabled(deleteFutureEnabled);
        settingsStore.tintDrawable(deleteItem.getIcon(),
                deleteFutureEnabled ? Color.BLACK : Color.LTGRAY);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule, menu);
        settingsStore.applyMenuColorFromFragment(
                menu.findItem(R.id.action_add_event), this);
        deleteItem = menu.findItem(R.id.action_delete);
        // The icon selector is set up once here. onPrepareOptionsMenu then tints it black or light
        // gray.
        deleteItem.setIcon(settingsStore.createIconSelector(
                R.drawable.ic_delete, R.color.secondary_text_dark));
        addItem = menu.findItem(R.id.action_add_event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                showDeleteDialog();
                return true;
            case R.id.action_filter:
                showFilterPopup();
                return true;
            case R.id.action_add_event:
                analyticsTracker.track(AnalyticsEvents.event("schedule", "add"));
                startAddEvent();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSelected(Date date) {
        // Only the events loader is restarted, and the appointments follow from it. The day marks
        // stay as they are. Selections are cleared because their ids belong to the previous day's
        // rows.
        selectedDate = LocalDateTime.fromDateFields(date);
        selectedDay = selectedDate.toLocalDate();
        getActivity().supportInvalidateOptionsMenu();
        LoaderManager.getInstance(this).restartLoader(LOADER_SCHEDULE_EVENTS, null, scheduleEventsCallbacks);
        // Scrolls the list back to its first row for the new day.
        layoutManager.scrollToPosition(0);
        eventsAdapter.clearSelections();
    }

    @Override
    public void onDateUnselected(Date date) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        showSyncDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Codes 1 and 2 match the two permission requests. Only the first result, READ_CALENDAR,
        // is checked, and a denial does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCalendarPermissions();
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadCalendarData();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The popup's visibility is recorded before it is dismissed, and onActivityCreated shows
        // it again. Dismissing also runs the dismiss listener, which saves the filter and restarts
        // the loaders.
        outState.putParcelable(EXTRA_SCHEDULE_EVENT_FILTER, filter);
        outState.putBoolean(EXTRA_DELET_FUTURE_EVENTS_ENABLED,
                deleteFutureEnabled);
        outState.putSerializable(EXTRA_SELECTED_DATE, selectedDate);
        if (filterPopup != null) {
            outState.putBoolean(EXTRA_FILTER_POPUP_VISIBLE,
                    filterPopup.isShowing());
            filterPopup.dismiss();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Every start checks the calendar permissions again. With both granted, this reloads the
        // calendar list and all the loader chains.
        showSyncDialog();
        requestCalendarPermissions();
        super.onStart();
    }
}
