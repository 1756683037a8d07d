/*
 * Dagger factory for the SupportClient service. get takes an OkHttpClient and a Gson from its
 * providers and passes them to ApiModule.provideSupportClient, which builds a new Retrofit service
 * on the partner base URL.
 */
package app.network;

import com.mirotec.fitnessbuilder.afasdk.SupportClient;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SupportClientProvider implements dagger.internal.Factory {
    private final ApiModule module;
    private final Provider clientProvider;
    private final Provider gsonProvider;

    public SupportClientProvider(ApiModule module, Provider clientProvider, Provider gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static SupportClientProvider create(ApiModule module, Provider clientProvider, Provider gsonProvider) {
        return new SupportClientProvider(module, clientProvider, gsonProvider);
    }

    public static SupportClient provideSupportClient(ApiModule module, OkHttpClient client, Gson gson) {
        // The client passed in decides the service's timeouts and interceptors; checkNotNull turns
        // a null result into a NullPointerException.
        return (SupportClient) Preconditions.checkNotNull(module.provideSupportClient(client, gson));
    }

    @Override
    public SupportClient get() {
        return provideSupportClient(this.module, (OkHttpClient) this.clientProvider.get(), (Gson)this.gsonProvider.get());
    }
}
