/*
 * Event model with final fields, filled in by CalendarEventBuilder, whose copy constructor can
 * seed a builder from an existing event to make a changed copy. The event formats its time span
 * for display and finds a day-before occurrence when no repeat end is set. It is passed between
 * Android components as a Parcelable: writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, after the superclass's data. EventType and ReminderOffset turn
 * stored ids, strings and millisecond offsets back into enum constants, with a fixed default for
 * unknown input.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarEvent extends TimedItem {
    public final long createdAt;
    public final long updatedAt;
    public final boolean deleted;
    public final String location;
    public final String workoutName;
    public final String clientName;
    public final String trainerName;
    public final String programName;
    public final String description;
    public final String notes;
    public final String summary;
    public final EventType type;
    public final LocalDateTime startTime;
    public final LocalDateTime repeatEnd;
    /**
     * May be null; writeToParcel stores null as NONE's offset, so a parcelled copy comes back as
     * NONE.
     */
    public final ReminderOffset reminderOffset;
    public final LocalDateTime reminderTime;
    public final LocalDateTime endTime;
    public final int repeatCount;
    public final String code;
    public final boolean recurring;
    public final boolean online;
    /**
     * A nullable Boolean so that "not recorded" stays apart from false; isAttended folds null into
     * false.
     */
    public final Boolean attended;
    /**
     * Besides describing the recurrence, this supplies the default length in minutes (iconIndex)
     * that formatTimeRange uses for non-CLIENT events that have no end time.
     */
    public final Plan recurrence;

    public final UserProfileUpdate attachment;
    public final String details;
    public final boolean allDay;

    /**
     * Seven in the morning; withDefaultTime uses it to give a date-only value a usual start time.
     */
    public static final LocalTime DEFAULT_TIME = new LocalTime(7, 0);

    /**
     * Copies every builder field one to one, with no checks or defaults, so any unset builder
     * field stays null, false or 0 here; super(builder) fills the fields inherited from TimedItem.
     */
    public CalendarEvent(CalendarEventBuilder builder) {
        super(builder);
        this.createdAt = builder.createdAt;
        this.updatedAt = builder.updatedAt;
        this.deleted = builder.deleted;
        this.location = builder.location;
        this.type = builder.type;
        this.clientName = builder.clientName;
        this.trainerName = builder.trainerName;
        this.programName = builder.programName;
        this.workoutName = builder.workoutName;
        this.description = builder.description;
        this.notes = builder.notes;
        this.summary = builder.summary;
        this.details = builder.details;
        this.allDay = builder.allDay;
        this.startTime = builder.startTime;
        this.repeatEnd = builder.repeatEnd;
        this.reminderTime = builder.reminderTime;
        this.endTime = builder.endTime;
        this.repeatCount = builder.repeatCount;
        this.reminderOffset = builder.reminderOffset;
        this.code = builder.code;
        this.recurring = builder.recurring;
        this.online = builder.online;
        this.attended = builder.attended;
        this.recurrence = builder.recurrence;
        this.attachment = builder.attachment;
    }

    /**
     * Picks a day-first pattern only when the default locale's language is Russian; for every
     * other language the month comes first.
     */
    private DateTimeFormatter dateFormatter() {
        String pattern = "MM/dd/yyyy";
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals("ru")) {
            pattern = "dd/MM/yyyy";
        }

        return DateTimeFormat.forPattern(pattern);
    }

    /**
     * Combines the date part of date with DEFAULT_TIME. A null date throws
     * NullPointerException.
     */
    public static LocalDateTime withDefaultTime(LocalDateTime date) {
        return date.toLocalDate().toLocalDateTime(DEFAULT_TIME);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns null unless startTime is set and at least one of these holds: endTime is set, notes
     * equals the sender's userId, or summary is not empty. Otherwise it joins the formatted start
     * and end with " - ".
     */
    public String formatTimeRange(UserProfile sender, DateTimeFormatter formatter) {
        // Short-circuit order matters: sender is only read when endTime is null, so a null sender
        // is tolerated as long as an end time exists.
        boolean invalidTimes = startTime != null && (endTime != null || sender.userId.equals(notes) || !TextUtils.isEmpty(summary));

        if (!invalidTimes) {
            return null;
        }

        LocalDateTime formattedStartTime = startTime;

        LocalDateTime formattedEndTime = endTime;

        // With no stored end, a CLIENT event lasts 60 minutes, so a 9:00 start gives a 10:00 end;
        // other types take the minutes from recurrence.iconIndex, so recurrence must then be set.
        if (endTime == null) {
            formattedEndTime = startTime.plusMinutes(type == EventType.CLIENT ? 60 : recurrence.iconIndex);
        }

        String startTimeTxt = formatter.print(formattedStartTime);

        // When the day of month of the two times matches, the end uses the caller's formatter; otherwise it
        // uses the locale date pattern.
        String endTimeTxt = formattedEndTime.getDayOfMonth() == formattedStartTime.getDayOfMonth() ? formatter.print(formattedEndTime) : dateFormatter().print(formattedEndTime);

        return String.format("%s - %s", startTimeTxt, endTimeTxt);
    }

    /**
     * Returns null when a repeat end is set or the day before the start is no longer ahead of now.
     */
    public LocalDateTime nextOccurrence() {
        if (hasNoRepeatEnd()) {
            // The candidate is one calendar day before the start, keeping the time of day;
            // startTime must be non-null here.
            LocalDateTime newStartTime = startTime.minusDays(1);

            // Strict comparison: a candidate equal to the current instant or already past yields
            // null.
            if (LocalDateTime.now().isBefore(newStartTime)) {
                return newStartTime;
            }
        }

        return null;
    }

    /**
     * A repeatEnd whose toDate().getTime() is 0 counts the same as a null one.
     */
    public boolean hasNoRepeatEnd() {
        return repeatEnd == null || repeatEnd.toDate().getTime() == 0L;
    }

    public boolean isAttended() {
        // Unboxes safely, so a null attended reads as not attended.
        return attended != null && attended;
    }

    /**
     * Maps each type to a string value and an int id; writeToParcel stores the id and the Parcel
     * constructor reads it back through buildById.
     */
    public enum EventType {
        WORKOUT("workout", 1),
        CLIENT("client", 2),
        PROGRAM("program", 3);

        public final String value;
        public final int id;

        EventType(String value, int eventId) {
            this.value = value;
            this.id = eventId;
        }

        /**
         * Linear search over the three constants; any unmatched id, including the 0 written for a
         * null type, falls back to WORKOUT.
         */
        public static EventType buildById(int e) {
            for (EventType eventType : values()) {
                if (eventType.id == e) {
                    return eventType;
                }
            }

            return WORKOUT;
        }

        /**
         * Exact, case-sensitive match on value; a null or unknown string gives WORKOUT, because
         * equals(null) is false.
         */
        public static EventType buildByValue(String v) {
            for (EventType eventType : values()) {
                if (eventType.value.equals(v)) {
                    return eventType;
                }
            }

            return WORKOUT;
        }
    }

    /**
     * Each offset is stored as milliseconds before the event; EVENT_TIME uses 1 ms rather than 0
     * so it stays distinct from NONE in the millisecond-based lookup.
     */
    public enum ReminderOffset {
        NONE(0),
        EVENT_TIME(TimeUnit.MILLISECONDS.toMillis(1)),
        MINUTES_5_BEFORE(TimeUnit.MINUTES.toMillis(5)),
        MINUTES_15_BEFORE(TimeUnit.MINUTES.toMillis(15)),
        MINUTES_30_BEFORE(TimeUnit.MINUTES.toMillis(30)),
        HOUR_1_BEFORE(TimeUnit.HOURS.toMillis(1)),
        HOURS_2_BEFORE(TimeUnit.HOURS.toMillis(2)),
        DAY_1_BEFORE(TimeUnit.DAYS.toMillis(1)),
        DAYS_2_BEFORE(TimeUnit.DAYS.toMillis(2)),
        WEEK_1_BEFORE(TimeUnit.DAYS.toMillis(7));


        public final long ms;

        ReminderOffset(long ms) {
            this.ms = ms;
        }

        /**
         * Needs an exact millisecond match: 300000 gives MINUTES_5_BEFORE, while 299999 or any
         * other unlisted value gives NONE.
         */
        public static ReminderOffset buildByMsTime(long offset) {
            for (ReminderOffset reminderOffset : values()) {
                if (reminderOffset.ms == offset) {
                    return reminderOffset;
                }
            }

            return NONE;
        }
    }

    /**
     * Mutable staging area for CalendarEvent; every setter returns this so calls can be chained
     * before build().
     */
    public static class CalendarEventBuilder extends Builder {
        private long createdAt;
        private long updatedAt;
        private boolean deleted;
        private String location;
        private EventType type;
        private String clientName;
        private String trainerName;
        private String programName;
        private String workoutName;
        private String description;
        private String notes;
        private String summary;
        private String details;
        private boolean allDay;
        private LocalDateTime startTime;
        private LocalDateTime repeatEnd;
        private ReminderOffset reminderOffset;
        private LocalDateTime reminderTime;
        private LocalDateTime endTime;
        private int repeatCount;
        private String code;
        private boolean recurring;
        private boolean online;
        private Boolean attended;
        private Plan recurrence;
        private UserProfileUpdate attachment;

        /**
         * Each call makes a new event from the current builder values, so one builder can produce
         * several events.
         */
        public CalendarEvent build() {
            return new CalendarEvent(this);
        }

        public CalendarEventBuilder setReminderOffset(ReminderOffset offset) {
            reminderOffset = offset;
            return this;
        }

        public CalendarEventBuilder setAllDay(boolean state) {
            allDay = state;
            return this;
        }

        public CalendarEventBuilder setAttachment(UserProfileUpdate client) {
            attachment = client;
            return this;
        }

        public CalendarEventBuilder setDetails(String detailsTxt) {
            details = detailsTxt;
            return this;
        }

        public CalendarEventBuilder setCode(String codeTxt) {
            code = codeTxt;
            return this;
        }

        public CalendarEventBuilder setStartTime(LocalDateTime time) {
            startTime = time;
            return this;
        }

        public CalendarEventBuilder setReminderTime(LocalDateTime time) {
            reminderTime = time;
            return this;
        }

        public CalendarEventBuilder setEndTime(LocalDateTime time) {
            endTime = time;
            return this;
        }

        public CalendarEventBuilder setRepeatEnd(LocalDateTime date) {
            repeatEnd = date;
            return this;
        }

        public CalendarEventBuilder setRepeatCount(int count) {
            repeatCount = count;
            return this;
        }

        public CalendarEventBuilder setType(EventType e) {
            type = e;
            return this;
        }

        public CalendarEventBuilder setAttended(Boolean attendedStatus) {
            attended = attendedStatus;
            return this;
        }

        public CalendarEventBuilder setCreatedAt(long time) {
            createdAt = time;
            return this;
        }

        public CalendarEventBuilder setDeleted(boolean state) {
            deleted = state;
            return this;
        }

        public CalendarEventBuilder setWorkoutName(String workoutNameTxt) {
            workoutName = workoutNameTxt;
            return this;
        }

        public CalendarEventBuilder setOnline(boolean state) {
            online = state;
            return this;
        }

        public CalendarEventBuilder setRecurring(boolean state) {
            recurring = state;
            return this;
        }

        public CalendarEventBuilder setSummary(String summaryTxt) {
            summary = summaryTxt;
            return this;
        }

        public CalendarEventBuilder setClientName(String name) {
            clientName = name;
            return this;
        }

        public CalendarEventBuilder setTrainerName(String trainerNameTxt) {
            trainerName = trainerNameTxt;
            return this;
        }

        public CalendarEventBuilder setUpdatedAt(long time) {
            updatedAt = time;
            return this;
        }

        public CalendarEventBuilder setLocation(String l) {
            location = l;
            return this;
        }

        public CalendarEventBuilder setNotes(String txt) {
            notes = txt;
            return this;
        }

        public CalendarEventBuilder setRecurrence(Plan w) {
            recurrence = w;
            return this;
        }

        public CalendarEventBuilder setDescription(String csv) {
            this.description = csv;
            return this;
        }

        public CalendarEventBuilder setProgramName(String tag) {
            programName = tag;
            return this;
        }

        /**
         * Passing null to the base builder starts with empty inherited fields; every field here
         * keeps its Java default.
         */
        public CalendarEventBuilder() {
            super(null);
        }

        /**
         * Copies every field of event so that setters can change a few before build(); a null
         * event leaves all fields at their defaults after the base builder has handled null.
         */
        public CalendarEventBuilder(CalendarEvent event) {
            super(event);

            if (event == null) {
                return;
            }

            this.createdAt = event.createdAt;
            this.updatedAt = event.updatedAt;
            this.deleted = event.deleted;
            this.location = event.location;
            this.type = event.type;
            this.clientName = event.clientName;
            this.trainerName = event.trainerName;
            this.programName = event.programName;
            this.workoutName = event.workoutName;
            this.description = event.description;
            this.notes = event.notes;
            this.summary = event.summary;
            this.details = event.details;
            this.allDay = event.allDay;
            this.startTime = event.startTime;
            this.repeatEnd = event.repeatEnd;
            this.reminderTime = event.reminderTime;
            this.endTime = event.endTime;
            this.repeatCount = event.repeatCount;
            this.reminderOffset = event.reminderOffset;
            this.code = event.code;
            this.recurring = event.recurring;
            this.online = event.online;
            this.attended = event.attended;
            this.recurrence = event.recurrence;
            this.attachment = event.attachment;
        }
    }

    /**
     * The write order here is the wire format: the Parcel constructor reads the same fields in
     * exactly this sequence, so adding or moving a field means changing both.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeLong(this.createdAt);
        parcel.writeLong(this.updatedAt);
        // Booleans go out as a single byte, 1 or 0, and are read back as true when the byte is
        // positive.
        parcel.writeByte((byte)(this.deleted ? 1 : 0));
        parcel.writeString(this.location);
        EventType eventType = this.type;
        // A null type is written as id 0, which buildById turns into WORKOUT on read.
        parcel.writeInt(eventType != null ? eventType.id : 0);
        parcel.writeString(this.clientName);
        parcel.writeString(this.trainerName);
        parcel.writeString(this.programName);
        parcel.writeString(this.workoutName);
        parcel.writeString(this.description);
        parcel.writeString(this.notes);
        parcel.writeString(this.summary);
        parcel.writeString(this.details);
        parcel.writeByte((byte)(this.allDay ? 1 : 0));
        parcel.writeString(this.code);
        // Joda date-times go through Java serialization; null is allowed and comes back as null.
        parcel.writeSerializable(this.startTime);
        parcel.writeSerializable(this.repeatEnd);
        parcel.writeSerializable(this.reminderTime);
        parcel.writeSerializable(this.endTime);
        parcel.writeInt(this.repeatCount);
        ReminderOffset offset = this.reminderOffset;
        // Substituting NONE keeps the write safe for a null offset; this is why a null offset
        // becomes NONE after a parcel round trip.
        if (offset == null) {
            offset = ReminderOffset.NONE;
        }

        parcel.writeLong(offset.ms);
        parcel.writeByte((byte)(this.recurring ? 1 : 0));
        parcel.writeByte((byte)(this.online ? 1 : 0));
        // Serialized rather than written as a byte so that a null attended value survives the
        // round trip.
        parcel.writeSerializable(this.attended);
        parcel.writeParcelable(this.recurrence, 0);
        parcel.writeParcelable(this.attachment, 0);
    }

    /**
     * Mirror of writeToParcel: the superclass reads its part first, then each field is read in the
     * order it was written.
     */
    public CalendarEvent(Parcel parcel) {
        super(parcel);
        this.createdAt = parcel.readLong();
        this.updatedAt = parcel.readLong();
        byte deletedByte = parcel.readByte();
        // Starts as true and is cleared when the online byte is zero or negative, so the result
        // equals readByte() > 0.
        boolean isOnline = true;
        this.deleted = deletedByte > 0;
        this.location = parcel.readString();
        this.type = EventType.buildById(parcel.readInt());
        this.clientName = parcel.readString();
        this.trainerName = parcel.readString();
        this.programName = parcel.readString();
        this.workoutName = parcel.readString();
        this.description = parcel.readString();
        this.notes = parcel.readString();
        this.summary = parcel.readString();
        this.details = parcel.readString();
        this.allDay = parcel.readByte() > 0;
        this.code = parcel.readString();
        this.startTime = (LocalDateTime)parcel.readSerializable();
        this.repeatEnd = (LocalDateTime)parcel.readSerializable();
        this.reminderTime = (LocalDateTime)parcel.readSerializable();
        this.endTime = (LocalDateTime)parcel.readSerializable();
        this.repeatCount = parcel.readInt();
        this.reminderOffset = ReminderOffset.buildByMsTime(parcel.readLong());
        this.recurring = parcel.readByte() > 0;
        if (parcel.readByte() <= 0) {
            isOnline = false;
        }

        this.online = isOnline;
        this.attended = (Boolean)parcel.readSerializable();
        // Each nested Parcelable is read with its own class loader so its Creator can be found.
        this.recurrence = (Plan)parcel.readParcelable(Plan.class.getClassLoader());
        this.attachment = (UserProfileUpdate)parcel.readParcelable(UserProfileUpdate.class.getClassLoader());
    }

    /**
     * Creator that Android uses to rebuild events and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<CalendarEvent> CREATOR = new Parcelable.Creator<CalendarEvent>() {
        public CalendarEvent createFromParcel(Parcel parcel) {
            return new CalendarEvent(parcel);
        }

        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
        }
    };
}
