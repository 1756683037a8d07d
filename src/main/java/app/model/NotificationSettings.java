/*
 * Holds e-mail notification choices: a flag to e-mail this log and two recipient lists, mapped to
 * JSON names with Gson's SerializedName and passable through a Parcel. Values come from the
 * builder, from copying another instance, or from a Parcel in the order writeToParcel used.
 * hasNoRecipients tells whether the flag and the emails list leave nobody to send to.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Model for notification settings.
 */
public class NotificationSettings implements Parcelable {
    @SerializedName("emailMeThisLog")
    public final boolean emailMeThisLog;

    @SerializedName("emails")
    public final List<String> emails;

    @SerializedName("emailsClientNotify")
    public final List<String> emailsClientNotify;

    /**
     * Only emailMeThisLog and emails count: with the flag false, a null or empty emails list gives
     * true even if emailsClientNotify has entries, and with the flag true the result is false.
     */
    public boolean hasNoRecipients() {
        return !emailMeThisLog && (emails == null || emails.size() == 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes as one byte, then both lists; the Parcel constructor reads them in this
        // order, treating any non-zero byte as true.
        dest.writeByte((byte) (emailMeThisLog ? 1 : 0));
        dest.writeStringList(this.emails);
        dest.writeStringList(this.emailsClientNotify);
    }

    public NotificationSettings(Parcel in) {
        this.emailMeThisLog = in.readByte() != 0;
        // A list written as null is read back as null, not as an empty list.
        this.emails = in.createStringArrayList();
        this.emailsClientNotify = in.createStringArrayList();
    }

    public NotificationSettings(final NotificationSettingsBuilder builder) {
        this.emailMeThisLog = builder.emailMeThisLog;
        this.emails = builder.emails;
        this.emailsClientNotify = builder.emailsClientNotify;

    }

    public static final Creator<NotificationSettings> CREATOR = new Creator<NotificationSettings>() {
        @Override
        public NotificationSettings createFromParcel(Parcel source) {
            return new NotificationSettings(source);
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }
    };

    public static class NotificationSettingsBuilder implements Buildable {
        private boolean emailMeThisLog;
        private List emails;
        private List emailsClientNotify;

        public NotificationSettingsBuilder() {}

        @Override
        public NotificationSettings build() {
            return new NotificationSettings(this);
        }

        public NotificationSettingsBuilder setEmailMeThisLog(final boolean emailMeThisLog) {
            this.emailMeThisLog = emailMeThisLog;
            return this;
        }

        public NotificationSettingsBuilder setEmails(final List emails) {
            this.emails = emails;
            return this;
        }

        public NotificationSettingsBuilder setEmailsClientNotify(final List emailsClientNotify) {
            this.emailsClientNotify = emailsClientNotify;
            return this;
        }

        /**
         * Copies the field values; the lists themselves are shared with the source instance.
         */
        public NotificationSettingsBuilder(final NotificationSettings notificationSettings) {
            this.emailMeThisLog = notificationSettings.emailMeThisLog;
            this.emails = notificationSettings.emails;
            this.emailsClientNotify = notificationSettings.emailsClientNotify;
        }
    }
}
