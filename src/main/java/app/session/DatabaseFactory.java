/*
 * Supplies a CalendarSync through AppModule.provideDatabase, which creates a fresh instance around
 * the App on each get(). A null return would be rejected by checkNotNull with a
 * NullPointerException.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.helpers.CalendarSync;

public final class DatabaseFactory implements Factory {
    private final AppModule module;

    public DatabaseFactory(AppModule container) {
        module = container;
    }

    public static DatabaseFactory create(AppModule container) {
        return new DatabaseFactory(container);
    }

    public static CalendarSync proxyProvideDatabase(AppModule container) {
        return (CalendarSync) Preconditions.checkNotNull(container.provideDatabase());
    }

    @Override
    public CalendarSync get() {
        return proxyProvideDatabase(module);
    }
}
