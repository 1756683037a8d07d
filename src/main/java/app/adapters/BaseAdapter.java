package app.adapters;

import android.text.TextUtils;

import app.helpers.TextUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * Methods to ease low-level JsonObject parsing.
 *
 * Most methods return a default value (false, 0 or null) when the
 * JsonObject is null or the key is missing.
 */

public class BaseAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

	/**
	 * When there is no value for the specified key, returns false.
	 * If the value is boolean true, returns true.
	 * If it has an "Y" STRING value, returns true.
	 * Otherwise the result is false.
	 *
	 * @param jo null OK
	 * @param key null not OK
	 * @return boolean value
	 */
	public boolean getBoolean( JsonObject jo, String key ) {
		if ( jo == null ) return false;

		final JsonElement n = jo.get( key );

		// A JSON true gives true. A string gives true when it is "true" or "Y", in any case. A
		// number such as 1 gives false.
		return n != null && ! n.isJsonNull() && ( n.getAsBoolean() || "Y".equalsIgnoreCase( n.getAsString() ));
	}

	/**
	 *
	 * @param jo null OK
	 * @param key null OK
	 * @return null if missing or unparseable
	 */
	public DateTime getDateTime2( JsonObject jo, String key ) {
		final String result = getString2( jo, key );

		DateTime mb = null;

		// Empty and missing values both give null. A parse failure is printed and also gives null.
		if ( ! TextUtils.isEmpty( result )) {
		    try {
		        mb = org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime( result );
            }
            catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }

		}

		return mb;
	}

	public String getErrorMessage( JsonObject jo ) {
		if ( jo == null ) return null;

		final JsonElement err = jo.get( "error" );

		// A non-null error value must be a JSON object.
		return err == null || err.isJsonNull() ? null : getString2(err.getAsJsonObject(), "message");
	}

	public void putList(JsonObject jo, String key, List list, Class elementClass, JsonSerializationContext cxt ) {
		// A null list leaves the key out, and an empty list writes an empty array. Each element is
		// serialized as elementClass, so the adapter registered for that class is used.
		if ( list == null ) { return; }

		final JsonArray ja = new JsonArray();

		for ( int i = 0; i < list.size(); i += 1 ) {
			ja.add( cxt.serialize( list.get( i ), elementClass ));
		}

		jo.add( key, ja );
	}

	/**
     *
	 * @param jo null OK
	 * @param key null not OK
	 * @return 0 if missing
	 */
	public float getFloat( JsonObject jo, String key ) {
		if ( jo == null ) return (float) 0;

		final JsonElement n = jo.get( key );

		return n == null || n.isJsonNull() ? (float) 0 : n.getAsFloat();
	}

	/**
     *
	 * @param jo null OK
	 * @param key null not OK
	 * @return int value
	 */
	public int getInt( JsonObject jo, String key ) {
		if ( jo == null ) return 0;

		final JsonElement n = jo.get( key );

		// A missing key and a JSON null both give 0, so callers cannot tell them apart from a real
		// 0.
		return n == null || n.isJsonNull() ? 0 : n.getAsInt();
	}

	/**
	 *
	 * @param jo null OK
	 * @param key null not OK
	 * @param def default int value
	 * @return int value, def
	 */
	public int getIntOrDefault( JsonObject jo, String key, int def ) {
		if ( jo == null ) return def;

		final JsonElement n = jo.get( key );

		return n == null || n.isJsonNull() ? def : n.getAsInt();
	}

	public List getList( JsonObject jo, String key, Class elementClass, JsonDeserializationContext cxt ) {
		// Returns null, never an empty list, when the key is missing or not an array. ListTypeImpl
		// carries elementClass so that each item goes through its registered adapter.
		return jo != null && jo.has( key ) && jo.get(key).isJsonArray() ? (List) cxt.deserialize( jo.get( key ), new ListTypeImpl( elementClass )) : null;

	}

	/**
	 * The base returns null; subclasses override it, and deserialize routes every payload here.
	 */
	public Object fromJson( JsonObject jo, JsonDeserializationContext deserializer) {
		return null;
	}

	/**
	 * Parses a "yyyy-MM-dd'T'HH:mm:ss'Z'" string value of the given key.
	 *
	 * @param jo null OK
	 * @param key null not OK
	 * @return null if missing
	 */
	public LocalDateTime parseLocalDateTime( JsonObject jo, String key ) {

		final String lastModStr = getString2( jo, key );
		LocalDateTime result = null;

		// Only a missing or JSON null value yields null.
		if ( lastModStr != null ) {
			final long ts = org.joda.time.format.DateTimeFormat.forPattern( "yyyy-MM-dd'T'HH:mm:ss'Z'" ).withZoneUTC().parseDateTime( lastModStr ).getMillis();
			result = new LocalDateTime(ts);
		}

		return result;
	}

	/**
     *
	 * @param jo null OK
	 * @param key null not OK
	 * @return null if missing
	 */
	public String getString2( JsonObject jo, String key ) {
		if ( jo == null ) { return null; }

		JsonElement value = jo.get( key );
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	/**
     *
	 * @param jo null OK
	 * @return new Object of class, null if missing or not a JSON object
	 */
	public Object getObject( JsonObject jo, String key, Class cl, JsonDeserializationContext cxt ) {
		// Only a JSON object value is deserialized. Arrays and primitives give null.
		return jo != null && jo.has( key ) && jo.get(key).isJsonObject() ? cxt.deserialize( (JsonObject) jo.get( key ), cl ) : null;
	}

	/**
	 *
	 * @param jo null OK
	 * @return true if jo is not null and has the key
	 */
	public boolean hasKey( JsonObject jo, String key ) {
		return jo != null && jo.has(key);
	}

	// Reads an epoch-seconds value; 0 counts as missing.
	private Object readTimestamp( JsonObject jo, String key, app.functions.EpochConverter converter ) {
		if ( jo == null ) return null;

		JsonElement ds = jo.get( key );

		if ( ds != null && ! ds.isJsonNull() ) {
			// Seconds may be fractional: 1.5 becomes 1500 ms. A value that rounds down to 0 ms
			// counts as missing.
			long epochMs = (long) (ds.getAsDouble() * 1000);
			return epochMs == 0 ? null : converter.convert( epochMs );
		}

		return null;
	}

	public LocalDateTime getLocalDateTime( JsonObject jo, String key ) {
		return (LocalDateTime) readTimestamp(jo, key, epochMs -> new LocalDateTime( ((Long) epochMs).longValue() ) );
	}

	/** A day (a birthday) sent as the epoch seconds of its 00:00 UTC, read as that day at 00:00. */
	public LocalDateTime getLocalDay( JsonObject jo, String key ) {
		return (LocalDateTime) readTimestamp(jo, key, epochMs -> new LocalDateTime( ((Long) epochMs).longValue(), DateTimeZone.UTC ) );
	}

	/**
	 *
	 * @param key null not OK
	 * @param jo null OK
	 * @return 0 if missing
	 */
	public long getLong( JsonObject jo, String key ) {
		if ( jo == null ) { return 0L; }

		final JsonElement n = jo.get( key );

		return n == null || n.isJsonNull() ? 0 : n.getAsLong();
	}

	/**
	 *
	 * @param jo null OK
	 * @param key null not OK
	 * @return null if missing value
	 */
	public long[] getLongArray(JsonObject jo, String key, JsonDeserializationContext cxt) {
		if ( jo == null ) return null;

		final JsonElement jsonValue = jo.get( key );

		long[] ret = null;

		if ( jsonValue != null && jsonValue.isJsonArray() ) {
			// Stays null when the key is missing or the value is not an array.
			ret = (long[]) cxt.deserialize( jsonValue, long[].class );
		}

		return ret;
	}

	/**
	 * Describes List<elementType> to Gson. The owner is null because List is a top-level type.
	 */
	private class ListTypeImpl implements ParameterizedType {

		private final Class elementType;

		public ListTypeImpl( Class elementType) {
			this.elementType = elementType;
		}

		@Override
		public Type[] getActualTypeArguments() {
			return new Type[]{ elementType };
		}

		@Override
		public Type getOwnerType() {
			return null;
		}

		@Override
		public Type getRawType() {
			return List.class;
		}
	}

	@Override
	public JsonElement serialize( Object src, Type typeOfSrc, JsonSerializationContext context) {
        // only override when used.
		return null;
	}

	@Override
	public Object deserialize( JsonElement json, Type desiredType, JsonDeserializationContext context ) {
		// Every payload routed here must be a JSON object; an array fails in getAsJsonObject.
		return json != null ? fromJson( json.getAsJsonObject(), context ) : null;
	}

	public String getSanitizedString(JsonObject jo, String key) {
		return TextUtil.normalizeLineBreaks( getString2(jo, key) );
	}

	public long toEpochSeconds(LocalDateTime dateTime) {
		// A null date gives 0. Integer division drops milliseconds, so a getTime() of
		// 1500000000999 gives 1500000000.
		return dateTime == null ? 0 : dateTime.toDate().getTime() / 1000;
	}

	/** The epoch seconds of a day's 00:00 UTC, whatever the device's zone; 0 for none. */
	public long toEpochDaySeconds(LocalDateTime day) {
		return day == null ? 0 : day.toDateTime(DateTimeZone.UTC).getMillis() / 1000;
	}

}
