package app.network;

import static org.junit.Assert.*;
import android.app.Application;
import app.model.*;
import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.sync.SyncEntity;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchPullTest {
    @Test
    public void pullsAll() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty(BackendUrl.PROPERTY, server.url());
        Gson gson = ApiFactory.createGson();
        server.registerIdentity("key", "t", "u1", "a@example.com", "A", "B");
        String body = gson.toJson(new LoginRequest.LoginRequestBuilder("key", "t").build(), LoginRequest.class);
        okhttp3.Response r = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "/api/v3/user/auth_sso").post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body)).build()).execute();
        String token = gson.fromJson(r.body().string(), UserProfile.class).authToken;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder().addQueryParameter("auth_token", token).build()).build())).build();
        Api api = ApiFactory.createApi(client, gson);
        StringBuilder sb = new StringBuilder();
        for (SyncEntity e : SyncEntity.values()) {
            Schedule s = api.pullData(e.getObjectType(), 0, 0, 1, 100, 1, "en", "US").execute().body();
            sb.append(e.getObjectType()).append(" pages=").append(s.spacing).append('\n');
        }
        Schedule sec = api.pullData("sections", 0, 0, 1, 100, 1, "en", "US").execute().body();
        sb.append("section ").append(sec.images.get(0).name).append(" steps=").append(sec.images.get(0).steps.size()).append(" sets=").append(sec.images.get(0).sets.size()).append('\n');
        Schedule pr = api.pullData("products", 0, 0, 1, 100, 1, "en", "US").execute().body();
        sb.append("product ").append(pr.cues.get(0).title).append('\n');
        Schedule w = api.pullData("workouts", 0, 0, 1, 100, 1, "en", "US").execute().body();
        sb.append("workout ").append(w.getSystemEntries().get(0).text).append(" blocks=").append(w.getSystemEntries().get(0).blocks.size()).append('\n');
        Schedule sc = api.pullData("exercise_screens", 0, 0, 1, 100, 1, "en", "US").execute().body();
        sb.append("screen ").append(sc.labels.get(0).description).append(" type=").append(sc.labels.get(0).type).append('\n');
        PaymentStatus ps = api.getSubscription().execute().body();
        sb.append("sub ").append(ps.currentStatus != null ? ps.currentStatus.accessLevel : null).append('\n');
        java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/net8/pull.txt"), sb.toString());
        server.stop();
    }
}
