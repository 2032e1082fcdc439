package io.didomi.sdk

import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection

/**
 * An HTTP request helper
 * @param userAgentRepository the [UserAgentRepository] instance to set the User-agent
 */
internal open class HttpRequestHelper(
    private val userAgentRepository: UserAgentRepository
) {
    companion object {
        /**
         * Default connect and read timeout in ms: 30000 ms is 30 s, applied to each separately.
         */
        private const val CONNECTION_DEFAULT_TIMEOUT = 30000
    }

    /**
     * Send a GET HTTP request and get the result of the request.
     * @param urlString the URL to call
     * @param listener the listener
     * @param timeout the connection and read timeout (ms)
     * @param ifModifiedSince the If-Modified-Since header
     */
    open fun get(
        urlString: String,
        listener: HttpCallback,
        timeout: Int,
        ifModifiedSince: Long
    ) {
        doCall("GET", urlString, null, listener, timeout, ifModifiedSince)
    }

    /**
     * Send a POST HTTP request and get the result of the request.
     * @param urlString the URL to call
     * @param content the data to be sent
     * @param listener the listener
     * @param timeout the connection and read timeout (ms)
     */
    open fun doPostCall(
        urlString: String,
        content: String,
        listener: HttpCallback,
        timeout: Int = CONNECTION_DEFAULT_TIMEOUT
    ) {
        // The body is always UTF-8, matching the JSON Content-Type set in doCall.
        doCall("POST", urlString, content.toByteArray(Charsets.UTF_8), listener, timeout)
    }

    /**
     * Execute an HTTP request and get the result of the request.
     * @param method the HTTP method
     * @param url the URL to call
     * @param data the data to be sent
     * @param listener the listener
     * @param timeout the connection and read timeout (ms)
     * @param ifModifiedSince the If-Modified-Since header
     */
    private fun doCall(
        method: String,
        url: String,
        data: ByteArray?,
        listener: HttpCallback,
        timeout: Int = CONNECTION_DEFAULT_TIMEOUT,
        ifModifiedSince: Long = 0L
    ) {
        // Every failure path makes one dispatchError call with a null body; MalformedURLException
        // is caught before IOException because it is a subclass.
        try {
            val connection = URL(url).openConnection()
            // Schemes such as file: yield other URLConnection types and are reported as errors.
            if (connection is HttpURLConnection) {
                connection.connectTimeout = timeout
                connection.readTimeout = timeout
                connection.requestMethod = method
                connection.setRequestProperty("User-agent", userAgentRepository.userAgent)
                // Sent on GET requests as well, not only with a body.
                connection.setRequestProperty("Content-Type", "application/json")
                // Zero or negative means no conditional request; the header is only sent for
                // positive timestamps.
                if (ifModifiedSince > 0) {
                    connection.setRequestProperty(
                        "If-Modified-Since",
                        DateUtils.formatGmt(ifModifiedSince)
                    )
                }

                // Only POST writes a body; data passed with any other method is ignored.
                if (method == "POST" && data != null) {
                    writeBody(connection, data)
                }

                // A null result means the response stream could not be opened, and it is treated
                // as an error.
                val resultString = openReader(connection)?.use { it.readText() }
                // Any 2xx or 3xx with a readable body succeeds; an empty body reaches JSON
                // listeners as one empty object.
                if (resultString != null && connection.responseCode in 200..399) {
                    dispatchResponse(listener, resultString)
                } else {
                    dispatchError(listener, resultString)
                }
            } else {
                Log.e("Invalid connection type: $connection")
                dispatchError(listener, null)
            }
        } catch (e: MalformedURLException) {
            Log.e("URL is malformed", e)
            dispatchError(listener, null)
        } catch (e: IOException) {
            Log.e("Error opening HTTP connection to $url (timeout: $timeout)", e)
            dispatchError(listener, null)
        } catch (e: Exception) {
            Log.e("Error sending the HTTP request", e)
            dispatchError(listener, null)
        }
    }

    /**
     * doOutput must be set before getOutputStream, which otherwise refuses to open a stream.
     */
    private fun writeBody(connection: URLConnection, data: ByteArray) {
        connection.doOutput = true
        connection.getOutputStream().use { outputStream ->
            outputStream.write(data)
            outputStream.flush()
        }
    }

    /**
     * Listeners that are neither ResponseCallback nor JsonObjectSink get no callback.
     */
    private fun dispatchResponse(listener: HttpCallback, responseBody: String) {
        when (listener) {
            is ResponseCallback -> {
                listener.onResponseSuccess(responseBody)
            }
            is JsonObjectSink -> {
                parseJsonResponse(listener, responseBody)
            }
            else -> Unit
        }
    }

    private fun dispatchError(listener: HttpCallback, responseBody: String?) {
        when (listener) {
            is ResponseCallback -> {
                // Failure callbacks always get a non-null message; a missing body becomes "Unknown
                // error".
                listener.onResponseFailure(responseBody ?: "Unknown error")
            }
            is JsonObjectSink -> {
                dispatchJsonError(listener, responseBody)
            }
            else -> Unit
        }
    }

    /**
     * The sink gets exactly one addJsonObjects call, even when parsing fails. Example: "[{},{}]"
     * yields two objects, while "" or unparsable text yields one empty object.
     */
    private fun parseJsonResponse(listener: JsonObjectSink, responseBody: String) {
        try {
            when {
                responseBody.isBlank() -> listener.addJsonObjects(JSONObject())
                responseBody.startsWith("[") && responseBody.endsWith("]") -> {
                    val jsonArray = JSONArray(responseBody)
                    listener.addJsonObjects(*jsonArray.toJsonObjectArray())
                }
                else -> listener.addJsonObjects(JSONObject(responseBody))
            }
        } catch (e: Exception) {
            Log.e("Cannot parse JSON response", e)
            listener.addJsonObjects(JSONObject())
        }
    }

    /**
     * The error path uses the singular addJsonObject and passes null when the body is blank or is
     * not a JSON object.
     */
    private fun dispatchJsonError(listener: JsonObjectSink, responseBody: String?) {
        if (responseBody.isNullOrBlank()) {
            listener.addJsonObject(null)
            return
        }

        try {
            listener.addJsonObject(JSONObject(responseBody))
        } catch (e: Exception) {
            Log.e("Cannot parse JSON error response", e)
            listener.addJsonObject(null)
        }
    }

    private fun openReader(connection: HttpURLConnection): BufferedReader? {
        return try {
            // For 4xx and 5xx codes inputStream throws, so the body is read from errorStream
            // instead.
            val inputStream = if (connection.responseCode in 200..399) {
                // Success
                connection.inputStream
            } else {
                // An error occurred
                connection.errorStream
            }
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192)
        } catch (e: IOException) {
            // responseCode itself can throw IOException, for example on timeout; this is logged
            // and returns null instead of propagating.
            val url = connection.url
            val timeout = connection.connectTimeout
            val responseTimeout = connection.readTimeout
            Log.e("Error opening HTTP connection to $url (timeouts: $timeout / $responseTimeout)", e)
            null
        }
    }
}
