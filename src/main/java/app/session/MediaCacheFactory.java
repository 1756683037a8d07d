package app.session;

/**
 * Every get() builds a new media cache for the same videos directory.
 */
public final class MediaCacheFactory implements C2.c_2 {
    private final AppModule module;

    public MediaCacheFactory(AppModule container) {
        module = container;
    }

    public static MediaCacheFactory create(AppModule container) {
        return new MediaCacheFactory(container);
    }

    public static f.f_2 proxyProvideMediaCache(AppModule container) {
        return (f.f_2) C2.b_2.c(container.provideMediaCache());
    }

    @Override
    public f.f_2 get() {
        return proxyProvideMediaCache(module);
    }
}
