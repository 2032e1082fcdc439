/*
 * Receives logging calls from page JavaScript. The five level methods pass their text straight to
 * MelsadexLog under one tag, and performance forwards a key to PerfRemoteLogger. remote and
 * dispatchRemote both build a string map for SumoLogger but differ in format and error handling:
 * remote parses key=value pairs and catches only split failures, while dispatchRemote parses a
 * JSON object and catches every exception.
 */
package tv.melsadex.sdk.engine.bridges

import android.webkit.JavascriptInterface
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.NullSafeJsonAdapter
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import perf.PerfRemoteLogger

/**
 * Forwards log lines from page JavaScript to MelsadexLog, and remote events to SumoLogger when one is
 * given.
 */
internal class LoggerBridge(
    internal val sumoLogger: SumoLogger?,
    private val perfRemoteLogger: PerfRemoteLogger
) : LoggerBridgeInterface {

    @JavascriptInterface
    override fun debug(value: String) {
        MelsadexLog.longD(TAG, value)
    }

    @JavascriptInterface
    override fun error(value: String) {
        MelsadexLog.e(TAG, value)
    }

    @JavascriptInterface
    override fun warning(value: String) {
        MelsadexLog.w(TAG, value)
    }

    @JavascriptInterface
    override fun verbose(value: String) {
        MelsadexLog.v(TAG, value)
    }

    @JavascriptInterface
    override fun fatal(value: String) {
        MelsadexLog.wtf(TAG, value)
    }

    @JavascriptInterface
    override fun remote(value: String) {
        // With no SumoLogger the value is dropped without being parsed or logged anywhere.
        sumoLogger?.let {
            try {
                // associate keeps the last value for a repeated key, so "k=1&k=2" sends k mapped
                // to "2".
                val params = value.split("&").associate {
                    // A pair with no '=' throws IndexOutOfBoundsException, as in "a=1&b". Extra
                    // '=' signs do not throw: "a=1=2" splits into three parts and only "1" is
                    // kept.
                    val (left, right) = it.split("=")
                    left to right
                }
                it.send(params)
            } catch (e: IndexOutOfBoundsException) {
                it.error(
                    "BrokenJsParams",
                    "Fail to parse js params $value in SumoLogger",
                    null
                )
            }
        }
    }

    @JavascriptInterface
    override fun performance(key: String) {
        perfRemoteLogger.log(key)
    }

    @JavascriptInterface
    override fun dispatchRemote(params: String) {
        try {
            // If the JSON is the literal null, fromJson returns null and the !! throws a
            // NullPointerException, which the catch below reports like any other parse failure.
            val parsedParams = NullSafeJsonAdapter(
                moshi
                    .adapter<Map<String, String>>(
                        Types.newParameterizedType(
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    )
            ).fromJson(params)!!
            // Parsing runs even when sumoLogger is null, so malformed input is still logged
            // locally.
            sumoLogger?.send(parsedParams)
        } catch (e: Exception) {
            MelsadexLog.e(TAG, "Problem parsing params $params", e)
            sumoLogger?.error("LoggerBridge.dispatchRemote", "Problem parsing params $params", e)
        }
    }

    companion object {
        /**
         * A single instance is built on the first dispatchRemote call and then shared by all
         * LoggerBridge objects.
         */
        private val moshi by lazy {
            Moshi.Builder().build()
        }
        const val TAG = "LoggerBridge"
    }
}
