// Stand-in for the Melsadex ad SDK's frame callback (player.FrameTicker, not in the tree): what the video
// player tells a view over the video at each new frame.
package player

interface FrameTicker {
    fun onFrameTick(frameTime: Long)

    fun applyBlurredBackground()
}
