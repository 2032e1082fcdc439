/*
 * Contract for a suspending network client: connecting, fetching a url, choosing retries per
 * throwable and a disconnect callback.
 */
package app.topic.network

import transport.MetaData
import transport.Request

public interface ConnectionClient {

    public val timeoutMillis: Long

    public suspend fun connect(
        request: Request,
        returnMetaData: MetaData,
    ): Any?

    public suspend fun request(
        url: String,
    ): Any?

    public fun shouldRetry(t: Throwable): Boolean

    public fun onDisconnected()
}
