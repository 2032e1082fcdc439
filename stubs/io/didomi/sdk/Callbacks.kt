// Stand-ins for the consent SDK's callback interfaces (not in the tree): network state
// (ConnectivityListener), HTTP answers (HttpCallback, BaseCallback, and DataConsumer for the JSON
// sinks) and the user agent its HTTP requests send.
package io.didomi.sdk

interface ConnectivityListener {
    fun onConnectionAvailable()
}

/** An HTTP answer's receiver: a ResponseCallback (the body as text) or a JsonObjectSink (parsed). */
internal interface HttpCallback

internal typealias BaseCallback = HttpCallback

internal class UserAgentRepository(val userAgent: String = "Didomi SDK")

internal interface DataConsumer : HttpCallback
