package app.provider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * <p>A non-recursively reentrant holder {@link Provider} which guarantees to invoke the supplier at most once if successful.
 * <p>Effectively a {@link java.util.function.Supplier} which memoizes its result and discards the delegate upon successful invocation.
 */
public final class SingletonProvider implements Provider {

    /**
     * This sentinel differs from any delegate result, including null, so a null result is still
     * memoized.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider delegate;
    private volatile Object instance = UNINITIALIZED;

    private SingletonProvider(Provider delegate) {
        this.delegate = delegate;
    }

    /**
     * Wrapping an existing SingletonProvider returns it unchanged.
     */
    public static Provider of(Provider provider) {
        Preconditions.checkNotNull(provider);
        // avoid double decoration
        return (provider instanceof SingletonProvider) ? provider : new SingletonProvider(provider);
    }

    /**
     * A non-sentinel first argument means a recursive get() on the same thread already stored a
     * value. That is accepted only if the second call returned the identical object.
     */
    public static Object resolve(Object uninitialized, Object newInstance) {
        if (uninitialized == UNINITIALIZED) {
            return newInstance;
        } else if (uninitialized == newInstance) {
            return newInstance;
        } else {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                    + uninitialized + " & " + newInstance + ". This is likely due to a circular dependency.");
        }
    }

    @Override
    public Object get() {
        // This is double-checked locking. The volatile fields publish the instance to threads that
        // skip the lock.
        Object localInstance = instance;
        if (localInstance == UNINITIALIZED) {
            synchronized (this) {
                localInstance = instance;
                if (localInstance == UNINITIALIZED) {
                    // This runs under the lock, and the monitor is reentrant, so a recursive get()
                    // may store an instance first. If the delegate throws, nothing is stored and
                    // the delegate is kept, so the next get() tries again.
                    localInstance = delegate.get();
                    instance = resolve(instance, localInstance); // detect recursion
                    // Null out the reference to the provider. We are never going to need it again, so we can make it eligible for GC.
                    delegate = null;
                }
            }
        }
        return localInstance;
    }
}
