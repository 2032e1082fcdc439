/*
 * Interceptor that forwards each request unchanged and returns its response as received.
 */
package io.fenteno.network

import okhttp3.Interceptor
import okhttp3.Response

internal class DebugDatadogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
