/*
 * Immutable Parcelable note holding a label, text, a duration in milliseconds and a pinned flag on
 * top of the TimedItem base. TextNoteBuilder produces instances and can be seeded from an existing
 * note to make an edited copy. getDisplayText returns the text after passing it through
 * ImageUrls.staticImageUrl, not the raw field. The parcel holds the base data first, then the
 * fields in the order the Parcel constructor reads them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.helpers.ImageUrls;

public class TextNote extends TimedItem {



    public static final Parcelable.Creator<TextNote> CREATOR = new Parcelable.Creator<TextNote>() {
        public TextNote createFromParcel(Parcel in) {
            return new TextNote(in);
        }

        public TextNote[] newArray(int size) {
            return new TextNote[size];
        }
    };

    public final long timestamp;
    public final String label;
    public final long durationMs;
    public final String text;
    public final boolean pinned;




    public TextNote(TextNoteBuilder builder) {
        super(builder);
        this.timestamp = builder.timestamp;
        this.label = builder.label;
        this.durationMs = builder.durationMs;
        this.text = builder.text;
        this.pinned = builder.pinned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Routes the stored text through ImageUrls.staticImageUrl. Code that needs the raw value
     * should read the text field directly.
     */
    public String getDisplayText() {
        return ImageUrls.staticImageUrl(text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(timestamp);
        dest.writeString(label);
        dest.writeLong(durationMs);
        dest.writeString(text);
        // pinned takes one byte, 1 or 0, and the reader treats any positive byte as true.
        dest.writeByte((byte) (pinned ? 1 : 0));
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them, after the base class has
     * consumed its own part.
     */
    public TextNote(Parcel in) {
        super(in);
        this.timestamp = in.readLong();
        this.label = in.readString();
        this.durationMs = in.readLong();
        this.text = in.readString();
        this.pinned = in.readByte() > 0;

    }



    public static class TextNoteBuilder extends Builder{
        private long timestamp;
        private String label;
        private long durationMs;
        private String text;
        private boolean pinned;



        @Override
        public TextNote build() {
            return new TextNote(this);
        }

        public TextNoteBuilder setDurationMs(long durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public TextNoteBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public TextNoteBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TextNoteBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public TextNoteBuilder setPinned(boolean pinned) {
            this.pinned = pinned;
            return this;
        }


        public TextNoteBuilder() {
            super(null);
        }

        /**
         * Copies each field so a changed copy can be built. The note is also handed to super(note)
         * for the base part.
         */
        public TextNoteBuilder(TextNote note) {
            super(note);
            this.timestamp = note.timestamp;
            this.label = note.label;
            this.durationMs = note.durationMs;
            this.text = note.text;
            this.pinned = note.pinned;
        }
    }
}
