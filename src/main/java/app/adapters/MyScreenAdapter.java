/*
 * Converts between a Group and a screen JSON object. fromJson accepts either of two key layouts
 * for the id, the active flag and the position, and reads suggested_reps as ExerciseSet members.
 * serializeMyScreen always writes the first layout (server_id, type, index) plus a suggested_reps
 * array, so its output reads back through fromJson's primary keys.
 */
package app.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.model.ExerciseSet;
import app.model.Group;

public class MyScreenAdapter extends BaseAdapter {
    @Override
    public JsonElement serialize(Object group, Type typeOfGroup, JsonSerializationContext context) {
        return serializeMyScreen((Group) group, typeOfGroup, context);
    }

    @Override
    public Group fromJson(JsonObject jo, JsonDeserializationContext deserializer) {
        // hasKey is true even when the value is JSON null, so a null server_id yields a null name
        // instead of falling back to id, and the same holds for type and index; with type missing,
        // a screen_type of "MyScreen" counts as active.
        return new Group.GroupBuilder()
            .setLastName(hasKey( jo, "server_id" ) ? getString2( jo, "server_id" ) : getString2( jo, "id" ))
            .setMembers( getList(jo, "suggested_reps", ExerciseSet.class, deserializer) )
            .setMale( getBoolean(jo, "is_male") )
            .setActive( hasKey( jo, "type") ? getInt( jo, "type") > 0 : "MyScreen".equals(getString2( jo, "screen_type" )) )
		    .setAge( hasKey( jo, "index") ? getInt( jo, "index") : getInt( jo, "position"))
		    .build();
    }

    public JsonElement serializeMyScreen(Group group, Type typeOfGroup, JsonSerializationContext cxt) {
        final JsonObject json = new JsonObject();

	    json.addProperty( "server_id", group.lastName );
        json.addProperty( "index", group.age );
        json.addProperty( "is_male", group.isMale );
	    // Written as 1 or 0 so that fromJson's getInt(type) > 0 test restores the flag.
	    json.addProperty( "type", group.isActive ? 1 : 0);

	    // Suggested reps are the members, or the single leader set when there are none.
	    // Non-positive values are sent as -1.
	    JsonArray ja = new JsonArray();

	    // A non-null but empty members list wins over the leader and sends an empty array.
	    List<ExerciseSet> exercises = new ArrayList<>();
		if ( group.members != null ) { exercises.addAll( group.members ); }
		else if ( group.leader != null ) { exercises.add( group.leader ); }

	    for ( int i = 0; i < exercises.size(); i += 1 ) {
			ExerciseSet exer = exercises.get(i);
		    final JsonObject jo = new JsonObject();
		    // For example rep 12 goes out as 12 and rep 0 as -1; time, comment, type, set_num and
		    // position are sent unchanged, and seconds is always -1.
		    jo.addProperty( "rep", exer.rep > 0 ? exer.rep : -1 );
		    jo.addProperty( "weight", exer.weight > 0 ? exer.weight : -1 );
		    jo.addProperty( "time", exer.time );
		    jo.addProperty( "seconds", -1);
		    jo.addProperty( "distance", exer.distance > 0 ? exer.distance : -1  );
		    jo.addProperty( "calories", exer.calories > 0 ? exer.calories : -1  );
		    jo.addProperty( "min_hr", exer.minHr > 0 ? exer.minHr : -1 );
		    jo.addProperty( "max_hr", exer.maxHr > 0 ? exer.maxHr : -1 );
		    jo.addProperty( "level", exer.level > 0 ? exer.level : -1 );
		    jo.addProperty( "incline", exer.incline > 0 ? exer.incline : -1 );
		    jo.addProperty( "speed", exer.speed > 0 ? exer.speed : -1 );
		    jo.addProperty( "comment", exer.comment );
		    jo.addProperty( "type", exer.type );
		    jo.addProperty( "set_num", exer.setNum );
		    jo.addProperty( "position", exer.position );
		    ja.add( jo );
	    }

	    json.add( "suggested_reps", ja );

        return json;
    }
}
