/*
 * Builds a PictureLoader through AppModule.provideWorkoutRepository from three injected providers,
 * whose values it casts to ProfileImageUrls, ImageUrlCache and EventBus. Every get() reads all
 * three providers afresh and passes the results on, and checkNotNull rejects a null PictureLoader
 * from the module.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import app.helpers.PictureLoader;
import app.helpers.ProfileImageUrls;

public final class WorkoutRepositoryFactory implements Factory {
    private final AppModule module;
    private final Provider profileImageUrlsProvider;
    private final Provider imageUrlCacheProvider;
    private final Provider eventPosterProvider;

    /**
     * Provider order must match the casts in get(): first ProfileImageUrls, then ImageUrlCache,
     * then EventBus. Swapping two of them compiles but fails with ClassCastException at the first
     * get().
     */
    public WorkoutRepositoryFactory(AppModule container, Provider provider, Provider provider2, Provider provider3) {
        module = container;
        profileImageUrlsProvider = provider;
        imageUrlCacheProvider = provider2;
        eventPosterProvider = provider3;
    }

    public static WorkoutRepositoryFactory create(AppModule container, Provider provider, Provider provider2, Provider provider3) {
        return new WorkoutRepositoryFactory(container, provider, provider2, provider3);
    }

    public static PictureLoader proxyProvideWorkoutRepository(AppModule container, ProfileImageUrls profileImageUrls, ImageUrlCache imageUrlCache, EventBus eventPoster) {
        return (PictureLoader) Preconditions.checkNotNull(container.provideWorkoutRepository(profileImageUrls, imageUrlCache, eventPoster));
    }

    @Override
    public PictureLoader get() {
        // The module passes the application context along with these three values, so every
        // PictureLoader built here shares that context but may get new helper instances if the
        // providers create new ones per call.
        return proxyProvideWorkoutRepository(module, (ProfileImageUrls) profileImageUrlsProvider.get(), (ImageUrlCache) imageUrlCacheProvider.get(), (EventBus) eventPosterProvider.get());
    }
}
