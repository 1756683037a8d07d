/*
 * Immutable Parcelable item holding start and end times, a duration, a title, note and tag, shared
 * and locked flags, and a ShareScope. WorkoutShareBuilder assembles it. Parcelling writes the
 * TimedItem base followed by the fields in a fixed order that the Parcel constructor reads back.
 * ShareScope travels as an int, with -1 for null, and is mapped back through buildByValue.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkoutShare extends TimedItem {


    public static final Parcelable.Creator<WorkoutShare> CREATOR = new Parcelable.Creator<WorkoutShare>() {

        public WorkoutShare createFromParcel(Parcel in) {
            return new WorkoutShare(in);
        }

        public WorkoutShare[] newArray(int size) {
            return new WorkoutShare[size];
        }
    };
    public final long startTime;
    public final long endTime;
    /**
     * Stored exactly as given. Nothing in this class derives it from startTime and endTime.
     */
    public final long duration;
    public final String title;
    public final boolean shared;
    public final ShareScope scope;
    public final String note;
    public final boolean locked;
    public final String tag;


    public WorkoutShare(WorkoutShareBuilder builder) {
        super(builder);

        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.duration = builder.duration;
        this.title = builder.title;
        this.shared = builder.shared;
        this.scope = builder.scope;
        this.note = builder.note;
        this.locked = builder.locked;
        this.tag = builder.tag;
    }






    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(duration);
        dest.writeString(title);
        dest.writeByte((byte) (shared ? 1 : 0));
        // A null scope is written as -1. ShareScope.buildByValue finds no constant with -1 and
        // returns SCREEN, so a null scope comes back as SCREEN.
        dest.writeInt(scope != null ? scope.value : -1);
        dest.writeString(note);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeString(tag);
    }

    /**
     * Must read in the same order as writeToParcel, after super(in) has consumed the base data.
     */
    public WorkoutShare(Parcel in) {
        super(in);
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.duration = in.readLong();
        this.title = in.readString();
        this.shared = in.readByte() > 0;
        this.scope = ShareScope.buildByValue(in.readInt());
        this.note = in.readString();
        this.locked = in.readByte() > 0;
        this.tag = in.readString();
    }



    /**
     * Fields left unset build as 0, false or null. setDuration is independent of the two time
     * setters, so the three values can disagree.
     */
    public static class WorkoutShareBuilder extends Builder {
        private long startTime;
        private long endTime;
        private long duration;
        private String title;
        private boolean shared;
        private ShareScope scope;
        private String note;
        private boolean locked;
        private String tag;

        public WorkoutShareBuilder() {
            super(null);
        }

        @Override
        public WorkoutShare build() {
            return new WorkoutShare(this);
        }

        public WorkoutShareBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public WorkoutShareBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public WorkoutShareBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public WorkoutShareBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public WorkoutShareBuilder setScope(ShareScope scope) {
            this.scope = scope;
            return this;
        }

        public WorkoutShareBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public WorkoutShareBuilder setShared(boolean shared) {
            this.shared = shared;
            return this;
        }

        public WorkoutShareBuilder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public WorkoutShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }





    }


    /**
     * The int codes 0 to 4 are what the parcel carries. Changing a code changes how parcels
     * written with the old code decode.
     */
    public enum ShareScope {
        SCREEN(0),
        MY_SCREEN(1),
        WORKOUT(2),
        MY_WORKOUT(3),
        BROADCAST_WORKOUT(4);

        public final int value;

        ShareScope(int value) {
            this.value = value;
        }


        /**
         * Unknown values, including the -1 written for null, map to SCREEN, so this method never
         * returns null.
         */
        public static ShareScope buildByValue(int value){
            for (ShareScope type : values()) {
                if (type.value == value){
                    return type;
                }
            }
            return SCREEN;
        }

        /**
         * Prints the numeric code instead of the constant name. For example, MY_WORKOUT gives "3".
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
