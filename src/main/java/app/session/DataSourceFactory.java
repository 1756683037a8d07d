package app.session;

import app.helpers.AlarmScheduler;

/**
 * Every get() calls provideDataSource again, which constructs a new AlarmScheduler.
 */
public final class DataSourceFactory implements C2.c_2 {
    private final AppModule module;

    public DataSourceFactory(AppModule container) {
        module = container;
    }

    public static DataSourceFactory create(AppModule container) {
        return new DataSourceFactory(container);
    }

    public static AlarmScheduler proxyProvideDataSource(AppModule container) {
        return (AlarmScheduler) C2.b_2.c(container.provideDataSource());
    }

    @Override
    public AlarmScheduler get() {
        return proxyProvideDataSource(module);
    }
}
