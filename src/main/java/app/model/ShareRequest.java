/*
 * Describes a request to share a workout. It holds the workout's device id and server id, a list
 * of recipients, a challenge message, a comment, and three flags. Gson maps the fields to JSON
 * keys, while the Parcel form is written by hand and is separate from the JSON.
 * ShareRequestBuilder fills the fields either from scratch or by copying an existing request, so
 * that a few values can be changed before build.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Field names in JSON come from SerializedName. The Parcel layout follows its own order, with recipients
 * last.
 */
public class ShareRequest implements Parcelable {

    @SerializedName("pump_workout_device_id")
    public final String pumpDeviceId;

    @SerializedName("my_workout_server_id")
    public final String workoutServerId;

    /**
     * Declared as ArrayList<String>, but it is filled from the builder's raw ArrayList, so element
     * types are not checked at compile time when the list is assigned.
     */
    @SerializedName("recipients")
    public final ArrayList<String> recipients;

    @SerializedName("user_challenge_message")
    public final String challengeMessage;

    @SerializedName("user_comment")
    public final String comment;

    @SerializedName("make_public")
    public final boolean makePublic;

    @SerializedName("notify_sender")
    public final boolean notifySender;

    @SerializedName("is_male")
    public final boolean isMale;

    public ShareRequest(ShareRequestBuilder builder) {
        pumpDeviceId = builder.pumpDeviceId;
        workoutServerId = builder.workoutServerId;
        recipients = builder.recipients;
        challengeMessage = builder.challengeMessage;
        comment = builder.comment;
        makePublic = builder.makePublic;
        notifySender = builder.notifySender;
        isMale = builder.isMale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three booleans are written as full ints, unlike the single bytes used in the other
     * models here. The Parcel constructor must read them with readInt, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pumpDeviceId);
        dest.writeString(this.workoutServerId);
        dest.writeString(this.challengeMessage);
        dest.writeString(this.comment);
        dest.writeInt(this.makePublic ? 1 : 0);
        dest.writeInt(this.notifySender ? 1 : 0);
        dest.writeInt(this.isMale ? 1 : 0);
        // A null recipients list is written as an empty list, so after a round trip through a
        // Parcel, recipients is an empty list and never null.
        dest.writeStringList(this.recipients != null ? this.recipients : new ArrayList<String>());
    }

    public ShareRequest(Parcel in) {
        this.pumpDeviceId = in.readString();
        this.workoutServerId = in.readString();
        this.challengeMessage = in.readString();
        this.comment = in.readString();
        // Any nonzero int reads as true, and the flags come back in the order makePublic,
        // notifySender, isMale.
        this.makePublic = in.readInt() != 0;
        this.notifySender = in.readInt() != 0;
        this.isMale = in.readInt() != 0;
        // The recipients list is read last because writeToParcel writes it after all the other
        // fields.
        this.recipients = in.createStringArrayList();
    }

    public static final Creator<ShareRequest> CREATOR = new Creator<ShareRequest>() {
        @Override
        public ShareRequest createFromParcel(Parcel source) {
            return new ShareRequest(source);
        }

        @Override
        public ShareRequest[] newArray(int size) {
            return new ShareRequest[size];
        }
    };

    /**
     * The builder fields are public and start as null or false. build checks none of them, so it
     * can produce a request with no ids and no recipients.
     */
    public static class ShareRequestBuilder implements Buildable {
        public String pumpDeviceId;
        public String workoutServerId;
        public ArrayList recipients;
        public String challengeMessage;
        public String comment;
        public boolean makePublic;
        public boolean notifySender;
        public boolean isMale;

        public ShareRequestBuilder(){

        }

        /**
         * Field values are copied, but the recipients list reference is shared, so later changes
         * to that list through either object show up in both. A null argument throws
         * NullPointerException.
         */
        public ShareRequestBuilder(ShareRequest shareRequest){
            pumpDeviceId = shareRequest.pumpDeviceId;
            workoutServerId = shareRequest.workoutServerId;
            recipients = shareRequest.recipients;
            challengeMessage = shareRequest.challengeMessage;
            comment = shareRequest.comment;
            makePublic = shareRequest.makePublic;
            notifySender = shareRequest.notifySender;
            isMale = shareRequest.isMale;
        }

        public ShareRequest build() {
            return new ShareRequest(this);
        }

        public ShareRequestBuilder setPumpDeviceId(String pumpDeviceId) {
            this.pumpDeviceId = pumpDeviceId;
            return this;
        }

        public ShareRequestBuilder setWorkoutServerId(String workoutServerId) {
            this.workoutServerId = workoutServerId;
            return this;
        }

        /**
         * The raw ArrayList is stored as it is, with no copy and no check of its element type.
         */
        public ShareRequestBuilder setRecipients(ArrayList recipients) {
            this.recipients = recipients;
            return this;
        }

        public ShareRequestBuilder setChallengeMessage(String challengeMessage) {
            this.challengeMessage = challengeMessage;
            return this;
        }

        public ShareRequestBuilder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public ShareRequestBuilder setMakePublic(boolean makePublic) {
            this.makePublic = makePublic;
            return this;
        }

        public ShareRequestBuilder setNotifySender(boolean notifySender) {
            this.notifySender = notifySender;
            return this;
        }

        public ShareRequestBuilder setMale(boolean male) {
            isMale = male;
            return this;
        }
    }
}
