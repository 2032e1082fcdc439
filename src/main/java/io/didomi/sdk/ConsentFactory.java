/*
 * Supplies a CoroutineDispatcher taken from ConsentPurposeProvider.INSTANCE.getSpecialPurposes().
 * The factory has no state, so a single lazily created instance is shared through getInstance, and
 * each get() re-reads the provider.
 */
package io.didomi.sdk;

public final class ConsentFactory implements javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> {

    /**
     * The holder class is loaded only on first access, so INSTANCE is created lazily, and JVM
     * class initialisation makes that creation happen once.
     */
    public static final class InstanceHolder {

        static final ConsentFactory INSTANCE = new ConsentFactory();
    }

    public static ConsentFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static kotlinx.coroutines.CoroutineDispatcher provideConsent() {
        return (kotlinx.coroutines.CoroutineDispatcher)dagger.internal.Preconditions.checkNotNullFromProvides(ConsentPurposeProvider.INSTANCE.getSpecialPurposes());
    }

    @Override
    public kotlinx.coroutines.CoroutineDispatcher get() {
        return provideConsent();
    }
}
