/*
 * Parcelable record whose five fields extend TimedItem's and never change after construction.
 * Builder collects the values, and build passes the builder to the constructor. CREATOR rebuilds
 * instances from a Parcel through the Parcel constructor, which reads the same values
 * writeToParcel writes.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable category record: the server id in label, the device id in timestamp, the name in
 * notes, the sort order in reps and the access level in sets.
 */
public class ExerciseLog extends TimedItem {

    /**
     * Android looks this field up by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<ExerciseLog> CREATOR = new Parcelable.Creator<ExerciseLog>() {

        public ExerciseLog createFromParcel(Parcel in) {
            return new ExerciseLog(in);
        }

        public ExerciseLog[] newArray(int size) {
            return new ExerciseLog[size];
        }
    };

    public final String label;

    public final long timestamp;

    public final String notes;

    public final int reps;

    public final int sets;

    /**
     * Copies the builder's values as they stand now; later setter calls on the same builder do not
     * reach this instance, since every field is a primitive or a String.
     */
    public ExerciseLog(Builder builder) {
        super(builder);
        this.label = builder.label;
        this.timestamp = builder.timestamp;
        this.notes = builder.notes;
        this.reps = builder.reps;
        this.sets = builder.sets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first; the Parcel constructor reads them back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(label);
        dest.writeLong(timestamp);
        dest.writeString(notes);
        dest.writeInt(reps);
        dest.writeInt(sets);
    }

    public ExerciseLog(Parcel in) {
        super(in);
        // The reads follow the write sequence string, long, string, int, int; swapping two reads
        // of the same type would exchange values without any error.
        this.label = in.readString();
        this.timestamp = in.readLong();
        this.notes = in.readString();
        this.reps = in.readInt();
        this.sets = in.readInt();
    }

    public static class Builder extends TimedItem.Builder {
        /**
         * Unset fields keep Java defaults, so a built record can have null strings and zero
         * numbers.
         */
        private String label;
        private long timestamp;
        private String notes;
        private int reps;
        private int sets;

        public Builder() {
            super(null);
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public Builder setReps(int reps) {
            this.reps = reps;
            return this;
        }

        public Builder setSets(int sets) {
            this.sets = sets;
            return this;
        }

        @Override
        public ExerciseLog build() {
            // Each call makes a new instance from the current values, so one builder can produce
            // several records.
            return new ExerciseLog(this);
        }
    }
}
