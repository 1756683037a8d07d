/*
 * Retrofit endpoints for signed-in features: sync push and paged pull, image upload, profile,
 * password and email changes, subscriptions, schedule events, questions, workout sharing, shared
 * workout unlock and printing. No method takes a token argument, unlike AnonymousApi.legacyLogin,
 * and validateUser sends no parameters. Most paths are under api/v3; pullData uses api/v4. Each
 * leading slash resolves the path from the host root. Responses are either parsed models, Boolean
 * or Void results, or raw ResponseBody for price lists and printed HTML.
 */
package com.mirotec.fitnessbuilder.api;

import app.model.Activity2;
import app.model.Annotations;
import app.model.EmailChangeRequest;
import app.model.FileInfo;
import app.model.Label;
import app.model.PasswordChangeRequest;
import app.model.PaymentStatus;
import app.model.Schedule;
import app.model.ShareRequest;
import app.model.ShareRequest2;
import app.model.UserProfile;
import app.model.WorkoutRecord;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {
    @POST("/api/v3/fitnessbuilder/sync/push")
    Call<Annotations> pushData(@Body Activity2 request);

    /**
     * object_type selects what to pull. Dates are sent as double timestamps, and results come in
     * pages chosen by page_number and page_size. skip_deleted is an int flag.
     */
    @GET("/api/v4/fitnessbuilder/{object_type}/pull")
    Call<Schedule> pullData(@Path("object_type") String type,
                            @Query("start_date") double startTimestamp,
                            @Query("end_date") double endTimestamp,
                            @Query("page_number") int pageNumber,
                            @Query("page_size") int pageSize,
                            @Query("skip_deleted") int skipDeleted,
                            @Query("locale") String locale,
                            @Query("region") String region);

    /**
     * Each text field is its own RequestBody part named by its annotation; the image part carries
     * its own name and filename.
     */
    @Multipart
    @POST("/image")
    Call<FileInfo> uploadImage(@Part("desired_filename") RequestBody desiredFilename,
                               @Part("image_type") RequestBody imageType,
                               @Part("return_type") RequestBody returnType,
                               @Part("user_id") RequestBody personId,
                               @Part MultipartBody.Part image);

    @POST("/api/v3/user/validate_user")
    Call<UserProfile> validateUser();

    @POST("/androidfb/mobile_store/store_items")
    Call<ResponseBody> getSubscriptionPrices();

    @POST("/api/v3/fitnessbuilder/store/subscription_status")
    Call<PaymentStatus> getSubscription();

    @POST("/api/v3/user/update_profile")
    Call<UserProfile> updateProfile(@Body UserProfile request);

    @POST("/api/v3/user/change_password")
    Call<UserProfile> changePassword(@Body PasswordChangeRequest request);

    @POST("/api/v3/user/change_email")
    Call<UserProfile> changeEmail(@Body EmailChangeRequest request);

    /**
     * The id is sent as a query parameter although the request is a POST.
     */
    @POST("/schedule_event/send_all_for_client")
    Call<Boolean> sendPendingScheduleEvent(@Query("id") String id);

    /**
     * The Void type means the response body is discarded; only the status matters.
     */
    @POST("/api/v3/fitnessbuilder/ask/ask_question")
    Call<Void> sendQuestion(@Query("question") String question, @Query("question_type") int subject);

    @POST("/api/v3/fitnessbuilder/workout/share")
    Call<Label> shareWorkout(@Body ShareRequest request);

    @POST("/api/v3/fitnessbuilder/workout/email_log")
    Call<Label> emailWorkoutLog(@Body ShareRequest2 request);

    @POST("/api/v3/fitnessbuilder/workout/unlock_shared_workout")
    Call<WorkoutRecord> unlockSharedWorkout(@Query("shared_workout_id") String workoutId);

    /**
     * Returns the printed page as a raw body for the caller to display or save.
     */
    @GET("/api/v3/fitnessbuilder/print/print_to_html")
    Call<ResponseBody> print(@Query("id") String activityId,
                             @Query("type") String type,
                             @Query("print_options") String printOptions,
                             @Query("image_size") String imageSize,
                             @Query("paper_type") String paperType,
                             @Query("locale") String locale,
                             @Query("region") String region);
}
