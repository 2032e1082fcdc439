/*
 * Sends GET requests through HttpURLConnection on a cached thread pool. builder() collects the URL
 * and headers into a Request. client().newCall attaches the client's timeout, and Call.enqueue
 * runs the request in the background. The callback runs on the pool thread: onFailure gets any
 * IOException, and onResponse gets the status code and body text.
 */
package network

import http.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The SDK's HTTP client: GET requests run on a background thread and answer their [Callback]. */
object HttpManager {
    class Request(val url: String, val headers: Map<String, String>)

    class Builder {
        private var url = ""
        private val headers = mutableMapOf<String, String>()
        fun url(url: String) = apply { this.url = url }
        fun addHeaders(headers: Map<String, String>) = apply { this.headers.putAll(headers) }
        /**
         * The headers are copied, so later builder calls don't change a Request already built.
         */
        fun build() = Request(url, headers.toMap())
    }

    class Client {
        var timeoutMillis = 10_000
        fun setTimeout(timeout: Int, unit: TimeUnit) {
            // For example, 30 SECONDS becomes 30000 ms.
            timeoutMillis = unit.toMillis(timeout.toLong()).toInt()
        }
        fun newCall(request: Request) = Call(request, timeoutMillis)
    }

    private val client = Client()
    internal val executor = Executors.newCachedThreadPool()

    fun builder() = Builder()

    fun client(): Client? = client
}

class Call(val request: HttpManager.Request, private val timeoutMillis: Int) {
    fun enqueue(callback: Callback) {
        HttpManager.executor.execute {
            val response = try {
                val c = URL(request.url).openConnection() as HttpURLConnection
                // The same limit applies to connecting and to reading.
                c.connectTimeout = timeoutMillis
                c.readTimeout = timeoutMillis
                request.headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
                // Statuses of 400 and above are read from the error stream, which can be null,
                // giving a null body.
                Response(c.responseCode, (if (c.responseCode < 400) c.inputStream else c.errorStream)?.use { it.readBytes().decodeToString() })
            } catch (e: IOException) {
                // Returning here keeps onResponse from running after a failure.
                callback.onFailure(e)
                return@execute
            }
            callback.onResponse(this, response)
        }
    }
}
