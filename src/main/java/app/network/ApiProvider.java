/*
 * Dagger factory for the Api service. On each call, get takes an OkHttpClient and a Gson from its
 * providers and hands them to ApiModule.provideApi, which builds a new Retrofit service from them.
 */
package app.network;

import com.mirotec.fitnessbuilder.api.Api;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiProvider implements dagger.internal.Factory {
    private final ApiModule module;
    private final Provider clientProvider;
    private final Provider gsonProvider;

    public ApiProvider(ApiModule module, Provider clientProvider, Provider gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ApiProvider create(ApiModule module, Provider clientProvider, Provider gsonProvider) {
        return new ApiProvider(module, clientProvider, gsonProvider);
    }

    public static Api provideApi(ApiModule module, OkHttpClient client, Gson gson) {
        return (Api) Preconditions.checkNotNull(module.provideApi(client, gson));
    }

    @Override
    public Api get() {
        // The casts assume the providers yield those types; a provider of another type makes get
        // throw ClassCastException.
        return provideApi(this.module, (OkHttpClient) this.clientProvider.get(), (Gson)this.gsonProvider.get());
    }
}
