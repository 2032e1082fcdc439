/*
 * Network interceptor that copies each outgoing request and adds headers describing the device,
 * the store country and integration attributes before sending it on. Device values come from the
 * injected storage, the device type from the manager's context, and the country and attributes
 * from shared managers read at call time.
 */
package io.fenteno.network

import io.fenteno.common.getDeviceType
import io.fenteno.ext.Attribute
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYIntegrationManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.storage.PLYStorage
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class AnalyticsInterceptor(
    private val storage: PLYStorage
) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val requestBuilder = originalRequest.newBuilder()
        // All header additions share one try, so a failure stops the remaining headers but the
        // request still goes out with those already added.
        try {
            requestBuilder.addHeader("X-DEVICE-ID", storage.deviceId)
            requestBuilder.addHeader(
                "X-DEVICE-TYPE",
                PLYManager.context.getDeviceType()
            )
            requestBuilder.addHeader("X-DEVICE-OS-NAME", storage.deviceOsName)
            requestBuilder.addHeader("X-DEVICE-OS-VERSION", storage.deviceVersion)
            requestBuilder.addHeader("X-DEVICE-MANUFACTURER", storage.deviceManufacturer)
            requestBuilder.addHeader("X-DEVICE-MODEL", storage.deviceModel)
            PLYSessionManager.storeCountryCode?.let {
                requestBuilder.addHeader("X-STORE-COUNTRY", it)
            }
            // Attributes whose key has no header name are skipped.
            PLYIntegrationManager.getAttributes().forEach {
                it.key.header?.let { attributeHeaderString ->
                    requestBuilder.addHeader(
                        attributeHeaderString,
                        it.value
                    )
                }
            }
        } catch (t: Throwable) {
            PLYLogger.e("Error adding headers", t)
        }
        val request = requestBuilder
            .build()

        request.headers.forEach {
        }

        return chain.proceed(request)
    }
}
