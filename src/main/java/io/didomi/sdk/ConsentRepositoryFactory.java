/*
 * Stateless singleton provider of a CoroutineDispatcher taken from
 * ConsentPurposeProvider.INSTANCE.getStandardPurposes(). getInstance shares one lazily created
 * factory, and every get() reads the provider again.
 */
package io.didomi.sdk;

public final class ConsentRepositoryFactory implements javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> {

    public static final class InstanceHolder {

        static final ConsentRepositoryFactory INSTANCE = new ConsentRepositoryFactory();
    }

    public static ConsentRepositoryFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Dagger's checkNotNullFromProvides turns a null result into a NullPointerException at the
     * point of injection.
     */
    public static kotlinx.coroutines.CoroutineDispatcher provideConsent() {
        return (kotlinx.coroutines.CoroutineDispatcher)dagger.internal.Preconditions.checkNotNullFromProvides(ConsentPurposeProvider.INSTANCE.getStandardPurposes());
    }

    @Override
    public kotlinx.coroutines.CoroutineDispatcher get() {
        return provideConsent();
    }
}
