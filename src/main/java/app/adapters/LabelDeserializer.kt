/*
 * Builds a Note from a JSON object: three string keys and one long key fill the builder, the base
 * adapter applies shared timestamps, and build() yields the result.
 */
package app.adapters

import app.model.Note
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject

class LabelDeserializer : BaseEntityAdapter() {

    override fun fromJson(json: JsonObject?, context: JsonDeserializationContext?): Note {
        val noteBuilder = Note.NoteBuilder()
            .setTitle(getString2(json, "server_id"))
            .setTimestamp(getLong(json, "device_id"))
            .setCategory(getString2(json, "name"))
            .setSubtitle(getString2(json, "hex_color"))

        applyTimestamps(noteBuilder, json)

        return noteBuilder.build()
    }
}
