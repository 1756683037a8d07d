/*
 * Supplies a SyncManager from AppModule.provideSyncManager, creating a new one around the App on
 * each get(). checkNotNull rejects a null result before it reaches the caller.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.annotation.SyncManager;

public final class SyncManagerFactory implements Factory {
    private final AppModule module;

    public SyncManagerFactory(AppModule container) {
        module = container;
    }

    public static SyncManagerFactory create(AppModule container) {
        return new SyncManagerFactory(container);
    }

    public static SyncManager proxyProvideSyncManager(AppModule container) {
        return (SyncManager) Preconditions.checkNotNull(container.provideSyncManager());
    }

    @Override
    public SyncManager get() {
        return proxyProvideSyncManager(module);
    }
}
