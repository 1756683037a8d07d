/*
 * Supplies an HttpProxyCacheServer from AppModule.provideMediaCache. Each call builds a new server
 * over the same videos directory, so repeated get() calls yield separate servers that share that
 * folder.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.danikula.videocache.HttpProxyCacheServer;

public final class MediaCacheFactory implements Factory {
    private final AppModule module;

    public MediaCacheFactory(AppModule container) {
        module = container;
    }

    public static MediaCacheFactory create(AppModule container) {
        return new MediaCacheFactory(container);
    }

    public static HttpProxyCacheServer proxyProvideMediaCache(AppModule container) {
        return (HttpProxyCacheServer) Preconditions.checkNotNull(container.provideMediaCache());
    }

    @Override
    public HttpProxyCacheServer get() {
        return proxyProvideMediaCache(module);
    }
}
