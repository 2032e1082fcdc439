/*
 * Loads presentations, keeps a cache of them, and tracks the one currently on screen, along with
 * the event and session state tied to it. configureNewPresentation stores the properties and
 * callback. getPresentation then takes them through the network path or a bundled asset template.
 * It fills missing identifiers from currentPresentation, checks the referenced plans, sets the
 * locale, caches the result and emits PresentationLoaded. presentationDisplayed and
 * presentationClosed bracket a display through sessionStarted and sessionClosed, which set and
 * reset fields shared with PLYEvent and PLYSessionManager. Only the cache list is locked; the
 * other fields are plain mutable state.
 */
package io.fenteno.managers

import retrofit2.Response as ApiResponse
import io.fenteno.R
import io.fenteno.common.plyString
import io.fenteno.common.fentenoScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.PLYPresentationDisplayMode
import io.fenteno.ext.PLYPresentationMetadata
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.ext.PLYPresentationType
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYError
import io.fenteno.models.PLYInternalPresentation
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPresentationPlan
import io.fenteno.models.PLYPresentationResponse
import io.fenteno.network.PLYJsonProvider
import io.fenteno.network.PLYNetworkManager
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.views.putAlphaHexInFront
import io.fenteno.views.presentation.PLYThemeMode
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Label
import io.fenteno.views.presentation.models.ParentComponent
import io.fenteno.views.presentation.models.Scroll
import android.content.res.AssetManager
import android.content.res.Configuration
import java.io.IOException
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PLYPresentationManager {

    /**
     * Set inside the coroutine launched by sessionStarted and cleared by sessionClosed.
     * getPresentation reads it to fill identifiers the response left null, and presentationClosed
     * compares ids against it.
     */
    internal var currentPresentation: PLYPresentation? = null
    /**
     * Last properties given to configureNewPresentation, with the result callback already
     * attached.
     */
    internal var propertiesLoaded: PLYPresentationProperties? = null

    /**
     * Every read or write in this object holds the lock on this list itself. Callers outside get
     * snapshot copies through cachedPresentations().
     */
    private val cachedPresentations = mutableListOf<PLYInternalPresentation>()

    /**
     * Reset to null at the start of getPresentation and written by the timing callback in
     * getPresentationFromNetwork. It therefore stays null on the template path, and all concurrent
     * loads share it.
     */
    internal var networkRequestDuration: Long? = null

    internal var currentThemeMode: PLYThemeMode = PLYThemeMode.SYSTEM

    /**
     * With invalidateCache left true, the cached entry matching these ids is dropped, so the next
     * load cannot be served the old copy on a 521.
     */
    internal fun configureNewPresentation(properties: PLYPresentationProperties, invalidateCache: Boolean = true, callback: ((PLYProductViewResult, PLYPlan?) -> Unit)?) {
        if (invalidateCache) {
            removeCachedPresentation(properties.presentationId, properties.placementId, properties.requestId)
        }
        properties.resultHandler = callback
        this.propertiesLoaded = properties
    }

    /**
     * Depth-first walk that appends plans in tree order. A Label adds its plan if it is non-null,
     * a Scroll recurses into its single child, and a ParentComponent recurses into each child.
     * Null or any other component adds nothing. The branches are tested in order and the first
     * match wins.
     */
    private suspend fun findPlan(component: Component?, fetchedPlans: MutableList<PLYPlan>) {
        when (component) {
            is Label -> component.plan()?.let { plan ->
                fetchedPlans.add(plan)
            }
            is Scroll -> findPlan(component.child, fetchedPlans)
            is ParentComponent -> component.components().forEach {
                findPlan(it, fetchedPlans)
            }
            else -> Unit
        }
    }

    /**
     * Duplicates are kept. A null root component yields an empty list.
     */
    internal suspend fun fetchAllPlans(presentation: PLYInternalPresentation): List<PLYPlan> {
        val allPlans = mutableListOf<PLYPlan>()
        val rootComponent = presentation.rootComponent()
        findPlan(rootComponent, allPlans)
        return allPlans.toList()
    }

    /**
     * Returns null when no pass matches. A null presentationId matches entries whose vendorId is
     * also null. Example: the cache holds A(vendor p, placement x) then B(vendor p, placement y).
     * Looking up (null, p, z) finds nothing in the second pass, so the third pass returns B as the
     * newest.
     */
    fun findCachedPresentation(requestId: String?,
                               presentationId: String?,
                               placementId: String?
    ): PLYInternalPresentation? {
        return synchronized(cachedPresentations) {
            val presentations = cachedPresentations()
            // Lookup order is requestId, then vendorId with placementVendorId, then vendorId
            // alone. lastOrNull makes the newest matching entry win. A null requestId skips the
            // requestId pass.
            presentations.lastOrNull { requestId != null && it.requestId == requestId }
                ?: presentations.lastOrNull { it.vendorId == presentationId && it.placementVendorId == placementId }
                ?: presentations.lastOrNull { it.vendorId == presentationId }
        }
    }

    /**
     * Returns a copy, so callers can iterate without the lock. It is also called from inside
     * synchronized blocks here; JVM monitors are reentrant, so that nesting does not deadlock.
     */
    internal fun cachedPresentations(): List<PLYInternalPresentation> {
        return cachedPresentations.toList()
    }

    internal suspend fun getPresentation(properties: PLYPresentationProperties?,
                                displayMode: PLYPresentationDisplayMode,
                                template: String? = null,
                                async: Boolean = false
    ): PLYInternalPresentation {

        // Cleared so a duration from an earlier load is not reported for this one.
        networkRequestDuration = null

        if (properties == null) {
            PLYLogger.w("No presentation provided")
            PLYError.ProductNotFound.message =
                "No presentation or placement provided"
            throw PLYError.ProductNotFound
        }

        // A non-null template bypasses the network entirely. The pair's second element is the
        // per-request duration map, which is null for templates.
        val didReceivePresentation = if (template == null) {
            getPresentationFromNetwork(displayMode, properties, async)
        } else {
            getTestPresentation(PLYManager.context.assets, template)
        }

        val presentation = didReceivePresentation.first

        // Drops any older entry with the same ids so that the add below replaces it rather than
        // duplicating it. On the template path, this also removes the raw entry
        // getTestPresentation just added, when its requestId or vendorId is set.
        removeCachedPresentation(presentation.vendorId, presentation.placementId, presentation.requestId)

        // Each field the response left null is taken from the current presentation. The names
        // cross over: the internal *VendorId fields take the public ids, and the internal ids take
        // the public internal* ids, mirroring toPublicPresentation. contentId always comes from
        // the properties.
        val updatedPresentation = presentation.copy(
            placementVendorId = presentation.placementVendorId ?: currentPresentation?.placementId,
            placementId = presentation.placementId ?: currentPresentation?.internalPlacementId,
            audienceId = presentation.audienceId ?: currentPresentation?.internalAudienceId,
            audienceVendorId = presentation.audienceVendorId ?: currentPresentation?.audienceId,
            abTestId = presentation.abTestId ?: currentPresentation?.internalAbTestId,
            abTestVendorId = presentation.abTestVendorId ?: currentPresentation?.abTestId,
            abTestVariantId = presentation.abTestVariantId ?: currentPresentation?.internalAbTestVariantId,
            abTestVariantVendorId = presentation.abTestVariantVendorId ?: currentPresentation?.abTestVariantId,
            campaignId = presentation.campaignId ?: currentPresentation?.internalCampaignId,
            campaignVendorId = presentation.campaignVendorId ?: currentPresentation?.campaignId,
            contentId = properties.contentId
        )

        // A plan or offer missing from the loaded products triggers a configuration fetch with the
        // cache invalidated, before the presentation is cached.
        updatedPresentation.plans?.let { presentationPlans ->
            if (!isAllPlansFound(presentationPlans)) {
                PLYLogger.w("Not all plans and/or offers are Found locally. Invalidating configuration cache.")
                PLYManager.apiService.getConfiguration(invalidateCache = true)
            }
        }

        // The language tag is split on "-". For example, "fr-ca" gives language "fr" and country
        // "CA". "fr" gives "fr" with PLYManager.language's country, and a null language takes both
        // parts from PLYManager.language.
        val languageCode =
            updatedPresentation.language?.split("-")?.getOrNull(0) ?: PLYManager.language.language
        val country = updatedPresentation.language?.split("-")?.getOrNull(1)?.uppercase()
            ?: PLYManager.language.country
        PLYManager.locale = Locale(languageCode, country)

        synchronized(cachedPresentations) { cachedPresentations.add(updatedPresentation) }

        // The event carries the overall duration (null for templates), the per-request durations
        // and the public view of the merged presentation.
        PLYEventManager.newEvent(
            PLYEvent.PresentationLoaded(
                networkRequestDuration,
                didReceivePresentation.second,
                toPublicPresentation(updatedPresentation)
            )
        )

        return updatedPresentation
    }

    // Restricted argument only for inner function call
    internal suspend fun getPresentationFromNetwork(
                            displayMode: PLYPresentationDisplayMode,
                            properties: PLYPresentationProperties,
                            async: Boolean,
                            retryIfTooManyCalls: Boolean = true): Pair<PLYInternalPresentation, Map<String, Long>> {

        // Recording brackets the request so that stopRecording returns the durations of the calls
        // made inside it.
        PLYNetworkManager.startRecording()
        // The callback stores the measured duration in the shared field that getPresentation later
        // reports.
        val response: ApiResponse<PLYPresentationResponse> = PLYManager.network({ networkRequestDuration = it }) {
            presentationRequest(displayMode, properties, async)
        }
        val networkRequestDurations = PLYNetworkManager.stopRecording()

        PLYLogger.internalLog("Network Request Duration: $networkRequestDuration")

        var presentation: PLYInternalPresentation? = null

        // A 521 status is served from the cache, using the entry matched to these properties.
        // With no matching entry, the call waits 1600 ms and retries
        // once with retries off, so there are at most two requests before Network(521) is thrown.
        if (response.code() == 521) {
            PLYLogger.internalLog("Presentation retrieved from cache")
            // Looked up with the ids from the request properties, not with anything in the 521
            // response body.
            presentation = findCachedPresentation(properties.requestId, properties.presentationId, properties.placementId)

            presentation ?: run {

                if (retryIfTooManyCalls) {
                    delay(1600L)
                    // Passes false, so a second 521 without a cache hit throws instead of
                    // recursing again.
                    return getPresentationFromNetwork(displayMode, properties, async, false)
                }

                PLYLogger.w("No presentation found in cache with ${properties.presentationId}")
                throw PLYError.Network(
                    521,
                    PLYManager.safeContext?.plyString(R.string.ply_in_app_network_error)
                )
            }
        } else if (response.isSuccessful) {
            // A successful status with an empty body, or with no presentation inside it, is
            // treated as not found.
            presentation = response.body()?.presentation ?: run {
                PLYLogger.w("No presentation found with ${properties.presentationId}")
                throw PLYError.ProductNotFound
            }
        } else {
            PLYLogger.w("No presentation found with ${properties.presentationId}")
            // Any other non-successful status becomes a Network error carrying that status code,
            // with no message text.
            throw PLYError.Network(response.code())
        }


        PLYLogger.d("Presentation ${presentation?.vendorId} fetched with")
        PLYLogger.d("\tPlacement: ${presentation?.placementVendorId}")
        PLYLogger.d("\tAudience: ${presentation?.audienceVendorId}")
        PLYLogger.d("\tABTest: ${presentation?.abTestVendorId}")
        PLYLogger.d("\tABTestVariant: ${presentation?.abTestVariantVendorId}")
        PLYLogger.d("\tCampaign: ${presentation?.campaignVendorId}")
        PLYLogger.d("\tLanguage: ${presentation?.language}")

        // Non-null here, since every path that leaves presentation null has already thrown.
        return Pair(presentation!!, networkRequestDurations)
    }

    /**
     * Fenteno.allProducts() is awaited before the template is parsed, and its result is discarded.
     * The locale here uses the whole language string as the language code with no country split,
     * defaulting to "en".
     */
    internal suspend fun getTestPresentation(assets: AssetManager, file: String): Pair<PLYInternalPresentation, HashMap<String, Long>?> {
        Fenteno.allProducts()

        val presentation = openPresentationFromAssets(assets, file)
        presentation ?: run {
            PLYLogger.w("No presentation found for $file")
            throw PLYError.ProductNotFound
        }

        PLYManager.locale = Locale(presentation.language ?: "en")

        // Template presentations are cached like network ones, so later 521 lookups can find them.
        synchronized(cachedPresentations) { cachedPresentations.add(presentation) }
        return Pair(presentation, null)
    }

    /**
     * True for an empty list. Otherwise it flattens the plans of all products and looks for a
     * presentation plan with no local plan of the same vendorId and store product id. Where
     * storeOfferId is set, that local plan must also have a promo offer with that id. Example: a
     * wanted offer "o2" against a matching plan whose offers are ["o1"] is not found, so the
     * result is false.
     */
    suspend fun isAllPlansFound(presentationPlans: List<PLYPresentationPlan>): Boolean {
        if (presentationPlans.isEmpty()) return true

        val products = Fenteno.allProducts()

        val plans = mutableListOf<PLYPlan>()
        products.forEach { plan ->
            plans.addAll(plan.plans)
        }

        val result = presentationPlans.firstOrNull { presentationPlan ->
            plans.firstOrNull { plan ->
                plan.vendorId == presentationPlan.planVendorId
                        && plan.store_product_id == presentationPlan.storeProductId
                        && (presentationPlan.storeOfferId == null || (plan.promoOffers.map { it.storeOfferId }).contains(
                    presentationPlan.storeOfferId))
            } == null
        }

        return null == result
    }

    internal fun isDarkModeEnabled(): Boolean {
        // False before initialization, whatever the stored mode, so context is never touched
        // early.
        if (!PLYManager.isInitialized()) return false
        return when (currentThemeMode) {
            PLYThemeMode.LIGHT -> false
            PLYThemeMode.DARK -> true
            // SYSTEM follows the night bit of the current resources configuration.
            PLYThemeMode.SYSTEM -> {
                val nightMode =
                    PLYManager.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                nightMode == Configuration.UI_MODE_NIGHT_YES
            }
        }
    }

    @Throws(IOException::class)
    internal fun openPresentationFromAssets(assets: AssetManager, file: String): PLYInternalPresentation? {
        // If the file under templates/ is missing, open throws IOException to the caller. Read and
        // decode failures inside the try are logged and return null.
        return assets.open("templates/$file").use { stream ->
            try {
                val buffer = stream.readBytes()
                val data = String(buffer, Charsets.UTF_8)
                val response = PLYJsonProvider.json.decodeFromString(PLYPresentationResponse.serializer(), data)
                response.presentation
            } catch (e: Throwable) {
                PLYLogger.internalLog(e.message ?: "Open presentation from assets failed", e, LogLevel.ERROR)
                null
            }
        }
    }


    // - Presentation

    internal fun presentationClosed(presentation: PLYPresentation) {
        // Ignored unless it matches the current presentation by id, including when there is none,
        // so a stale close cannot end a newer session.
        if (currentPresentation?.id != presentation.id) return

        PLYEventManager.newEvent(PLYEvent.PresentationClosed())
        sessionClosed()
    }

    internal fun presentationDisplayed(presentation: PLYPresentation) {
        // Per-display event state is reset before the new session is filled, so plans and
        // carousels from an earlier display do not carry over.
        PLYEvent.fromDeeplink = false
        PLYSessionManager.displayedStartedAt = Date()
        PLYEvent.clearPlans()
        PLYEvent.carousels.clear()

        sessionStarted(presentation)
        PLYEventManager.newEvent(PLYEvent.PresentationViewed(null))
    }

    /**
     * PREVIEW fetches by presentationId alone. Otherwise the event endpoint needs an eventId and
     * at least one campaign id, and the placement endpoint needs a placementId and no
     * presentationId. Everything else goes to the direct endpoint. Example: with both
     * presentationId and placementId set, the direct endpoint is used.
     */
    internal suspend fun presentationRequest(
        displayMode: PLYPresentationDisplayMode,
        properties: PLYPresentationProperties,
        async: Boolean = false
    ): ApiResponse<PLYPresentationResponse> {
        return when(displayMode) {
            PLYPresentationDisplayMode.PREVIEW -> {
                PLYManager.apiService.getPresentationPreview(properties.presentationId)
            }
            else -> {
                val userAttributes = PLYUserDataStorage.userAttributes
                val builtInAttributes = PLYSessionManager.sessionStorageToMap()
                if (properties.eventId != null && properties.campaignIds.isNotEmpty()) {
                    PLYLogger.d("Fetching presentation for event ${properties.eventId}")
                    PLYLogger.d("Campaigns: ${properties.campaignIds}")
                    PLYLogger.d("UserAttributes: $userAttributes")
                    PLYLogger.d("BuiltInAttributes: $builtInAttributes")
                    PLYManager.paywallRepository.getPresentationForEvent(properties.eventId, userAttributes, builtInAttributes, properties.campaignIds, async)
                } else if (properties.presentationId == null && properties.placementId != null){
                    PLYLogger.d("Fetching presentation for placement ${properties.placementId}")
                    PLYLogger.d("UserAttributes: $userAttributes")
                    PLYLogger.d("BuiltInAttributes: $builtInAttributes")
                    PLYManager.paywallRepository.getPresentationForPlacement(properties.placementId, userAttributes, builtInAttributes, async)
                } else {
                    PLYManager.apiService.getPresentation(properties.presentationId, properties.productId, properties.planId, async)
                }
            }
        }
    }

    /**
     * Removal by requestId comes first. The vendorId plus placementId pass runs only when
     * requestId is null or removed nothing. A null placementId matches only entries whose
     * placementId is also null. The list is rebuilt from a filtered copy while the lock is held.
     */
    internal fun removeCachedPresentation(vendorId: String?, placementId: String?, requestId: String?) {
        synchronized(cachedPresentations) {
            val removedList = cachedPresentations().toMutableList()
            var removed = false
            if (requestId != null) {
                removed = removedList.removeAll { it.requestId == requestId }
            }

            if (!removed && vendorId != null) {
                removedList.removeAll {
                    it.vendorId == vendorId && it.placementId == placementId
                }
            }

            cachedPresentations.clear()
            cachedPresentations.addAll(removedList)

            PLYLogger.internalLog("Cached presentations: ${cachedPresentations.size}")
        }
    }

    internal fun sessionClosed() {

        // Clears the current presentation and the event state for the display.
        // PLYSessionManager.presentation is not touched here.
        currentPresentation = null
        PLYEvent.presentation = null
        PLYEvent.fromDeeplink = false
        PLYEvent.selectedPlan = null
        PLYEvent.contentId = null
        PLYSessionManager.displayedStartedAt = null
        PLYEvent.clearPlans()
        PLYEvent.carousels.clear()
    }

    internal fun sessionStarted(presentation: PLYPresentation) {

        // The assignments run in a coroutine on fentenoScope, so they may not be complete when
        // sessionStarted returns.
        fentenoScope.launch {
            currentPresentation = presentation
            PLYSessionManager.presentation = presentation
            PLYEvent.presentation = presentation
            PLYEvent.contentId = PLYStoreManager.getContentId()

            // Registers each presentation plan with its offer id in the event state for later
            // events.
            presentation.plans.forEach {
                PLYEvent.addPlan(it.planVendorId, it.storeOfferId)
            }
        }
    }

    internal fun toPublicPresentation(internal: PLYInternalPresentation): PLYPresentation {
        // Flags are checked in priority order, and a null flag counts as unset. For example,
        // isClient null, hasPaywall false and isFallback true gives DEACTIVATED, because the
        // paywall check comes before the fallback check.
        val type = when {
            internal.isClient == true -> {
                PLYPresentationType.CLIENT
            }
            internal.hasPaywall == false -> {
                PLYPresentationType.DEACTIVATED
            }
            internal.isFallback == true -> {
                PLYPresentationType.FALLBACK
            }
            else -> {
                PLYPresentationType.NORMAL
            }
        }

        // A presentation without plans is exposed with an empty list rather than null.
        val plans = internal.plans ?: emptyList()

        return PLYPresentation(
            id = internal.vendorId,
            placementId = internal.placementVendorId,
            audienceId = internal.audienceVendorId,
            abTestId = internal.abTestVendorId,
            abTestVariantId = internal.abTestVariantVendorId,
            campaignId = internal.campaignVendorId,
            language = internal.language,
            type = type,
            plans = plans,
            metadata = internal.metadata?.let { PLYPresentationMetadata(it) },
            backgroundColor = internal.backgroundColor()?.putAlphaHexInFront(),
            contentId = internal.contentId,
            height = internal.height,
            internalId = internal.id,
            internalPlacementId = internal.placementId,
            internalAudienceId = internal.audienceId,
            internalAbTestId = internal.abTestId,
            internalAbTestVariantId = internal.abTestVariantId,
            requestId = internal.requestId,
            internalCampaignId = internal.campaignId
        )
    }
}
