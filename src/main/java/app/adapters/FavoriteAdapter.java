/*
 * Converts favorite JSON to a WorkoutShare and back. fromJson reads favorite_type first, because
 * the scope decides how entity_server_id is stored in note: for BROADCAST_WORKOUT it passes
 * through Plan.toBroadcastKey. buildJson reverses this with Plan.stripBroadcastKey. It sends
 * either entity_server_id or entity_device_id, choosing by scope and note.
 */
package app.adapters;

import android.text.TextUtils;

import app.model.IdUtils;
import app.model.Plan;
import app.model.WorkoutShare;
import app.model.WorkoutShare.ShareScope;
import app.model.WorkoutShare.WorkoutShareBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import java.lang.reflect.Type;

/**
 * Converts Gson json about a favorite to and from a WorkoutShare.
 */
public class FavoriteAdapter extends BaseEntityAdapter {

  @Override
  public JsonElement serialize(
      Object source,
      Type typeOfSource,
      JsonSerializationContext context) {

    return buildJson((WorkoutShare) source, typeOfSource, context);
  }

  @Override
  public WorkoutShare fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    // The scope is read before the builder is created so that the note step can branch on it.
    final ShareScope shareScope = ShareScope.buildByValue(getInt(json, "favorite_type"));

    final String workoutKey = getString2(json, "entity_server_id");

    final WorkoutShareBuilder builder = new WorkoutShareBuilder()
        .setEndTime(getLong(json, "entity_device_id"))
        .setDuration(getLong(json, "device_id"))
        .setTitle(getString2(json, "server_id"))
        .setShared(getBoolean(json, "mark_deleted"))
        .setScope(shareScope)
        .setNote(shareScope == ShareScope.BROADCAST_WORKOUT ? Plan.toBroadcastKey(workoutKey) : workoutKey)
        .setTag(getString2(json, "client_id"));

    applyTimestamps(builder, json);

    return builder.build();
  }

  public JsonElement buildJson(WorkoutShare source, Type typeOfSrc, JsonSerializationContext context) {

    final JsonObject json = new JsonObject();
    if (!IdUtils.isGeneratedKey(source.title)) {
      json.addProperty("server_id", source.title);
    }
    // Screens and workouts with a known key are referenced by server id, everything else by device id.
    if (!TextUtils.isEmpty(source.note)
        && (source.scope == WorkoutShare.ShareScope.MY_SCREEN
        || source.scope == WorkoutShare.ShareScope.MY_WORKOUT
        || source.scope == WorkoutShare.ShareScope.BROADCAST_WORKOUT)) {
      json.addProperty("entity_server_id", Plan.stripBroadcastKey(source.note));
    } else {
      json.addProperty("entity_device_id", source.endTime);
    }
    json.addProperty("mark_deleted", source.shared);
    // A null scope sends favorite_type as JSON null.
    json.addProperty("favorite_type", source.scope != null ? source.scope.value : null);
    json.addProperty("client_id", source.tag);

    return json;
  }
}
