/*
 * Supplies the networking objects for injection: one Gson setup, three OkHttpClient variants and
 * three Retrofit services. provideBasicClient returns a client with OkHttp's default settings, and
 * provideTimeoutClient raises connect and read timeouts to 30 seconds. provideFullClient adds the
 * same timeouts plus the auth token interceptor. Api and AnonymousApi use the backend base URL
 * through BackendUrl.of, while SupportClient uses a separate partner base URL; each Retrofit
 * method builds a new instance on every call.
 */
package app.network;

import app.session.MeasurementPresenter;

import com.mirotec.fitnessbuilder.afasdk.SupportClient;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.Api;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiModule extends ApiFactory
{
Gson provideGson()
{
	return createGson();
}

OkHttpClient provideBasicClient(BodyLogInterceptor bodyLogInterceptor)
{
	OkHttpClient.Builder builder = new OkHttpClient.Builder();
	return builder.build();
}

AnonymousApi provideAnonymousApi(OkHttpClient client, Gson gson)
{
	return new Retrofit.Builder().baseUrl(BackendUrl.of("https://app-backend.example", "")).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build().create(AnonymousApi.class);
}

OkHttpClient provideTimeoutClient(BodyLogInterceptor bodyLogInterceptor, FileLogInterceptor fileLogInterceptor)
{
	OkHttpClient.Builder builder = new OkHttpClient.Builder();
				builder.connectTimeout(30L, TimeUnit.SECONDS);
				builder.readTimeout(30L, TimeUnit.SECONDS);
				return builder.build();
}

Api provideApi(OkHttpClient client, Gson gson)
{
	return ApiFactory.createApi(client, gson);
}

FileLogInterceptor provideFileLogInterceptor()
{
	return new FileLogInterceptor();
}

BodyLogInterceptor provideBodyLogInterceptor()
{
	return new BodyLogInterceptor();
}

AuthTokenInterceptor provideAuthInterceptor(MeasurementPresenter session)
{
	return new AuthTokenInterceptor(session);
}

	OkHttpClient provideFullClient(AuthTokenInterceptor authTokenInterceptor, BodyLogInterceptor bodyLogInterceptor, FileLogInterceptor fileLogInterceptor)
	{
		// addInterceptor registers the auth interceptor as an application interceptor, so it runs
		// once per call, before OkHttp's own retries and redirects.
		OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(authTokenInterceptor);
				builder.connectTimeout(30L, TimeUnit.SECONDS);
				builder.readTimeout(30L, TimeUnit.SECONDS);
				return builder.build();
	}
	
	SupportClient provideSupportClient(OkHttpClient okHttpClient, Gson gson) {
		return new Retrofit.Builder()
				.baseUrl(BackendUrl.of("https://partner-api.example/api/v3/", "/api/v3/"))
				
				.client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
				.build().create(SupportClient.class);
	}
}
