/*
 * Carries a named exercise with a timestamp, description and count as an immutable Parcelable item
 * built through RepExerciseBuilder. writeToParcel writes the TimedItem base first, then name,
 * timestamp, description and count. The Parcel constructor reads them back in that same order
 * after super(in).
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RepExercise extends TimedItem {

    public static final Parcelable.Creator<RepExercise> CREATOR = new Parcelable.Creator<RepExercise>() {

        public RepExercise createFromParcel(Parcel in) {
            return new RepExercise(in);
        }

        public RepExercise[] newArray(int size) {
            return new RepExercise[size];
        }
    };


    public final String name;

    public final long timestamp;

    public final String description;

    public final int count;



    public RepExercise(RepExerciseBuilder builder) {
        super(builder);
        this.name = builder.name;
        this.timestamp = builder.timestamp;
        this.description = builder.description;
        this.count = builder.count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(timestamp);
        dest.writeString(description);
        dest.writeInt(count);
    }

    /**
     * Any change to the write order in writeToParcel must be mirrored here. Otherwise later fields
     * read the wrong bytes, for example the long timestamp would be read where a string was
     * written.
     */
    public RepExercise(Parcel in) {
        super(in);
        this.name = in.readString();
        this.timestamp = in.readLong();
        this.description = in.readString();
        this.count = in.readInt();
    }




    /**
     * Has only an empty constructor. Fields left unset build as null or 0, and build() creates a
     * new instance on each call.
     */
    public static class RepExerciseBuilder extends Builder {
        private String name;
        private long timestamp;
        private String description;
        private int count;

        public RepExerciseBuilder() {
            super(null);
        }

        @Override
        public RepExercise build() {
            return new RepExercise(this);
        }

        public RepExerciseBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public RepExerciseBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public RepExerciseBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public RepExerciseBuilder setName(String name) {
            this.name = name;
            return this;
        }

    }
}
