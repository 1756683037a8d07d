/*
 * Supplies an AlarmScheduler by calling AppModule.provideDataSource, which constructs a new one
 * around the App on every get(). checkNotNull guards the result, and the static proxy does the
 * same work without a factory instance.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.helpers.AlarmScheduler;

public final class DataSourceFactory implements Factory {
    private final AppModule module;

    public DataSourceFactory(AppModule container) {
        module = container;
    }

    public static DataSourceFactory create(AppModule container) {
        return new DataSourceFactory(container);
    }

    public static AlarmScheduler proxyProvideDataSource(AppModule container) {
        return (AlarmScheduler) Preconditions.checkNotNull(container.provideDataSource());
    }

    @Override
    public AlarmScheduler get() {
        return proxyProvideDataSource(module);
    }
}
