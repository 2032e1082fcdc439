/*
 * Builds the paywall API's Retrofit client on top of an OkHttp client. That client has a 20 MiB
 * disk cache, timeout and debug interceptors, and the injected network and analytics interceptors.
 * The context and base URL are read at build time, and reset() rebuilds the client from the
 * current settings.
 */
package io.fenteno.network

import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYAPIEnvironment
import io.fenteno.managers.PLYManager
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.File

internal class PaywallService(
    private val networkInterceptor: NetworkInterceptor,
    private val analyticsInterceptor: AnalyticsInterceptor
) {
    /**
     * Assigned inside provideOkHttpClient, which runs during retrofit's initializer, so it is
     * already set before reset() can close it.
     */
    private lateinit var cache: Cache
    /**
     * This is built in the constructor, so PLYManager.context and Fenteno.environment must be
     * ready before a PaywallService is created.
     */
    var retrofit: Retrofit = buildRetrofit()

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(provideOkHttpClient())
            .baseUrl(PLYAPIEnvironment.reach(Fenteno.environment.paywallUrl))
            .addConverterFactory(PLYJsonProvider.json.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    private fun provideOkHttpClient(): OkHttpClient {
        cache = Cache(
            directory = File(PLYManager.context.cacheDir, "fenteno_http_cache"),
            maxSize = 20L * 1024L * 1024L // 20 MiB
        )
        // Network interceptors run in the order they are added, only for requests that reach the
        // network after the cache. Application interceptors such as TimeoutInterceptor run once
        // per call.
        return OkHttpClient.Builder()
            .cache(cache)
            .eventListener(PLYHttpEventListener())
            .addNetworkInterceptor(networkInterceptor)
            .addNetworkInterceptor(analyticsInterceptor)
            .addInterceptor(TimeoutInterceptor())
            .apply {
                addNetworkInterceptor(DebugInterceptor())
                // used for logging
                addInterceptor(DebugInterceptor().httpLoggingInterceptor())
                addInterceptor { chain ->
                    PassThroughInterceptor.instance.intercept(chain)
                }
            }
            .build()
    }


    fun reset() {
        // The old cache is closed before buildRetrofit opens a new Cache on the same directory.
        cache.close()
        retrofit = buildRetrofit()
    }
}
