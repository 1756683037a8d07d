/*
 * Carries three optional print choices through an Android Parcel. Each enum is written as its
 * string value and rebuilt with the matching fromValue lookup, so a null or unrecognised string
 * comes back as null. The write order and the read order must stay in step. WorkoutType travels
 * with this class but has no lookup method.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class PrintConfig(val printOptions: PrintOptions?, val imageSize: ImageSize?,
                       val paperType: PaperType?) : Parcelable {

	/**
	 * The reads follow the write order in writeToParcel: options, size, paper. Reordering either
	 * side puts values into the wrong fields.
	 */
	constructor(parcel: Parcel) : this(
		PrintOptions.fromValue(parcel.readString()),
		ImageSize.fromValue(parcel.readString()),
		PaperType.fromValue(parcel.readString()))

	override fun describeContents() = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		// A null field writes a null string. On read, fromValue(null) returns null because no enum
		// value equals null.
		out.writeString(printOptions?.value)
		out.writeString(imageSize?.value)
		out.writeString(paperType?.value)
	}

	companion object CREATOR : Parcelable.Creator<PrintConfig> {

		override fun createFromParcel(parcel: Parcel): PrintConfig {
			return PrintConfig(parcel)
		}

		override fun newArray(size: Int): Array<PrintConfig?> {
			return arrayOfNulls(size)
		}
	}

	enum class PrintOptions(val value: String) {
		IMAGE_ONLY("image"),

		TRACKING("image-tracking"),

		TIP("image-tip"),

		TRACKING_TIP("image-tip-tracking");

		companion object {
			/**
			 * Linear, case-sensitive scan: "Image" or "IMAGE" returns null; only "image" maps to
			 * IMAGE_ONLY.
			 */
			fun fromValue(v: String?): PrintOptions? {
				return values().firstOrNull { it.value.equals(v) }
			}
		}
	}

	enum class ImageSize(val value: String) {
		LARGE("large"),

		MEDIUM("medium"),

		SMALL("small");

		companion object {
			fun fromValue(v: String?): ImageSize? {
				return values().firstOrNull { it.value.equals(v) }
			}
		}
	}

	enum class PaperType(val value: String) {
		LETTER("US Letter"),

		A4("A4");

		companion object {
			fun fromValue(v: String?): PaperType? {
				return values().firstOrNull { it.value.equals(v) }
			}
		}
	}

	/**
	 * Unlike the enums above, this one has no fromValue, so raw strings cannot be turned back into
	 * it here.
	 */
	enum class WorkoutType(val value: String) {
		WORKOUT("Workout"),

		CUSTOM_WORKOUT("MyWorkout"),

		SHARED_WORKOUT("SharedWorkout"),

		BROADCAST_WORKOUT("ImmutableSharedWorkout"),

		WORKOUT_LOG("WorkoutLog")
	}
}
