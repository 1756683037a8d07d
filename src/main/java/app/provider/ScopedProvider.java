package app.provider;

import app.inject.AppProvider;

/**
 * This marker adds no methods to AppProvider. It differs only by type.
 */
public interface ScopedProvider extends AppProvider {
}
