package app.runnable

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.feature.zoom.PdfZoomView
import j5.n_2
import j5.o_2

/**
 * Runs one of several deferred actions on [target], chosen by [type].
 */
class DispatchRunnable(
    val target: Any,
    val type: Int,
) : Runnable {
    /**
     * Type 3 has no case of its own, so it reaches the else branch and calls onSuccess on
     * provider.
     */
    constructor(
        provider: o_2.b_2,
        config: n_2,
    ) : this(provider, 3)

    override fun run() {
        when (type) {
            0 -> (target as PdfZoomView).postInvalidate()

            1 -> {
                // Moves to the first visible item.
                val rv = target as RecyclerView
                val lm = rv.layoutManager as LinearLayoutManager
                rv.scrollToPosition(lm.findFirstVisibleItemPosition())
            }

            2 -> {
                // Sends the delayed pause and stop events.
                val q = target as ProcessLifecycleOwner
                // The pause and stop checks are internal to lifecycle-process: reached by their method names.
                for (m in listOf("dispatchPauseIfNeeded", "dispatchStopIfNeeded")) ProcessLifecycleOwner::class.java.getMethod("$m\$lifecycle_process_release").invoke(q)
            }

            else -> (target as o_2.b_2).onSuccess()
        }
    }
}
