/*
 * Supplies a RemoteFilesHelper on demand. create stores the module and four providers. Each get()
 * pulls a fresh value from every provider and hands them to the static provideRemoteFilesHelper,
 * which asks the module to build the helper. Nothing is cached here, so whether callers share one
 * helper depends on the module and on how the providers behave.
 */
package io.didomi.sdk;

import android.content.Context;

import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RemoteFilesHelperFactory implements Provider<RemoteFilesHelper> {
    private final ServiceFactory module;
    private final Provider<Context> context;
    private final Provider<ConnectivityMonitor> connectivityHelper;
    private final Provider<HttpRequestHelper> httpRequestHelper;
    private final Provider<CoroutineDispatcher> ioDispatcher;

    private RemoteFilesHelperFactory(
            ServiceFactory module,
            Provider<Context> context,
            Provider<ConnectivityMonitor> connectivityHelper,
            Provider<HttpRequestHelper> httpRequestHelper,
            Provider<CoroutineDispatcher> ioDispatcher
    ) {
        this.module = module;
        this.context = context;
        this.connectivityHelper = connectivityHelper;
        this.httpRequestHelper = httpRequestHelper;
        this.ioDispatcher = ioDispatcher;
    }

    @Override
    public RemoteFilesHelper get() {
        // Java evaluates the arguments left to right, so the providers are read in the order
        // context, connectivity, HTTP helper, dispatcher. A provider that throws stops the call
        // before the module is reached.
        return provideRemoteFilesHelper(module, context.get(), connectivityHelper.get(), httpRequestHelper.get(), ioDispatcher.get());
    }

    public static RemoteFilesHelperFactory create(
            ServiceFactory module,
            Provider<Context> context,
            Provider<ConnectivityMonitor> connectivityHelper,
            Provider<HttpRequestHelper> httpRequestHelper,
            Provider<CoroutineDispatcher> ioDispatcher
    ) {
        return new RemoteFilesHelperFactory(module, context, connectivityHelper, httpRequestHelper, ioDispatcher);
    }

    /**
     * Argument order must match ServiceFactory.createRemoteFilesHelper. The result is passed to
     * checkNotNullFromProvides before it is returned.
     */
    public static RemoteFilesHelper provideRemoteFilesHelper(
            ServiceFactory module,
            Context context,
            ConnectivityMonitor connectivityHelper,
            HttpRequestHelper httpRequestHelper,
            CoroutineDispatcher ioDispatcher
    ) {
        RemoteFilesHelper remoteFilesHelper = module.createRemoteFilesHelper(context, connectivityHelper, httpRequestHelper, ioDispatcher);
        // A null from the module throws NullPointerException here instead of being returned to the
        // caller.
        Preconditions.checkNotNullFromProvides(remoteFilesHelper);
        return remoteFilesHelper;
    }
}
