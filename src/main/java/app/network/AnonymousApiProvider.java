/*
 * Dagger factory that builds the AnonymousApi. On each call, get asks its two providers for an
 * OkHttpClient and a Gson and passes them to ApiModule.provideAnonymousApi, which builds a new
 * Retrofit service.
 */
package app.network;

import com.mirotec.fitnessbuilder.api.AnonymousApi;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public final class AnonymousApiProvider implements dagger.internal.Factory {

	private final app.network.ApiModule module;
	private final javax.inject.Provider provider;
	private final javax.inject.Provider gsonProvider;

	public AnonymousApiProvider(app.network.ApiModule module, javax.inject.Provider okHttpProvider, javax.inject.Provider gsonProvider) {
		this.module = module;
		this.provider = okHttpProvider;
		this.gsonProvider = gsonProvider;
	}

	public static AnonymousApiProvider create(app.network.ApiModule module, javax.inject.Provider okHttpProvider, javax.inject.Provider gsonProvider) {
		return new AnonymousApiProvider(module, okHttpProvider, gsonProvider);
	}

	public static AnonymousApi provideAnonymousApi(app.network.ApiModule module, OkHttpClient client, Gson gson) {
		// checkNotNull throws a NullPointerException if the module returns null, so callers never
		// receive null.
		return (AnonymousApi) dagger.internal.Preconditions.checkNotNull(module.provideAnonymousApi(client, gson));
	}

	@Override
	public AnonymousApi get() {
		return provideAnonymousApi(this.module, (OkHttpClient) this.provider.get(), (Gson)this.gsonProvider.get());
	}
}
