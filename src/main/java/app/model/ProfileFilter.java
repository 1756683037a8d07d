package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable exercise-screen filter of the workout builder: the gender the images are shown for, the
 * chosen body parts, equipment and categories, and the search words. Any list may be null, which
 * counts the same as empty.
 */
public class ProfileFilter implements Parcelable {

    public UserProfile.Gender gender;
    public List<TimedExercise> activities;
    public List<Alarm> workouts;
    public List<ExerciseLog> equipment;
    public List<String> keywords;

    /** A filter that shows the images and videos of the given gender. */
    public ProfileFilter(UserProfile.Gender gender) {
        this.gender = gender;
    }

    /**
     * True when no body part, equipment, category or search word is chosen; the gender does not
     * count.
     */
    public boolean isEmpty() {
        return isEmpty(activities) && isEmpty(workouts) && isEmpty(equipment) && isEmpty(keywords);
    }

    private static boolean isEmpty(List items) {
        return items == null || items.isEmpty();
    }

    /**
     * The chosen names in the order body parts, equipment, categories, search words, joined by
     * ", ". Example: body part "Chest" and word "press" give "Chest, press".
     */
    public String toDisplayString() {
        List<String> names = new ArrayList<>();
        if (activities != null) {
            for (TimedExercise item : activities) {
                names.add(item.description);
            }
        }
        if (workouts != null) {
            for (Alarm item : workouts) {
                names.add(item.ringtone);
            }
        }
        if (equipment != null) {
            for (ExerciseLog item : equipment) {
                names.add(item.notes);
            }
        }
        if (keywords != null) {
            names.addAll(keywords);
        }
        return TextUtils.join(", ", names);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The gender travels as its name, null as a null string; a null list stays null.
        dest.writeString(gender != null ? gender.name() : null);
        dest.writeTypedList(activities);
        dest.writeTypedList(workouts);
        dest.writeTypedList(equipment);
        dest.writeStringList(keywords);
    }

    protected ProfileFilter(Parcel in) {
        String genderName = in.readString();
        this.gender = genderName != null ? UserProfile.Gender.valueOf(genderName) : null;
        this.activities = in.createTypedArrayList(TimedExercise.CREATOR);
        this.workouts = in.createTypedArrayList(Alarm.CREATOR);
        this.equipment = in.createTypedArrayList(ExerciseLog.CREATOR);
        this.keywords = in.createStringArrayList();
    }

    public static final Creator<ProfileFilter> CREATOR = new Creator<ProfileFilter>() {
        @Override
        public ProfileFilter createFromParcel(Parcel in) {
            return new ProfileFilter(in);
        }

        @Override
        public ProfileFilter[] newArray(int size) {
            return new ProfileFilter[size];
        }
    };
}
