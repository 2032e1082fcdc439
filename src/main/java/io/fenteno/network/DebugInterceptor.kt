/*
 * Interceptors that pass each request through unchanged, both the class itself and the one
 * returned by httpLoggingInterceptor.
 */
package io.fenteno.network

import okhttp3.Interceptor
import okhttp3.Response

class DebugInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

    fun httpLoggingInterceptor(): Interceptor = object : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request())
        }
    }
}
