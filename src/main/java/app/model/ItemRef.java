/*
 * Immutable pair of a string key and a long time value, built through the nested Builder or
 * restored from a Parcel through CREATOR; writeToParcel and the Parcel constructor must keep the
 * key-then-time order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemRef extends IdUtils implements Parcelable {

    public final String refKey;
    public final long refTimeMillis;

    public ItemRef(Builder b) {
        this.refKey = b.refKey;
        this.refTimeMillis = b.refTimeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.refKey);
        dest.writeLong(this.refTimeMillis);
    }

    public ItemRef(Parcel in) {
        refKey = in.readString();
        refTimeMillis = in.readLong();
    }

    public static final Creator<ItemRef> CREATOR = new Creator<ItemRef>() {
        @Override
        public ItemRef createFromParcel(Parcel in) {
            return new ItemRef(in);
        }

        @Override
        public ItemRef[] newArray(int size) {
            return new ItemRef[size];
        }
    };


    /**
     * Unset fields stay null and 0. build passes the builder itself to the ItemRef constructor,
     * which copies both values, so one builder can be built more than once.
     */
    public static class Builder implements Buildable {

        private String refKey;
        private long refTimeMillis;

        public Builder withTimeMillis(long refTimeMillis) {
            this.refTimeMillis = refTimeMillis;
            return this;
        }

        public Builder withRefKey(String refKey) {
            this.refKey = refKey;
            return this;
        }

        @Override
        public ItemRef build() {
            return new ItemRef(this);
        }
    }
}
