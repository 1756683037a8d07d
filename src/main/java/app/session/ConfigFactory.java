/*
 * Supplies the EventBus from AppModule.provideConfig. Since that method builds a new bus on every
 * call and this factory caches nothing, two get() calls return two buses that do not deliver each
 * other's events.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class ConfigFactory implements Factory {
    private final AppModule module;

    public ConfigFactory(AppModule container) {
        module = container;
    }

    public static ConfigFactory create(AppModule container) {
        return new ConfigFactory(container);
    }

    public static EventBus proxyProvideConfig(AppModule container) {
        return (EventBus) Preconditions.checkNotNull(container.provideConfig());
    }

    @Override
    public EventBus get() {
        return proxyProvideConfig(module);
    }
}
