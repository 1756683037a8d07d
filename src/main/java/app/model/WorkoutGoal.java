/*
 * Mutable goal record with a fitness level, a goal category and a list of Alarm items. It is sent
 * as a Parcelable by writing each enum as its value string and looking that string up again when
 * read.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkoutGoal implements Parcelable {
	public WorkoutGoal() {
	}

	public WorkoutGoal(UserProfile.FitnessLevel goalType) {
		this.goalType = goalType;
	}

	public UserProfile.FitnessLevel goalType;
	public GoalCategory category;
	public List<Alarm> items;

	public enum GoalCategory {
		WEIGHT_LOSS("OBxWL"), STRENGTH("OBxST"), ABS_CORE("OBxAB"), OVERALL_HEALTH(
				"OBxOV");

		GoalCategory(String value) {
			this.value = value;
		}

		/**
		 * Exact, case-sensitive match on value; null or any unknown string gives null, not an
		 * exception.
		 */
		public static GoalCategory buildByValue(String value) {
			for (GoalCategory goalType : values()) {
				if (goalType.value.equals(value)) {
					return goalType;
				}
			}
			return null;
		}

		public final String value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goalType != null ? goalType.value : null);
		// A null category is written as a null string, which GoalCategory.buildByValue maps back
		// to null on read.
		dest.writeString(category != null ? category.value : null);
		dest.writeTypedList(items);
	}

	public WorkoutGoal(Parcel in) {
		this.goalType = UserProfile.FitnessLevel.buildByValue(in.readString());
		this.category = GoalCategory.buildByValue(in.readString());
		this.items = in.createTypedArrayList(Alarm.CREATOR);
	}

	public static final Creator<WorkoutGoal> CREATOR = new Creator<WorkoutGoal>() {
		@Override
		public WorkoutGoal createFromParcel(Parcel in) {
			return new WorkoutGoal(in);
		}

		@Override
		public WorkoutGoal[] newArray(int size) {
			return new WorkoutGoal[size];
		}
	};

}
