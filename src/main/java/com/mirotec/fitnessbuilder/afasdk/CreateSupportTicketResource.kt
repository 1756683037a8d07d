/*
 * Holds the fields sent to create a support ticket. The user type constants are written to JSON in
 * lower case through Gson's SerializedName, imported here as JsonKey. osName defaults to Android
 * when the caller leaves it out.
 */
package com.mirotec.fitnessbuilder.afasdk

import com.google.gson.annotations.SerializedName as JsonKey
import app.model.UserProfile

data class CreateSupportTicketResource(
    val email: String,
    val summary: String,
    val description: String,
    val appType: String,
    val userType: UserType?,
    val country: String?,
    val appName: String,
    val appVersion: String,
    val osName: String = "Android",
    val osVersion: String,
    val deviceModel: String,
    val userId: String?,
    val attachments: List<String>?,
    val accessLevel: String,
    val plName: String?,
    val plUrl: String?
) {

    enum class UserType {
        @JsonKey("corporate") CORPORATE,
        @JsonKey("staff") STAFF,
        @JsonKey("member") MEMBER;

        companion object {
            /**
             * Access levels below PRO give MEMBER and all others give STAFF, so this method never
             * returns CORPORATE.
             */
            fun byUser(user: UserProfile): UserType =
                if (user.accessLevel < UserProfile.AccessLevel.PRO) MEMBER else STAFF
        }
    }
}
