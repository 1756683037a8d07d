/*
 * Rewrites each outgoing OkHttp request so its URL carries an auth_token query parameter taken
 * from the session's current profile, then passes the rewritten request on down the chain.
 */
package app.network;

import app.session.MeasurementPresenter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the auth_token query parameter to every request.
 */
public class AuthTokenInterceptor implements Interceptor {

    private final MeasurementPresenter session;

    public AuthTokenInterceptor(MeasurementPresenter session) {
        this.session = session;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With no profile the parameter is still added, with an empty value.
        String accessToken = session.getProfile() != null ?
                session.getProfile().authToken : "";

        Request request = chain.request();
        //request add auth_token
        Request httpRequest = request.newBuilder()
                .url(
                        request.url().newBuilder()
                                .addQueryParameter("auth_token", accessToken)
                                .build()
                )
                .build();
        //proceed
        return chain.proceed(httpRequest);
    }
}
