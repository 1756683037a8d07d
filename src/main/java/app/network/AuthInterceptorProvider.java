/*
 * Dagger factory that builds an AuthTokenInterceptor, through ApiModule.provideAuthInterceptor,
 * from the MeasurementPresenter its provider returns. Each get asks the provider again and creates
 * a new interceptor.
 */
package app.network;

import app.session.MeasurementPresenter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthInterceptorProvider implements dagger.internal.Factory {
    private final ApiModule module;
    private final Provider config;

    public AuthInterceptorProvider(ApiModule module, Provider config) {
        this.module = module;
        this.config = config;
    }

    public static AuthInterceptorProvider create(ApiModule module, Provider config) {
        return new AuthInterceptorProvider(module, config);
    }

    public static AuthTokenInterceptor provideAuthInterceptor(ApiModule module, MeasurementPresenter session) {
        // A null result from the module is turned into a NullPointerException here rather than
        // being injected.
        return (AuthTokenInterceptor) Preconditions.checkNotNull(module.provideAuthInterceptor(session));
    }

    @Override
    public AuthTokenInterceptor get() {
        return provideAuthInterceptor(this.module, (MeasurementPresenter) this.config.get());
    }
}
