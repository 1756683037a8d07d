/*
 * Collects four nested status objects, each deserialized as AccessInfo through the Gson context
 * and null when missing or not an object, plus trial_status (0 when missing), the raw credit_card
 * object and a flag read with getBoolean.
 */
package app.adapters;

import app.model.AccessInfo;
import app.model.PaymentStatus;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Deserializes the subscription status payload.
 */
public class SubscriptionStatusAdapter extends BaseAdapter {
    @Override
    public PaymentStatus fromJson(JsonObject jo, JsonDeserializationContext deserializer) {
        // credit_card is deserialized as plain Object and stored untyped;
        // registered_with_braintree is true for boolean true or the string "Y".
        PaymentStatus result = new PaymentStatus.PaymentStatusBuilder()
                .setCurrentStatus( (AccessInfo) getObject( jo, "current_status", AccessInfo.class, deserializer ) )
                .setPreviousStatus( (AccessInfo) getObject( jo, "previous_expired_status", AccessInfo.class, deserializer ) )
                .setFcCurrentStatus( (AccessInfo) getObject( jo, "fc_current_status", AccessInfo.class, deserializer ) )
                .setFcPreviousStatus( (AccessInfo) getObject( jo, "fc_previous_status", AccessInfo.class, deserializer ) )
                .setTrialStatus( getInt( jo, "trial_status" ) )
                .setCreditCardObject( getObject(jo, "credit_card", Object.class, deserializer) )
                .setRegisteredWithBraintree( getBoolean( jo, "registered_with_braintree") )
                .build();
        return result;
    }
}
