package ads.playback

import ads.VideoPlaybackListener
import app.logging.LoggerProvider

/**
 * The article's in-read ad video events, written to the app's log.
 */
class AdPlaybackListener : VideoPlaybackListener {
    override fun onVideoPlay() = LoggerProvider.logger.debug("[MELSADEX] video play")

    override fun onVideoPause() = LoggerProvider.logger.debug("[MELSADEX] video pause")

    override fun onVideoComplete() = LoggerProvider.logger.debug("[MELSADEX] video complete")
}
