/*
 * Immutable Parcelable exercise item with a name, timestamp, description and code on top of the
 * TimedItem base, assembled by TimedExerciseBuilder. The base data is parcelled first and then the
 * four fields, which the Parcel constructor reads back in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimedExercise extends TimedItem {

    public static final Parcelable.Creator<TimedExercise> CREATOR = new Parcelable.Creator<TimedExercise>() {

        public TimedExercise createFromParcel(Parcel in) {
            return new TimedExercise(in);
        }

        public TimedExercise[] newArray(int size) {
            return new TimedExercise[size];
        }
    };



    public final String name;

    public final long timestamp;

    public final String description;

    public final String code;


    public TimedExercise(TimedExerciseBuilder builder) {
        super(builder);
        this.name = builder.name;
        this.timestamp = builder.timestamp;
        this.description = builder.description;
        this.code = builder.code;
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
        dest.writeString(code);
    }

    /**
     * Reads the three strings and the long in write order. Any of the strings may be null, because
     * writeString and readString carry null through.
     */
    public TimedExercise(Parcel in) {
        super(in);
        this.name = in.readString();
        this.timestamp = in.readLong();
        this.description = in.readString();
        this.code = in.readString();
    }


    /**
     * Has only an empty constructor. Fields not set build as null or 0.
     */
    public static class TimedExerciseBuilder extends Builder {
        private String name;
        private long timestamp;
        private String description;
        private String code;

        public TimedExerciseBuilder() {
            super(null);
        }

        public TimedExerciseBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        @Override
        public TimedExercise build() {
            return new TimedExercise(this);
        }

        public TimedExerciseBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TimedExerciseBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public TimedExerciseBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
