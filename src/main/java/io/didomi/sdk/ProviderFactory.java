/*
 * Dependency injection factory for ImageUrlLoader whose only input is a CoroutineDispatcher.
 * create() wraps the dispatcher provider, and get() resolves it before calling newInstance().
 */
package io.didomi.sdk;

/**
 * Each get() builds a new ImageUrlLoader from the current javax.inject.Provider value; this factory caches
 * nothing.
 */
public final class ProviderFactory implements javax.inject.Provider<ImageUrlLoader> {
    private final javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> provider;

    private ProviderFactory(javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> provider) {
        this.provider = provider;
    }

    @Override
    public ImageUrlLoader get() {
        return newInstance(provider.get());
    }

    public static ProviderFactory create(javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> provider) {
        return new ProviderFactory(provider);
    }

    /**
     * Can be called directly when a dispatcher is already at hand, skipping the provider.
     */
    public static ImageUrlLoader newInstance(kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher) {
        return new ImageUrlLoader(coroutineDispatcher);
    }
}
