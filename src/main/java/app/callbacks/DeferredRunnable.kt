/*
 * Runs one deferred action chosen by kind: it shows the refresh spinner, runs a pending action, or
 * releases a player listener's player.
 */
package app.callbacks

import handlers.FunctionRunnable
import player.PlayerListener
import session.SessionAction
import strings.PendingAction

class DeferredRunnable(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        val b = receiver
        when (kind) {
            0 -> (b as androidx.swiperefreshlayout.widget.SwipeRefreshLayout).isRefreshing = true
            1 -> PendingAction.execute(b as PendingAction)
            else -> {
                val listener = b as PlayerListener
                val player = listener.player
                if (player != null) {
                    val next = SessionAction(player, 0)
                    // The session action runs one second later on the main looper. The listener's
                    // player is cleared right away, whether or not a player was set.
                    android.os.Handler(android.os.Looper.getMainLooper())
                        .postDelayed(FunctionRunnable(next), 1000L)
                }
                listener.player = null
            }
        }
    }
}
