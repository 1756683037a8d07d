/*
 * Immutable value object for a linked external account: its ids, access and refresh tokens, token
 * timing, account and SSO status strings, and profile text. Instances come from Builder.build(),
 * which copies the builder's fields through the private constructor, or from the Parcel
 * constructor through CREATOR. Builder(ExternalAccount) seeds a builder from an existing instance,
 * so one field can be changed and a new object built. writeToParcel and the Parcel constructor
 * must handle fields in exactly the same order, because a Parcel is read back by position, not by
 * name.
 */
package com.mirotec.fitnessbuilder.product.af.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Buildable;

import org.joda.time.DateTime;

public class ExternalAccount implements Parcelable {
    /**
     * The status checks below compare ignoring case, so "enabled" or "FAILED" from a server still
     * match; any other value, including null, is neither enabled nor failed.
     */
    public static final String STATUS_ENABLED = "Enabled";
    public static final String STATUS_DISABLED = "Disabled";
    public static final String STATUS_FAILED = "Failed";

    /**
     * These share text with the STATUS_ constants but apply to the separate ssoStatus field, so
     * they are kept as their own constants.
     */
    public static final String SSO_STATUS_ENABLED = "Enabled";
    public static final String SSO_STATUS_DISABLED = "Disabled";
    public static final String SSO_STATUS_MEMBERSHIP_INACTIVE = "MembershipInactive";

    public final String authUserId;
    public final String externalUserId;
    public final String externalProviderName;
    public final String accessToken;
    public final String refreshToken;
    /**
     * Held alongside expirationDate and dateIssued; nothing in this class derives one from the
     * others or checks that they agree.
     */
    public final long expiresInSeconds;
    public final String tokenType;
    public final DateTime dateIssued;
    public final DateTime expirationDate;
    public final String status;
    public final String externalEmail;
    public final String externalNickname;
    public final String externalDisplayName;
    public final String externalFullName;
    public final String ssoStatus;

    /**
     * equalsIgnoreCase(null) returns false, so a null status reads as not enabled rather than
     * throwing.
     */
    public boolean isEnabled() {
        return STATUS_ENABLED.equalsIgnoreCase(status);
    }

    public boolean isFailed() {
        return STATUS_FAILED.equalsIgnoreCase(status);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(authUserId);
        parcel.writeString(externalUserId);
        parcel.writeString(externalProviderName);
        parcel.writeString(accessToken);
        parcel.writeString(refreshToken);
        parcel.writeLong(expiresInSeconds);
        parcel.writeString(tokenType);
        // DateTime is Serializable, so the two dates go through Java serialization rather than a
        // primitive Parcel write.
        parcel.writeSerializable(dateIssued);
        parcel.writeSerializable(expirationDate);
        parcel.writeString(status);
        parcel.writeString(ssoStatus);
        parcel.writeString(externalEmail);
        parcel.writeString(externalNickname);
        parcel.writeString(externalDisplayName);
        parcel.writeString(externalFullName);
    }

    /**
     * Android locates this static field by the name CREATOR when unparceling; without it, passing
     * the object in an Intent or Bundle fails at read time.
     */
    public static final Creator<ExternalAccount> CREATOR = new Creator<ExternalAccount>() {
        @Override
        public ExternalAccount createFromParcel(Parcel parcel) {
            return new ExternalAccount(parcel);
        }

        @Override
        public ExternalAccount[] newArray(int size) {
            return new ExternalAccount[size];
        }
    };

    /**
     * Private, so apart from unparceling, Builder.build() is the only way to make an instance.
     */
    private ExternalAccount(Builder builder) {
        authUserId = builder.authUserId;
        externalUserId = builder.externalUserId;
        externalProviderName = builder.externalProviderName;
        accessToken = builder.accessToken;
        refreshToken = builder.refreshToken;
        expiresInSeconds = builder.expiresInSeconds;
        tokenType = builder.tokenType;
        dateIssued = builder.dateIssued;
        expirationDate = builder.expirationDate;
        status = builder.status;
        ssoStatus = builder.ssoStatus;
        externalEmail = builder.externalEmail;
        externalNickname = builder.externalNickname;
        externalDisplayName = builder.externalDisplayName;
        externalFullName = builder.externalFullName;
    }

