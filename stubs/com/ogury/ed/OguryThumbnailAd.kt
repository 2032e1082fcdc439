// Stand-in for the Ogury SDK's thumbnail ad (com.ogury.ed), which no registry serves: a small ad
// floating over the activity. A load asks the local ad stand-in for a creative for the ad unit;
// show adds it over the activity's content, at a corner or at a margin.
package com.ogury.ed

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.StandInCreative
import com.ogury.core.OguryError
import io.presage.common.Mediation

enum class OguryThumbnailGravity(val gravity: Int) {
    TOP_LEFT(Gravity.TOP or Gravity.START),
    TOP_RIGHT(Gravity.TOP or Gravity.END),
    BOTTOM_LEFT(Gravity.BOTTOM or Gravity.START),
    BOTTOM_RIGHT(Gravity.BOTTOM or Gravity.END),
}

interface OguryThumbnailAdListener {
    fun onAdLoaded()
    fun onAdDisplayed()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdError(error: OguryError)
}

open class OguryThumbnailAd(private val context: Context, val adUnitId: String, val mediation: Mediation? = null) {
    var campaignId: String? = null
    private var listener: OguryThumbnailAdListener? = null
    private var impressionListener: OguryAdImpressionListener? = null
    private var creative: StandInCreative? = null
    private var size = 180 to 180
    val whiteListPackages = mutableListOf<String>()
    val blackListActivities = mutableListOf<Class<*>>()
    val whiteListFragmentPackages = mutableListOf<String>()
    val blackListFragments = mutableListOf<Class<*>>()

    fun setListener(listener: OguryThumbnailAdListener?) { this.listener = listener }
    fun setAdImpressionListener(listener: OguryAdImpressionListener?) { impressionListener = listener }
    fun setWhiteListPackages(vararg packages: String) { whiteListPackages += packages }
    fun setBlackListActivities(vararg activities: Class<*>) { blackListActivities += activities }
    fun setWhiteListFragmentPackages(vararg packages: String) { whiteListFragmentPackages += packages }
    fun setBlackListFragments(vararg fragments: Class<*>) { blackListFragments += fragments }
    /**
     * This stub does nothing here, whereas Ogury's SDK logs which activities the thumbnail may be
     * shown in.
     */
    fun logWhiteListedActivities(activity: Activity) {}

    fun isLoaded(): Boolean = creative != null

    fun load(maxWidth: Int, maxHeight: Int) {
        size = maxWidth to maxHeight
        StandInCreative.fetch(adUnitId, "thumbnail") { c ->
            creative = c
            if (c == null) listener?.onAdError(OguryError(OguryError.NO_AD_LOADED, "No ad loaded"))
            else listener?.onAdLoaded()
        }
    }

    fun show(activity: Activity) = show(activity, OguryThumbnailGravity.BOTTOM_RIGHT, 20, 20)

    @Deprecated("Use show(activity, gravity, xMargin, yMargin)")
    fun show(activity: Activity, leftMargin: Int, topMargin: Int) = place(activity, Gravity.TOP or Gravity.START, leftMargin, topMargin)

    fun show(activity: Activity, gravity: OguryThumbnailGravity, xMargin: Int, yMargin: Int) = place(activity, gravity.gravity, xMargin, yMargin)

    private fun place(activity: Activity, gravity: Int, x: Int, y: Int) {
        val c = creative ?: return
        // Only the blacklisted activities are checked here: the whitelisted packages and the
        // fragment lists are stored but never read, unlike Ogury's SDK, which uses them to decide
        // where the thumbnail may appear.
        if (blackListActivities.contains(activity.javaClass)) return
        val density = activity.resources.displayMetrics.density
        val view = c.view(activity).apply { setOnClickListener { listener?.onAdClicked() } }
        val params = FrameLayout.LayoutParams((size.first * density).toInt(), (size.second * density).toInt(), gravity).apply {
            setMargins((x * density).toInt(), (y * density).toInt(), (x * density).toInt(), (y * density).toInt())
        }
        (activity.findViewById<ViewGroup>(android.R.id.content)).addView(view, params)
        creative = null
        listener?.onAdDisplayed()
        impressionListener?.onAdImpression()
    }
}
