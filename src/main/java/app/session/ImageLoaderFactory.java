/*
 * Supplies an ImageUrlCache from AppModule.provideImageLoader, a new one per get() call. The type
 * is one of the inputs WorkoutRepositoryFactory needs to build a PictureLoader.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImageLoaderFactory implements Factory {
    private final AppModule module;

    public ImageLoaderFactory(AppModule container) {
        module = container;
    }

    public static ImageLoaderFactory create(AppModule container) {
        return new ImageLoaderFactory(container);
    }

    public static ImageUrlCache proxyProvideImageLoader(AppModule container) {
        return (ImageUrlCache) Preconditions.checkNotNull(container.provideImageLoader());
    }

    @Override
    public ImageUrlCache get() {
        return proxyProvideImageLoader(module);
    }
}
