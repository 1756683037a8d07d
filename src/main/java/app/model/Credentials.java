package app.model;

import app.json.JsonKey;

/**
 * The JsonKey values give the JSON field names.
 */
public class Credentials {

    @JsonKey("email")
    public String email;

    @JsonKey("password")
    public String password;

}
