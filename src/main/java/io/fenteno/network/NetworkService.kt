/*
 * Builds the Retrofit instance used for API calls. It has an OkHttp client with a 5 MiB disk cache
 * in the app cache directory, 10-second timeouts and four network interceptors, a base URL from
 * the current environment, and a JSON converter from PLYJsonProvider. reset closes the cache and
 * rebuilds everything so that a changed environment takes effect, and callers must read retrofit
 * again afterwards.
 */
package io.fenteno.network

import retrofit2.converter.kotlinx.serialization.asConverterFactory
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYAPIEnvironment
import io.fenteno.managers.PLYManager
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.io.File
import java.util.concurrent.TimeUnit

internal class NetworkService(
    private val networkInterceptor: NetworkInterceptor,
    private val analyticsInterceptor: AnalyticsInterceptor
) {

    /**
     * Assigned inside provideOkHttpClient, which runs during the retrofit initializer, so it is
     * set before reset can close it.
     */
    private lateinit var cache: Cache

    var retrofit: Retrofit =
        buildRetrofit()

    private fun buildRetrofit(): Retrofit {
        val retrofit = Retrofit.Builder()

        retrofit.client(provideOkHttpClient())

        retrofit.baseUrl(PLYAPIEnvironment.reach(Fenteno.environment.apiUrl))

        val contentType = "application/json".toMediaType()
        retrofit
            .addConverterFactory(PLYJsonProvider.json.asConverterFactory(contentType))

        return retrofit.build()
    }

    private fun provideOkHttpClient(): OkHttpClient {

        cache = Cache(
            File(PLYManager.context.cacheDir, "fenteno_http_cache"),
            (5 * 1024 * 1024).toLong()
        )

        // Network interceptors run in the order they are added, so the later ones see the headers
        // added by NetworkInterceptor.
        val client = OkHttpClient.Builder()
            .cache(cache)
            .eventListener(PLYHttpEventListener())
            .addNetworkInterceptor(networkInterceptor)
            .addNetworkInterceptor(analyticsInterceptor)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .apply {
                this.addNetworkInterceptor(DebugInterceptor())
                this.addNetworkInterceptor(NetworkLoggingInterceptor())
            }

        return client.build()
    }

    fun reset() {
        cache.close()
        retrofit = buildRetrofit()
    }
}
