/*
 * Builds the Retrofit client that sends analytics, pointed at the current environment's tracking
 * URL and decoding JSON with the shared serializer. Its HTTP client caches on disk and runs the
 * logging and pass-through interceptors at application level, then the injected network
 * interceptors. reset rebuilds both, so a changed environment takes effect.
 */
package io.fenteno.network

import retrofit2.converter.kotlinx.serialization.asConverterFactory
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYAPIEnvironment
import io.fenteno.managers.PLYManager
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.io.File
import java.util.concurrent.TimeUnit

internal class AnalyticsService(
    private val networkInterceptor: NetworkInterceptor,
    private val analyticsInterceptor: AnalyticsInterceptor,
) {

    internal var retrofit: Retrofit = buildRetrofit()

    private fun buildRetrofit(): Retrofit {

        return Retrofit.Builder()
            .run {
                client(provideOkHttpClient())
                baseUrl(PLYAPIEnvironment.reach(Fenteno.environment.trackingUrl))
                addConverterFactory(
                    PLYJsonProvider.json.asConverterFactory(
                        "application/json".toMediaType()
                    )
                )

                build()
            }
    }

    /**
     * Cache size is 52428800 bytes, which is 50 MiB; application interceptors see each call before
     * the network interceptors, which run in the order added.
     */
    private fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .cache(
            Cache(
            File(PLYManager.context.cacheDir, "fenteno_analytics_cache"),
            52428800L
        ))
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .eventListener(PLYHttpEventListener())
        .addNetworkInterceptor(networkInterceptor)
        .addNetworkInterceptor(analyticsInterceptor)
        .apply {
            addNetworkInterceptor(DebugInterceptor())
            addInterceptor(DebugInterceptor().httpLoggingInterceptor())
            addInterceptor(Interceptor { chain -> PassThroughInterceptor.instance.intercept(chain) })
        }
        .build()

    /**
     * Callers still holding the old retrofit keep the previous client and base URL.
     */
    fun reset() {
        retrofit = buildRetrofit()
    }
}
