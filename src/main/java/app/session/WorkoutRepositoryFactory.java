package app.session;

import app.helpers.PictureLoader;
import app.helpers.ProfileImageUrls;

public final class WorkoutRepositoryFactory implements C2.c_2 {
    private final AppModule module;
    private final F2.a_2 profileImageUrlsProvider;
    private final F2.a_2 imageUrlCacheProvider;
    private final F2.a_2 eventPosterProvider;

    /**
     * The provider order is profile image URLs, image URL cache, then config. All three are
     * untyped, so swapping two still compiles but throws ClassCastException in get().
     */
    public WorkoutRepositoryFactory(AppModule container, F2.a_2 provider, F2.a_2 provider2, F2.a_2 provider3) {
        module = container;
        profileImageUrlsProvider = provider;
        imageUrlCacheProvider = provider2;
        eventPosterProvider = provider3;
    }

    public static WorkoutRepositoryFactory create(AppModule container, F2.a_2 provider, F2.a_2 provider2, F2.a_2 provider3) {
        return new WorkoutRepositoryFactory(container, provider, provider2, provider3);
    }

    public static PictureLoader proxyProvideWorkoutRepository(AppModule container, ProfileImageUrls profileImageUrls, ImageUrlCache imageUrlCache, h3.c_2 eventPoster) {
        return (PictureLoader) C2.b_2.c(container.provideWorkoutRepository(profileImageUrls, imageUrlCache, eventPoster));
    }

    @Override
    public PictureLoader get() {
        // The providers are queried left to right on every call, and a new PictureLoader is built
        // each time.
        return proxyProvideWorkoutRepository(module, (ProfileImageUrls) profileImageUrlsProvider.get(), (ImageUrlCache) imageUrlCacheProvider.get(), (h3.c_2) eventPosterProvider.get());
    }
}
