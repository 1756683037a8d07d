package app.adapters;

import app.model.TimedItem;
import com.google.gson.JsonObject;

/**
 * Centralizes conversion of JSON timestamps to well-known entity fields.
 */
public class BaseEntityAdapter extends BaseAdapter {

  /**
   * Shared by every timed entity: startAt comes from date_created and endAt from date_modified.
   */
  protected void applyTimestamps(
      TimedItem.Builder builder,
      JsonObject json) {

    builder.withStartAt(getLocalDateTime(json, "date_created"))
        .withEndAt(getLocalDateTime(json, "date_modified"));
  }
}
