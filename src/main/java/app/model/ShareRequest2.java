/*
 * Request body pairing a workout log server id with a list of recipients, with the JSON keys set
 * by Gson's SerializedName. The builder's public fields and chained setters are copied into the
 * final fields by the constructor when build() is called.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareRequest2 {
    @SerializedName(value = "workout_log_server_id")
    public final String workoutLogServerId;
    @SerializedName(value = "recipients")
    public final ArrayList<String> recipients;

    public ShareRequest2(final ShareRequestBuilder builder) {
        this.workoutLogServerId = builder.workoutLogServerId;
        this.recipients = builder.recipients;
    }

    public static class ShareRequestBuilder implements Buildable {
        public String workoutLogServerId;
        public ArrayList recipients;

        @Override
        public ShareRequest2 build() {
            return new ShareRequest2(this);
        }


        public ShareRequestBuilder setWorkoutLogServerId(String workoutLogServerId) {
            this.workoutLogServerId = workoutLogServerId;
            return this;
        }

        /**
         * The list is stored by reference, not copied.
         */
        public ShareRequestBuilder setRecipients(ArrayList recipients) {
            this.recipients = recipients;
            return this;
        }
    }
}
