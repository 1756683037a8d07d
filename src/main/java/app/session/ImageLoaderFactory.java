package app.session;

/**
 * Every get() builds a new ImageUrlCache through the module.
 */
public final class ImageLoaderFactory implements C2.c_2 {
    private final AppModule module;

    public ImageLoaderFactory(AppModule container) {
        module = container;
    }

    public static ImageLoaderFactory create(AppModule container) {
        return new ImageLoaderFactory(container);
    }

    public static ImageUrlCache proxyProvideImageLoader(AppModule container) {
        return (ImageUrlCache) C2.b_2.c(container.provideImageLoader());
    }

    @Override
    public ImageUrlCache get() {
        return proxyProvideImageLoader(module);
    }
}
