/*
 * Connects a video asset to a DynamicPlayer, optional overlay views and the ad engine, and exposes
 * playback controls. The constructor builds the badge, sound button and end screen as the settings
 * allow, configures playerCore with the asset's url and mimeType, and posts DeferredPlayerSetup to
 * build the underlying player on the main thread. On attach, the base class clears the view,
 * onViewAttached then places the texture view and surface, and only after that are the overlays
 * added. The control methods post small tasks to the main thread, and autoPlay ties play and pause
 * to what a later attach does.
 */
package ad.video

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import config.PlayerConfig
import countdown.VisibilityCountDownHandler
import app.ui.listeners.TagClickListener
import logging.AdLoggers
import player.AdBadgeView
import player.AutoPlayTask
import player.DynamicPlayer
import player.PauseTask
import player.SoundButtonView
import player.VolumeTask
import tasks.PlayerResetTask
import threading.MainThreadExecutor
import tv.melsadex.sdk.R
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.model.VideoAsset
import tv.melsadex.sdk.engine.bridges.PlayerBridge
import tv.melsadex.sdk.renderer.MediaView
import tv.melsadex.sdk.utils.ViewUtils
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.videoplayer.MelsadexTextureView

/**
 * This class provides a view leveraging the melsadex video player and renderer
 */
