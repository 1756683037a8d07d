package app.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Gson adapter that writes a LocalDate as a formatted string and reads it back, using "" for null
 * in both directions.
 */
public class LocalDateAdapter implements JsonDeserializer<LocalDate>, JsonSerializer<LocalDate>  {

  /**
   * One static formatter serves both print and parse. Joda formatters are immutable, so it can be
   * shared across threads.
   */
  private static final DateTimeFormatter DATE_FORMATTER = ISODateTimeFormat.date();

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
    LocalDate src,
    Type typeOfSrc, JsonSerializationContext context) {

    return serializeDate(src, typeOfSrc, context);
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
  public LocalDate deserialize(final JsonElement json,
                               final Type typeOfT,
                               final JsonDeserializationContext context) {

    String str = json.getAsString();
    // An empty string means null, matching what serializeDate writes for a null date.
    if (str.length() == 0) return null;
    // Text the formatter cannot parse throws IllegalArgumentException out of the Gson
    // deserialization.
    return DATE_FORMATTER.parseLocalDate(str);
  }

  public JsonElement serializeDate(
    LocalDate src,
    Type typeOfSrc, JsonSerializationContext context) {

    // Null is written as "" rather than JSON null, so the key is always present in the output.
    String str = "";
    if (src != null) str = DATE_FORMATTER.print(src);
    return new JsonPrimitive(str);
  }
}
