/*
 * Models one workout entry with text, timing, ranking, media and many flags. It is built through
 * WorkoutBuilder or restored from a Parcel, after the parent TimedItem handles its own part.
 * getImage chooses between a local or remote file and the gender-specific TextNote images.
 * getVideoUrl builds a video address from one of two stored paths, using a host read on each call.
 * MediaType2 turns the type into an int for the Parcel and back, falling back to IMAGE.
 * WorkoutBuilder can start empty or from an existing Workout2, so a few fields can be changed
 * before a new one is built.
 */
package app.model;

import android.os.Parcel;
import android.text.TextUtils;

import app.helpers.ImageUrls;

public class Workout2 extends TimedItem {
    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Creator<Workout2> CREATOR = new Creator<Workout2>() {
        @Override
        public Workout2 createFromParcel(Parcel source) {
            return new Workout2(source);
        }

        @Override
        public Workout2[] newArray(int size) {
            return new Workout2[size];
        }
    };

    public final long id;
    public final String title;
    public final long timestamp;
    /**
     * type may be null when built. After a Parcel round trip a null type comes back as IMAGE,
     * because it is written as -1 and buildByValue maps unknown values to IMAGE.
     */
    public final MediaType2 type;
    public final String description;
    public final String subtitle;
    public final String thumbnailUrl;
    public final int sortOrder;
    public final long likes;
    public final long length;
    public final String maleVideoUrl;
    public final String femaleVideoUrl;
    /**
     * getImage uses the display text of these TextNote objects as the image address. Either one
     * may be null, which means there is no image for that gender.
     */
    public final TextNote maleImage;
    public final TextNote femaleImage;
    public final long startTime;
    public final long endTime;
    public final boolean premium;
    public final boolean locked;
    public final String videoPath;
    public final String videoPathFemale;
    public final boolean visible;
    public final long rank;
    public final boolean hidden;

    public final String caption;

    public final Note media;
    public final TimedExercise audio;

    public final boolean active;
    public final boolean enabled;
    public final String note;

    public final String localFile;

    public final boolean featured;

    public final boolean pinned;

    public final boolean ready;

    /**
     * super(builder) lets TimedItem take its part before the fields are copied. No field is
     * checked, so nulls and zeros pass straight through from the builder.
     */
    public Workout2(WorkoutBuilder builder) {
        super(builder);
        id = builder.id;
        title = builder.title;
        timestamp = builder.timestamp;
        type = builder.type;
        description = builder.description;
        subtitle = builder.subtitle;
        thumbnailUrl = builder.thumbnailUrl;
        sortOrder = builder.sortOrder;
        likes = builder.likes;
        length = builder.length;
        maleVideoUrl = builder.maleVideoUrl;
        femaleVideoUrl = builder.femaleVideoUrl;
        maleImage = builder.maleImage;
        femaleImage = builder.femaleImage;
        startTime = builder.startTime;
        endTime = builder.endTime;
        premium = builder.premium;
        locked = builder.locked;
        videoPath = builder.videoPath;
        videoPathFemale = builder.videoPathFemale;
        visible = builder.visible;
        rank = builder.rank;
        hidden = builder.hidden;
        caption = builder.caption;
        media = builder.media;
        audio = builder.audio;
        active = builder.active;
        enabled = builder.enabled;
        note = builder.note;
        localFile = builder.localFile;
        featured = builder.featured;
        pinned = builder.pinned;
        ready = builder.ready;
    }

    /**
     * Returns null when no TextNote is set, and getImage treats that as a missing image for this
     * gender.
     */
    private String getFemaleImage() {
        return femaleImage!=null ? femaleImage.getDisplayText() : null;
    }

