/*
 * Immutable pair of longs, a count and a rest length in milliseconds. It is built with
 * RestBuilder, as Program.getRests does, and passed between Android components as a Parcelable
 * through CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Rest extends IdUtils implements Parcelable {
    public final long count;
    public final long restMs;

    public Rest(RestBuilder builder) {
        this.count = builder.count;
        this.restMs = builder.restMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match Rest(Parcel), which reads count and then restMs.
        dest.writeLong(this.count);
        dest.writeLong(this.restMs);
    }

    public Rest(Parcel in) {
        this.count = in.readLong();
        this.restMs = in.readLong();
    }

    public static class RestBuilder implements Buildable {
        /**
         * Both values default to 0 when their setters are not called.
         */
        private long count;
        private long restMs;

        public RestBuilder() {

        }

        @Override
        public Rest build() {
            return new Rest(this);
        }

        public RestBuilder setRestMs(long restMs) {
            this.restMs = restMs;
            return this;
        }

        public RestBuilder setCount(long count) {
            this.count = count;
            return this;
        }
    }

    public static final Creator<Rest> CREATOR = new Creator<Rest>() {
        @Override
        public Rest createFromParcel(Parcel in) {
            return new Rest(in);
        }

        @Override
        public Rest[] newArray(int size) {
            // Creates an array of nulls for Parcel to fill.
            return new Rest[size];
        }
    };
}
