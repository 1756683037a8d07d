package app.session;

import android.content.ContentResolver;

import app.data.DataSyncManager;

/**
 * get() resolves the content resolver first, then the config, and passes both to a new
 * DataSyncManager.
 */
public final class ResolverBridgeFactory implements C2.c_2 {
    private final AppModule module;
    private final F2.a_2 contentResolverProvider;
    private final F2.a_2 eventPosterProvider;

    /**
     * provider supplies the content resolver and provider2 the config. Swapping them still
     * compiles but throws ClassCastException in get().
     */
    public ResolverBridgeFactory(AppModule container, F2.a_2 provider, F2.a_2 provider2) {
        module = container;
        contentResolverProvider = provider;
        eventPosterProvider = provider2;
    }

    public static ResolverBridgeFactory create(AppModule container, F2.a_2 provider, F2.a_2 provider2) {
        return new ResolverBridgeFactory(container, provider, provider2);
    }

    public static DataSyncManager proxyProvideResolverBridge(AppModule container, ContentResolver contentResolver, h3.c_2 eventPoster) {
        return (DataSyncManager) C2.b_2.c(container.provideResolverBridge(contentResolver, eventPoster));
    }

    @Override
    public DataSyncManager get() {
        return proxyProvideResolverBridge(module, (ContentResolver) contentResolverProvider.get(), (h3.c_2) eventPosterProvider.get());
    }
}
