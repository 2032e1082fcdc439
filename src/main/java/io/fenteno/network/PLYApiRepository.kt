/*
 * Wraps the backend REST API behind suspend functions that return Retrofit responses to the
 * caller. Each method builds an ApiService proxy from the shared Retrofit instance in
 * NetworkService, fills in path, header and body values, and runs one HTTP call. Paths scoped to
 * an app take the SHA-1 of the configured API key, or an empty string when no key is set. Only
 * getConfiguration inspects its result. It throws on failure and, on success, writes
 * configuration, products and the clock drift into PLYManager.storage, which other code then
 * reads.
 */
package io.fenteno.network

import io.fenteno.common.sha1
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYConfiguration
import io.fenteno.models.PLYConfigurationResponse
import io.fenteno.models.PLYError
import io.fenteno.models.PLYLogsBody
import io.fenteno.models.PLYPresentationResponse
import io.fenteno.models.PLYPurchaseReceiptBody
import io.fenteno.models.PLYPurchaseResponse
import io.fenteno.models.PLYReceiptResponse
import io.fenteno.models.PLYUserTransferResponse
import io.fenteno.views.currentDate
import io.fenteno.views.getTimeDrift
import io.fenteno.views.toFormattedDate
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Holds no state besides the injected NetworkService, so calls are independent and can run in any
 * order, except that readers of PLYManager.storage depend on getConfiguration having succeeded.
 */
internal class PLYApiRepository(private val networkService: NetworkService) {

    /**
     * Retrofit endpoint declarations. Relative paths are resolved against the base URL that
     * NetworkService's Retrofit instance was built with. Boolean header values are sent as their
     * text form, "true" or "false".
     */
    interface ApiService {

        @GET("app/{sha1}/configuration")
        suspend fun getConfiguration(@Path(value = "sha1") sha1: String, @Header("Cache-Control") cacheControl: String): Response<PLYConfigurationResponse>

