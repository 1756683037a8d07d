/*
 * Turns a JSON object into an ExerciseLog: five keyed values go into the builder, the base adapter
 * adds shared timestamps, then it builds.
 */
package app.adapters

import app.model.ExerciseLog
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject

class DeviceDeserializer : BaseEntityAdapter() {

    override fun fromJson(json: JsonObject?, context: JsonDeserializationContext?): ExerciseLog {
        val exercise = ExerciseLog.Builder()
            .setLabel(getString2(json, "server_id"))
            .setTimestamp(getLong(json, "device_id"))
            .setNotes(getString2(json, "name"))
            .setReps(getInt(json, "order_num"))
            .setSets(getInt(json, "device_access_level"))

        // Runs before build() so the timestamp values land in the result.
        applyTimestamps(exercise, json)

        return exercise.build()
    }
}
