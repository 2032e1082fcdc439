/*
 * Creates the networking and configuration helpers the SDK wires together. The connectivity and
 * HTTP helpers come from constructor instances when those are given. Otherwise a fresh helper is
 * created on each call. The remaining methods always build new objects from their arguments.
 */
package io.didomi.sdk

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceFactory(
    private val connectivityHelper: ConnectivityMonitor? = null,
    private val httpRequestHelper: HttpRequestHelper? = null
) {
    fun createConfigurationService(
        context: Context,
        parameters: DidomiInitializeParameters,
        localPropertiesRepository: LocalPropertiesRepository

    ): ConfigUrls {
        return ConfigUrls(context, parameters, localPropertiesRepository)
    }

    fun createNetworkHelper(context: Context): ResourceHelper {
        return ResourceHelper(context)
    }

    fun getConnectivityHelper(context: Context): ConnectivityMonitor {
        // A null constructor value means every call returns a new ConnectivityMonitor rather than
        // a shared one.
        return connectivityHelper ?: ConnectivityMonitor(
            context
        )
    }

    fun getHttpRequestHelper(userAgentRepository: UserAgentRepository): HttpRequestHelper {
        // A null constructor value means every call returns a new HttpRequestHelper built around
        // the given user agent repository.
        return httpRequestHelper ?: HttpRequestHelper(userAgentRepository)
    }

    /**
     * Receives the connectivity and HTTP helpers as arguments, so callers can pass the ones
     * returned by the getters above.
     */
    fun createRemoteFilesHelper(
        context: Context,
        connectivityHelper: ConnectivityMonitor,
        httpRequestHelper: HttpRequestHelper,
        coroutineDispatcher: CoroutineDispatcher
    ): RemoteFilesHelper {
        return RemoteFilesHelper(
            context = context,
            connectivityHelper = connectivityHelper,
            httpRequestHelper = httpRequestHelper,
            coroutineDispatcher = coroutineDispatcher
        )
    }
}
