package app.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Same shape as LocalDateAdapter, but for LocalDateTime with a fixed pattern that carries no zone.
 */
public class LocalDateTimeAdapter implements JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {

  /**
   * The pattern yields 19 characters: 8 date digits, "_", 6 time digits on a 24-hour clock, "_", 3
   * millisecond digits. Print and parse both use it, so changing it stops strings written with the
   * old pattern from parsing.
   */
  private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyyMMdd_HHmmss_SSS");

  /**
   * Gson invokes this call-back method during serialization when it encounters a field of the
   * specified type.
   * <p/>
   * <p>In the implementation of this call-back method, you should consider invoking
   * {@link JsonSerializationContext#serialize(Object)} method to create JsonElements for any
   * non-trivial field of the {@code src} object. However, you should never invoke it on the
   * {@code src} object itself since that will cause an infinite loop (Gson will call your
   * call-back method again).</p>
   *
   * @param src       the object that needs to be converted to Json.
   * @param typeOfSrc the actual type (fully genericized version) of the source object.
   * @param context
   * @return a JsonElement corresponding to the specified object.
   */
  @Override
  public JsonElement serialize(
    LocalDateTime src,
    Type typeOfSrc, JsonSerializationContext context) {

    return serializeDateTime(src, typeOfSrc, context);
  }

  /**
   * Gson invokes this call-back method during deserialization when it encounters a field of the
   * specified type.
   * <p>In the implementation of this call-back method, you should consider invoking
   * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
   * for any non-trivial field of the returned object. However, you should never invoke it on the
   * the same type passing {@code json} since that will cause an infinite loop (Gson will call your
   * call-back method again).
   *
   * @param json    The Json data being deserialized
   * @param typeOfT The type of the Object to deserialize to
   * @param context The JSON de-serialization context
   * @return a deserialized object of the specified type typeOfT which is a subclass of {@code T}
   */
  @Override
  public LocalDateTime deserialize(final JsonElement json,
                                   final Type typeOfT,
                                   final JsonDeserializationContext context) {

    String str = json.getAsString();
    // An empty string means null, mirroring serializeDateTime.
    if (str.length() == 0) return null;
    // A string in any other layout throws IllegalArgumentException.
    return DATE_TIME_FORMATTER.parseLocalDateTime(str);
  }

  public JsonElement serializeDateTime(
    LocalDateTime src,
    Type typeOfSrc, JsonSerializationContext context) {

    // Null goes out as "" instead of JSON null.
    String str = "";
    if (src != null) str = DATE_TIME_FORMATTER.print(src);
    return new JsonPrimitive(str);
  }
}
