/*
 * Dispatches posted work by caseIndex in the same way as the other dispatchers: run() casts target
 * to start an animator, give a new ScheduledTask to a scheduler's dispatcher, activate a state
 * controller, load a zoom view's first page, or release a DRM session.
 */
package app.dispatch

import androidx.media3.exoplayer.drm.DrmSession
import app.state.StateController
import app.work.ScheduledTask
import app.work.TaskScheduler
import com.evdarix.onereader.feature.zoom.PdfZoomView
import io.didomi.sdk.gm
import io.didomi.sdk.view.mobile.DidomiToggle

/**
 * Runnable that runs one of several actions on [target], chosen by [caseIndex].
 */
class PlayerRunnable(val target: Any, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> (target as ControlsAnimationManager).tertiaryAnimator.start()
            1 -> {
                val scheduler = target as TaskScheduler
                // The new task wraps the same scheduler whose dispatcher receives it.
                scheduler.dispatcher.dispatch(ScheduledTask(scheduler))
            }
            2 -> gm.e(target as DidomiToggle)
            3 -> (target as StateController).setActive(true)
            4 -> with(target as PdfZoomView) {
                // Nothing is loaded once the view is destroyed or without a first page request.
                if (!destroyed) {
                    firstPageRequest?.let { buffer ->
                        try {
                            // Any Exception from the load, including one from either !! when a
                            // value is null, is caught and dropped, so run() never throws here.
                            assetsRepository!!.loadPage(
                                context,
                                firstPage!!.number,
                                buffer
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            else -> (target as DrmSession).release(null)
        }
    }
}
