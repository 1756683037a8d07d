/*
 * Retrofit endpoints that carry no session: legacy token check, credential and SSO login, sign-up,
 * Facebook login and account check, password reset, trial start, deprecation metadata and raw file
 * download. Paths that begin with a slash resolve from the host root, so any path in the base URL
 * is replaced. Token-based calls pass the token as a query parameter instead of a header.
 */
package com.mirotec.fitnessbuilder.api;

import app.model.Credentials;
import app.model.EmailContact;
import app.model.Label;
import app.model.LoginRequest;
import app.model.PaymentStatus;
import app.model.Session;
import app.model.StoreCountry;
import app.model.UserProfile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AnonymousApi {
    @POST("/api/v3/user/validate_user")
    Call<UserProfile> legacyLogin(@Query("auth_token") String token);

    @POST("/api/v3/user/auth")
    Call<UserProfile> authenticate(@Body Credentials credentials);

    @POST("/api/v3/user/sign_up")
    Call<UserProfile> signUp(@Body Credentials credentials);

    /**
     * createNewUser is an int flag sent as a query value, not a boolean.
     */
    @POST("/api/v3/user/fb_sign_in")
    Call<UserProfile> loginWithFacebook(@Query("create_new_user") int createNewUser, @Query("fb_auth_token") String token);

    @POST("/api/v3/user/fb_user_exist")
    Call<Boolean> checkFacebookUser(@Query("fb_auth_token") String token);

    @POST("/api/v3/user/auth_sso")
    Call<UserProfile> authenticateSSO(@Body LoginRequest request);

    @GET
    Call<ResponseBody> downloadFileWithUrl(@Url String url);

    /**
     * Resolves on the backend host. buildType fills the first path segment.
     */
    @GET("/app-{buildType}-meta/deprecation.json")
    Call<StoreCountry> deprecationData(@Path("buildType") String buildType);

    @POST("/api/v3/user/reset_password")
    Call<Label> resetPassword(@Body EmailContact request);

    /**
     * Starting a trial needs a Session body even though this interface carries no auth.
     */
    @POST("/api/v3/fitnessbuilder/store/start_trial")
    Call<PaymentStatus> startTrial(@Body Session request);
}
