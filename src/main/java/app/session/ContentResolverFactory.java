/*
 * Supplies the App's ContentResolver by calling AppModule.provideContentResolver on each get(),
 * with checkNotNull turning a null resolver into a NullPointerException. This is the type
 * ResolverBridgeFactory casts its first provider's value to when building DataSyncManager.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.ContentResolver;

public final class ContentResolverFactory implements Factory {
    private final AppModule module;

    public ContentResolverFactory(AppModule container) {
        module = container;
    }

    public static ContentResolverFactory create(AppModule container) {
        return new ContentResolverFactory(container);
    }

    public static ContentResolver proxyProvideContentResolver(AppModule container) {
        return (ContentResolver) Preconditions.checkNotNull(container.provideContentResolver());
    }

    @Override
    public ContentResolver get() {
        return proxyProvideContentResolver(module);
    }
}
