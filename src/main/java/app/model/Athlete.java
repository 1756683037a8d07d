/*
 * Holds an athlete's id and name as an immutable value that AthleteBuilder creates and Android can
 * pass between components as a Parcelable. In a Parcel the id goes first as a long and the name
 * follows as a string. The Parcel constructor reads them back in that order, so the two methods
 * must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Athlete implements Parcelable {

    public final long id;
    public final String name;


    public Athlete(AthleteBuilder builder) {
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

    public Athlete(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<Athlete> CREATOR = new Creator<Athlete>() {
        @Override
        public Athlete createFromParcel(Parcel source) {
            return new Athlete(source);
        }

        @Override
        public Athlete[] newArray(int size) {
            return new Athlete[size];
        }
    };

    /**
     * Fields start at 0 and null, and build checks neither, so a builder with nothing set yields
     * an athlete with id 0 and no name.
     */
    public static class AthleteBuilder implements Buildable {
        private long id;
        private String name;

        public Athlete build() {
            return new Athlete(this);
        }

        public AthleteBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public AthleteBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
