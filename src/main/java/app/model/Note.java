/*
 * Immutable note item, built through NoteBuilder's chained setters and passed between Android
 * components as a Parcelable. The TimedItem base is written and read first, then title, timestamp,
 * category and subtitle, in one fixed order that writeToParcel and the Parcel constructor must
 * share.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Note extends TimedItem {

    public final String title;
    public final long timestamp;
    public final String category;
    public final String subtitle;

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public Note(NoteBuilder builder) {
        super(builder);
        title = builder.title;
        timestamp = builder.timestamp;
        category = builder.category;
        subtitle = builder.subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first; super(in) in the Parcel constructor reads it back first, so
        // the two sequences must stay mirrored field for field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeLong(this.timestamp);
        dest.writeString(this.category);
        dest.writeString(this.subtitle);
    }

    public Note(Parcel in) {
        super(in);
        this.title = in.readString();
        this.timestamp = in.readLong();
        this.category = in.readString();
        this.subtitle = in.readString();
    }

    public static class NoteBuilder extends Builder {

        private String title;
        /**
         * Stays 0 if setTimestamp is never called; the string fields stay null when unset.
         */
        private long timestamp;
        private String category;
        private String subtitle;

        /**
         * Passes null to the base Builder; NoteBuilder has no constructor that starts from an
         * existing note.
         */
        public NoteBuilder() {
            super(null);
        }

        @Override
        public Note build() {
            return new Note(this);
        }

        public NoteBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public NoteBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public NoteBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public NoteBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

    }
}
