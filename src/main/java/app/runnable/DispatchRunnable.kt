package app.runnable

import androidx.lifecycle.Lifecycle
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
                rv.l0(lm.findFirstVisibleItemPosition())
            }

            2 -> {
                // Sends the delayed pause and stop events.
                val q = target as ProcessLifecycleOwner
                val registry = q.b
                val event = q.f
                // ON_PAUSE goes out only when b is 0; c is set first so the ON_STOP check below
                // sees it in this same run.
                if (registry == 0) {
                    q.c = true
                    event.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP needs both a at 0 and c set, so a stop never precedes its pause; d is
                // set after sending.
                if (q.a == 0 && q.c) {
                    event.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    q.d = true
                }
            }

            else -> (target as o_2.b_2).onSuccess()
        }
    }
}
