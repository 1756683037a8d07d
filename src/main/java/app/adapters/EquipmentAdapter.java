/*
 * Reads one equipment entry into an Alarm. server_id fills name, device_id fills timeMillis, name
 * fills ringtone, order_num fills repeatDays and device_access_level fills volume. applyTimestamps
 * then sets the start and end times.
 */
package app.adapters;

import app.model.Alarm;
import app.model.Alarm.AlarmBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts array elements from equipment.
 */
public class EquipmentAdapter extends BaseEntityAdapter {

  @Override
  public Alarm fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    final AlarmBuilder builder = new AlarmBuilder()
        .setName(getString2(json, "server_id"))
        .setTimeMillis(getLong(json, "device_id"))
        .setRingtone(getString2(json, "name"))
        .setRepeatDays(getInt(json, "order_num"))
        .setVolume(getInt(json, "device_access_level"));

    applyTimestamps(builder, json);

    return builder.build();
  }
}
