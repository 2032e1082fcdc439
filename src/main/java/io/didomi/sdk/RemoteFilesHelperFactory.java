package io.didomi.sdk;

import android.content.Context;

import pd.D_2;
import r5.b_2;
import T9.c_2;

/**
 * Builds a RemoteFilesHelper through ServiceFactory. All four dependencies are read from their
 * providers on every get() call, so nothing is cached here.
 */
public final class RemoteFilesHelperFactory implements c_2<RemoteFilesHelper> {
    private final ServiceFactory module;
    private final c_2<Context> context;
    private final c_2<ConnectivityHelper> connectivityHelper;
    private final c_2<IJSONHttpRequestHelper> httpRequestHelper;
    private final c_2<D_2> ioDispatcher;

    private RemoteFilesHelperFactory(
            ServiceFactory module,
            c_2<Context> context,
            c_2<ConnectivityHelper> connectivityHelper,
            c_2<IJSONHttpRequestHelper> httpRequestHelper,
            c_2<D_2> ioDispatcher
    ) {
        this.module = module;
        this.context = context;
        this.connectivityHelper = connectivityHelper;
        this.httpRequestHelper = httpRequestHelper;
        this.ioDispatcher = ioDispatcher;
    }

    @Override
    public RemoteFilesHelper get() {
        return provideRemoteFilesHelper(module, context.get(), connectivityHelper.get(), httpRequestHelper.get(), ioDispatcher.get());
    }

    public static RemoteFilesHelperFactory create(
            ServiceFactory module,
            c_2<Context> context,
            c_2<ConnectivityHelper> connectivityHelper,
            c_2<IJSONHttpRequestHelper> httpRequestHelper,
            c_2<D_2> ioDispatcher
    ) {
        return new RemoteFilesHelperFactory(module, context, connectivityHelper, httpRequestHelper, ioDispatcher);
    }

    /**
     * Argument order must match ServiceFactory.createRemoteFilesHelper. The result is passed to
     * b_2.f before it is returned.
     */
    public static RemoteFilesHelper provideRemoteFilesHelper(
            ServiceFactory module,
            Context context,
            ConnectivityHelper connectivityHelper,
            IJSONHttpRequestHelper httpRequestHelper,
            D_2 ioDispatcher
    ) {
        RemoteFilesHelper remoteFilesHelper = module.createRemoteFilesHelper(context, connectivityHelper, httpRequestHelper, ioDispatcher);
        b_2.f(remoteFilesHelper);
        return remoteFilesHelper;
    }
}
