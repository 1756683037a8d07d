/*
 * Timed reminder with final fields, built through ReminderBuilder, where every time is a Joda
 * LocalDateTime converted to epoch milliseconds for arithmetic. diffMillis is the basis of the
 * duration helpers, and shiftToNow uses them to move a reminder so its past elapsed span ends now
 * while the alert keeps its offset from the start. The Parcelable methods write and read the same
 * six fields in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDateTime;

public class Reminder extends IdUtils implements Parcelable {
    public final long reminderId;
    public final String title;
    public final String note;
    public final LocalDateTime startTime;
    public final LocalDateTime endTime;
    public final LocalDateTime alertTime;

    public Reminder(ReminderBuilder builder) {
        this.reminderId = builder.reminderId;
        this.title = builder.title;
        this.note = builder.note;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.alertTime = builder.alertTime;
    }

    public int describeContents() { return 0; }

    /**
     * Returns to minus from in milliseconds, using the default zone for both conversions; it is 0
     * when either side is null and negative when to comes first.
     */
    public long diffMillis(LocalDateTime from, LocalDateTime to) {
        return from != null && to != null ? to.toDate().getTime() - from.toDate().getTime() : 0L;
    }

    /**
     * Offset of the alert from the start; a 9:00 start with a 9:15 alert gives 900000.
     */
    public long durationToAlert() { return this.millisFromStart(this.alertTime); }

    public long millisFromStart(LocalDateTime time) { return this.diffMillis(this.startTime, time); }

    /**
     * Becomes negative once the alert time has passed, and is 0 with no alert.
     */
    public long millisUntilAlert() { return this.diffMillis(LocalDateTime.now(), this.alertTime); }

    public boolean hasAlert() { return this.alertTime != null; }

    /**
     * Returns a changed copy with the end set to the current time; this reminder itself is left as
     * it was.
     */
    public Reminder withEndNow() { LocalDateTime now = LocalDateTime.now(); return new ReminderBuilder(this).setEndTime(now).build(); }

    /**
     * Builds a copy whose start is moved back from now by the old start-to-end span, with the end
     * cleared and the alert kept at the same offset from the new start. Example: start 9:00, end
     * 9:30, alert 9:10 and now 14:00 give start 13:30, no end, alert 13:40; with no end the span
     * is 0, so the start becomes now.
     */
    public Reminder shiftToNow() {
        LocalDateTime time = LocalDateTime.now();
        int duration = (int)this.millisFromStart(this.endTime);
        time = time.minusMillis(duration);
        Reminder.ReminderBuilder builder = (new ReminderBuilder(this)).setStartTime(time).setEndTime((LocalDateTime)null);
        if (this.alertTime != null) {
            // durationToAlert still reads this reminder's original start and alert, so the offset
            // is measured before the shift.
            time = time.plusMillis((int)this.durationToAlert());
            builder.setAlertTime(time);
        }

        return builder.build();
    }

    /**
     * Field order here must match the Parcel constructor; the date-times are serialized and may be
     * null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.reminderId);
        parcel.writeString(this.title);
        parcel.writeString(this.note);
        parcel.writeSerializable(this.startTime);
        parcel.writeSerializable(this.endTime);
        parcel.writeSerializable(this.alertTime);
    }

    public Reminder(Parcel parcel) {
        this.reminderId = parcel.readLong();
        this.title = parcel.readString();
        this.note = parcel.readString();
        this.startTime = (LocalDateTime)parcel.readSerializable();
        this.endTime = (LocalDateTime)parcel.readSerializable();
        this.alertTime = (LocalDateTime)parcel.readSerializable();
    }

    public static final Parcelable.Creator<Reminder> CREATOR = new Parcelable.Creator<Reminder>() {
        public Reminder createFromParcel(Parcel parcel) {
            return new Reminder(parcel);
        }

        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

    /**
     * Mutable staging area for Reminder; setters return the builder for chaining, and unset fields
     * stay null or 0.
     */
    public static class ReminderBuilder implements Buildable {
        private long reminderId;
        private String title;
        private String note;
        private LocalDateTime startTime;
        private LocalDateTime endTime;
        private LocalDateTime alertTime;

        public Reminder build() { return new Reminder(this); }

        public Reminder.ReminderBuilder setAlertTime(LocalDateTime alertTime) {
            this.alertTime = alertTime;
            return this;
        }

        public Reminder.ReminderBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public Reminder.ReminderBuilder setReminderId(long reminderId) {
            this.reminderId = reminderId;
            return this;
        }

        public Reminder.ReminderBuilder setEndTime(LocalDateTime endTime) {
            this.endTime = endTime;
            return this;
        }

        public Reminder.ReminderBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Reminder.ReminderBuilder setStartTime(LocalDateTime startTime) {
            this.startTime = startTime;
            return this;
        }

        public ReminderBuilder() {}

        /**
         * Copies every field of reminder so setters can override a few; reminder must not be null.
         */
        public ReminderBuilder(Reminder reminder) {
            this.reminderId = reminder.reminderId;
            this.title = reminder.title;
            this.note = reminder.note;
            this.startTime = reminder.startTime;
            this.endTime = reminder.endTime;
            this.alertTime = reminder.alertTime;
        }
    }
}
