/*
 * Reveals a presentation view's content once loading is done: it hides the progress indicator,
 * shows the content layout and logs the time since launch. The first call for a view, guarded by
 * isLoaded, also launches any header button display in this scope. That call also records a
 * PresentationViewed event unless an orientation change is under way, and fires the loaded
 * callback.
 */
package io.fenteno.views.presentation

import android.view.View
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYPresentationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.showLoadedView(view: PLYPresentationView) {
    if( !view.isLoaded ) {
        PLYPresentationViewController.run {
            current?.presentation?.headerButton()?.let { headerButton ->
                this@showLoadedView.launch {
                    view.delayedDisplayHeaderButton(headerButton)
                }
            }
            if( !isChangingOrientation) {
                PLYEventManager.newEvent(
                    PLYEvent.PresentationViewed(
                        PLYPresentationManager.networkRequestDuration
                    )
                )
                isChangingOrientation = false
            }
        }
        view.callbackPaywallLoaded?.invoke(true)
        // The callback is cleared right after it is invoked, so it fires at most once.
        view.callbackPaywallLoaded = null
        view.isLoaded = true
    }
    view.contentLoadingProgress.visibility = View.GONE
    view.contentLayout.visibility = View.VISIBLE
    val time = System.currentTimeMillis() - view.launchedTimeMs
    PLYLogger.internalLog("View visible in $time")
}
