/*
 * Parses incoming URIs whose host is "ply", or whose path has a "ply" segment, into PLYDeepLink
 * entries kept in a shared waiting list, then opens them once Fenteno reports it is ready. handle
 * picks a route builder from the first segment after "ply". Each builder appends to waitingList
 * and reports whether the route matched. openDeepLinks then drains the list under a mutex, sending
 * presentation and event links to the app's uiHandler when one is set and everything else to
 * openDeeplinkActivity. sendDeeplinkView fetches the presentation and hands it back to
 * openDeeplinkActivity through the handler's callback, so it is neither fetched nor recorded
 * twice.
 */
package io.fenteno.ext

import android.content.Intent
import android.net.Uri
import io.fenteno.common.fentenoScope
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.views.PLYActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

internal object PLYDeeplinkManager {

    /**
     * Written by the route builders and pruned by openDeepLinks and openDeeplinkActivity, possibly
     * from different threads. The copy-on-write list lets one side iterate while the other adds or
     * removes.
     */
    internal val waitingList: MutableList<PLYDeepLink> = CopyOnWriteArrayList()
    /**
     * Serializes drains, so a second openDeepLinks call waits until the first has removed its
     * entries and cannot dispatch the same links again.
     */
    private val mutex = Mutex()

    /**
     * The id is taken only when there are exactly two segments: ["cancellation_survey", "abc"]
     * gives "abc", while one or three segments give null. The route always matches.
     */
    private fun cancellationSurvey(strings: List<String>, deeplink: Uri): Boolean {
        waitingList.add(PLYDeepLink.CancellationSurvey(strings.takeIf { it.size == 2 }?.last(), deeplink.toString()))
        return true
    }

    private fun event(strings: List<String>, deeplink: Uri, displayMode: PLYPresentationDisplayMode): Boolean {
        val eventId = strings.getOrNull(1) ?: return false
        // "?campaignIds=a,b" yields ["a", "b"]. A missing parameter yields an empty list.
        val campaignIds = deeplink.getQueryParameter("campaignIds")?.split(",").orEmpty()
        waitingList.add(PLYDeepLink.Event(eventId, campaignIds, displayMode, deeplink.toString()))
        return true
    }

    private fun placement(strings: List<String>, deeplink: Uri): Boolean {
        strings.takeIf { it.isNotEmpty() }?.run {
            val placementId = strings.getOrNull(1)
            waitingList.add(PLYDeepLink.Presentation(placementId = placementId, source = deeplink.toString()))
            return true
        }
        return false
    }

    private fun plan(strings: List<String>, deeplink: Uri): Boolean {
        strings.takeIf { it.isNotEmpty() }?.run {
            val planId = strings.getOrNull(1)
            val presentationId = strings.getOrNull(2)
            waitingList.add(PLYDeepLink.Presentation(presentationId = presentationId, planId = planId, source = deeplink.toString()))
            return true
        }
        return false
    }

    private fun presentation(strings: List<String>, deeplink: Uri, displayMode: PLYPresentationDisplayMode): Boolean {
        strings.takeIf { it.isNotEmpty() }?.run {
            val presentationId = strings.getOrNull(1)
            waitingList.add(PLYDeepLink.Presentation(presentationId = presentationId, displayMode = displayMode, source = deeplink.toString()))
            return true
        }
        return false
    }

    private fun product(strings: List<String>, deeplink: Uri): Boolean {
        strings.takeIf { it.isNotEmpty() }?.run {
            val productId = strings.getOrNull(1)
            val presentationId = strings.getOrNull(2)
            productId?.takeIf { it.isNotEmpty() }
                ?.let {
                    waitingList.add(
                        PLYDeepLink.Presentation(
                            presentationId = presentationId,
                            productId = productId,
                            source = deeplink.toString(),
                        )
                    )
                    return true
                }
            return false
        }
        return false
    }

    private fun subscriptions(deeplink: Uri): Boolean {
        waitingList.add(PLYDeepLink.Subscriptions(deeplink.toString()))
        return true
    }

    private fun updateBilling(deeplink: Uri): Boolean {
        waitingList.add(PLYDeepLink.UpdateBilling(deeplink.toString()))
        return true
    }

