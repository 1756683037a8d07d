package app.network;

import com.mirotec.fitnessbuilder.afasdk.SupportClient;

import com.google.gson.Gson;

import di.DaggerPreconditions;
import inject.AppProvider;

import okhttp3.OkHttpClient;

/**
 * Each get() fetches the client and Gson again, so the module builds a new SupportClient every
 * time.
 */
public final class SupportClientProvider implements di.Provider {
    private final ApiModule module;
    private final AppProvider clientProvider;
    private final AppProvider gsonProvider;

    public SupportClientProvider(ApiModule module, AppProvider clientProvider, AppProvider gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static SupportClientProvider create(ApiModule module, AppProvider clientProvider, AppProvider gsonProvider) {
        return new SupportClientProvider(module, clientProvider, gsonProvider);
    }

    /**
     * The static form runs the same build without a provider instance; the module's result passes
     * through checkNotNull.
     */
    public static SupportClient provideSupportClient(ApiModule module, OkHttpClient client, Gson gson) {
        return (SupportClient) DaggerPreconditions.checkNotNull(module.provideSupportClient(client, gson));
    }

    @Override
    public SupportClient get() {
        return provideSupportClient(this.module, (OkHttpClient) this.clientProvider.get(), (Gson)this.gsonProvider.get());
    }
}
