package app.session;

import app.data.PreferenceStore;

/**
 * get() first asks eventPosterProvider for the config, then builds a new PreferenceStore. A
 * provider of the wrong type fails with ClassCastException at get(), not at construction.
 */
public final class BackupManagerFactory implements C2.c_2 {
    private final AppModule module;
    private final F2.a_2 eventPosterProvider;

    public BackupManagerFactory(AppModule container, F2.a_2 provider) {
        module = container;
        eventPosterProvider = provider;
    }

    public static BackupManagerFactory create(AppModule container, F2.a_2 provider) {
        return new BackupManagerFactory(container, provider);
    }

    public static PreferenceStore proxyProvideBackupManager(AppModule container, h3.c_2 eventPoster) {
        return (PreferenceStore) C2.b_2.c(container.provideBackupManager(eventPoster));
    }

    @Override
    public PreferenceStore get() {
        return proxyProvideBackupManager(module, (h3.c_2) eventPosterProvider.get());
    }
}
