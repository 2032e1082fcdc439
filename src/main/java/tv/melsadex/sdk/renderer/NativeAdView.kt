/*
 * A FrameLayout that shows a NativeAd inside a layout whose child views carry fixed ids. bind
 * stores the ad, removes any AdChoices view left from an earlier bind, adds a new one, registers
 * this container, then attaches each ad part to its matching child view and passes the ad the view
 * tree's lifecycle. onAttachedToWindow repeats the lifecycle step, so an ad bound before
 * attachment can get the owner once the view is in a window. Touch interception takes a down event
 * only when it misses every child.
 */
package tv.melsadex.sdk.renderer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import tv.melsadex.sdk.NativeAd
import tv.melsadex.sdk.R
import tv.melsadex.sdk.utils.ViewUtils

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var nativeAd: NativeAd? = null

    fun getNativeAd(): NativeAd? {
        return nativeAd
    }

    /**
     * Builds the AdChoices view, gives it the ad_choice_icon id so prepareView can find it on the
     * next bind, and adds it at the end edge; the returned view is passed to
     * registerContainerView.
     */
    private fun addAdChoicesIcon(nativeAd: NativeAd): View {
        nativeAd.adChoices
        val view = nativeAd.createAdChoicesView(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.END
        view.bringToFront()
        view.id = R.id.ad_choice_icon
        nativeAd.adChoices?.attach(view)
        addView(view, params)
        return view
    }

    private fun prepareView() {
        // Removing by id stops repeated binds from stacking several AdChoices icons.
        removeView(findViewById(R.id.ad_choice_icon))
    }

    fun bind(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        prepareView()
        nativeAd.registerContainerView(this, addAdChoicesIcon(nativeAd))

        // Each part attaches only if the layout has a view with this id and the ad supplies that
        // part; a missing view or part is skipped without error.
        val titleView = findViewById<TextView>(R.id.native_view_title)
        titleView?.let { nativeAd.title?.attach(it) }

        val mainImageView = findViewById<MediaView>(R.id.native_view_main_image)
        mainImageView?.let { nativeAd.mainImage?.attach(it) }

        // This uses the same id as the main image, so one MediaView receives both the main image
        // and the video component.
        val videoView = findViewById<MediaView>(R.id.native_view_main_image)
        videoView?.let { nativeAd.videoComponent?.attachView(it) }

        val iconView = findViewById<ImageView>(R.id.native_view_icon)
        iconView?.let { nativeAd.icon?.attach(it) }

        val advertiserView = findViewById<TextView>(R.id.native_view_advertiser)
        advertiserView?.let { nativeAd.advertiser?.attach(it) }

        val callToActionView = findViewById<TextView>(R.id.native_view_callToAction)
        callToActionView?.let { nativeAd.callToAction?.attach(it) }

        val priceView = findViewById<TextView>(R.id.native_view_price)
        priceView?.let { nativeAd.price?.attach(it) }

        val bodyView = findViewById<TextView>(R.id.native_view_body)
        bodyView?.let { nativeAd.body?.attach(it) }

        val starRatingView = findViewById<View>(R.id.native_view_starRating)
        starRatingView?.let { nativeAd.starRating?.attach(it) }

        // The owner can be null when the view is not yet attached, and then a null lifecycle is
        // passed.
        val owner = findViewTreeLifecycleOwner()
        nativeAd.registerLifecycle(owner?.lifecycle)
    }

    fun clean() {
        nativeAd?.clean()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        nativeAd?.registerLifecycle(findViewTreeLifecycleOwner()?.lifecycle)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // On ACTION_DOWN the container claims the gesture only when the touch misses every child,
        // for example a tap on padding. Every other event passes through to the children.
        if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
            return !ViewUtils.isOnChildPosition(this, ev.x, ev.y)
        }
        return false
    }
}