    /**
     * Handle deeplinks that can use following patterns
     * - ply://placements/:placement
     * - ply://presentations/:presentation
     * - ply://presentations_preview/:presentation
     * - ply://plans/:plan
     * - ply://products/:product/:presentation
     * - ply://products/:product
     * - ply://update_billing
     * - ply://subscriptions
     * - ply://trigger_event/:event_id
     * - ply://cancellation_survey
     *
     * Deeplinks are then added to waiting list and the manager opens them
     * once Fenteno is ready to open deeplinks.
     *
     * @param deeplink the link to analyse
     * @return <code>true</code> if a deeplink was detected in the [Uri] passed in argument.
     */
    fun handle(deeplink: Uri): Boolean {
        // The host comparison is case-sensitive, so only the exact lowercase host "ply" takes the
        // direct path.
        val isPly = deeplink.host.equals("ply", ignoreCase = false)
        if (isPly || deeplink.pathSegments.contains("ply")) {
            val location = try {
                if (isPly) {
                    deeplink.pathSegments
                } else {
                    val index = deeplink.pathSegments.indexOf("ply")
                    if (index == -1) return false
                    deeplink.pathSegments.drop(index + 1)
                }
            } catch (e: Exception) {
                PLYLogger.e("Unable to parse deeplink $deeplink", e)
                return false
            }

            // An empty segment list, or an unknown first segment, falls to else and queues
            // nothing.
            val success = when (location.firstOrNull()) {
                "placements" -> placement(location, deeplink)
                "presentations" -> presentation(location, deeplink, PLYPresentationDisplayMode.DEFAULT)
                "presentations_preview" -> presentation(location, deeplink, PLYPresentationDisplayMode.PREVIEW)
                "plans" -> plan(location, deeplink)
                "products" -> product(location, deeplink)
                "update_billing" -> updateBilling(deeplink)
                "subscriptions" -> subscriptions(deeplink)
                "trigger_event" -> event(location, deeplink, PLYPresentationDisplayMode.DEFAULT)
                "cancellation_survey" -> cancellationSurvey(location, deeplink)
                else -> false
            }

            // The entry is queued even when opening has to wait; openDeepLinks returns early until
            // Fenteno is ready, and a later call drains the list.
            if (success) {
                openDeepLinks()
            }

            return success
        } else {
            return false
        }
    }

    fun openDeepLinks() {
        // Queued links stay in waitingList. A later call, once the flag is set, opens them.
        if (!Fenteno.readyToOpenDeeplink) {
            PLYLogger.w("Waiting for isReadyToPurchase to open deeplink")

            return
        }

        fentenoScope.launch {
            mutex.withLock {
                val toBeRemoved = mutableListOf<PLYDeepLink>()
                // Iterates over a snapshot, so entries added during the drain are not touched now
                // and are picked up by the next call.
                waitingList.toList().forEach {
                    PLYLogger.i("Executing action $it")
                    val uiHandler = Fenteno.uiHandler
                    // Only Presentation and Event links can go to the app's handler. Cancellation
                    // survey, subscriptions and billing links always take the activity path.
                    if (uiHandler != null
                        && (it is PLYDeepLink.Presentation || it is PLYDeepLink.Event)
                    ) {
                        sendDeeplinkView(it)
                    } else {
                        openDeeplinkActivity(it)
                    }

                    // Each dispatched entry is marked for removal whether or not opening
                    // succeeded.
                    toBeRemoved.add(it)
                }

                // The 3000 ms wait runs while the mutex is held, so the next drain starts at least
                // that long after this one. Only the snapshot's entries are removed, which leaves
                // any link queued in the meantime.
                withContext(Dispatchers.Default) {
                    delay(3000L)
                    waitingList.removeAll(toBeRemoved)
                }
            }
        }
    }

