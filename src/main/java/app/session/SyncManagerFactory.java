package app.session;

import app.annotation.SyncManager;

/**
 * Every get() calls provideSyncManager again, which constructs a new SyncManager.
 */
public final class SyncManagerFactory implements C2.c_2 {
    private final AppModule module;

    public SyncManagerFactory(AppModule container) {
        module = container;
    }

    public static SyncManagerFactory create(AppModule container) {
        return new SyncManagerFactory(container);
    }

    public static SyncManager proxyProvideSyncManager(AppModule container) {
        return (SyncManager) C2.b_2.c(container.provideSyncManager());
    }

    @Override
    public SyncManager get() {
        return proxyProvideSyncManager(module);
    }
}
