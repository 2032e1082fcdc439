package tv.melsadex.sdk.renderer

import android.content.Context

/** Factory that creates a new InReadAdView */
object InReadAdViewFactory {
    /**
     * Uses defaults: no attributes and defStyleAttr 0.
     */
    fun createInReadAdView(context: Context) = InReadAdView(context)
}
