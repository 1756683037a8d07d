package app.network;

import com.mirotec.fitnessbuilder.api.Api;

import com.google.gson.Gson;

import di.DaggerPreconditions;
import inject.AppProvider;

import okhttp3.OkHttpClient;

/**
 * Each get() fetches the client and Gson again, so the module builds a new Api every time.
 */
public final class ApiProvider implements di.Provider {
    private final ApiModule module;
    private final AppProvider clientProvider;
    private final AppProvider gsonProvider;

    public ApiProvider(ApiModule module, AppProvider clientProvider, AppProvider gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ApiProvider create(ApiModule module, AppProvider clientProvider, AppProvider gsonProvider) {
        return new ApiProvider(module, clientProvider, gsonProvider);
    }

    /**
     * The static form runs the same build without a provider instance; the module's result passes
     * through checkNotNull.
     */
    public static Api provideApi(ApiModule module, OkHttpClient client, Gson gson) {
        return (Api) DaggerPreconditions.checkNotNull(module.provideApi(client, gson));
    }

    @Override
    public Api get() {
        return provideApi(this.module, (OkHttpClient) this.clientProvider.get(), (Gson)this.gsonProvider.get());
    }
}
