/*
 * Fetches presentations and builds the view that shows them. fetchPresentation settles the
 * placement id and delegates to fetchAsyncPresentation, which gets an internal presentation from
 * the presentation manager, converts it to the public form, logs its metadata and attaches the
 * caller's properties. getPresentationView registers the content id and a new presentation with
 * the managers, then passes the properties and display mode to the view through a Bundle.
 */
package io.fenteno.ext

import android.content.Context
import android.os.Bundle
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYPresentationManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYInternalPresentation
import io.fenteno.models.PLYPlan
import io.fenteno.views.presentation.PLYPresentationView
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

// ==========================================
// Presentation: [Fenteno.presentation]
// ==========================================

/**
 * Fetch a presentation asynchronously
 *
 * @param properties Properties of the presentation to fetch
 * @param displayMode Display mode of the presentation
 */
suspend fun Fenteno.fetchAsyncPresentation(
    properties: PLYPresentationProperties,
    displayMode: PLYPresentationDisplayMode = PLYPresentationDisplayMode.DEFAULT,
): PLYPresentation {
    // Configures the shared manager on first use, so a fetch can run before any explicit setup.
    if (!PLYManager.isConfigured())
        PLYManager.configure()

    val internalPlyPresentation: PLYInternalPresentation = try {
        PLYPresentationManager.getPresentation(
            properties = properties,
            displayMode = displayMode,
            async = true,
        )
    } catch (e: Throwable) {
        //ensure correct handling of cancellation
        coroutineContext.ensureActive()
        PLYLogger.e("Fetch presentation failed ${e.message}", e)
        // Callers only ever see PLYError; any other error is wrapped in Unknown with the original
        // kept as its cause.
        val finalException = if( e is PLYError ) e else PLYError.Unknown(IllegalStateException("Unable to retrieve presentation\n${e.message}", e))
        throw finalException
    }

    // copy runs after logging, so the returned presentation carries the caller's properties
    // whatever the conversion set.
    return PLYPresentationManager.toPublicPresentation(internalPlyPresentation)
        .also { presentation -> presentation.metadata?.log() }
        .copy(properties = properties)
}

/**
 * Fetch a [PLYPresentation] asynchronously, for [placementId] or else
 * for the placement id of [properties]
 */
suspend fun Fenteno.fetchPresentation(
    placementId: String? = null,
    properties: PLYPresentationProperties = PLYPresentationProperties()
): PLYPresentation {
    // An explicit placementId wins and null keeps the existing one; for example, "a" with
    // properties holding "b" fetches "a".
    return fetchAsyncPresentation(properties.copy(placementId = placementId ?: properties.placementId))
}

/**
 * Create a [PLYPresentationView] for the given properties
 */
fun Fenteno.getPresentationView(
    context: Context,
    properties: PLYPresentationProperties,
    callback: ((result: PLYProductViewResult, plan: PLYPlan?) -> Unit)?,
    displayMode: PLYPresentationDisplayMode = PLYPresentationDisplayMode.DEFAULT,
    invalidateCache: Boolean = true
): PLYPresentationView {
    PLYStoreManager.setContentId(properties.contentId)

    // The callback and invalidateCache go to the presentation manager, since the Bundle below
    // carries neither.
    PLYPresentationManager.configureNewPresentation(properties, invalidateCache, callback)

    val args = Bundle().apply {
        properties.let {
            putParcelable("properties", it)
        }
        putString("displayMode", displayMode.name)
    }

    return PLYPresentationView(context, args)
}
