package app.model;

import json.JsonKey;

public class EmailContact {
    /**
     * Read and written under the JSON key email_address, not the field name.
     */
    @JsonKey("email_address")
    public String email;
}
