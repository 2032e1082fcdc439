/*
 * Holds an HTTP-style result as a status code, optional body, error text and header list. It
 * serializes that result to JSON through a lazily built Moshi instance. Three shared constants
 * give fixed responses for no network, timeout and unknown failure.
 */
package tv.melsadex.sdk.engine.bridges.network

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import tv.melsadex.sdk.utils.logger.MelsadexLog

@JsonClass(generateAdapter = true)
data class NetworkResponse(
    internal val statusCode: Int,
    internal val body: String?,
    internal val error: String?,
    internal val header: List<String>?
) {
    companion object {
        const val UNKNOWN_ERROR_CODE = 520

        /**
         * Created on first use and shared by every later serialization call.
         */
        private val moshi: Moshi by lazy {
            Moshi.Builder()
                .build()
        }

        val NETWORK_ERROR: NetworkResponse = NetworkResponse(statusCode = 0, header = null, body = null, error = "No network")
        val NETWORK_TIMEOUT: NetworkResponse = NetworkResponse(statusCode = 408, header = null, body = null, error = "Timeout")
        val UNKNOWN_ERROR: NetworkResponse = NetworkResponse(statusCode = UNKNOWN_ERROR_CODE, header = null, body = null, error = "Unknown error")

        fun toJson(src: NetworkResponse): String {
            return try {
                moshi.adapter(NetworkResponse::class.java).toJson(src)
            } catch (e: Exception) {
                MelsadexLog.e("NetworkResponse", "Error while serializing json")
                // Only a fixed message is logged, without the exception detail, and the same
                // exception is rethrown so callers still see the failure.
                throw e
            }
        }
    }

    fun toJson(): String = NetworkResponse.toJson(this)
}
