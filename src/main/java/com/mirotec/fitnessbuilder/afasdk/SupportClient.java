/*
 * Retrofit interface for creating support tickets without signing in. It also holds the app and OS
 * type strings, copied in a nested Companion class that has one shared instance.
 */
package com.mirotec.fitnessbuilder.afasdk;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SupportClient {
    String AFW_APP_TYPE = "workouts";
    String FB_APP_TYPE = "fitnessBuilder";
    String OS_TYPE = "Android";
    // Qualified access, since a simple name here would refer to this field itself
    Companion Companion = SupportClient.Companion.$$INSTANCE;

    final class Companion {
        public static final String AFW_APP_TYPE = "workouts";
        public static final String FB_APP_TYPE = "fitnessBuilder";
        public static final String OS_TYPE = "Android";
        /**
         * The only instance, since the constructor is private; the interface field above refers to
         * it.
         */
        static final Companion $$INSTANCE = new Companion();

        private Companion() {}
    }

    /**
     * The response body is returned raw, so callers parse or ignore it themselves.
     */
    @POST("unauthenticated_supporttickets")
    Call<ResponseBody> createTicket(@Body CreateSupportTicketResource ticket);
}
