/*
 * A Runnable that picks one of four actions by its code n and casts first and second to the types
 * that action needs. Codes 0 and 2 pass both values on to static calls. Code 1 runs a wrapped
 * Runnable, fails the runner's outer future with any Exception and then rethrows it. The default
 * code shows a bitmap in the full-screen zoom activity and then starts its postponed enter
 * transition, right away or after the next layout.
 */
package app.callback

import android.content.Context
import android.graphics.Bitmap
import app.concurrent.TaskFuture
import app.zoom.PostponeLayoutListener
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import com.ogury.display.internal.l6_2
import com.fentario.OBSDK.Entities.OBLocalSettings
import com.fentario.OBSDK.Utilities.IronSourceService

/**
 * A cast throws ClassCastException when first or second does not match the type the chosen code
 * expects.
 */
class ActionRunnable(val n: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (n) {
            0 -> l6_2.a(
                first as String,
                second as l6_2
            )

            1 -> try {
                (first as Runnable).run()
            } catch (e: Exception) {
                (second as TaskFuture.Runner).outer.fail(e)
                // Rethrowing means the exception still reaches whoever called run after the future
                // has been failed.
                throw e
            }

            2 -> IronSourceService.a(
                first as Context,
                second as OBLocalSettings
            )

            else -> {
                val activity = first as ZoomableImageFullScreenActivity
                // When binding is null, no bitmap is set and the postponed transition is not started
                // here.
                activity.binding?.apply {
                    zoomView.setImageBitmap(second as Bitmap)
                    // A view that is already laid out with no layout pending would get no
                    // layout-change callback, so the transition starts now; otherwise the listener
                    // waits for the next layout pass.
                    if (zoomView.isLaidOut && !zoomView.isLayoutRequested) {
                        activity.startPostponedEnterTransition()
                    } else {
                        zoomView.addOnLayoutChangeListener(PostponeLayoutListener(activity))
                    }
                }
            }
        }
    }
}
