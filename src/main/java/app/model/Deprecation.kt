/*
 * Works out how far a region's deprecation has progressed. A global flag forces the final phase.
 * An empty region gives the default phase. Otherwise the current clock is checked against the
 * item's start and end dates. The clock is read on every call, so repeated calls can return
 * different phases as time passes, and each call writes a debug log line.
 */
package app.model

import app.logging.Logger
import android.text.TextUtils as StringChecks
import org.joda.time.DateTime

class Deprecation(val global: Boolean, val deprecationItem: DeprecationItem) {

	fun getPhase(): DeprecationLevel {
		val phase = when {
			global -> DeprecationLevel.FINAL_DEPRECATION
			// StoreCountry passes an item with an empty region when no country matched, so no date
			// window is checked.
			StringChecks.isEmpty(deprecationItem.region) -> DeprecationLevel.DEFAULT
			else -> phaseFor(deprecationItem.startDate, deprecationItem.endDate)
		}
		Logger.d("Deprecation Phase: $phase")
		return phase
	}

	fun isDeprecated(): Boolean {
		// Both DEPRECATION and FINAL_DEPRECATION count as deprecated; this calls getPhase, so it
		// logs and reads the clock each time.
		return getPhase() != DeprecationLevel.DEFAULT
	}

	// After the end date the final phase applies; between start and end the deprecation phase.
	private fun phaseFor(startDate: DateTime, endDate: DateTime): DeprecationLevel {
		val today = DateTime.now()

		return when {
			today.compareTo(endDate) > 0 -> DeprecationLevel.FINAL_DEPRECATION
			// Both bounds are inclusive, so a check exactly at endDate still gives DEPRECATION. A
			// window whose start is still in the future falls through to DEFAULT.
			startDate.compareTo(today) <= 0 && today.compareTo(endDate) <= 0 -> DeprecationLevel.DEPRECATION
			else -> DeprecationLevel.DEFAULT
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Deprecation) return false

		if (global != other.global) return false
		if (deprecationItem != other.deprecationItem) return false

		return true
	}

	override fun hashCode(): Int {
		var result = if (global) 1 else 0
		result = 31 * result + deprecationItem.hashCode()
		return result
	}

	override fun toString(): String {
		return "Deprecation(global=$global, deprecationItem=$deprecationItem)"
	}
}
