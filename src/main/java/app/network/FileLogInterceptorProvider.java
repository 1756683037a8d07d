package app.network;

import di.DaggerPreconditions;

/**
 * The module makes a new FileLogInterceptor on each call, so every get() returns a separate
 * instance.
 */
public final class FileLogInterceptorProvider implements di.Provider {
    private final ApiModule module;

    public FileLogInterceptorProvider(ApiModule module) {
        this.module = module;
    }

    public static FileLogInterceptorProvider create(ApiModule module) {
        return new FileLogInterceptorProvider(module);
    }

    public static FileLogInterceptor provideFileLogInterceptor(ApiModule module) {
        return (FileLogInterceptor) DaggerPreconditions.checkNotNull(module.provideFileLogInterceptor());
    }

    @Override
    public FileLogInterceptor get() {
        return provideFileLogInterceptor(this.module);
    }
}
