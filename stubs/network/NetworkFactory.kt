// Stand-in for the Melsadex ad SDK's network layer (network.NetworkFactory, NetworkClient,
// NetworkRequest, HttpResponse; not in the tree), as its network bridge calls it: requests built and
// sent with OkHttp, which the bridge already uses for its web sockets.
package network

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class NetworkFactory {
    fun createNetworkRequestBuilder() = NetworkRequest.Builder()

    companion object {
        fun createNetworkClient(): NetworkClient = NetworkClient()
    }
}

class NetworkRequest(internal val request: Request) {
    class Builder {
        private val builder = Request.Builder()
        fun url(url: String) = apply { builder.url(url) }
        fun headers(headers: Map<String, String>) = apply { headers.forEach { (k, v) -> builder.header(k, v) } }
        fun post(body: RequestBody) = apply { builder.post(body) }
        fun head() = apply { builder.head() }
        fun build() = NetworkRequest(builder.build())
    }
}

class NetworkClient {
    private var client = OkHttpClient()

    fun setTimeout(timeout: Long, unit: TimeUnit) {
        client = client.newBuilder().callTimeout(timeout, unit).build()
    }

    fun newCall(request: NetworkRequest) = NetworkCall(client.newCall(request.request))
}

class NetworkCall(private val call: okhttp3.Call) {
    fun execute() = HttpResponse(call.execute())

    /** Sends the request in the background; with no callback, its answer is dropped. */
    fun enqueue(callback: okhttp3.Callback?) {
        call.enqueue(callback ?: object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {}
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) = response.close()
        })
    }
}

class HttpResponse(response: okhttp3.Response) {
    val code = response.code
    val isSuccessful = response.isSuccessful
    val body: ResponseBody = response.body!!
    val headers: List<String> = response.headers.map { (name, value) -> "$name: $value" }
}
