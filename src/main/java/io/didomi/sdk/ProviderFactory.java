package io.didomi.sdk;

/**
 * Each get() builds a new ImageUrlLoader from the current T9.c_2 value; this factory caches
 * nothing.
 */
public final class ProviderFactory implements T9.c_2<ImageUrlLoader> {
    private final T9.c_2<pd.D_2> provider;

    private ProviderFactory(T9.c_2<pd.D_2> provider) {
        this.provider = provider;
    }

    @Override
    public ImageUrlLoader get() {
        return newInstance(provider.get());
    }

    public static ProviderFactory create(T9.c_2<pd.D_2> provider) {
        return new ProviderFactory(provider);
    }

    public static ImageUrlLoader newInstance(pd.D_2 coroutineDispatcher) {
        return new ImageUrlLoader(coroutineDispatcher);
    }
}
