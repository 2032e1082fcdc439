/*
 * Supplies a ConnectivityMonitor by calling getConnectivityHelper on a fixed ServiceFactory with a
 * Context taken from its provider. The static provide makes the call and the non-null check, so it
 * can also be used without an instance.
 */
package io.didomi.sdk;

import android.content.Context;

public final class ContextBoundFactory implements javax.inject.Provider<ConnectivityMonitor> {
    private final ServiceFactory factory;

    private final javax.inject.Provider<Context> contextProvider;

    private ContextBoundFactory(
            final ServiceFactory factory, final javax.inject.Provider<Context> contextProvider) {
        this.factory = factory;
        this.contextProvider = contextProvider;
    }

    /**
     * No caching: every call resolves the Context again and asks the factory for a new result.
     */
    @Override
    public ConnectivityMonitor get() {
        return provide(factory, contextProvider.get());
    }

    public static ContextBoundFactory create(
            final ServiceFactory factory, final javax.inject.Provider<Context> contextProvider) {
        return new ContextBoundFactory(factory, contextProvider);
    }

    public static ConnectivityMonitor provide(
            final ServiceFactory instance, final Context context) {
        final ConnectivityMonitor monitor = instance.getConnectivityHelper(context);
        // The result goes through checkNotNullFromProvides before it is returned.
        dagger.internal.Preconditions.checkNotNullFromProvides(monitor);
        return monitor;
    }
}
