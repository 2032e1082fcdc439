/*
 * Android view that renders an InRead ad. It inflates a fixed layout, and bind wires an
 * AdInstance's components into that layout's child views, adds trackers and callbacks, and links
 * the ad to the view-tree lifecycle. onMeasure sizes the slot from the ad ratio, clamps it to the
 * parent's limit and reports the sizes as JSON to the ad's script engine. showFullscreen hands the
 * ad to a registry and starts the full-screen activity. onMeasure and onAttachedToWindow keep
 * default behavior until bind has run.
 */
package tv.melsadex.sdk.renderer

import app.dispatch.TaskRunnable
import callbacks.ViewCallback
import inread.AdInstance
import inread.AdModel
import binding.InReadContainer
import fullscreen.FullScreenAdHolder
import fullscreen.FullScreenAdRegistry
import views.ViewFinder
import tracking.ImpressionTracker
import tracking.VisibilityCountDownHandler
import script.ScriptEncoder
import threading.MainThreadExecutor
import com.squareup.moshi.Moshi
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import tv.melsadex.sdk.R
import tv.melsadex.sdk.MelsadexFullScreenActivity
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.model.SlotSize
import tv.melsadex.sdk.utils.ViewUtils

/**
 * Main view of Melsadex InRead ad format
 */
class InReadAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AdCore.FullscreenControl, AdModel {

    /**
     * Set only by bind; clean and showFullscreen throw if they are called before it.
     */
    lateinit var inReadAd: AdInstance
    private val inReadContainer: InReadContainer

    init {
        tag = "Melsadex.InReadAdView"
        // The layout is inflated with attachToRoot false and then added explicitly, so run
        // receives the inflated root, which must be a RelativeLayout. Any missing child ID aborts
        // construction.
        inReadContainer = LayoutInflater.from(context)
            .inflate(R.layout.melsadex_in_read_ad, this, false)
            .apply { addView(this) }
            .run {
                InReadContainer(
                    this as RelativeLayout,
                    ViewFinder.findChildViewById(R.id.icon, this) ?: missingView(R.id.icon),
                    ViewFinder.findChildViewById(R.id.headline, this) ?: missingView(R.id.headline),
                    ViewFinder.findChildViewById(R.id.cta_container, this) ?: missingView(R.id.cta_container),
                    ViewFinder.findChildViewById(R.id.linear_container, this) ?: missingView(R.id.linear_container),
                    ViewFinder.findChildViewById(R.id.ad_title, this) ?: missingView(R.id.ad_title),
                    ViewFinder.findChildViewById(R.id.rich_text_view, this) ?: missingView(R.id.rich_text_view),
                    ViewFinder.findChildViewById(R.id.logo, this) ?: missingView(R.id.logo),
                    ViewFinder.findChildViewById(R.id.cta_layout, this) ?: missingView(R.id.cta_layout),
                    ViewFinder.findChildViewById(R.id.cta_text, this) ?: missingView(R.id.cta_text),
                    ViewFinder.findChildViewById(R.id.melsadexMediaView, this) ?: missingView(R.id.melsadexMediaView),
                    ViewFinder.findChildViewById(R.id.picture, this) ?: missingView(R.id.picture)
                )
            }
        // A top pivot makes the scaleY animation in bindScaleOut collapse the view toward its top
        // edge.
        pivotY = 0f
    }

    private fun missingView(id: Int): Nothing {
        throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")
    }

    /**
     * Walks up from the given parent and returns the first ScrollView, RecyclerView or WebView.
     * The climb stops at a parent that has no parent of its own, and that parent is never tested.
     */
    private fun findIntegrationType(viewParent: ViewParent?): View? {
        if (viewParent?.parent == null) return null
        return viewParent.takeIf {
            it is ScrollView || it is RecyclerView || it is WebView
        } as? View ?: findIntegrationType(viewParent.parent)
    }

    private fun notifyIntegrationType() {
        when (findIntegrationType(parent)) {
            is ScrollView -> inReadAd.setIntegrationType(1)
            is RecyclerView -> inReadAd.setIntegrationType(2)
            is WebView -> inReadAd.setIntegrationType(3)
            null -> inReadAd.setIntegrationType(4)
        }
    }

    private fun resizeAdContainer() {
        // Uses the full screen width rather than this view's width. onMeasure later replaces this
        // height with one derived from the measured width.
        val mediaHeight = inReadAd.adRatio.calculateHeight(Resources.getSystem().displayMetrics.widthPixels)
        inReadContainer.mediaView.layoutParams.height = mediaHeight
    }

