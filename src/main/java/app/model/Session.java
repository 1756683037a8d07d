package app.model;

import json.JsonKey;

public class Session {

    @JsonKey("auth_token")
    public String authToken;

    @JsonKey("access_level")
    public int accessLevel;

}
