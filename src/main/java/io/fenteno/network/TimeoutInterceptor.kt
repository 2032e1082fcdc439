/*
 * Applies Fenteno.networkTimeOut, in seconds, as the read, connect and write timeout of every call
 * that passes through this interceptor.
 */
package io.fenteno.network

import io.fenteno.ext.Fenteno
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain
            .withReadTimeout(Fenteno.networkTimeOut.toInt(), TimeUnit.SECONDS)
            .withConnectTimeout(Fenteno.networkTimeOut.toInt(), TimeUnit.SECONDS)
            .withWriteTimeout(Fenteno.networkTimeOut.toInt(), TimeUnit.SECONDS)
            .proceed(request)
    }
}
