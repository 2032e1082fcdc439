/*
 * Wraps an ExoPlayer inside a Media3 PlayerView so callers can drive video through
 * PLYPlayerInterface. The player and its bandwidth meter are built once with the view. setup()
 * loads a URL, applies mute, repeat and resize mode, attaches the player and turns the controls
 * off. After that, play(), pause() and release() go straight to that player, and onMeasure clamps
 * the parent's specs to optional pixel bounds.
 */
package io.fenteno.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import io.fenteno.views.presentation.interfaces.PLYPlayerInterface

internal class PLYPlayerView(context: Context) : PlayerView(context), PLYPlayerInterface {

    companion object {
        /**
         * Serves as the "no bound" marker for the size fields and as the visibility value checked
         * in the listener, where it equals View.VISIBLE.
         */
        const val ZERO_VALUE = 0
    }

    /**
     * A value of ZERO_VALUE or less leaves that side unbounded in onMeasure.
     */
    private var componentMinWidth: Int = ZERO_VALUE //specify min width in px
    private var componentMaxWidth: Int = ZERO_VALUE //specify max width in px
    private var componentMinHeight: Int = ZERO_VALUE // specify min height in px
    private var componentMaxHeight: Int = ZERO_VALUE // specify max height in px

    /**
     * The default and every listed network type start from the same 1,000,000 bits/s estimate, so
     * the first track choice does not depend on connection type until real transfers update the
     * meter.
     */
    private val bandwidthMeter = DefaultBandwidthMeter.Builder(context.applicationContext)
        .setInitialBitrateEstimate(1_000_000.toLong())
        .apply {
            setInitialBitrateEstimate(C.NETWORK_TYPE_2G, 1_000_000.toLong())
            setInitialBitrateEstimate(C.NETWORK_TYPE_3G, 1_000_000.toLong())
            setInitialBitrateEstimate(C.NETWORK_TYPE_4G, 1_000_000.toLong())
            setInitialBitrateEstimate(C.NETWORK_TYPE_5G_SA, 1_000_000.toLong())
            setInitialBitrateEstimate(C.NETWORK_TYPE_5G_NSA, 1_000_000.toLong())
            setInitialBitrateEstimate(C.NETWORK_TYPE_WIFI, 1_000_000.toLong())
            setInitialBitrateEstimate(C.NETWORK_TYPE_ETHERNET, 1_000_000.toLong())
        }
        .build()
    private val exoPlayer = ExoPlayer.Builder(context)
        .setBandwidthMeter(bandwidthMeter)
        .build()

    /**
     * Whenever the controller becomes visible it is hidden again at once, which keeps the controls
     * off screen together with useController = false in setup().
     */
    private val controllerVisibilityListener = ControllerVisibilityListener { visibility ->
        if (visibility == ZERO_VALUE) {
            hideController()
        }
    }

    override fun onDetachedFromWindow() {
        // The cast gives the null a type so the call resolves to the ControllerVisibilityListener
        // overload.
        setControllerVisibilityListener(null as ControllerVisibilityListener?)
        super.onDetachedFromWindow()
    }

    /**
     * The max bound is applied first, then the min bound against the capped size, keeping the
     * incoming mode. Example: max 300, min 400, incoming AT_MOST 500 gives AT_MOST 300 and then
     * AT_MOST 400, so min wins when the bounds cross.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val calculatedWidthSpec = when {
            componentMaxWidth > ZERO_VALUE && componentMaxWidth < MeasureSpec.getSize(widthMeasureSpec) ->
                MeasureSpec.makeMeasureSpec(
                    componentMaxWidth, MeasureSpec.getMode(widthMeasureSpec)
                )
            else -> widthMeasureSpec
        }.let { // min
            if (componentMinWidth > ZERO_VALUE && componentMinWidth > MeasureSpec.getSize(
                    it
                )
            ) MeasureSpec.makeMeasureSpec(
                componentMinWidth, MeasureSpec.getMode(
                    widthMeasureSpec
                )
            ) else it
        }

        val calculatedHeightSpec = when {
            componentMaxHeight > ZERO_VALUE && componentMaxHeight < MeasureSpec.getSize(
                heightMeasureSpec
            ) -> MeasureSpec.makeMeasureSpec(
                componentMaxHeight, MeasureSpec.getMode(
                    heightMeasureSpec
                )
            )
            else -> heightMeasureSpec
        }.let { //min
            if (componentMinHeight > ZERO_VALUE && componentMinHeight > MeasureSpec.getSize(
                    it
                )
            ) MeasureSpec.makeMeasureSpec(
                componentMinHeight, MeasureSpec.getMode(
                    heightMeasureSpec
                )
            ) else it
        }
        return super.onMeasure(calculatedWidthSpec, calculatedHeightSpec)
    }

    override fun pause() {
        exoPlayer.pause()
    }

    override fun play() {
        exoPlayer.play()
    }

    override fun release() {
        exoPlayer.release()
    }

    /**
     * All settings are applied before prepare(), and playWhenReady = true starts playback as soon
     * as preparation finishes.
     */
    override fun setup(url: String, contentMode: String, isMuted: Boolean, repeat: Boolean) {
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        exoPlayer.apply {
            setMediaItem(mediaItem)
            playWhenReady = true
            volume = if (isMuted) 0f else 1f
            repeatMode = if (repeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            prepare()
        }
        // "fill" and any unrecognised value both give ZOOM, which crops to fill the view; only
        // "fit" gives FIT, which letterboxes.
        resizeMode =
            if (contentMode.equals("fill")) {
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else {
                if (contentMode.equals("fit")) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                } else {
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            }
        player = exoPlayer
        useController = false
        controllerAutoShow = false
        // A 1 ms timeout hides the controller almost immediately if it is ever shown.
        controllerShowTimeoutMs = 1
        setControllerVisibilityListener(controllerVisibilityListener)
    }

}
