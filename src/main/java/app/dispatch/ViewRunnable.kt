/*
 * Dispatches posted work by caseIndex: it updates an animation manager's state, scrolls a sheet to
 * its selected item, decrements a pending counter, or hides a web view's custom view.
 */
package app.dispatch

import app.sheet.ScrollToPositionTask
import app.sheet.SheetSmoothScroller
import app.tracking.PendingCounter
import com.evdarix.onereader.utils.runOnBGThread
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView
import sheet.ExpandableSheetFragment

/**
 * Runnable that runs one of several actions on [target], chosen by [caseIndex].
 */
class ViewRunnable(val target: Any, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> (target as ControlsAnimationManager).updateState(2)
            1 -> with(target as ExpandableSheetFragment) {
                val selectedNavId = (sheetSettings?.selectedIndex?.d() as Int?) ?: 0
                val sheetContext = this@with.context
                if (sheetContext != null) {
                    // The scroller targets the selected index, or 0 when none is set, and is
                    // handed with the fragment to runOnBGThread; without a context nothing is
                    // scrolled.
                    val smoothScroller = SheetSmoothScroller(sheetContext)
                    smoothScroller.targetPosition = selectedNavId
                    runOnBGThread(ScrollToPositionTask(this@with, smoothScroller))
                }
            }
            2 -> (target as PendingCounter).pendingCount--
            else -> (target as VideoEnabledWebView).webChromeClient?.onHideCustomView()
        }
    }
}
