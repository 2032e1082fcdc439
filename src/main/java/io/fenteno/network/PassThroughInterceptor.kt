package io.fenteno.network

import okhttp3.Interceptor

/**
 * The stateless interceptor lambda that AnalyticsService and PaywallService add as the last
 * application interceptor: it passes the request on unchanged.
 */
object PassThroughInterceptor {
    @JvmField
    val instance: Interceptor = Interceptor { chain -> chain.proceed(chain.request()) }
}
