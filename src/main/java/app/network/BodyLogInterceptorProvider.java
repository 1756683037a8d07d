package app.network;

import di.DaggerPreconditions;

/**
 * The module makes a new BodyLogInterceptor on each call, so every get() returns a separate
 * instance.
 */
public final class BodyLogInterceptorProvider implements di.Provider {
    private final ApiModule module;

    public BodyLogInterceptorProvider(ApiModule module) {
        this.module = module;
    }

    public static BodyLogInterceptorProvider create(ApiModule module) {
        return new BodyLogInterceptorProvider(module);
    }

    public static BodyLogInterceptor provideBodyLogInterceptor(ApiModule module) {
        return (BodyLogInterceptor) DaggerPreconditions.checkNotNull(module.provideBodyLogInterceptor());
    }

    @Override
    public BodyLogInterceptor get() {
        return provideBodyLogInterceptor(this.module);
    }
}
