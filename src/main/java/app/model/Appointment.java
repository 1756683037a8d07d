/*
 * Immutable appointment record layered on TimedItem, holding times in milliseconds, text fields,
 * flags, a category, a Plan, a client list and a UserProfileUpdate. AppointmentBuilder collects
 * values through chained setters, or copies them all from an existing appointment, and build()
 * passes itself to the constructor, which copies each field. The same fields travel through a
 * Parcel in one fixed order, base state first. getClients derives per-appointment Client copies
 * from the stored list.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class Appointment extends TimedItem implements Parcelable {

    /**
     * Fields are copied from the builder by reference, so a list or object passed to the builder
     * is the same instance held here.
     */
    public Appointment(final AppointmentBuilder builder) {
        super(builder);

        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        notes = builder.notes;
        createdMillis = builder.createdMillis;
        reminderMinutes = builder.reminderMinutes;
        isRecurring = builder.isRecurring;
        category = builder.category;
        location = builder.location;
        updatedMillis = builder.updatedMillis;
        durationMinutes = builder.durationMinutes;
        scheduledAt = builder.scheduledAt;
        lastSyncMillis = builder.lastSyncMillis;
        title = builder.title;
        isAllDay = builder.isAllDay;
        description = builder.description;
        photo = builder.photo;
        isPaid = builder.isPaid;
        clients = builder.clients;
        maxClients = builder.maxClients;
        minClients = builder.minClients;
        settings = builder.settings;
        isPrivate = builder.isPrivate;
    }

    public final long startMillis;
    public final long endMillis;
    public final String notes;
    public final long createdMillis;
    public final int reminderMinutes;
    public final boolean isRecurring;
    /**
     * The category is parcelled by its id, not by reference.
     */
    public final Plan.Origin category;
    public final String location;
    public final long updatedMillis;
    public final long durationMinutes;
    public final LocalDateTime scheduledAt;
    public final long lastSyncMillis;
    public final String title;
    public final boolean isAllDay;
    public final String description;
    public final Plan photo;
    public final boolean isPaid;
    /**
     * Raw list; getClients, writeTypedList and createTypedArrayList all treat its elements as
     * Client.
     */
    public final List clients;
    public final int maxClients;
    public final int minClients;
    public final UserProfileUpdate settings;
    public final boolean isPrivate;

    /**
     * Builds a new list on each call, so changing the result never touches the stored clients; a
     * null field gives an empty list rather than null.
     */
    public List getClients() {
        if (clients == null) {
            return new ArrayList<>();
        } else {
            final List clientList = new ArrayList<>();
            for (int i = 0; i < clients.size(); i++) {
                // Each element is cast to Client, so any other element type throws
                // ClassCastException. A new Client is built from the stored one, keeping its
                // values but taking this appointment's location as its first name and the
                // inherited startAt and endAt as its times.
                Client client = (Client) new Client.ClientBuilder((Client) clients.get(i))
                        .setFirstName(location)
                        .withStartAt(startAt)
                        .withEndAt(endAt)
                        .build();
                clientList.add(client);
            }
            return clientList;
        }
    }

    /**
     * durationMinutes holds seconds, so this gives whole minutes, halves going up: 90 s gives 2,
     * 89 s gives 1, 1800 s gives 30.
     */
    public long getDurationHours() {
        // Dividing by 60f keeps the fraction so Math.round can round it; integer division would
        // always round down.
        return Math.round(durationMinutes / 60f);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: after the base class state it must stay in step with the
        // Parcel constructor field by field.
        super.writeToParcel(dest, flags);
        dest.writeLong(startMillis);
        dest.writeLong(endMillis);
        dest.writeString(notes);
        dest.writeLong(createdMillis);
        dest.writeInt(reminderMinutes);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any byte above zero.
        dest.writeByte((byte) (isRecurring ? 1 : 0));
        // A null category is written as -1; what the read side gets for that id is decided by
        // Plan.Origin.buildById.
        dest.writeInt(category != null ? category.id : -1);
        dest.writeString(location);
        dest.writeLong(updatedMillis);
        // The raw stored value is written; getDurationHours derives the rounded figure only when
        // asked.
        dest.writeLong(durationMinutes);
        // scheduledAt is written with Java serialization and cast back to LocalDateTime on read.
        dest.writeSerializable(scheduledAt);
        dest.writeLong(lastSyncMillis);
        dest.writeString(title);
        dest.writeByte((byte) (isAllDay ? 1 : 0));
        dest.writeString(description);
        dest.writeParcelable(photo, 0);
        dest.writeByte((byte) (isPaid ? 1 : 0));
        // writeTypedList writes the list size followed by each Client, which createTypedArrayList
        // on the read side rebuilds.
        dest.writeTypedList(clients);
        dest.writeInt(maxClients);
        dest.writeInt(minClients);
        dest.writeParcelable(settings, 0);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
    }


    /**
     * Reads in exactly the order writeToParcel wrote; super(dest) must run first to consume the
     * base class state.
     */
    public Appointment(final Parcel dest) {
        super(dest);

        startMillis = dest.readLong();
        endMillis = dest.readLong();
        notes = dest.readString();
        createdMillis = dest.readLong();
        reminderMinutes = dest.readInt();
        isRecurring = dest.readByte() > 0;
        //noinspection ResourceType
        category = Plan.Origin.buildById(dest.readInt());
        location = dest.readString();
        updatedMillis = dest.readLong();
        durationMinutes = dest.readLong();
        scheduledAt = (LocalDateTime) dest.readSerializable();
        lastSyncMillis = dest.readLong();
        title = dest.readString();
        isAllDay = dest.readByte() > 0;
        description = dest.readString();
        // The class loader lets readParcelable resolve the concrete Plan class written at the
        // other end.
        photo = dest.readParcelable(Plan.class.getClassLoader());
        isPaid = dest.readByte() > 0;
        // createTypedArrayList calls Client.CREATOR for each element, so the list comes back
        // holding Client objects.
        clients = dest.createTypedArrayList(Client.CREATOR);
        maxClients = dest.readInt();
        minClients = dest.readInt();
        // Uses UserProfileUpdate's class loader for the same reason as photo above.
        settings = dest.readParcelable(UserProfileUpdate.class.getClassLoader());
        isPrivate = dest.readByte() > 0;
    }

    /**
     * Android calls this to rebuild appointments from a Parcel and to create arrays of them.
     */
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(final Parcel dest) {
            return new Appointment(dest);
        }

        @Override
        public Appointment[] newArray(final int size) {
            return new Appointment[size];
        }
    };


    /**
     * Mutable staging area for Appointment; each setter returns the builder so calls chain, and
     * build() can be called more than once, each time giving a new Appointment over the current
     * values.
     */
    public static class AppointmentBuilder extends TimedItem.Builder {
        private long startMillis;
        private long endMillis;
        private String notes;
        private long createdMillis;
        private int reminderMinutes;
        private boolean isRecurring;
        private Plan.Origin category;
        private String location;
        private long updatedMillis;
        private long durationMinutes;
        private LocalDateTime scheduledAt;
        private long lastSyncMillis;
        private String title;
        private boolean isAllDay;
        private String description;
        private Plan photo;
        private boolean isPaid;
        private List clients;
        private int maxClients;
        private int minClients;
        private UserProfileUpdate settings;
        private boolean isPrivate;


        /**
         * Starts empty: unset fields keep Java defaults, so times are 0, flags false and object
         * fields null.
         */
        public AppointmentBuilder() {
            super(null);
        }

        public AppointmentBuilder setDescription(final String description) {
            this.description = description;
            return this;
        }

        public AppointmentBuilder setLastSyncMillis(final long lastSyncMillis) {
            this.lastSyncMillis = lastSyncMillis;
            return this;
        }

        public AppointmentBuilder setStartMillis(final long startMillis) {
            this.startMillis = startMillis;
            return this;
        }

        public AppointmentBuilder setMaxClients(final int maxClients) {
            this.maxClients = maxClients;
            return this;
        }

        public AppointmentBuilder setScheduledAt(final LocalDateTime scheduledAt) {
            this.scheduledAt = scheduledAt;
            return this;
        }

        public AppointmentBuilder setPrivate(final boolean aPrivate) {
            isPrivate = aPrivate;
            return this;
        }

        public AppointmentBuilder setRecurring(final boolean recurring) {
            isRecurring = recurring;
            return this;
        }

        public AppointmentBuilder setAllDay(final boolean allDay) {
            isAllDay = allDay;
            return this;
        }

        public AppointmentBuilder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public AppointmentBuilder setCreatedMillis(final long createdMillis) {
            this.createdMillis = createdMillis;
            return this;
        }

        public AppointmentBuilder setEndMillis(final long endMillis) {
            this.endMillis = endMillis;
            return this;
        }

        public AppointmentBuilder setReminderMinutes(final int reminderMinutes) {
            this.reminderMinutes = reminderMinutes;
            return this;
        }

        public AppointmentBuilder setMinClients(final int minClients) {
            this.minClients = minClients;
            return this;
        }

        public AppointmentBuilder setPaid(final boolean paid) {
            isPaid = paid;
            return this;
        }

        public AppointmentBuilder setLocation(final String location) {
            this.location = location;
            return this;
        }

        public AppointmentBuilder setPhoto(final Plan photo) {
            this.photo = photo;
            return this;
        }

        public AppointmentBuilder setUpdatedMillis(final long updatedMillis) {
            this.updatedMillis = updatedMillis;
            return this;
        }

        public AppointmentBuilder setClients(final List clients) {
            this.clients = clients;
            return this;
        }

        public AppointmentBuilder setNotes(final String notes) {
            this.notes = notes;
            return this;
        }

        public AppointmentBuilder setDurationMinutes(final long durationMinutes) {
            this.durationMinutes = durationMinutes;
            return this;
        }

        public AppointmentBuilder setCategory(final Plan.Origin category) {
            this.category = category;
            return this;
        }

        /**
         * The builder itself is handed to the constructor, which reads its private fields
         * directly.
         */
        @Override
        public Appointment build() {
            return new Appointment(this);
        }

        public AppointmentBuilder setSettings(final UserProfileUpdate settings) {
            this.settings = settings;
            return this;
        }

        /**
         * Copies every field of an existing appointment so callers can change a few and build a
         * new one; lists and objects are shared, not duplicated, so mutating them affects both
         * appointments.
         */
        public AppointmentBuilder(final Appointment appointment) {
            super(appointment);
            this.startMillis = appointment.startMillis;
            this.endMillis = appointment.endMillis;
            this.notes = appointment.notes;
            this.createdMillis = appointment.createdMillis;
            this.reminderMinutes = appointment.reminderMinutes;
            this.isRecurring = appointment.isRecurring;
            this.category = appointment.category;
            this.location = appointment.location;
            this.updatedMillis = appointment.updatedMillis;
            this.durationMinutes = appointment.durationMinutes;
            this.scheduledAt = appointment.scheduledAt;
            this.lastSyncMillis = appointment.lastSyncMillis;
            this.title = appointment.title;
            this.isAllDay = appointment.isAllDay;
            this.description = appointment.description;
            this.photo = appointment.photo;
            this.isPaid = appointment.isPaid;
            this.clients = appointment.clients;
            this.maxClients = appointment.maxClients;
            this.minClients = appointment.minClients;
            this.settings = appointment.settings;
            this.isPrivate = appointment.isPrivate;
        }
    }
}
