/*
 * Immutable client record on top of TimedItem, with names, height, two flags, a Workout2, a
 * HistoryRep and an ExerciseKind. ClientBuilder fills values through chained setters or copies an
 * existing client, and build() hands itself to the constructor. The same fields go through a
 * Parcel in a fixed order after the base state. getGender maps the isMale flag to
 * UserProfile.Gender.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Client extends TimedItem implements Parcelable {

    public final String firstName;
    public final String lastName;
    public final int heightCm;
    public final boolean isMale;
    public final boolean isActive;
    public final Workout2 location;
    public final HistoryRep unit;
    public final HistoryRep.ExerciseKind unitType;

    /**
     * Only two outcomes: true gives MALE and false gives FEMALE, so a client whose flag was never
     * set reads as FEMALE.
     */
    public UserProfile.Gender getGender() {
        return isMale ? UserProfile.Gender.MALE : UserProfile.Gender.FEMALE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, base class state first, or each later
        // field is read from the wrong slot.
        super.writeToParcel(dest, flags);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(heightCm);
        dest.writeByte((byte) (isMale ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeParcelable(location, 0);
        dest.writeParcelable(unit, 0);
        // unitType travels as its int value, or -1 when null; HistoryRep.ExerciseKind.buildByValue
        // turns it back on read.
        dest.writeInt(unitType != null ? unitType.value : -1);
    }


    /**
     * super(dest) consumes the base state before these reads, which follow the order writeToParcel
     * used.
     */
    public Client(Parcel dest) {
        super(dest);

        firstName = dest.readString();
        lastName = dest.readString();
        heightCm = dest.readInt();
        isMale = dest.readByte() > 0;
        isActive = dest.readByte() > 0;
        // Each type's class loader lets readParcelable resolve the concrete class written on the
        // other side.
        location = dest.readParcelable(Workout2.class.getClassLoader());
        unit = dest.readParcelable(HistoryRep.class.getClassLoader());
        unitType = HistoryRep.ExerciseKind.buildByValue(dest.readInt());
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(final Parcel dest) {
            return new Client(dest);
        }

        @Override
        public Client[] newArray(final int size) {
            return new Client[size];
        }
    };


    public Client(final ClientBuilder builder) {
        super(builder);
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.heightCm = builder.heightCm;
        this.isMale = builder.isMale;
        this.isActive = builder.isActive;
        this.location = builder.location;
        this.unit = builder.unit;
        this.unitType = builder.unitType;
    }

    public static class ClientBuilder extends TimedItem.Builder {
        private String firstName;
        private String lastName;
        private int heightCm;
        private boolean isMale;
        private boolean isActive;
        private Workout2 location;
        private HistoryRep unit;
        private HistoryRep.ExerciseKind unitType;

        /**
         * Empty start: fields keep Java defaults, so heightCm is 0 and the flags are false.
         */
        public ClientBuilder() {
            super(null);
        }

        public ClientBuilder setUnit(final HistoryRep unit) {
            this.unit = unit;
            return this;
        }

        public ClientBuilder setActive(final boolean active) {
            isActive = active;
            return this;
        }

        public ClientBuilder setMale(final boolean male) {
            isMale = male;
            return this;
        }

        public ClientBuilder setHeightCm(final int heightCm) {
            this.heightCm = heightCm;
            return this;
        }

        public ClientBuilder setLocation(final Workout2 location) {
            this.location = location;
            return this;
        }

        public ClientBuilder setLastName(final String lastName) {
            this.lastName = lastName;
            return this;
        }

        public ClientBuilder setUnitType(final HistoryRep.ExerciseKind unitType) {
            this.unitType = unitType;
            return this;
        }

        public ClientBuilder setFirstName(final String firstName) {
            this.firstName = firstName;
            return this;
        }

        /**
         * A null client leaves the builder in the same state as the no-argument constructor, since
         * both pass null to the base builder; otherwise every field is copied, with object fields
         * shared by reference.
         */
        public ClientBuilder(final Client client) {
            super(client);
            if (client == null) return;
            this.firstName = client.firstName;
            this.lastName = client.lastName;
            this.heightCm = client.heightCm;
            this.isMale = client.isMale;
            this.isActive = client.isActive;
            this.location = client.location;
            this.unit = client.unit;
            this.unitType = client.unitType;
        }

        @Override
        public Client build() {
            // Each call returns a new Client over the builder's current values.
            return new Client(this);
        }
    }
}
