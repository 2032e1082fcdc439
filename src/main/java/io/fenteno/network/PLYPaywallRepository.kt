/*
 * Builds and sends paywall presentation requests, one keyed by a trigger event and one by a
 * placement, through the Retrofit instance held by PaywallService. Each call wraps the custom and
 * built-in attributes in a PaywallCustomAttributes body and puts the sha1 of the API key in the
 * path. It returns the raw Retrofit Response, so status checks and body handling are left to the
 * caller.
 */
package io.fenteno.network

import io.fenteno.common.mapJsonValue
import io.fenteno.common.sha1
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYPresentationResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

internal class PLYPaywallRepository(private val paywallService: PaywallService) {

    /**
     * Each attribute value is converted with mapJsonValue so both maps can be serialized as
     * JsonElement values. Keys are kept as given, and campaigns default to an empty list.
     */
    internal fun getAttributesBody(
        attributes: Map<String, Any?>,
        builtInAttributes: Map<String, Any?>,
        campaignsIds: List<String> = emptyList()
    ): PaywallCustomAttributes {
        return PaywallCustomAttributes(
            customAttributes = attributes.mapValues { it.mapJsonValue() },
            builtInAttributes = builtInAttributes.mapValues { it.mapJsonValue() },
            campaigns = campaignsIds
        )
    }

    internal suspend fun getPresentationForEvent(
        eventName: String,
        attributes: Map<String, Any?>,
        builtInAttributes: Map<String, Any?>,
        campaignsIds: List<String>,
        isTypedPaywallSupported: Boolean = true
    ): Response<PLYPresentationResponse> {
        // The Retrofit instance is read again on every call instead of being kept here, so a
        // client rebuilt by PaywallService.reset() is used by the next request.
        val apiService = paywallService.retrofit.create(ApiService::class.java)
        val hash = Fenteno.apiKey?.sha1() ?: ""

        return apiService.getPresentationForEvent(
            sha1 = hash,
            eventName = eventName,
            body = getAttributesBody(attributes, builtInAttributes, campaignsIds),
            isTypedPaywallSupported = isTypedPaywallSupported
        )
    }

    suspend fun getPresentationForPlacement(
        placementId: String,
        attributes: Map<String, Any?>,
        builtInAttributes: Map<String, Any?>,
        isTypedPaywallSupported: Boolean
    ): Response<PLYPresentationResponse> {
        val apiService = paywallService.retrofit.create(ApiService::class.java)
        val hash = Fenteno.apiKey?.sha1() ?: ""
        // No campaign ids are passed for placements, so the body's campaigns field is sent as an
        // empty list.
        return apiService.getPresentationForPlacement(
            sha1 = hash,
            placementId = placementId,
            body = getAttributesBody(attributes, builtInAttributes),
            isTypedPaywallSupported = isTypedPaywallSupported
        )
    }

    interface ApiService {
        /**
         * The repository always passes the header value explicitly, so the interface default of
         * false only applies to other callers.
         */
        @POST("app/{sha1}/presentations/for_trigger/{eventName}")
        suspend fun getPresentationForEvent(
            @Path("sha1") sha1: String,
            @Path("eventName") eventName: String,
            @Body body: PaywallCustomAttributes,
            @Header("X-IS-NO-FALLBACK-SUPPORTED") isTypedPaywallSupported: Boolean = false
        ): Response<PLYPresentationResponse>

        @POST("app/{sha1}/presentations/for_placement/{placementId}")
        suspend fun getPresentationForPlacement(
            @Path("sha1") sha1: String,
            @Path("placementId") placementId: String,
            @Body body: PaywallCustomAttributes,
            @Header("X-IS-NO-FALLBACK-SUPPORTED") isTypedPaywallSupported: Boolean = false
        ): Response<PLYPresentationResponse>
    }

    /**
     * Wire form of the request body; the SerialName annotations fix the JSON keys whatever the
     * Kotlin property names are.
     */
    @Serializable
    class PaywallCustomAttributes(
        @SerialName("custom_attributes") val customAttributes: Map<String, JsonElement?>,
        @SerialName("builtin_attributes") val builtInAttributes: Map<String, JsonElement?>,
        @SerialName("campaigns") val campaigns: List<String> = emptyList()
    )
}
