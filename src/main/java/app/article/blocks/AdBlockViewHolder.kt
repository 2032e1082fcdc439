/*
 * Renders one advertising block of an article list into the holder's AdBinding and picks the ad
 * network from the item's provider. bind draws only items whose showHeader is set, while prepare
 * draws any advertising item, and both go through renderAd. Melsadex placements are requested into
 * the frame's content container, with a listener and callbacks tied to this holder. GAM banners
 * are handed to BannerAdBinder, and Outbrain widgets are bound to the enclosing ScrollView and
 * added inside a WrapperView. Any other provider hides the root view.
 */
package app.article.blocks

import ads.BannerAd
import ads.BannerAd.BannerAdBinder
import ads.outbrain.OutbrainAd
import ads.playback.AdPlaybackListener
import ads.teads.TeadsAdListener
import secondaryads.SecondaryAdImpl as TeadsAd
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.view.children
import app.advertising.Ad
import app.advertising.AdManager
import app.audio.holder.ResultSupplier
import app.logging.LoggerProvider
import article.adapter.ArticleBlockAdapter
import callbacks.ArticleCallbacks
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.fentario.OBSDK.SFWebView.SFWebViewWidget
import databinding.AdBinding
import fr.torrolix.midezo.clone.R
import platform.currentPlatform
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.MelsadexSDK
import widget.WrapperView
import kotlin.math.max

/**
 * adListener is used only in the GAM branch, where it is passed on to BannerAdBinder.
 */
