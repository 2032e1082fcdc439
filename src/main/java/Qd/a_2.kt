package Qd

import okhttp3.Interceptor

/**
 * The stateless interceptor lambda that AnalyticsService and PaywallService add as the last
 * application interceptor: it passes the request on unchanged.
 */
object a_2 {
    @JvmField
    val a: Interceptor = Interceptor { chain -> chain.proceed(chain.request()) }
}
