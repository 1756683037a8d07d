/*
 * Creates a WorkoutSummary from a JSON object, reading longs, strings, a boolean and a
 * LocalDateTime through the base adapter's typed getters, then applying shared timestamps before
 * building.
 */
package app.adapters

import app.model.WorkoutSummary
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject

class ProgramDeserializer : BaseEntityAdapter() {

    override fun fromJson(json: JsonObject?, context: JsonDeserializationContext?): WorkoutSummary {
        val workout = WorkoutSummary.Builder()
            .setStartMillis(getLong(json, "id"))
            .setTitle(getString2(json, "name"))
            .setNotes(getString2(json, "description"))
            .setFinished(getBoolean(json, "mark_deleted"))
            .setDate(getLocalDateTime(json, "shared_at"))
            .setDurationMillis(getLong(json, "my_program_id"))

        applyTimestamps(workout, json)

        return workout.build()
    }
}
