/*
 * Builds a PreferenceStore through AppModule.provideBackupManager, handing it the EventBus taken
 * from the injected provider. A null result from the module is turned into a NullPointerException
 * by checkNotNull.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import app.data.PreferenceStore;

public final class BackupManagerFactory implements Factory {
    private final AppModule module;
    private final Provider eventPosterProvider;

    public BackupManagerFactory(AppModule container, Provider provider) {
        module = container;
        eventPosterProvider = provider;
    }

    public static BackupManagerFactory create(AppModule container, Provider provider) {
        return new BackupManagerFactory(container, provider);
    }

    public static PreferenceStore proxyProvideBackupManager(AppModule container, EventBus eventPoster) {
        return (PreferenceStore) Preconditions.checkNotNull(container.provideBackupManager(eventPoster));
    }

    @Override
    public PreferenceStore get() {
        // The provider is read again on every call. If it builds a new bus each time, each
        // PreferenceStore gets its own bus, and a provider yielding another type fails at the
        // cast.
        return proxyProvideBackupManager(module, (EventBus) eventPosterProvider.get());
    }
}
