/*
 * Immutable alarm record that adds a name, a time, a ringtone, a repeat-day value and a volume to
 * the TimedItem base. Instances come either from AlarmBuilder, whose chained setters fill private
 * fields before build() hands the builder to the constructor, or from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must keep the same field order, with the base class
 * state first.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Alarm extends TimedItem implements Parcelable {
    public final String name;
    public final long timeMillis;
    public final String ringtone;
    public final int repeatDays;
    public final int volume;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state goes first because the Parcel constructor calls super(dest) before reading
        // these fields; the five writes below must match its read order exactly, or every later
        // value is read from the wrong slot.
        super.writeToParcel(dest, flags);

        dest.writeString(name);
        dest.writeLong(timeMillis);
        dest.writeString(ringtone);
        dest.writeInt(repeatDays);
        dest.writeInt(volume);
    }


    public Alarm(Parcel dest) {
        super(dest);
        name = dest.readString();
        timeMillis = dest.readLong();
        ringtone = dest.readString();
        repeatDays = dest.readInt();
        volume = dest.readInt();
    }

    /**
     * Android uses this to rebuild alarms, and arrays of them, from a Parcel.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(final Parcel dest) {
            return new Alarm(dest);
        }

        @Override
        public Alarm[] newArray(final int size) {
            return new Alarm[size];
        }
    };


    public Alarm(final AlarmBuilder builder) {
        super(builder);
        this.name = builder.name;
        this.timeMillis = builder.timeMillis;
        this.ringtone = builder.ringtone;
        this.repeatDays = builder.repeatDays;
        this.volume = builder.volume;
    }

    public static class AlarmBuilder extends TimedItem.Builder {
        private String name;
        private long timeMillis;
        private String ringtone;
        private int repeatDays;
        private int volume;

        /**
         * Unset fields keep Java defaults: null strings, and zero time, repeat days and volume.
         */
        public AlarmBuilder() {
            super(null);
        }

        public AlarmBuilder setVolume(final int volume) {
            this.volume = volume;
            return this;
        }

        public AlarmBuilder setTimeMillis(final long timeMillis) {
            this.timeMillis = timeMillis;
            return this;
        }

        public AlarmBuilder setRingtone(final String ringtone) {
            this.ringtone = ringtone;
            return this;
        }

        public AlarmBuilder setRepeatDays(final int repeatDays) {
            this.repeatDays = repeatDays;
            return this;
        }

        public AlarmBuilder setName(final String name) {
            this.name = name;
            return this;
        }

        @Override
        public Alarm build() {
            return new Alarm(this);
        }
    }
}
