/*
 * JSON model for a single email address, mapped from the "email_address" key by Gson.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class EmailContact {
    @SerializedName("email_address")
    public String email;
}
