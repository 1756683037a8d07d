/*
 * Carries an owner's id and name as an immutable Parcelable value, and Routine.buildSteps creates
 * one for each Program, using the program title as the name. writeToParcel puts the long id before
 * the name string, and the Parcel constructor depends on that exact order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Owner extends IdUtils implements Parcelable {

    public final long id;
    public final String name;


    public Owner(OwnerBuilder builder) {
        id = builder.id;
        name = builder.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public Owner(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<Owner> CREATOR = new Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel source) {
            return new Owner(source);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };

    /**
     * The setters can be chained in any order. An id or name left unset stays 0 or null in the
     * built Owner.
     */
    public static class OwnerBuilder implements Buildable {
        private long id;
        private String name;

        public Owner build() {
            return new Owner(this);
        }

        public OwnerBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public OwnerBuilder setId(long id) {
            this.id = id;
            return this;
        }
    }
}
