package app.session;

import app.helpers.CalendarSync;

/**
 * Every get() builds a new CalendarSync through the module.
 */
public final class DatabaseFactory implements C2.c_2 {
    private final AppModule module;

    public DatabaseFactory(AppModule container) {
        module = container;
    }

    public static DatabaseFactory create(AppModule container) {
        return new DatabaseFactory(container);
    }

    public static CalendarSync proxyProvideDatabase(AppModule container) {
        return (CalendarSync) C2.b_2.c(container.provideDatabase());
    }

    @Override
    public CalendarSync get() {
        return proxyProvideDatabase(module);
    }
}
