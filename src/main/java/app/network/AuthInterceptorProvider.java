package app.network;

import app.session.MeasurementPresenter;

import di.DaggerPreconditions;
import inject.AppProvider;

/**
 * config supplies the MeasurementPresenter that is passed on as the session; each get() builds a
 * new AuthTokenInterceptor around it.
 */
public final class AuthInterceptorProvider implements di.Provider {
    private final ApiModule module;
    private final AppProvider config;

    public AuthInterceptorProvider(ApiModule module, AppProvider config) {
        this.module = module;
        this.config = config;
    }

    public static AuthInterceptorProvider create(ApiModule module, AppProvider config) {
        return new AuthInterceptorProvider(module, config);
    }

    public static AuthTokenInterceptor provideAuthInterceptor(ApiModule module, MeasurementPresenter session) {
        return (AuthTokenInterceptor) DaggerPreconditions.checkNotNull(module.provideAuthInterceptor(session));
    }

    @Override
    public AuthTokenInterceptor get() {
        // A provider that supplies another type fails this cast with ClassCastException.
        return provideAuthInterceptor(this.module, (MeasurementPresenter) this.config.get());
    }
}
