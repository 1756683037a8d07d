/*
 * Holds one region's deprecation window, read by Gson from JSON keys. The defaults, an empty
 * region and epoch dates, make the "no match" item that StoreCountry builds. Equality and hashing
 * use the same three fields, so they stay consistent.
 */
package app.model

import com.google.gson.annotations.SerializedName as JsonKey
import org.joda.time.DateTime

class DeprecationItem(
		@JsonKey("region") val region: String = "",
		@JsonKey("startDate") val startDate: DateTime = DateTime(0L),
		@JsonKey("endDate") val endDate: DateTime = DateTime(0L)
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is DeprecationItem) return false

		if (region != other.region) return false
		// Joda DateTime equality also compares chronology, so the same instant in a different zone
		// is not equal here.
		if (startDate != other.startDate) return false
		if (endDate != other.endDate) return false

		return true
	}

	override fun hashCode(): Int {
		var result = region.hashCode()
		result = 31 * result + startDate.hashCode()
		result = 31 * result + endDate.hashCode()
		return result
	}

	override fun toString(): String {
		return "DeprecationItem(region=$region, startDate=$startDate, endDate=$endDate)"
	}
}
