/*
 * Immutable pair of longs, a count and a pause length in milliseconds, which can be built with
 * PauseBuilder or passed between Android components as a Parcelable through CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pause extends IdUtils implements Parcelable {
    public final long count;
    public final long pauseMs;

    public Pause(PauseBuilder builder) {
        this.count = builder.count;
        this.pauseMs = builder.pauseMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in Pause(Parcel): count first, then pauseMs.
        dest.writeLong(this.count);
        dest.writeLong(this.pauseMs);
    }

    public Pause(Parcel in) {
        this.count = in.readLong();
        this.pauseMs = in.readLong();
    }

    /**
     * Both values default to 0 when their setters are not called, and no range is checked.
     */
    public static class PauseBuilder implements Buildable {
        private long count;
        private long pauseMs;

        @Override
        public Pause build() {
            return new Pause(this);
        }

        public PauseBuilder setPauseMs(long pauseMs) {
            this.pauseMs = pauseMs;
            return this;
        }

        public PauseBuilder setCount(long count) {
            this.count = count;
            return this;
        }
    }

    public static final Creator<Pause> CREATOR = new Creator<Pause>() {
        @Override
        public Pause createFromParcel(Parcel in) {
            return new Pause(in);
        }

        @Override
        public Pause[] newArray(int size) {
            // Used by Parcel to size arrays of Pause; the slots start as null until Parcel fills
            // them.
            return new Pause[size];
        }
    };
}
