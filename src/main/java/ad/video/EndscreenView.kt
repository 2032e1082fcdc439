/*
 * Builds an overlay that starts hidden and, once frames arrive, shows itself over a blurred copy
 * of the current video frame, with call-to-action and replay controls. The constructor inflates
 * and binds the layout, sets up the call button from settings, and wires the images to listeners
 * built on zoomRetryListener. Each frame tick while the view is not GONE posts
 * applyBlurredBackground. That method pulls a bitmap from the FrameProvider, blurs it with
 * RenderScript, and posts a step that shows the view and sets the blurred bitmap as the background
 * view's drawable.
 */
package ad.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.scale
import binding.EndscreenViews
import app.audio.holder.ForwardingClickListener
import kotlin.math.roundToInt
import player.FrameTicker
import threading.MainThreadExecutor
import tv.melsadex.sdk.R
import tv.melsadex.sdk.core.model.VideoAsset
import widgets.ViewFinder

/**
 * Lint is silenced because the view has no Context-and-AttributeSet constructor, so it can only be
 * created in code.
 */
@SuppressLint("ViewConstructor")
class EndscreenView(
    context: Context,
    private val frameProvider: FrameProvider,
    val settings: VideoAsset.Settings.EndscreenSettings,
    zoomRetryListener: ZoomRetryListener
) : FrameLayout(context), FrameTicker {

    private val views: EndscreenViews

    val playerBitmap: FrameProvider
        get() {
            return frameProvider
        }

    init {
        // attachToRoot is false, so the child gets layout params from this parent; addView then
        // attaches it.
        val view = LayoutInflater.from(context).inflate(R.layout.tds_video_endscreen, this, false)
        addView(view)
        // Binds the inflated layout, failing with the id of the first missing child view
        views = run {
            // missingId is updated before each lookup, so the thrown message names the first
            // absent id. The guideline is checked for presence but not kept.
            var missingId = R.id.endscreen_call_action_text
            val callActionText = ViewFinder.findChildViewById(missingId, view) as TextView?
            if (callActionText != null) {
                missingId = R.id.endscreen_call_action_image
                val callActionImage = ViewFinder.findChildViewById(missingId, view) as ImageView?
                if (callActionImage != null) {
                    missingId = R.id.endscreen_replay_image
                    val replayImage = ViewFinder.findChildViewById(missingId, view) as ImageView?
                    if (replayImage != null) {
                        missingId = R.id.endscreen_replay_text
                        val textReplay = ViewFinder.findChildViewById(missingId, view) as TextView?
                        if (textReplay != null) {
                            missingId = R.id.endscreen_guideline
                            if ((ViewFinder.findChildViewById(missingId, view) as Guideline?) != null) {
                                missingId = R.id.player_background
                                val background = ViewFinder.findChildViewById(missingId, view) as View?
                                if (background != null) {
                                    // The inflated root must be a ConstraintLayout, or this cast
                                    // throws.
                                    return@run EndscreenViews(
                                        view as ConstraintLayout,
                                        callActionText,
                                        callActionImage,
                                        replayImage,
                                        textReplay,
                                        background
                                    )
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // The view starts hidden; only applyBlurredBackground shows it again.
        ViewFinder.hide(this)
        // An empty listener makes the root clickable, so taps on the overlay are consumed instead
        // of reaching views below it.
        views.rootView.setOnClickListener { }
        settings.callButton.let {
            // With no callButton, or no text in it, both call-to-action views are hidden and get
            // no click listener.
            if (it?.text == null) {
                ViewFinder.hide(views.callActionImage)
                ViewFinder.hide(views.callActionText)
            } else {
                views.callActionText.text = it?.text
                views.callActionImage.setOnClickListener(ZoomRetryClickListener(zoomRetryListener, 0))
                // Unknown or null types fall back to the learn-more icon; for example, "shopNow"
                // maps to the shop-now drawable.
                views.callActionImage.setImageResource(
                    when (it?.type) {
                        "bookNow" -> R.drawable.tds_video_book_now
                        "contactUs" -> R.drawable.tds_video_contact_us
                        "download" -> R.drawable.tds_video_download
                        "shopNow" -> R.drawable.tds_video_shop_now
                        "signUp" -> R.drawable.tds_video_sign_up
                        "replay" -> R.drawable.tds_video_replay
                        else -> R.drawable.tds_video_learn_more
                    }
                )
            }
        }
        views.textReplay.text = settings.rewindLabel
        views.replayImage.setOnClickListener(ForwardingClickListener(2, zoomRetryListener, this))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun onFrameTick(frameTime: Long) {
        // Ticks are ignored while the view is GONE. The blur itself runs inside a task posted to
        // the main thread.
        if (visibility != View.GONE) {
            MainThreadExecutor.post { applyBlurredBackground() }
        }
    }

    /**
     * A null frame skips the blur, but the posted step still shows the view and leaves its
     * background unchanged. A RenderScript context and its allocations are created and destroyed
     * on every call.
     */
    override fun applyBlurredBackground() {
        val context = context
        val bitmap = frameProvider.currentFrame
        val blurredBitmap = bitmap?.let {
            val smallBitmap = it.scale(it.width.toFloat().roundToInt(), it.height.toFloat().roundToInt(), false)
            // A second bitmap of the same size receives the blurred pixels, while the scaled
            // bitmap serves as the blur input.
            val blurredBitmap = Bitmap.createBitmap(smallBitmap)
            val rs = RenderScript.create(context)
            val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpIn = Allocation.createFromBitmap(rs, smallBitmap)
            val tmpOut = Allocation.createFromBitmap(rs, blurredBitmap)
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 20 stays within that
            // range.
            val radius = 20f
            theIntrinsic.setRadius(radius)
            theIntrinsic.setInput(tmpIn)
            theIntrinsic.forEach(tmpOut)
            tmpOut.copyTo(blurredBitmap)
            // Both allocations, the script and the context are destroyed here, because new ones
            // are made on each call.
            tmpIn.destroy()
            tmpOut.destroy()
            theIntrinsic.destroy()
            rs.destroy()
            blurredBitmap
        }
        MainThreadExecutor.post {
            ViewFinder.show(this)
            blurredBitmap?.also {
                views.background.run {
                    background = BitmapDrawable(context.resources, it)
                    // The background view takes the bitmap's pixel height; for example, a 640×360
                    // frame makes it 360 px tall.
                    layoutParams.height = it.height
                    requestLayout()
                }
            }
        }
    }

    /**
     * currentFrame may be null, in which case applyBlurredBackground only shows the view.
     */
    interface FrameProvider {
        val currentFrame: Bitmap?
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
