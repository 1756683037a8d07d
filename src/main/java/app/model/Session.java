/*
 * Gson fills these mutable fields from the JSON keys auth_token and access_level.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Session {

    @SerializedName("auth_token")
    public String authToken;

    @SerializedName("access_level")
    public int accessLevel;

}