public class VideoAdComponent internal constructor(
    asset: VideoAsset,
    adCore: AdCore,
    context: Context,
    loggers: AdLoggers
) : AdComponent(asset, adCore, context, loggers), PlayerBridge.PlayerControl {

    /**
     * Created in init with preload turned on; its underlying player is filled in later by the
     * posted DeferredPlayerSetup.
     */
    public val playerCore: DynamicPlayer
    public val adBadge: AdBadgeView?
    public val soundButton: SoundButtonView?
    public val endscreen: EndscreenView?

    init {
        val settings = asset.settings

        // The ad badge exists only when settings.progressBar is true.
        adBadge = settings.progressBar.takeIf { it }?.let {
            AdBadgeView(context)
        }

        // The sound button exists only when settings.soundButton.display is true.
        soundButton = settings.soundButton.takeIf { it.display }?.let {
            // Init UI
            val soundButton = SoundButtonView(context, null, 0).also { button ->
                button.keepVisible = true
                button.tag = "MelsadexPlayerSoundButton"
                // Placed in the bottom-end corner of a FrameLayout parent; the button starts out
                // GONE.
                button.layoutParams = FrameLayout.LayoutParams(
                    ViewUtils.dpToPx(context, 32),
                    ViewUtils.dpToPx(context, 32),
                    Gravity.END or Gravity.BOTTOM
                )
                val padding = ViewUtils.dpToPx(context, 8)
                button.setPadding(padding, padding, padding, padding)
                button.setImageResource(R.drawable.tds_video_volume_on)
                button.scaleType = ImageView.ScaleType.FIT_CENTER
                button.setBackgroundResource(R.drawable.tds_video_circle)
                button.visibility = View.GONE
                button.setColorFilter(Color.WHITE)
            }

            soundButton
        }

        // Init player
        val playerConfig = PlayerConfig(3).apply {
            // DeferredPlayerSetup reads these two values from the config to check the media type
            // and build the source.
            url = asset.url
            mimeType = asset.mimeType
        }
        playerCore = DynamicPlayer().apply {
            this.context = context
            this.config = playerConfig
            // This back-reference lets pause reach adCore through the player.
            this.adComponent = this@VideoAdComponent
            isPreload = true
        }
        // Posting keeps the build on the main thread. An unsupported or null mimeType therefore
        // throws there, not from this constructor.
        MainThreadExecutor.post { DeferredPlayerSetup(this, 0).invoke() }

        // The end screen is created only when settings.endScreen is present; it blurs frames from this
        // component's playerCore.
        endscreen = settings.endScreen?.let {
            EndscreenView(
                context,
                FrameSource(playerCore),
                it,
                ZoomRetryListener(adCore)
            )
        }

        soundButton?.also {
            // Only the countdown handler for the sound button goes into items, not the button
            // itself.
            items += VisibilityCountDownHandler(it, settings.soundButton.countdownSeconds)
        }
        adBadge?.also { items += it }
        endscreen?.also { items += it }

        soundButton?.let {
            it.setOnClickListener(TagClickListener(this, 1))
        }
    }

    override fun attachView(view: MediaView) {
        // The overlays are added after super has cleared the view and placed the texture view.
        // They therefore come later in child order and draw above the video.
        super.attachView(view)
        adBadge?.let { view.addView(it) }
        soundButton?.let { view.addView(it) }
        endscreen?.let { view.addView(it) }
    }

    override fun onViewAttached(view: MediaView) {
        MelsadexLog.d("MelsadexDynamicExoPlayer", "attach: removeTextureView")
        (playerCore.textureView?.parent as? ViewGroup)?.let { parent ->
            parent.layoutParams.width = parent.width
            parent.removeView(playerCore.textureView)
        }
        playerCore.context = context
        view.setOnTouchListener(playerCore)

        val playerView = view.findViewById<MelsadexTextureView>(R.id.player_view)

        // Without a player_view, the last texture view is reused if there is one; otherwise a new
        // one is inflated.
        if (playerView == null) {
            if (playerCore.textureView != null) {
                MelsadexLog.d("MelsadexDynamicExoPlayer", "attach: Restoring last TextureView")
                val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                lp.gravity = Gravity.CENTER
                view.addView(playerCore.textureView, lp)
                view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                MelsadexLog.d("MelsadexDynamicExoPlayer", "attach: Creating a TextureView")
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater

                inflater?.let {
                    val inflatedView = it.inflate(R.layout.tds_video_player_view, view, false)
                    view.addView(inflatedView)
                    if (inflatedView == null) {
                        throw NullPointerException("rootView")
                    }

                    playerCore.textureView = inflatedView as MelsadexTextureView
                    // When the view has no height yet, the texture view gets a minimum height of
                    // 250 dp so it does not collapse.
                    if (view.height == 0) {
                        playerCore.textureView?.minimumHeight = ViewUtils.dpToPx(context, 250)
                    }
                    val params = playerCore.textureView?.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.CENTER
                }
            }
            view.requestLayout()
        } else {
            MelsadexLog.d("MelsadexDynamicExoPlayer", "attach: Retrieve TextureView from view")
            playerCore.textureView = playerView
        }
        playerCore.textureView?.let { textureView ->
            (textureView.parent as ViewGroup).setBackgroundColor(Color.BLACK)
            // playerCore becomes the surface listener, so it learns when a surface appears later.
            textureView.surfaceTextureListener = playerCore

            val surfaceTexture = textureView.surfaceTexture
            // There are three cases. An available surface is attached now; otherwise, a surface
            // kept from an earlier attach is put back if reuse is allowed; otherwise,
            // requestNewAttach is set for later handling.
            if (surfaceTexture != null) {
                MelsadexLog.d("MelsadexDynamicExoPlayer", "attach: Surface available : attachSurface")

                playerCore.surfaceTexture = surfaceTexture
                playerCore.attachSurface(surfaceTexture)
            } else if (playerCore.surfaceTexture != null && playerCore.canReuseSurface) {
                MelsadexLog.d("MelsadexDynamicExoPlayer", "attach: Surface not available : set surface to TextureView")

                playerCore.surfaceTexture?.also {
                    textureView.surfaceTexture = it
                    playerCore.exoPlayer?.also { exoPlayer ->
                        exoPlayer.z()
                        if (exoPlayer.d.A.e <= 1) {
                            playerCore.attachSurface(it)
                        }
                    }
                }
            } else {
                MelsadexLog.d("MelsadexDynamicExoPlayer", "attach: mRequestNewAttach")
                playerCore.requestNewAttach = true
            }

            // A ratio of 0 is skipped, leaving the texture view's ratio as it is.
            if (playerCore.videoRatio != 0f) {
                playerCore.textureView?.setVideoWidthHeightRatio(playerCore.videoRatio)
            }

            if (playerCore.autoPlay) {
                MelsadexLog.d("MelsadexDynamicExoPlayer", "AutoPlay after attach called")
                MainThreadExecutor.post(AutoPlayTask(playerCore))
            }
        }

        // The view is registered with the open measurement bridge only when adCore has one.
        adCore.openMeasurementBridge?.registerAdView(view, null)
    }

    override fun release() {
        // This only stops the player; views and items are left as they are.
        playerCore.stop()
    }

    override fun mute() {
        // Volume 0 mutes, while unmute posts 1; both changes run on the main thread.
        MainThreadExecutor.post(VolumeTask(playerCore, 0f))
    }

    override fun pause() {
        val player = playerCore
        // autoPlay is cleared before anything else, so a later attach does not restart playback.
        // The script call runs only when playerCore's adComponent is set.
        player.autoPlay = false
        player.adComponent?.run {
            adCore.jsEngine.evaluate(AdCore.createScript("notifyPlayerPaused()"))
        }
        MainThreadExecutor.post(PauseTask(player))
    }

    override fun play() {
        val player = playerCore
        // An unprepared player is prepared first. autoPlay is then set, so a later attach also
        // resumes playback.
        if (!player.isPrepared) {
            player.prepare()
        }
        player.autoPlay = true
        MainThreadExecutor.post(AutoPlayTask(player))
    }

    override fun reset() {
        MainThreadExecutor.post(PlayerResetTask(playerCore, 1))
    }

    override fun unmute() {
        MainThreadExecutor.post(VolumeTask(playerCore, 1f))
    }
}
