/*
 * Gson model for per-country deprecation settings. forCountry always returns a Deprecation, never
 * null.
 */
package app.model

import com.google.gson.annotations.SerializedName as JsonKey
import app.logging.Logger
import java.util.Locale

class StoreCountry {
	@JsonKey("global") private var global: Boolean = false
	@JsonKey("countries") private lateinit var countries: List<DeprecationItem>

	fun forCountry(country: String?): Deprecation {
		Logger.d("StoreCountry: $country")
		// A global setting returns before countries is read.
		if (global) return Deprecation(true, DeprecationItem())

		// Case-insensitive via Locale.ROOT; with duplicates the first entry wins, and a null
		// country never matches.
		val deprecationItem = countries.find { country?.uppercase(Locale.ROOT) == it.region.uppercase(Locale.ROOT) }

		return Deprecation(false, deprecationItem ?: DeprecationItem())
	}

}
