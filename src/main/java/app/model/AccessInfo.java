/*
 * Immutable access data, an AccessLevel enum value plus a Subscription, built through a Builder
 * and passed between Android components as a Parcelable. The SerializedName annotations map the
 * two fields to JSON keys. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order: the access level as an int first, then the subscription.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessInfo implements Parcelable {
    @SerializedName("accessLevel")
    public final UserProfile.AccessLevel accessLevel;
    @SerializedName("subscriptionInfo")
    public final Subscription subscriptionInfo;

    public AccessInfo(Builder builder) {
        this.accessLevel = builder.accessLevel;
        this.subscriptionInfo = builder.subscriptionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder implements Buildable {
        private UserProfile.AccessLevel accessLevel;
        private Subscription subscriptionInfo;


        public Builder setAccessLevel(UserProfile.AccessLevel accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        @Override
        public AccessInfo build() {
            return new AccessInfo(this);
        }

        public Builder setSubscriptionInfo(Subscription subscriptionInfo) {
            this.subscriptionInfo = subscriptionInfo;
            return this;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null level is written as -1 and any other level as its ordinal, so reordering the
        // AccessLevel constants changes which level a written number decodes to.
        dest.writeInt(this.accessLevel == null ? -1 : this.accessLevel.ordinal());
        dest.writeParcelable(this.subscriptionInfo, flags);
    }

    public static final Creator<AccessInfo> CREATOR = new Creator<AccessInfo>() {
        @Override
        public AccessInfo createFromParcel(Parcel source) {
            return new AccessInfo(source);
        }

        @Override
        public AccessInfo[] newArray(int size) {
            return new AccessInfo[size];
        }
    };

    protected AccessInfo(Parcel in) {
        int tmpAccessLevel = in.readInt();
        // Maps -1 back to null; any other value indexes values(), so a number outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        this.accessLevel = tmpAccessLevel == -1 ? null : UserProfile.AccessLevel.values()[tmpAccessLevel];
        this.subscriptionInfo = in.readParcelable(Subscription.class.getClassLoader());
    }
}
