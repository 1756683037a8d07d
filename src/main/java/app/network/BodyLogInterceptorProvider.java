/*
 * Dagger factory that asks ApiModule for a new BodyLogInterceptor on every get. checkNotNull turns
 * a null result into a NullPointerException instead of injecting it.
 */
package app.network;

import dagger.internal.Preconditions;

public final class BodyLogInterceptorProvider implements dagger.internal.Factory {
    private final ApiModule module;

    public BodyLogInterceptorProvider(ApiModule module) {
        this.module = module;
    }

    public static BodyLogInterceptorProvider create(ApiModule module) {
        return new BodyLogInterceptorProvider(module);
    }

    public static BodyLogInterceptor provideBodyLogInterceptor(ApiModule module) {
        return (BodyLogInterceptor) Preconditions.checkNotNull(module.provideBodyLogInterceptor());
    }

    @Override
    public BodyLogInterceptor get() {
        return provideBodyLogInterceptor(this.module);
    }
}
