/*
 * Dispatches callbacks by a kind code fixed at construction. f either sends the listener a
 * playback error wrapping a timeout, or calls r and then l on it; invoke calls h only for kind 5.
 * Each branch casts its argument, so a listener of another type throws ClassCastException.
 */
package app.view.traversal

import androidx.media3.common.util.ListenerSet
import tv.melsadex.android.exoplayer2.ExoPlaybackException
import tv.melsadex.android.exoplayer2.ExoTimeoutException

/**
 * [kind] picks the branch taken by [f] and [invoke]: 1 reports that the player release timed out.
 */
@Suppress("ClassName")
class PlayerReleaseListener(val kind: Int) :
    Af.l_2.a_2<tv.melsadex.android.exoplayer2.r_2.b_2>, ListenerSet.Event<Any> {

    /**
     * first and second are discarded; only kind affects behaviour.
     */
    constructor(kind: Int, first: Any?, second: Any?) : this(kind)

    fun release(mediaPeriod: Any) {
        (mediaPeriod as mf.z_2.b_2).b.release()
    }

    override fun f(listener: tv.melsadex.android.exoplayer2.r_2.b_2) {
        when (kind) {
            1 -> {
                val cause = ExoTimeoutException("Player release timed out.")
                listener.r(ExoPlaybackException(2, 1003, cause))
            }

            else -> {
                val player = listener as Oe.r_2
                player.r()
                player.l()
            }
        }
    }

    override fun invoke(listener: Any) {
        when (kind) {
            5 -> (listener as p1.y_2.c_2).h()
            else -> (listener as x1.b_2).javaClass
        }
    }

    companion object {
        @JvmStatic
        fun concat(prefix: String, value: Any?, middle: String, suffix: String): String {
            // StringBuilder.append writes a null value as the text null.
            return StringBuilder(prefix).append(value).append(middle).append(suffix).toString()
        }
    }
}
