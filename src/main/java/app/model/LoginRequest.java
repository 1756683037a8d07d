/*
 * Holds an API key and a token that cannot change after build. LoginRequestBuilder takes both up
 * front, and its setters can replace either one before build is called.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body with two keys named by SerializedName. It is not Parcelable.
 */
public class LoginRequest {

    @SerializedName("apiKey")
    public final String apiKey;

    @SerializedName("token")
    public final String token;

    public static class LoginRequestBuilder implements Buildable{
        private String apiKey;
        private String token;

        /**
         * Both values pass through the setters, so a null key or token is accepted here and stored
         * as it is.
         */
        public LoginRequestBuilder(String apiKey, String token){
            setApiKey(apiKey).setToken(token);
        }

        public LoginRequestBuilder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public LoginRequestBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public LoginRequest build(){
            return new LoginRequest(this);
        }

    }

    public LoginRequest(LoginRequestBuilder builder) {
        this.apiKey = builder.apiKey;
        this.token = builder.token;
    }
}
