/*
 * Builds a SimpleNote from a JSON object by reading three keyed fields into its builder, applying
 * the base adapter's shared timestamps, then building.
 */
package app.adapters

import app.model.SimpleNote
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject

class HubDeserializer : BaseEntityAdapter() {

    override fun fromJson(json: JsonObject?, context: JsonDeserializationContext?): SimpleNote {
        val simpleNote = SimpleNote.SimpleNoteBuilder()
            .setName(getString2(json, "server_id"))
            .setTimestamp(getLong(json, "device_id"))
            .setText(getString2(json, "name"))

        applyTimestamps(simpleNote, json)

        return simpleNote.build()
    }
}
