/*
 * Builds the two pieces the REST services here share: a Gson with a type adapter for each listed
 * API model class, and a Retrofit service for the Api interface that uses that Gson for request
 * and response bodies. The Gson from createGson goes to createApi together with an OkHttpClient
 * chosen by the caller, and ApiModule uses both for its providers. Neither method caches anything;
 * each call builds a new Gson or a new Retrofit instance.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.adapters.AccessInfoAdapter;
import app.adapters.BrandingAdapter;
import app.adapters.ClientAdapter;
import app.adapters.CredentialsAdapter;
import app.adapters.DeviceDeserializer;
import app.adapters.DeviceMemberDeserializer;
import app.adapters.EquipmentAdapter;
import app.adapters.FavoriteAdapter;
import app.adapters.FileAdapter;
import app.adapters.HistoryRepAdapter;
import app.adapters.HubDeserializer;
import app.adapters.LabelDeserializer;
import app.adapters.MyScreenAdapter;
import app.adapters.MyScreensAdapter;
import app.adapters.PersonalLogAdapter;
import app.adapters.ProductAdapter;
import app.adapters.ProgramAdapter;
import app.adapters.ProgramDeserializer;
import app.adapters.ProgramLinkAdapter;
import app.adapters.PushResultAdapter;
import app.adapters.RegionRangeDeserializer;
import app.adapters.RepSchemeAdapter;
import app.adapters.ResultAdapter;
import app.adapters.ScheduleEventAdapter;
import app.adapters.ScreenAdapter;
import app.adapters.ScreenAssociationAdapter;
import app.adapters.SectionAdapter;
import app.adapters.SharedWorkoutAdapter;
import app.adapters.SubscriptionStatusAdapter;
import app.adapters.SyncBundleAdapter;
import app.adapters.SyncResponseAdapter;
import app.adapters.UserAdapter;
import app.adapters.UserDeserializer;
import app.adapters.WorkoutAdapter;
import app.adapters.WorkoutLogAdapter;
import app.model.AccessInfo;
import app.model.Activity2;
import app.model.Alarm;
import app.model.Annotations;
import app.model.Appointment;
import app.model.BrandConfig;
import app.model.CalendarEvent;
import app.model.Client;
import app.model.DeprecationItem;
import app.model.ExerciseLog;
import app.model.Group;
import app.model.HistoryRep;
import app.model.Label;
import app.model.LoginRequest;
import app.model.Measurement;
import app.model.Note;
import app.model.PaymentStatus;
import app.model.Plan;
import app.model.Program;
import app.model.Reminder2;
import app.model.RepExercise;
import app.model.RepGoal;
import app.model.Routine;
import app.model.Schedule;
import app.model.SimpleNote;
import app.model.TextNote;
import app.model.TimeSpan;
import app.model.TimedExercise;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.model.Workout;
import app.model.Workout2;
import app.model.WorkoutRecord;
import app.model.WorkoutShare;
import app.model.WorkoutSummary;

import com.mirotec.fitnessbuilder.api.Api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiFactory {
    /**
     * The Gson of the API bodies: each wire type is read and written by its adapter; the others
     * (requests with SerializedName fields) are reflected. Null members are written, as the
     * adapters put them (a cleared plan goes out as null).
     */
    public static Gson createGson() {
        // registerTypeAdapter binds an adapter to that exact class only, not to its subclasses,
        // and each of the 35 classes below is registered once. Gson also uses these adapters for
        // fields and list elements of those types. The pairing comes from the class argument, so
        // the adapter for a model is on the line naming that model class, whatever the adapter is
        // called. Any class not listed falls back to Gson reflection on its fields.
        return new GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(UserProfile.class, new UserAdapter())
            .registerTypeAdapter(BrandConfig.class, new BrandingAdapter())
            .registerTypeAdapter(PaymentStatus.class, new SubscriptionStatusAdapter())
            .registerTypeAdapter(AccessInfo.class, new AccessInfoAdapter())
            .registerTypeAdapter(LoginRequest.class, new CredentialsAdapter())
            .registerTypeAdapter(Schedule.class, new SyncResponseAdapter())
            .registerTypeAdapter(Activity2.class, new SyncBundleAdapter())
            .registerTypeAdapter(Annotations.class, new PushResultAdapter())
            .registerTypeAdapter(Label.class, new ResultAdapter())
            .registerTypeAdapter(WorkoutRecord.class, new MyScreensAdapter())
            .registerTypeAdapter(Plan.class, new WorkoutAdapter())
            .registerTypeAdapter(Group.class, new MyScreenAdapter())
            .registerTypeAdapter(Client.class, new ScreenAssociationAdapter())
            .registerTypeAdapter(RepGoal.class, new RepSchemeAdapter())
            .registerTypeAdapter(TimeSpan.class, new ProgramLinkAdapter())
            .registerTypeAdapter(Appointment.class, new WorkoutLogAdapter())
            .registerTypeAdapter(HistoryRep.class, new HistoryRepAdapter())
            .registerTypeAdapter(WorkoutShare.class, new FavoriteAdapter())
            .registerTypeAdapter(UserProfileUpdate.class, new ClientAdapter())
            .registerTypeAdapter(Measurement.class, new PersonalLogAdapter())
            .registerTypeAdapter(Workout.class, new ProgramAdapter())
            .registerTypeAdapter(Program.class, new ProductAdapter())
            .registerTypeAdapter(TextNote.class, new FileAdapter())
            .registerTypeAdapter(Alarm.class, new EquipmentAdapter())
            .registerTypeAdapter(RepExercise.class, new DeviceMemberDeserializer())
            .registerTypeAdapter(Note.class, new LabelDeserializer())
            .registerTypeAdapter(TimedExercise.class, new UserDeserializer())
            .registerTypeAdapter(ExerciseLog.class, new DeviceDeserializer())
            .registerTypeAdapter(SimpleNote.class, new HubDeserializer())
            .registerTypeAdapter(WorkoutSummary.class, new ProgramDeserializer())
            .registerTypeAdapter(DeprecationItem.class, new RegionRangeDeserializer())
            .registerTypeAdapter(Workout2.class, new ScreenAdapter())
            .registerTypeAdapter(CalendarEvent.class, new ScheduleEventAdapter())
            .registerTypeAdapter(Reminder2.class, new SharedWorkoutAdapter())
            .registerTypeAdapter(Routine.class, new SectionAdapter())
            .create();
    }

    /**
     * Builds a new Retrofit around the given client, so timeouts and interceptors come from
     * whichever client the caller passes, and converts bodies with the given Gson. The result is
     * Retrofit's implementation of the Api interface, whose calls run through that client.
     */
    public static Api createApi(OkHttpClient client,Gson gson){

        // The base URL comes from BackendUrl.of; Retrofit rejects a base URL whose path does not
        // end in a slash, so its result must meet that.
        return new Retrofit.Builder()
                .baseUrl(BackendUrl.of("https://app-backend.example", ""))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(Api.class);

        }
    }