    private String getMaleImage() {
        return maleImage!=null ? maleImage.getDisplayText() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When active is true the TextNote images are never consulted: a local file is returned
     * directly, and otherwise featured chooses between the two ImageUrls builders. When active is
     * false, the image matching the gender wins, then the male image, then the female image, which
     * may itself be null. For example, with gender FEMALE, a male image text and no female image,
     * the female check fails and the male text is returned. A null gender skips both gender checks
     * in the same way.
     */
    public String getImage(UserProfile user, UserProfile.Gender gender) {
        if(active){
            if(isLocalFile()) {
                return localFile;
            }
            // A null user is allowed: the image path passed on becomes null instead of throwing.
            return featured ? ImageUrls.sharedImageUrl(user!=null ? user.imagePath : null, localFile) : ImageUrls.generalImageUrlWithPrefix(user!=null ? user.imagePath : null, localFile);
        }
        final String maleImage = getMaleImage();
        if(gender == UserProfile.Gender.MALE && maleImage!=null){
            return maleImage;
        }
        final String femaleImage = getFemaleImage();
        if(gender == UserProfile.Gender.FEMALE && femaleImage!=null){
            return femaleImage;
        }
        // The male image is the fallback for any gender, including null, once the gender-matched
        // image is missing.
        if(maleImage!=null){
            return maleImage;
        }
        return femaleImage;
    }

    /**
     * Host first, then "/videos/", then the path. For host H and path "a/b.mp4" the result is
     * "H/videos/a/b.mp4", and a path that starts with a slash gives a double slash.
     */
    private static final String FORMAT = "%s/videos/%s";

    /** The video host is read on each call, as the other coded hosts are. */
    private static String videoUrl(String path) {
        // String.format prints a null host as the text "null", so the result always has the FORMAT
        // shape.
        return String.format(FORMAT, app.network.BackendUrl.of("http://video.trainer.example", ""), path);
    }

    /**
     * TextUtils.isEmpty skips null and empty paths, and each case falls back to the other path
     * before giving up. For MALE, videoPathFemale is tried before videoPath; for FEMALE, videoPath
     * comes first. When both paths are empty the switch breaks and null is returned. A gender
     * other than MALE or FEMALE matches no case and also gives null, and a null gender throws
     * NullPointerException at the switch.
     */
    public String getVideoUrl(UserProfile.Gender gender) {
        switch (gender){
            case MALE:
                if(!TextUtils.isEmpty(videoPathFemale)){
                    return videoUrl(videoPathFemale);
                }
                if(!TextUtils.isEmpty(videoPath)){
                    return videoUrl(videoPath);
                }
                break;
            case FEMALE:
                if(!TextUtils.isEmpty(videoPath)){
                    return videoUrl(videoPath);
                }
                if(!TextUtils.isEmpty(videoPathFemale)){
                    return videoUrl(videoPathFemale);
                }
                break;
        }
        return null;
    }

    public boolean isLocalFile() {
        return !TextUtils.isEmpty(localFile) && localFile.startsWith("file://");
    }

    /**
     * This order is the Parcel format, and the Parcel constructor mirrors it exactly, so a new
     * field must be added at the same spot in both. Booleans take one byte each, 1 for true and 0
     * for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.timestamp);
        // The enum's int value is written instead of the enum itself. EXERCISE writes 1 and reads
        // back as EXERCISE, while a null type writes -1 and reads back as IMAGE.
        dest.writeInt(this.type!=null ? this.type.value : -1);
        dest.writeString(this.description);
        dest.writeString(this.subtitle);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.likes);
        dest.writeLong(this.length);
        dest.writeString(this.maleVideoUrl);
        dest.writeString(this.femaleVideoUrl);
        // writeParcelable also handles null, and readParcelable then returns null, so missing
        // images, media or audio come back as null.
        dest.writeParcelable(this.maleImage, 0);
        dest.writeParcelable(this.femaleImage, 0);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte(this.premium ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoPathFemale);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeLong(this.rank);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.caption);
        dest.writeParcelable(this.media, 0);
        dest.writeParcelable(this.audio, 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.note);
        dest.writeString(this.localFile);
        dest.writeByte(this.featured ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ready ? (byte) 1 : (byte) 0);
    }

    public Workout2(Parcel in) {
        // super(in) must run first to consume the TimedItem part written by super.writeToParcel.
        super(in);
        this.id = in.readLong();
        this.title = in.readString();
        this.timestamp = in.readLong();
        final int tmpType = in.readInt();
        this.type = MediaType2.buildByValue(tmpType);
        this.description = in.readString();
        this.subtitle = in.readString();
        this.thumbnailUrl = in.readString();
        this.sortOrder = in.readInt();
        this.likes = in.readLong();
        this.length = in.readLong();
        this.maleVideoUrl = in.readString();
        this.femaleVideoUrl = in.readString();
        // The class loader lets readParcelable find the concrete class by the name written
        // alongside each object.
        this.maleImage = in.readParcelable(TextNote.class.getClassLoader());
        this.femaleImage = in.readParcelable(TextNote.class.getClassLoader());
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.premium = in.readByte() > 0;
        this.locked = in.readByte() > 0;
        this.videoPath = in.readString();
        this.videoPathFemale = in.readString();
        this.visible = in.readByte() > 0;
        this.rank = in.readLong();
        this.hidden = in.readByte() > 0;
        this.caption = in.readString();
        this.media = in.readParcelable(Note.class.getClassLoader());
        this.audio = in.readParcelable(TimedExercise.class.getClassLoader());
        this.active = in.readByte() > 0;
        this.enabled = in.readByte() > 0;
        this.note = in.readString();
        this.localFile = in.readString();
        this.featured = in.readByte() > 0;
        this.pinned = in.readByte() > 0;
        this.ready = in.readByte() > 0;
    }

    /**
     * Each constant's value is its Parcel encoding, so values must stay distinct for buildByValue
     * to tell the constants apart.
     */
    public enum MediaType2 {
        IMAGE(0),
        EXERCISE(1);

        public final int value;

        MediaType2(int value) {
            this.value = value;
        }

        /**
         * Searches the constants in a loop. Any int that matches none of them, including the -1
         * written for a null type, gives IMAGE instead of null. For example, 1 gives EXERCISE and
         * 5 gives IMAGE.
         */
        public static MediaType2 buildByValue(int value) {
            final MediaType2[] types = values();
            for (MediaType2 type : types) {
                if (type.value == value) {
                    return type;
                }
            }
            return IMAGE;
        }
    }

    /**
     * Has one private field for each Workout2 field, and unset fields keep Java defaults of 0,
     * false or null. Each setter returns this, so calls can be chained in any order before build.
     */
    public static class WorkoutBuilder extends Builder {
        private long id;
        private String title;
        private long timestamp;
        private MediaType2 type;
        private String description;
        private String subtitle;
        private String thumbnailUrl;
        private int sortOrder;
        private long likes;
        private long length;
        private String maleVideoUrl;
        private String femaleVideoUrl;
        private TextNote maleImage;
        private TextNote femaleImage;
        private long startTime;
        private long endTime;
        private boolean premium;
        private boolean locked;
        private String videoPath;
        private String videoPathFemale;
        private boolean visible;
        private long rank;
        private boolean hidden;
        private String caption;
        private Note media;
        private TimedExercise audio;
        private boolean active;
        private boolean enabled;
        private String note;
        private String localFile;
        private boolean featured;
        private boolean pinned;
        private boolean ready;

        public WorkoutBuilder(){
            super(null);
        }

        /**
         * Starts from an existing workout so that a caller can change a few fields and build a new
         * one. References such as TextNote, Note and TimedExercise are shared with the source, not
         * copied. A null argument fails on the first read.
         */
        public WorkoutBuilder(Workout2 workout){
            super(workout);
            id = workout.id;
            title = workout.title;
            timestamp = workout.timestamp;
            type = workout.type;
            description = workout.description;
            subtitle = workout.subtitle;
            thumbnailUrl = workout.thumbnailUrl;
            sortOrder = workout.sortOrder;
            likes = workout.likes;
            length = workout.length;
            maleVideoUrl = workout.maleVideoUrl;
            femaleVideoUrl = workout.femaleVideoUrl;
            maleImage = workout.maleImage;
            femaleImage = workout.femaleImage;
            startTime = workout.startTime;
            endTime = workout.endTime;
            premium = workout.premium;
            locked = workout.locked;
            videoPath = workout.videoPath;
            videoPathFemale = workout.videoPathFemale;
            visible = workout.visible;
            rank = workout.rank;
            hidden = workout.hidden;
            caption = workout.caption;
            media = workout.media;
            audio = workout.audio;
            active = workout.active;
            enabled = workout.enabled;
            note = workout.note;
            localFile = workout.localFile;
            featured = workout.featured;
            pinned = workout.pinned;
            ready = workout.ready;
        }

        public WorkoutBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public WorkoutBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WorkoutBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Null is accepted here. It survives until the object is parceled, after which it reads
         * back as IMAGE.
         */
        public WorkoutBuilder setType(MediaType2 type) {
            this.type = type;
            return this;
        }

        public WorkoutBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public WorkoutBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public WorkoutBuilder setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public WorkoutBuilder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public WorkoutBuilder setLikes(long likes) {
            this.likes = likes;
            return this;
        }

        public WorkoutBuilder setLength(long length) {
            this.length = length;
            return this;
        }

        public WorkoutBuilder setMaleVideoUrl(String maleVideoUrl) {
            this.maleVideoUrl = maleVideoUrl;
            return this;
        }

        public WorkoutBuilder setFemaleVideoUrl(String femaleVideoUrl) {
            this.femaleVideoUrl = femaleVideoUrl;
            return this;
        }

        public WorkoutBuilder setMaleImage(TextNote maleImage) {
            this.maleImage = maleImage;
            return this;
        }

        public WorkoutBuilder setFemaleImage(TextNote femaleImage) {
            this.femaleImage = femaleImage;
            return this;
        }

        public WorkoutBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public WorkoutBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public WorkoutBuilder setPremium(boolean premium) {
            this.premium = premium;
            return this;
        }

        public WorkoutBuilder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public WorkoutBuilder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public WorkoutBuilder setVideoPathFemale(String videoPathFemale) {
            this.videoPathFemale = videoPathFemale;
            return this;
        }

        public WorkoutBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public WorkoutBuilder setRank(long rank) {
            this.rank = rank;
            return this;
        }

        public WorkoutBuilder setHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public WorkoutBuilder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public WorkoutBuilder setAudio(TimedExercise audio) {
            this.audio = audio;
            return this;
        }

        public WorkoutBuilder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public WorkoutBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public WorkoutBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public WorkoutBuilder setLocalFile(String localFile) {
            this.localFile = localFile;
            return this;
        }

        public WorkoutBuilder setFeatured(boolean featured) {
            this.featured = featured;
            return this;
        }

        public WorkoutBuilder setPinned(boolean pinned) {
            this.pinned = pinned;
            return this;
        }

        public WorkoutBuilder setReady(boolean ready) {
            this.ready = ready;
            return this;
        }

        /**
         * The builder's values go into the constructor as they are. The same builder can be
         * changed and built again, and the resulting instances share any object references it
         * still holds.
         */
        @Override
        public Workout2 build() {
            return new Workout2(this);
        }

    }

}
