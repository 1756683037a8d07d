package app.session;

import android.content.ContentResolver;

/**
 * get() returns the App's ContentResolver. Nothing is constructed here.
 */
public final class ContentResolverFactory implements C2.c_2 {
    private final AppModule module;

    public ContentResolverFactory(AppModule container) {
        module = container;
    }

    public static ContentResolverFactory create(AppModule container) {
        return new ContentResolverFactory(container);
    }

    public static ContentResolver proxyProvideContentResolver(AppModule container) {
        return (ContentResolver) C2.b_2.c(container.provideContentResolver());
    }

    @Override
    public ContentResolver get() {
        return proxyProvideContentResolver(module);
    }
}
