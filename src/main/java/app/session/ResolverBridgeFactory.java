/*
 * Builds a DataSyncManager through AppModule.provideResolverBridge, feeding it a ContentResolver
 * and an EventBus read from two providers. Their order in the constructor matters: the first must
 * supply the resolver and the second the bus, or the casts in get() throw ClassCastException.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import android.content.ContentResolver;

import app.data.DataSyncManager;

public final class ResolverBridgeFactory implements Factory {
    private final AppModule module;
    private final Provider contentResolverProvider;
    private final Provider eventPosterProvider;

    public ResolverBridgeFactory(AppModule container, Provider provider, Provider provider2) {
        module = container;
        contentResolverProvider = provider;
        eventPosterProvider = provider2;
    }

    public static ResolverBridgeFactory create(AppModule container, Provider provider, Provider provider2) {
        return new ResolverBridgeFactory(container, provider, provider2);
    }

    public static DataSyncManager proxyProvideResolverBridge(AppModule container, ContentResolver contentResolver, EventBus eventPoster) {
        return (DataSyncManager) Preconditions.checkNotNull(container.provideResolverBridge(contentResolver, eventPoster));
    }

    @Override
    public DataSyncManager get() {
        // Both providers are read again on every call, so if the bus provider builds a new
        // EventBus each time, each DataSyncManager gets its own bus.
        return proxyProvideResolverBridge(module, (ContentResolver) contentResolverProvider.get(), (EventBus) eventPosterProvider.get());
    }
}