    internal suspend fun openDeeplinkActivity(
        deepLink: PLYDeepLink,
        presentation: PLYPresentation? = null
    ) {
        var uiType: PLYUIViewType? = null
        // A non-null presentation means sendDeeplinkView already fetched it and recorded
        // DeepLinkOpened. Both the fetch and the event are then skipped.
        val alreadyRecorded = presentation != null
        var presentation = presentation

        // CancellationSurvey maps to CANCELLATION_PAGE and Subscriptions to SUBSCRIPTION_LIST.
        // UpdateBilling gets no view type and is handled by the branch below.
        if (deepLink !is PLYDeepLink.Presentation && deepLink !is PLYDeepLink.Event) {
            uiType =
                if (deepLink is PLYDeepLink.CancellationSurvey) PLYUIViewType.CANCELLATION_PAGE
                else if (deepLink is PLYDeepLink.Subscriptions) PLYUIViewType.SUBSCRIPTION_LIST
                else null
        } else {
            // The presentation is fetched here only when none was passed in.
            presentation ?: run {
                try {
                    val presentationProperties = if (deepLink is PLYDeepLink.Presentation) {
                        PLYPresentationProperties(
                            placementId = deepLink.placementId,
                            presentationId = deepLink.presentationId,
                            productId = deepLink.productId,
                            planId = deepLink.planId
                        )
                    } else if (deepLink is PLYDeepLink.Event) {
                        PLYPresentationProperties(
                            eventId = deepLink.eventId,
                            campaignIds = deepLink.campaignIds
                        )
                    } else {
                        PLYPresentationProperties()
                    }

                    val displayMode = if (deepLink is PLYDeepLink.Presentation) {
                        deepLink.displayMode
                    } else if (deepLink is PLYDeepLink.Event) {
                        deepLink.displayMode
                    } else {
                        PLYPresentationDisplayMode.DEFAULT
                    }

                    presentation = Fenteno.fetchAsyncPresentation(
                        presentationProperties,
                        displayMode = displayMode
                    )
                    // A DEACTIVATED or CLIENT presentation opens nothing. The link is dropped
                    // before any DeepLinkOpened event is recorded.
                    if (presentation?.type == PLYPresentationType.DEACTIVATED
                        || presentation?.type == PLYPresentationType.CLIENT
                    ) {
                        waitingList.remove(deepLink)
                        return
                    }
                } catch (e: Exception) {
                    PLYLogger.e("Error fetching presentation", e)
                    // A failed fetch also drops the link and records no event.
                    waitingList.remove(deepLink)
                    return
                }
            }
            uiType =
                if (deepLink is PLYDeepLink.Presentation) PLYUIViewType.PRESENTATION
                else PLYUIViewType.EVENT_PRESENTATION
        }

        // open uiType only when presentation was fetched or not applicable
        if (!alreadyRecorded) PLYEventManager.newEvent(PLYEvent.DeepLinkOpened(deepLink.source))
        // The DeepLinkOpened event above is recorded for every link that reaches this point,
        // including UpdateBilling, before the view type is checked.
        if (uiType != null) {
            // This is a global flag. It is set before the activity starts and is not reset here.
            PLYEvent.fromDeeplink = true
            // When no context is available, nothing is started. The link is still removed later by
            // openDeepLinks.
            PLYManager.safeContext?.let { ctx ->
                val bundle = PLYActivity.newIntent(
                    context = PLYManager.context,
                    properties = PLYActivity.Properties(
                        type = uiType,
                        presentation = presentation
                    )
                ).apply {
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-Activity context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ctx.startActivity(bundle)
            }
        } else if (deepLink is PLYDeepLink.UpdateBilling) {
            PLYManager.safeContext?.let { ctx ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink.intentUrl)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ctx.startActivity(intent)
            }
            // Billing links are removed right away, while other types wait for openDeepLinks'
            // delayed removal.
            waitingList.remove(deepLink)
        }
    }

    /**
     * Builds the same presentation properties and display mode as openDeeplinkActivity, fetches
     * once, and leaves the decision to show anything to the app's uiHandler.
     */
    internal suspend fun sendDeeplinkView(deeplink: PLYDeepLink) {
        val presentationProperties = if (deeplink is PLYDeepLink.Presentation) {
            PLYPresentationProperties(
                placementId = deeplink.placementId,
                presentationId = deeplink.presentationId,
                productId = deeplink.productId,
                planId = deeplink.planId
            )
        } else if (deeplink is PLYDeepLink.Event) {
            PLYPresentationProperties(
                eventId = deeplink.eventId,
                campaignIds = deeplink.campaignIds
            )
        } else {
            PLYPresentationProperties()
        }

        val displayMode = if (deeplink is PLYDeepLink.Presentation) {
            deeplink.displayMode
        } else if (deeplink is PLYDeepLink.Event) {
            deeplink.displayMode
        } else {
            PLYPresentationDisplayMode.DEFAULT
        }

        val presentation = try {
            Fenteno.fetchAsyncPresentation(
                presentationProperties,
                displayMode = displayMode
            )
        } catch (e: Exception) {
            PLYLogger.e("Error fetching presentation", e)
            // A fetch error becomes null, so nothing is shown and no event is recorded.
            // openDeepLinks still removes the entry.
            null
        }

        if (presentation != null) {
            PLYEventManager.newEvent(PLYEvent.DeepLinkOpened(deeplink.source))
            // When the handler invokes the callback, openDeeplinkActivity is launched with the
            // already fetched presentation. This avoids a second fetch and a duplicate
            // DeepLinkOpened event.
            Fenteno.uiHandler?.onPresentation(presentation) {
                fentenoScope.launch {
                    openDeeplinkActivity(deeplink, presentation)
                }
            }
        }
    }
}
