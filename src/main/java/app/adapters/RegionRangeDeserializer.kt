/*
 * Reads a region string and two DateTime bounds from a JSON object into a DeprecationItem; it
 * extends BaseAdapter rather than BaseEntityAdapter and applies no shared timestamps.
 */
package app.adapters

import app.model.DeprecationItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import org.joda.time.DateTime

class RegionRangeDeserializer : BaseAdapter() {

    override fun fromJson(json: JsonObject?, context: JsonDeserializationContext?): DeprecationItem {
        val region: String = getString2(json, "region")
        val startDate: DateTime = getDateTime2(json, "startDate")
        val endDate: DateTime = getDateTime2(json, "endDate")

        return DeprecationItem(region, startDate, endDate)
    }
}
