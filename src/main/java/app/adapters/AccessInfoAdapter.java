/*
 * Builds an AccessInfo from a JSON object: access_level (0 when missing) goes through
 * AccessLevel.buildById, and subscription_info becomes a Subscription via the Gson context, or
 * null when absent.
 */
package app.adapters;

import app.model.AccessInfo;
import app.model.Subscription;
import app.model.UserProfile;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

public class AccessInfoAdapter extends BaseAdapter {
    @Override
    public AccessInfo fromJson(JsonObject data, JsonDeserializationContext handler ) {
		return new AccessInfo.Builder()
				.setAccessLevel(UserProfile.AccessLevel.buildById( getInt( data, "access_level") ))
				.setSubscriptionInfo( (Subscription) getObject(data, "subscription_info", Subscription.class, handler ))
				.build();
    }
}