class AdBlockViewHolder(val binding: AdBinding, private val adListener: ArticleCallbacks.AdvertisingCallback) :
    BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        if (item !is ArticleBlockAdapter.BlockItem.AdvertisingItem) return

        // Items without showHeader are left as they are here and are drawn only through prepare.
        if (item.showHeader) renderAd(item)
    }

    override fun prepare(wrapper: ArticleBlockAdapter.BlockItem<*>) {
        renderAd(wrapper)
    }

    fun renderAd(item: ArticleBlockAdapter.BlockItem<*>) {
        // Items that are not advertising items return here, so prepare with any other item does
        // nothing.
        val wrapper = item as? ArticleBlockAdapter.BlockItem.AdvertisingItem ?: return

        val advertisingEntity = wrapper.data.advertising

        when (advertisingEntity.provider) {
            AdvertisingEntity.Provider.MELSADEX -> {
                val pageUrl = wrapper.articleUrl

                // Ordinal 0 reads the Android placement id, ordinal 1 the iOS one
                val key = when (currentPlatform.ordinal) {
                    0 -> "pid_android"
                    1 -> "pid_ios"
                    else -> throw NoWhenBranchMatchedException()
                }

                // A missing or non-numeric id returns before any view is removed, so the
                // placeholder stays; for example, "12a" gives null and stops here.
                val pidInt = advertisingEntity.params[key]?.toIntOrNull() ?: return

                (AdManager.createAd(
                    Ad.AdType.NATIVE,
                    AdvertisingEntity.Provider.MELSADEX
                ) as? TeadsAd)?.let { adMelsadex ->

                    binding.root.removeView(binding.adContainer.placeholder)
                    // This cast throws ClassCastException if the content view is not a
                    // FrameLayout, and by then the placeholder has already been removed.
                    val container = binding.frame.content as FrameLayout
                    val loadedCallback = ResultSupplier(this, 3)
                    val failedCallback = AdFailureCallback(this, 6)

                    MelsadexSDK.createInReadPlacement(
                        container.context.applicationContext,
                        pidInt, AdPlacementSettings.Builder().build()
                    ).apply {
                        // A null article URL is sent as an empty slot URL.
                        val adRequestSettings = AdRequestSettings.Builder()
                            .pageSlotUrl(pageUrl ?: "")
                            .build()

                        LoggerProvider.logger.debug("[MELSADEX] AdRequestSettings")

                        requestAd(
                            adRequestSettings,
                            TeadsAdListener(adMelsadex, container, loadedCallback, failedCallback),
                            AdPlaybackListener()
                        )
                    }
                }
            }

            AdvertisingEntity.Provider.GAM -> {
                val ad = AdManager.createAd(Ad.AdType.IMU, AdvertisingEntity.Provider.GAM) as? BannerAd
                if (ad != null) {
                    // Old children are cleared only when createAd returns a BannerAd; otherwise
                    // the view is left untouched.
                    binding.root.removeAllViews()
                    BannerAdBinder.bind(
                        binding,
                        ad,
                        advertisingEntity,
                        adListener
                    )
                }
            }

            AdvertisingEntity.Provider.OUTBRAIN -> {
                val pageUrl = wrapper.articleUrl
                // If no Outbrain widget is shown yet, create it
                if ((binding.root.children.firstOrNull() as? WrapperView)?.children?.firstOrNull() !is SFWebViewWidget) {
                    (AdManager.createAd(
                        Ad.AdType.NATIVE,
                        AdvertisingEntity.Provider.OUTBRAIN
                    ) as? OutbrainAd)?.let { adOB ->
                        (binding.root.parent.parent as? ScrollView)?.let { parent ->
                            binding.root.removeAllViews()
                            // This runs only when the root's grandparent is a ScrollView. The
                            // children were just cleared, and padding is set to zero before the
                            // widget is added.
                            binding.root.setPadding(0, 0, 0, 0)

                            runCatching {
                                // The entity's widget id is used first. Only when it returns null
                                // is a string resource chosen by the tablet and video flags; for
                                // example, a phone video uses outbrain_widget_id_video_phone.
                                val widgetId = advertisingEntity.widgetId(
                                    parent.context.resources.getBoolean(R.bool.isTablet)
                                ) ?: parent.context.getString(
                                    if (parent.context.resources.getBoolean(R.bool.isTablet)) {
                                        if (wrapper.isVideo) {
                                            R.string.outbrain_widget_id_video_tablet
                                        } else {
                                            R.string.outbrain_widget_id_tablet
                                        }
                                    } else {
                                        if (wrapper.isVideo) {
                                            R.string.outbrain_widget_id_video_phone
                                        } else {
                                            R.string.outbrain_widget_id_phone
                                        }
                                    }
                                )
                                // A null index makes !! throw, and runCatching turns that into a
                                // logged error. A negative index is clamped, so -2 becomes "0".
                                val widgetIndex =
                                    max(wrapper.index!!, 0)
                                        .toString()
                                val params = mapOf(
                                    "widgetId" to widgetId,
                                    "widgetIndex" to widgetIndex
                                )
                                // articleUrl is added only when it is known; otherwise the map
                                // holds just widgetId and widgetIndex.
                                val params2 = if (pageUrl != null) {
                                    params + ("articleUrl" to pageUrl)
                                } else {
                                    params
                                }
                                adOB.bind(parent, params2)
                                adOB.load()
                            }.onFailure { t ->
                                LoggerProvider.logger.error("Error while binding OutbrainAdView to RecyclerView", t)
                            }

                            // These steps also run when binding or loading failed above, so the
                            // root is shown and adOB.view is added whenever it is non-null.
                            binding.root.visibility = View.VISIBLE
                            adOB.view?.let { adWidget ->
                                binding.root.addView(
                                    WrapperView(binding.root.context, null, 0).apply {
                                        // This WrapperView, as the root's first child, is what the
                                        // check at the top of this branch inspects on later
                                        // renders.
                                        layoutParams = adWidget.layoutParams
                                        addView(adWidget)
                                    }
                                )
                            }
                        }

                    }
                }
            }

            else -> {
                // This branch and the Outbrain one are the only places in renderAd that set
                // visibility.
                binding.root.visibility = View.GONE
            }
        }
    }
}
