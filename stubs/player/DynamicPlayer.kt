// Stand-in for the Melsadex ad SDK's video player (player.DynamicPlayer, not in the tree): it holds the
// repackaged ExoPlayer (v_2, on media3) that ad.video.DeferredPlayerSetup builds, plays its media source on the
// texture view's surface, keeps the volume and the video's ratio, and remembers the position when stopped.
package player

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import config.PlayerConfig
import sources.ProgressiveSource
import tv.melsadex.android.exoplayer2.v_2
import tv.melsadex.sdk.engine.bridges.PlayerBridge
import tv.melsadex.sdk.utils.videoplayer.MelsadexTextureView

class DynamicPlayer : TextureView.SurfaceTextureListener, View.OnTouchListener, Player.Listener {
    lateinit var context: Context
    lateinit var config: PlayerConfig
    internal var adComponent: PlayerBridge.PlayerControl? = null
    var isPreload = false

    var exoPlayer: v_2? = null
    var mediaSource: ProgressiveSource? = null
    var resumePosition = 0L
    var isPrepared = false
    var autoPlay = false

    var textureView: MelsadexTextureView? = null
    var surfaceTexture: SurfaceTexture? = null
    /** A kept surface is set back on a new texture view instead of waiting for a new one. */
    val canReuseSurface = true
    var requestNewAttach = false
    /** Width over height; 0f until the video's size is known. */
    var videoRatio = 0f

    var volume = 1f
    val muted: Boolean get() = volume == 0f

    fun prepare() {
        val player = exoPlayer?.player ?: return
        val source = mediaSource ?: return
        player.setMediaSource(source.media3, resumePosition)
        player.volume = volume
        player.prepare()
        isPrepared = true
    }

    fun attachSurface(surfaceTexture: SurfaceTexture) {
        exoPlayer?.player?.setVideoSurface(Surface(surfaceTexture))
    }

    fun play() {
        if (!isPrepared) prepare()
        exoPlayer?.player?.playWhenReady = true
    }

    fun pause() {
        exoPlayer?.player?.playWhenReady = false
    }

    fun setPlayerVolume(volume: Float) {
        this.volume = volume
        exoPlayer?.player?.volume = volume
    }

    /** Back to the start, paused. */
    fun reset() {
        resumePosition = 0L
        exoPlayer?.player?.run {
            playWhenReady = false
            seekTo(0L)
        }
    }

    /** Releases the player; a later set-up resumes where it stopped. */
    fun stop() {
        exoPlayer?.player?.let {
            resumePosition = it.currentPosition
            it.release()
        }
        exoPlayer = null
        isPrepared = false
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (videoSize.width == 0 || videoSize.height == 0) return
        videoRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        textureView?.setVideoWidthHeightRatio(videoRatio)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceTexture = surface
        if (requestNewAttach) {
            requestNewAttach = false
            attachSurface(surface)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /** A kept surface is not released with its view. */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = !canReuseSurface

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = false
}
