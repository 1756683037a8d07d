/*
 * Converts between UserProfile and the user JSON. fromJson first turns an error object in the
 * payload into an ApiErrorException, and otherwise fills the profile builder key by key.
 * serializeUser writes only a subset: names, plan, gender, birthday, units, body measures and
 * company names, leaving out ids, tokens, email, access level and branding.
 */
package app.adapters;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.lang.reflect.Type;

import app.model.BrandConfig;
import app.model.UserProfile;

public class UserAdapter extends BaseAdapter {
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        final UserProfile user = (UserProfile) src;

        return this.serializeUser(user, typeOfSrc, context);
    }

    @Override
    public UserProfile fromJson(JsonObject jo, JsonDeserializationContext deserializer) {

        // Any error key enters this branch, and its value must be a JSON object, since
        // getAsJsonObject casts it.
        if ( jo.has( "error")) {
            JsonObject errEl = jo.getAsJsonObject("error");
            if ( errEl.has( "message") ) {
                // The message, null when it is JSON null, becomes the exception message; without a
                // message key the no-argument constructor is used.
                throw new ApiErrorException(getString2(errEl, "message"));
            }
            else {
                throw new ApiErrorException();
            }
        }

        // Missing enum keys pass null to buildByValue. birthday is read as the epoch seconds of its
        // day's 00:00 UTC, while current_plan_start_date is read as a "yyyy-MM-dd'T'HH:mm:ss'Z'"
        // string. hasCompanyLogo is true only for a non-empty company_logo.
        final UserProfile result = new UserProfile.Builder()
            .setUserId( getString2(jo, "user_id"))
            .setAuthToken( getString2( jo, "authentication_token"))
            .setUserName( getString2( jo, "username"))
            .setEmail( getString2( jo, "email"))
            .setFirstName( getString2( jo, "first_name"))
            .setLastName( getString2( jo, "last_name"))
            .setImagePath( getString2( jo, "user_image_path"))
            .setHeight( getFloat( jo, "height"))
            .setWeight( getFloat( jo, "weight"))
            .setGender( UserProfile.Gender.buildByValue( getString2( jo, "gender")) )
            .setUnits( UserProfile.UnitSystem.buildByValue( getString2( jo, "units")) )
            .setBirthday( getLocalDay(jo, "birthday"))
            .setFitnessLevel( UserProfile.FitnessLevel.buildByValue( getString2( jo, "fitness_level")) )
            .setActivityLevel( UserProfile.ActivityLevel.buildByValue( getString2( jo, "activity_level")) )
            .setAccessLevel(UserProfile.AccessLevel.buildById( getInt(jo, "access_level")) )
                .setBranding((BrandConfig) getObject( jo, "private_label", BrandConfig.class, deserializer ))
                .setCurrentPlanId( getString2(jo, "current_plan_id"))
                .setCurrentPlanStartDate( parseLocalDateTime(jo, "current_plan_start_date") )
                .setCompanyFullName( getString2( jo, "company_full_name") )
                .setCompanyDisplayName( getString2( jo, "company_display_name") )
                .setHasCompanyLogo( !TextUtils.isEmpty( getString2( jo, "company_logo" )))
                .setCanSuperShare( getBoolean(jo, "can_super_share" ))
            .build();

        return result;
    }

    public JsonElement serializeUser(UserProfile user, Type typeOfUser, JsonSerializationContext cxt) {
        final JsonObject json = new JsonObject();

        // Enum fields go out as their value strings, or JSON null when unset; units uses
        // serializeValue rather than value.
        json.addProperty( "fitness_level", user.fitnessLevel != null ? user.fitnessLevel.value : null );
        json.addProperty( "activity_level", user.activityLevel != null ? user.activityLevel.value : null );
        json.addProperty( "first_name", user.firstName );
        json.addProperty( "last_name", user.lastName );
        // An empty plan id is sent as null, so empty and null are written the same way.
        json.addProperty( "current_plan_id", TextUtils.isEmpty( user.currentPlanId ) ? null : user.currentPlanId);
        // Read back as a formatted UTC string but written as epoch seconds; toEpochSeconds goes
        // through toDate, which applies the device's default zone, whereas birthday below uses
        // UTC.
        json.addProperty( "current_plan_start_date", user.currentPlanStartDate != null ? toEpochSeconds( user.currentPlanStartDate ) : null );
        json.addProperty( "gender", user.gender != null ? user.gender.value : null );
        // toEpochDaySeconds takes the day's 00:00 UTC, so a birthday one day after the epoch day
        // is written as 86400 in any device zone, matching how getLocalDay reads it.
        json.addProperty( "birthday", user.birthday != null ? toEpochDaySeconds(user.birthday) : null );
        json.addProperty( "units", user.units != null ? user.units.serializeValue : null );
        // Weight and height are written as floats even when 0, which is also what getFloat reads
        // for a missing key.
        json.addProperty( "weight", user.weight);
        json.addProperty( "height", user.height);
        json.addProperty( "company_full_name", user.companyFullName );
        json.addProperty( "company_display_name", user.companyDisplayName );

        // only sent when there is no company logo.
        if ( ! user.hasCompanyLogo ) {
            json.addProperty( "has_company_logo", false );
        }

        return json;
    }
}
