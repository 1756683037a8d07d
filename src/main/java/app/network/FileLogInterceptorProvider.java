/*
 * Dagger factory that asks ApiModule for a new FileLogInterceptor on every get. checkNotNull turns
 * a null result into a NullPointerException instead of injecting it.
 */
package app.network;

import dagger.internal.Preconditions;

public final class FileLogInterceptorProvider implements dagger.internal.Factory {
    private final ApiModule module;

    public FileLogInterceptorProvider(ApiModule module) {
        this.module = module;
    }

    public static FileLogInterceptorProvider create(ApiModule module) {
        return new FileLogInterceptorProvider(module);
    }

    public static FileLogInterceptor provideFileLogInterceptor(ApiModule module) {
        return (FileLogInterceptor) Preconditions.checkNotNull(module.provideFileLogInterceptor());
    }

    @Override
    public FileLogInterceptor get() {
        return provideFileLogInterceptor(this.module);
    }
}
