/*
 * Summary of a workout session that extends TimedItem with timing, title, notes, a finished flag,
 * a rank and a list of entries, each cast to Plan when read. The displayed title prefers the text
 * of the sole entry, and the label comes from the first entry. writeToParcel and the Parcel
 * constructor first delegate to TimedItem, then move the subclass fields in one shared order, with
 * entries rebuilt through Plan.CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.joda.time.LocalDateTime;

public class WorkoutSummary extends TimedItem {
    public final long durationMillis;
    public final LocalDateTime date;
    public final long startMillis;
    public final String notes;
    public final boolean finished;
    public final int entryCount;
    public final String title;
    public final int rank;
    /**
     * Raw list: firstEntry and getDisplayTitle cast its elements to Plan, so an element of another
     * type throws ClassCastException there.
     */
    public final List entries;

    /**
     * super(builder) runs first so TimedItem sets its own fields; the rest are copied without
     * checks, and entryCount is stored as given rather than derived from entries.size().
     */
    public WorkoutSummary(Builder builder) {
        super(builder);
        this.startMillis = builder.startMillis;
        this.title = builder.title;
        this.notes = builder.notes;
        this.finished = builder.finished;
        this.date = builder.date;
        this.durationMillis = builder.durationMillis;
        this.entries = builder.entries;
        this.entryCount = builder.entryCount;
        this.rank = builder.rank;
    }

    /**
     * Returns null when entries is null or empty.
     */
    private Plan firstEntry() {
        if (entries != null && entries.size() > 0) {
            return (Plan) entries.get(0);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null when there is no first entry; otherwise delegates to that Plan's getLabel with
     * the given profile.
     */
    public String labelFor(UserProfile userProfile) {
        Plan p = firstEntry();
        if (p != null) {
            return p.getLabel(userProfile);
        }
        return null;
    }

    public static class Builder extends TimedItem.Builder {
        private long startMillis;
        private String notes;
        private LocalDateTime date;
        private long durationMillis;
        private int entryCount;
        private String title;
        private int rank;
        private List entries;
        private boolean finished;

        public Builder() {
            super(null);
        }

        @Override
        public WorkoutSummary build() {
            return new WorkoutSummary(this);
        }

        public Builder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public Builder setStartMillis(long startMillis) {
            this.startMillis = startMillis;
            return this;
        }

        public Builder setRank(int rank) {
            this.rank = rank;
            return this;
        }

        public Builder setFinished(boolean finished) {
            this.finished = finished;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDurationMillis(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        public Builder setDate(LocalDateTime date) {
            this.date = date;
            return this;
        }

        public Builder setEntries(List entries) {
            this.entries = entries;
            return this;
        }

        public Builder setEntryCount(int count) {
            this.entryCount = count;
            return this;
        }
    }

    /**
     * Uses the single entry's text only when entryCount is at most 1 and entries holds exactly one
     * item; for example entryCount 0 with one entry gives that entry's text, while entryCount 2 or
     * an empty list falls back to title.
     */
    public String getDisplayTitle() {
        if (!hasMultipleEntries() && entries != null && entries.size() == 1) {
            return ((Plan) entries.get(0)).text;
        }
        return title;
    }

    /**
     * Based on entryCount alone, not on the size of entries.
     */
    public boolean hasMultipleEntries() {
        return entryCount > 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first, matching super(in) in the Parcel constructor; the
        // subclass fields below must keep this same order on both sides.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.startMillis);
        dest.writeString(this.title);
        dest.writeString(this.notes);
        // The boolean is stored as one byte, 1 or 0, and the reader treats any value above zero as
        // true.
        dest.writeByte((byte)(this.finished?1:0));
        dest.writeSerializable(this.date);
        dest.writeLong(this.durationMillis);
        // Elements are written as Parcelables and read back as a new list of Plan objects through
        // Plan.CREATOR.
        dest.writeTypedList(this.entries);
        dest.writeInt(this.entryCount);
        dest.writeInt(this.rank);
    }

    public static final Parcelable.Creator<WorkoutSummary> CREATOR = new Parcelable.Creator<WorkoutSummary>() {
        @Override
        public WorkoutSummary createFromParcel(Parcel source) {
            return new WorkoutSummary(source);
        }

        @Override
        public WorkoutSummary[] newArray(int size) {
            return new WorkoutSummary[size];
        }
    };

    public WorkoutSummary(Parcel in) {
        super(in);
        this.startMillis = in.readLong();
        this.title = in.readString();
        this.notes = in.readString();
        this.finished = in.readByte() > 0;
        // The cast depends on the matching writeSerializable call in writeToParcel.
        this.date = (LocalDateTime) in.readSerializable();
        this.durationMillis = in.readLong();
        this.entries = in.createTypedArrayList(Plan.CREATOR);
        this.entryCount = in.readInt();
        this.rank = in.readInt();
    }
}
