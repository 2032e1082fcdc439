/*
 * Logs HTTP traffic through PLYLogger at debug level with full headers and bodies, with the API
 * key header redacted. The exception is /sdk_logs requests, which get one summary line with
 * method, status, URL and the elapsed milliseconds measured around chain.proceed.
 */
package io.fenteno.network

import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYLogger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

internal class NetworkLoggingInterceptor: Interceptor {

    private val loggingInterceptor = HttpLoggingInterceptor {
        PLYLogger.internalLog(it, level = LogLevel.DEBUG)
    }.apply {
        level = HttpLoggingInterceptor.Level.BODY
        redactHeader("X-API-KEY")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // If the log is a /sdk_logs one we remove all details
        return if(request.url.toString().contains("/sdk_logs")) {
            val t1 = System.nanoTime()
            val response = chain.proceed(request)
            val t2 = System.nanoTime()
            val time = TimeUnit.NANOSECONDS.toMillis(t2 - t1)

            PLYLogger.internalLog("--> ${request.method} ${response.code} ${request.url} (${time}ms)")
            response
        } else {
            loggingInterceptor.intercept(chain)
        }
    }
}
