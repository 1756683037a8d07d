package app.provider;

import javax.inject.Provider;

/**
 * This marker adds no methods to Provider. It differs only by type.
 */
public interface ScopedProvider extends Provider {
}
