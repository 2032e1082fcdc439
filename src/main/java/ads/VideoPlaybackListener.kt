package ads

/**
 * Told when the video of an in-read or native ad plays, pauses or completes.
 */
interface VideoPlaybackListener {
    fun onVideoPlay()
    fun onVideoPause()
    fun onVideoComplete()
}