    /**
     * Links the ad and this view in both directions, then attaches each non-null optional
     * component to its child view. Components that are null leave their views untouched.
     */
    fun bind(inReadAd: AdInstance) {
        this.inReadAd = inReadAd
        inReadAd.adCore.inReadAdView = this

        inReadAd.registerContainerView(
            this,
            inReadContainer.titleView,
            inReadContainer.imageView,
            inReadContainer.ctaContainer
        )

        inReadContainer.mediaView.let { inReadAd.adComponent.attachView(it) }
        resizeAdContainer()
        inReadAd.onResize = ViewCallback(this, 2)

        val assetComponent = inReadAd.assetComponent
        // With a title component, the CTA layout and the logo are used; otherwise the asset goes
        // into the picture view instead.
        if (inReadAd.titleComponent != null) {
            ViewFinder.makeVisible(inReadContainer.ctaLayout)
            inReadAd.titleComponent!!.attach(inReadContainer.ctaView)
            assetComponent?.attach(inReadContainer.logoView)
        } else {
            ViewFinder.makeVisible(inReadContainer.imageView)
            assetComponent?.attach(inReadContainer.imageView)
        }

        inReadAd.richTextComponent?.let { textComponent ->
            ViewFinder.makeVisible(inReadContainer.richTextView)
            textComponent.richAttach(inReadContainer.richTextView)
        }

        // The view used by the CTA component also gets a countdown handler, added to the ad
        // component's items and driven by visibilityCountDownMillis.
        inReadAd.ctaComponent?.let { ctaComponent ->
            ctaComponent.attach(inReadContainer.titleView)
            inReadAd.adComponent.items.add(
                VisibilityCountDownHandler(
                    inReadContainer.titleView,
                    ctaComponent.visibilityCountDownMillis
                )
            )
        }

        // The impression component shows the CTA container, draws into the icon view and registers
        // a tracker over the icon and headline for its target.
        inReadAd.impressionComponent?.let { infoComponent ->
            ViewFinder.makeVisible(inReadContainer.ctaContainer)
            infoComponent.attach(inReadContainer.iconView)
            inReadAd.adComponent.items.add(
                ImpressionTracker(
                    inReadContainer.iconView,
                    inReadContainer.headlineView,
                    infoComponent.target
                )
            )
        }

        inReadAd.onLayout = ViewCallback(this, 2)

        // Runs only after the first layout pass, because it unregisters itself. The integration
        // type is reported only when registerLifecycle returns true.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (inReadAd.registerLifecycle(
                    this@InReadAdView.findViewTreeLifecycleOwner()?.lifecycle)
                ) notifyIntegrationType()
            }
        })
    }

    fun clean() {
        inReadAd.clean()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each reattach registers the lifecycle again; nothing happens if bind was never called.
        if (!::inReadAd.isInitialized) return
        if (inReadAd.registerLifecycle(findViewTreeLifecycleOwner()?.lifecycle)
        ) notifyIntegrationType()
    }

    /**
     * Main layout resize here
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!::inReadAd.isInitialized) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val containerHeight = MeasureSpec.getSize(heightMeasureSpec)
        var totalHeight = inReadAd.adRatio.calculateHeight(maxWidth)

        val currentContainerHeight = if (
            mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST
        ) containerHeight else null
        // For example, if the ratio gives 900 px for the available width but the parent allows 600
        // px (EXACTLY or AT_MOST), the slot becomes 600. Under UNSPECIFIED it stays 900.
        if (currentContainerHeight != null && totalHeight > currentContainerHeight)
            totalHeight = currentContainerHeight

        // The media width and height are derived back from the final slot height, so clamping can
        // also narrow the linear container.
        val (mediaWidth, mediaHeight) = inReadAd.adRatio
            .getMediaViewSizeFromSlotHeight(totalHeight)
        inReadContainer.mediaView.layoutParams.height = mediaHeight
        inReadContainer.linearContainer.layoutParams.width = mediaWidth
        // The measured sizes are read before super.onMeasure, so they reflect the previous measure
        // pass and are zero on the first one. All values are converted to dp.
        val slotSize = SlotSize(
            ViewUtils.pxToDp(context, inReadContainer.mediaView.measuredWidth),
            ViewUtils.pxToDp(context, inReadContainer.mediaView.measuredHeight),
            ViewUtils.pxToDp(context, inReadContainer.linearContainer.measuredWidth),
            ViewUtils.pxToDp(context, inReadContainer.linearContainer.measuredHeight),
            ViewUtils.pxToDp(context, maxWidth),
            ViewUtils.pxToDp(context, totalHeight),
        )
        // The sizes are serialized with a fresh Moshi instance and encoded before being placed
        // inside single quotes in the script call.
        inReadAd.adCore.jsEngine.evaluate(
            AdCore.createScript(
                "notifySlotSizeUpdate('${ScriptEncoder.encode(
                    Moshi.Builder()
                        .build()
                        .adapter(SlotSize::class.java).toJson(slotSize)
                )}')"
            )
        )
        // Forces this view to exactly the clamped slot height, whatever the parent's height mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY))
    }

    override fun showFullscreen() {
        val inReadAdView = this
        inReadAd.unregisterContainerView()
        inReadContainer.mediaView.removeAllViews()
        val uuid = FullScreenAdRegistry.holders.run {
            FullScreenAdHolder(
                viewFactory = inReadAdView,
                ad = inReadAdView.inReadAd
            ).let {
                // The registry is cleared first, so it holds only this holder, stored weakly under
                // its hash code. The activity receives that hash code as the intent extra.
                FullScreenAdRegistry.holders.clear()
                val uuid = it.hashCode()
                if (get(uuid)?.get() == null) FullScreenAdRegistry.holders[uuid] = WeakReference(it)
                uuid
            }
        }
        context.startActivity(
            Intent(
                context,
                MelsadexFullScreenActivity::class.java
            ).apply {
                putExtra("intent_melsadex_ad_id", uuid)
                // Needed because context may not be an Activity, and starting an activity from
                // another kind of context requires a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )
    }

    companion object {
        @JvmStatic
        fun bindScaleOut(inReadAdView: InReadAdView) {
            // Posted to the main thread, where view animations run. The view's height scales to
            // zero over 200 ms, then the end action runs.
            MainThreadExecutor.post {
                inReadAdView.apply {
                    animate()
                        .scaleY(0F)
                        .setDuration(200)
                        .withEndAction(TaskRunnable(this, 4))
                        .start()
                }
            }
        }

        @JvmStatic
        fun bindRequestLayout(inReadAdView: InReadAdView) {
            inReadAdView.requestLayout()
        }
    }
}
