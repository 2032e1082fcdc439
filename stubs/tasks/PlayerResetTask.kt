// Stand-in for the Melsadex ad SDK's player reset task (tasks.PlayerResetTask, not in the tree): kind 1, the one
// that ad.video.VideoAdComponent posts, sets its DynamicPlayer back to the start, paused.
package tasks

import player.DynamicPlayer

class PlayerResetTask(private val player: DynamicPlayer, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 1) player.reset()
    }
}
