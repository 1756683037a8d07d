/*
 * Reads a catalogue section into a Routine; it has no serialize, so sections are only read. Child
 * sections are read through the Gson context as Routine objects. Product and workout ids become
 * stub objects whose title is the id.
 */
package app.adapters;

import app.model.Program;
import app.model.Routine;
import app.model.Workout;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue section: id, name, color, parent_section_id and root_section as SectionTable stores
 * them, its child sections, and the server ids of the products and workouts it lists.
 */
public class SectionAdapter extends BaseEntityAdapter {

	@Override
	public Routine fromJson( JsonObject jo, JsonDeserializationContext deserializer ) {
		final Routine.RoutineBuilder builder = new Routine.RoutineBuilder()
				.setId( getLong( jo, "id" ) )
				.setName( getString2( jo, "name" ) )
				.setColorHex( getString2( jo, "color" ) )
				.setTimestamp( getLong( jo, "parent_section_id" ) )
				.setEnabled( getBoolean( jo, "root_section" ) )
				.setBadges( getList( jo, "sections", Routine.class, deserializer ) )
				.setSteps( readProducts( jo ) )
				.setSets( readWorkouts( jo ) );

		applyTimestamps( builder, jo );

		return builder.build();
	}

	private List<Program> readProducts( JsonObject jo ) {
		final List<Program> products = new ArrayList<>();
		for ( String id : readIds( jo, "products" ) ) {
			// Only the server id is known, so each product is a stub holding nothing but its
			// title.
			products.add( new Program.ProgramBuilder().setTitle( id ).build() );
		}
		return products;
	}

	private List<Workout> readWorkouts( JsonObject jo ) {
		final List<Workout> workouts = new ArrayList<>();
		for ( String id : readIds( jo, "workouts" ) ) {
			workouts.add( new Workout.WorkoutBuilder().setTitle( id ).build() );
		}
		return workouts;
	}

	/**
	 * A missing key, or a value that is not an array, yields an empty list, so the product and
	 * workout lists are never null. Example: [12, 40] gives "12" and "40".
	 */
	private List<String> readIds( JsonObject jo, String key ) {
		final List<String> ids = new ArrayList<>();
		if ( hasKey( jo, key ) && jo.get( key ).isJsonArray() ) {
			for ( JsonElement id : (JsonArray) jo.get( key ) ) {
				ids.add( id.getAsString() );
			}
		}
		return ids;
	}
}
