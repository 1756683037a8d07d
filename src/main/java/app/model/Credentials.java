package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The SerializedName values give the JSON field names.
 */
public class Credentials {

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

}
