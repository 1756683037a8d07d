/*
 * Carries a coach's id and name as an immutable Parcelable value, and Routine.buildSets makes one
 * for each Workout, named from the workout title. In a Parcel the long id is written before the
 * name string, and the Parcel constructor must read them back in that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Coach extends IdUtils implements Parcelable {

    public final long id;
    public final String name;


    public Coach(CoachBuilder builder) {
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

    public Coach(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<Coach> CREATOR = new Creator<Coach>() {
        @Override
        public Coach createFromParcel(Parcel source) {
            return new Coach(source);
        }

        @Override
        public Coach[] newArray(int size) {
            return new Coach[size];
        }
    };

    /**
     * Nothing is checked at build, so an id or name that was never set comes out as 0 or null.
     */
    public static class CoachBuilder implements Buildable {
        private long id;
        private String name;

        public Coach build() {
            return new Coach(this);
        }

        public CoachBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public CoachBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
