package io.didomi.sdk;

import android.content.Context;

/**
 * Provider for ConnectivityMonitor. Each get() calls getConnectivityHelper with the Context its
 * provider returns, and nothing is cached here.
 */
public final class ContextBoundFactory implements T9.c_2<ConnectivityMonitor> {
    private final ServiceFactory factory;

    private final T9.c_2<Context> contextProvider;

    private ContextBoundFactory(
            final ServiceFactory factory, final T9.c_2<Context> contextProvider) {
        this.factory = factory;
        this.contextProvider = contextProvider;
    }

    @Override
    public ConnectivityMonitor get() {
        return provide(factory, contextProvider.get());
    }

    public static ContextBoundFactory create(
            final ServiceFactory factory, final T9.c_2<Context> contextProvider) {
        return new ContextBoundFactory(factory, contextProvider);
    }

    public static ConnectivityMonitor provide(
            final ServiceFactory instance, final Context context) {
        final ConnectivityMonitor monitor = instance.getConnectivityHelper(context);
        // The result goes through r5.b_2.f before it is returned.
        r5.b_2.f(monitor);
        return monitor;
    }
}