        @POST("playstore/purchases/synchronize")
        suspend fun syncPurchaseAuto(@Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @POST("amazon/purchases/observe")
        suspend fun syncPurchaseAmazon(@Header("X-STORE-COUNTRY") country: String?, @Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @POST("huawei/purchases/synchronize")
        suspend fun syncPurchaseAutoHuawei(@Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @POST("playstore/purchases/observe")
        suspend fun syncPurchase(@Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @POST("huawei/purchases/observe")
        suspend fun syncPurchaseHuawei(@Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @GET("app/{sha1}/presentations/{presentationId}/for_product/{productId}")
        suspend fun getPresentationForProduct(@Path(value = "sha1") sha1: String, @Path(value = "presentationId") presentationId: String, @Path(value = "productId") productId: String, @Header("X-IS-NO-FALLBACK-SUPPORTED") isTypedPaywallSupported: Boolean = false): Response<PLYPresentationResponse>

        @GET("app/{sha1}/presentations/{presentationId}/for_plan/{planId}")
        suspend fun getPresentationForPlan(@Path(value = "sha1") sha1: String, @Path(value = "presentationId") presentationId: String, @Path(value = "planId") planId: String, @Header("X-IS-NO-FALLBACK-SUPPORTED") isTypedPaywallSupported: Boolean = false): Response<PLYPresentationResponse>

        @GET("app/{sha1}/presentations/{presentationId}")
        suspend fun getPresentation(@Path(value = "sha1") sha1: String, @Path(value = "presentationId") presentationId: String, @Header("X-IS-NO-FALLBACK-SUPPORTED") isTypedPaywallSupported: Boolean = false): Response<PLYPresentationResponse>

        @GET("app/{sha1}/presentations_preview/{presentationId}")
        suspend fun getPresentationPreview(@Path(value = "sha1") sha1: String, @Path(value = "presentationId") presentationId: String): Response<PLYPresentationResponse>

        @POST("playstore/purchases/restore")
        suspend fun restorePurchase(@Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @POST("playstore/purchases")
        suspend fun verifyPurchase(@Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @POST("huawei/purchases")
        suspend fun verifyPurchaseHuawei(@Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @POST("amazon/purchases")
        suspend fun verifyPurchaseAmazon(@Header("X-STORE-COUNTRY") country: String?, @Body receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse>

        @GET("receipts/{id}")
        suspend fun checkReceipt(@Path(value = "id") id: String): Response<PLYReceiptResponse>

        @GET("app/{sha1}/paab/user_purchases")
        suspend fun getPurchases(@Path(value = "sha1") sha1: String): Response<PLYPurchaseResponse>

        @GET("user_purchases")
        suspend fun getInternalPurchases(): Response<PLYPurchaseResponse>

        @POST("users/transfers")
        suspend fun transfers(): Response<Void>

        @GET("users/is_transferred")
        suspend fun isTransferred(): Response<PLYUserTransferResponse>

        @POST("sdk_logs")
        suspend fun sendLogs(@Body logsBody: PLYLogsBody): Response<Void>
    }

    /**
     * invalidateCache sends "Cache-Control: no-cache" so an HTTP cache cannot answer without
     * revalidating. Otherwise the header is sent with an empty value.
     */
    suspend fun getConfiguration(invalidateCache: Boolean = false): Response<PLYConfigurationResponse> {
        // A fresh proxy is created on every call here and in every method below. None is cached in
        // this class.
        val apiService = networkService.retrofit.create(ApiService::class.java)
        val result = apiService.getConfiguration(
            sha1 = Fenteno.apiKey?.sha1() ?: "",
            cacheControl = if (invalidateCache) "no-cache" else ""
        )

        // Failure path: the error body is read once into error, because the body stream can only
        // be consumed once. Every non-successful status ends in a PLYError.Network throw.
        if (!result.raw().isSuccessful) {
            val error = result.errorBody()?.string()

            PLYLogger.e("[getConfiguration] Configuration could not be loaded: $error")
            // A 521 status gets a fixed message instead of the server's body text.
            if (result.raw().code == 521) {
                throw PLYError.Network(
                    521,
                    "[getConfiguration] Too many calls to start SDK"
                )
            }

            // On 403 the stored data is cleared, and execution then falls through to the generic
            // throw with code 403.
            if (result.raw().code == 403) {
                PLYLogger.e("[getConfiguration] Access forbidden, check your API key")
                PLYManager.storage.clear()
            }

            // A null or blank error body becomes a null message rather than an empty string.
            throw PLYError.Network(result.raw().code, error.takeUnless { it.isNullOrBlank() })
        }

        PLYLogger.d("[getConfiguration] Configuration fetched")

        // A successful response with a null body still overwrites storage, with a default
        // PLYConfiguration and an empty product list.
        val response = result.body()
        PLYManager.storage.configuration = response?.configuration ?: PLYConfiguration()
        PLYManager.storage.products = response?.products ?: emptyList()

        // Compare the server clock with the device clock to compute the time drift
        if (result.raw().networkResponse != null) {
            // The tolerance is configured in minutes and converted to milliseconds: 5 becomes
            // 300000. When it is absent the tolerance is 0.
            val timeDriftTolerance =
                PLYManager.storage.configuration.eventsTimeDriftTolerance?.times(60_000L)
                    ?: 0L
            // Dividing by 60_000 converts back to whole minutes for the log, so 300000 prints as
            // 5.
            PLYLogger.d("Time drift tolerance: ${timeDriftTolerance / 60_000L} minutes")

            // Reads the HTTP Date header of the network response. serverDate stays null if the
            // header is missing. It is also null if the header cannot be parsed, depending on
            // toFormattedDate.
            val serverDate = result.raw().networkResponse?.headers?.get("date")?.toFormattedDate()
            PLYLogger.d("Server date: $serverDate")

            val deviceDate = currentDate
            PLYLogger.d("Device date: $deviceDate")

            // getTimeDrift is called on a possibly null serverDate. The stored drift is logged in
            // minutes by the same 60_000 division.
            PLYManager.storage.timeDrift = serverDate.getTimeDrift(deviceDate, timeDriftTolerance)
            PLYLogger.d("Time drift: ${PLYManager.storage.timeDrift / 60_000L} minutes")
        }

        return result
    }

    /**
     * auto picks the "synchronize" endpoint. Otherwise the call goes to the "observe" endpoint for
     * the same Play Store receipt.
     */
    suspend fun syncPurchase(
        receiptBody: PLYPurchaseReceiptBody,
        auto: Boolean
    ): Response<PLYReceiptResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return if (auto) apiService.syncPurchaseAuto(receiptBody) else apiService.syncPurchase(receiptBody)
    }

    suspend fun syncPurchaseAmazon(receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        // The store country travels in the X-STORE-COUNTRY header. When receipt or
        // amazonUserCountry is null, Retrofit leaves that header out.
        return apiService.syncPurchaseAmazon(receiptBody.receipt?.amazonUserCountry, receiptBody)
    }

    /**
     * Same auto switch as syncPurchase, but on the Huawei endpoints.
     */
    suspend fun syncPurchaseHuawei(
        receiptBody: PLYPurchaseReceiptBody,
        auto: Boolean
    ): Response<PLYReceiptResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return if (auto) apiService.syncPurchaseAutoHuawei(receiptBody) else apiService.syncPurchaseHuawei(receiptBody)
    }

    suspend fun getPresentation(
        presentationId: String?,
        productId: String? = null,
        planId: String? = null,
        isTypedPaywallSupported: Boolean = false
    ): Response<PLYPresentationResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        // A null or empty id falls back to "ply_default", so the path segment is never empty.
        val finalPresentationId =
            if (presentationId.isNullOrEmpty()) "ply_default" else presentationId

        // The first non-null target wins. With productId "p1" and planId "x", only the for_product
        // endpoint is called and planId is ignored. An empty productId still counts as non-null.
        return when {
            productId != null -> {
                apiService.getPresentationForProduct(
                    Fenteno.apiKey?.sha1() ?: "",
                    finalPresentationId,
                    productId,
                    isTypedPaywallSupported
                )
            }

            planId != null -> {
                apiService.getPresentationForPlan(
                    Fenteno.apiKey?.sha1() ?: "",
                    finalPresentationId,
                    planId,
                    isTypedPaywallSupported
                )
            }

            else -> {
                apiService.getPresentation(
                    Fenteno.apiKey?.sha1() ?: "",
                    finalPresentationId,
                    isTypedPaywallSupported
                )
            }
        }
    }

    /**
     * Applies the same "ply_default" fallback as getPresentation but hits the preview path. This
     * path sends no X-IS-NO-FALLBACK-SUPPORTED header.
     */
    suspend fun getPresentationPreview(presentationId: String?): Response<PLYPresentationResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        val finalPresentationId =
            if (presentationId.isNullOrEmpty()) "ply_default" else presentationId
        return apiService.getPresentationPreview(
            Fenteno.apiKey?.sha1() ?: "",
            finalPresentationId
        )
    }

    /**
     * Posts the receipt to the Play Store restore endpoint unchanged. Any status handling is left
     * to the caller.
     */
    suspend fun restorePurchase(receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.restorePurchase(receiptBody)
    }

    /**
     * Play Store purchase check. The Huawei and Amazon variants below differ only in path, and
     * Amazon also adds the country header.
     */
    suspend fun verifyPurchase(receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.verifyPurchase(receiptBody)
    }

    suspend fun verifyPurchaseHuawei(receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.verifyPurchaseHuawei(receiptBody)
    }

    suspend fun verifyPurchaseAmazon(receiptBody: PLYPurchaseReceiptBody): Response<PLYReceiptResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.verifyPurchaseAmazon(receiptBody.receipt?.amazonUserCountry, receiptBody)
    }

    /**
     * receiptId is placed directly into the receipts/{id} path segment.
     */
    suspend fun checkReceipt(receiptId: String): Response<PLYReceiptResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.checkReceipt(receiptId)
    }

    /**
     * Scoped to the app through the hashed key in the path. getInternalPurchases below uses a path
     * without any app segment.
     */
    suspend fun getPurchases(): Response<PLYPurchaseResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.getPurchases(Fenteno.apiKey?.sha1() ?: "")
    }

    suspend fun getInternalPurchases(): Response<PLYPurchaseResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.getInternalPurchases()
    }

    /**
     * Response<Void> means no response body is parsed. Callers can only look at the status.
     */
    suspend fun transfers(): Response<Void> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.transfers()
    }

    /**
     * Reads the transfer state as a PLYUserTransferResponse, while transfers() above only triggers
     * the transfer.
     */
    suspend fun isUserTransferred(): Response<PLYUserTransferResponse> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.isTransferred()
    }

    /**
     * The raw log text is wrapped in a PLYLogsBody before it is posted as the request body.
     */
    suspend fun sendLogs(logs: String): Response<Void> {
        val apiService = networkService.retrofit.create(ApiService::class.java)
        return apiService.sendLogs(PLYLogsBody(logs))
    }
}