    /**
     * Reads in the same sequence writeToParcel wrote; the DateTime casts rely on the same two
     * serializable slots.
     */
    protected ExternalAccount(Parcel in) {
        authUserId = in.readString();
        externalUserId = in.readString();
        externalProviderName = in.readString();
        accessToken = in.readString();
        refreshToken = in.readString();
        expiresInSeconds = in.readLong();
        tokenType = in.readString();
        dateIssued = (DateTime) in.readSerializable();
        expirationDate = (DateTime) in.readSerializable();
        status = in.readString();
        ssoStatus = in.readString();
        externalEmail = in.readString();
        externalNickname = in.readString();
        externalDisplayName = in.readString();
        externalFullName = in.readString();
    }

    /**
     * Mutable; unset fields stay null and expiresInSeconds stays 0, and build() checks none of
     * them.
     */
    public static final class Builder implements Buildable {
        private String authUserId;
        private String externalUserId;
        private String externalProviderName;
        private String accessToken;
        private String refreshToken;
        private long expiresInSeconds;
        private String tokenType;
        private DateTime dateIssued;
        private DateTime expirationDate;
        private String ssoStatus;
        private String status;
        private String externalEmail;
        private String externalNickname;
        private String externalDisplayName;
        private String externalFullName;

        public Builder() {
        }

        /**
         * Copies every field one-to-one, so build() on an unchanged copy gives an equal-valued new
         * instance.
         */
        public Builder(ExternalAccount copy) {
            this.authUserId = copy.authUserId;
            this.externalUserId = copy.externalUserId;
            this.externalProviderName = copy.externalProviderName;
            this.accessToken = copy.accessToken;
            this.refreshToken = copy.refreshToken;
            this.expiresInSeconds = copy.expiresInSeconds;
            this.tokenType = copy.tokenType;
            this.dateIssued = copy.dateIssued;
            this.expirationDate = copy.expirationDate;
            this.status = copy.status;
            this.ssoStatus = copy.ssoStatus;
            this.externalEmail = copy.externalEmail;
            this.externalNickname = copy.externalNickname;
            this.externalDisplayName = copy.externalDisplayName;
            this.externalFullName = copy.externalFullName;
        }

        public Builder authUserId(String authUserId) {
            this.authUserId = authUserId;
            return this;
        }

        public Builder externalUserId(String externalUserId) {
            this.externalUserId = externalUserId;
            return this;
        }

        public Builder externalProviderName(String externalProviderName) {
            this.externalProviderName = externalProviderName;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder refreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder expiresInSeconds(long expiresInSeconds) {
            this.expiresInSeconds = expiresInSeconds;
            return this;
        }

        public Builder tokenType(String tokenType) {
            this.tokenType = tokenType;
            return this;
        }

        public Builder dateIssued(DateTime dateIssued) {
            this.dateIssued = dateIssued;
            return this;
        }

        public Builder expirationDate(DateTime expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        /**
         * Shortcuts for status(); whichever status call comes last decides the value.
         */
        public Builder enabled() {
            return status(STATUS_ENABLED);
        }

        public Builder disabled() {
            return status(STATUS_DISABLED);
        }

        public Builder failed() {
            return status(STATUS_FAILED);
        }

        public Builder ssoStatus(String ssoStatus) {
            this.ssoStatus = ssoStatus;
            return this;
        }

        public Builder externalEmail(String externalEmail) {
            this.externalEmail = externalEmail;
            return this;
        }

        public Builder externalNickname(String externalNickname) {
            this.externalNickname = externalNickname;
            return this;
        }

        public Builder externalDisplayName(String externalDisplayName) {
            this.externalDisplayName = externalDisplayName;
            return this;
        }

        public Builder externalFullName(String externalFullName) {
            this.externalFullName = externalFullName;
            return this;
        }

        /**
         * Same pattern for ssoStatus; each overwrites the previous ssoStatus value.
         */
        public Builder ssoEnabled() {
            return ssoStatus(SSO_STATUS_ENABLED);
        }

        public Builder ssoDisabled() {
            return ssoStatus(SSO_STATUS_DISABLED);
        }

        public Builder ssoMembershipInactive() {
            return ssoStatus(SSO_STATUS_MEMBERSHIP_INACTIVE);
        }

        @Override
        public ExternalAccount build() {
            return new ExternalAccount(this);
        }
    }

}
