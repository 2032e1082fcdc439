/*
 * Runs one of four actions chosen by kind: 0 clamps a fragment's description lines, 1 hands a
 * function to BackgroundScheduler, 2 passes a button on, and any other kind stores a finished
 * future's result in SessionStore.
 */
package ui

import android.widget.Button
import com.ogury.cm.util.async.BackgroundScheduler
import concurrent.ResultFuture
import kotlin.jvm.functions.Function0
import kotlin.math.min
import mediasession.SessionStore

class TaskRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> handleObject(target as AdditionalDataProcessingDetailFragment)
            1 -> handleFunction(target as Function0<*>)
            2 -> handleButton(target as Button)
            else -> handleIs(target as ResultFuture<*>)
        }
    }

    private fun handleObject(fragment: AdditionalDataProcessingDetailFragment) {
        val tv = fragment.descriptionView()
        // Measures only after a finished layout; otherwise a listener is attached to handle a
        // later layout pass.
        if (tv.isLaidOut() && !tv.isLayoutRequested()) {
            val availableHeight = fragment.descriptionView().getHeight()
            if (availableHeight != 0) {
                val textHeight = fragment.descriptionView().getLineHeight()
                val maxLines = availableHeight / textHeight

                val titleLines = fragment.titleView().getLineCount()

                // Example: height 300 and line height 40 give 7 lines, and with 1 title line
                // min(7, 2) keeps 2.
                fragment.descriptionView().setMaxLines(min(maxLines, 3 - titleLines))
            }
        } else {
            tv.addOnLayoutChangeListener(LineClampLayoutListener(fragment))
        }
    }

    private fun handleFunction(function: Function0<*>) {
        BackgroundScheduler.a(function)
    }

    private fun handleButton(button: Button) {
        io.didomi.sdk.notice.ctv.a_2.l(button)
    }

    private fun handleIs(i: ResultFuture<*>) {
        if (i.isDone()) {
            SessionStore.helperImageLoader = i.get() as androidx.media3.session.j_2
        } else {
            // An unfinished future clears the stored loader instead of blocking on get.
            SessionStore.helperImageLoader = null
        }
    }
}
