// Stand-ins for the Melsadex ad SDK's video player tasks (player.AutoPlayTask, PauseTask, VolumeTask, not in
// the tree): posted to the main thread, they play, pause or set the volume of a DynamicPlayer.
package player

class AutoPlayTask(private val player: DynamicPlayer) : () -> Unit {
    override fun invoke() = player.play()
}

class PauseTask(private val player: DynamicPlayer) : () -> Unit {
    override fun invoke() = player.pause()
}

class VolumeTask(private val player: DynamicPlayer, private val volume: Float) : () -> Unit {
    override fun invoke() = player.setPlayerVolume(volume)
}
