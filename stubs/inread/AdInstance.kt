// Stand-in for the Melsadex ad SDK's in-read ad (inread.AdInstance, not in the tree): the parsed ad with
// the parts InReadAdView and MelsadexFullScreenActivity fill in (the video, title, texts, image, info
// row), the ad's ratio (the video's, then what the adCore script reports, with the rows under the video
// as its footer), and the callbacks its view sets for a new ratio and a new layout.
package inread

import ad.video.AdComponent
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import assetcomponents.AdChoicesComponent
import logging.AdLoggers
import threading.MainThreadExecutor
import tv.melsadex.sdk.AdRatio
import tv.melsadex.sdk.InReadAdBaseListener
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.MelsadexAd
import tv.melsadex.sdk.core.components.ImageComponent
import tv.melsadex.sdk.core.components.TextComponent
import tv.melsadex.sdk.core.model.Ad
import tv.melsadex.sdk.core.model.AssetType
import tv.melsadex.sdk.core.model.VideoAsset
import java.util.UUID

class AdInstance internal constructor(
    context: Context,
    loggers: AdLoggers,
    adCore: AdCore,
    adContent: Ad,
    assetVersion: String,
    requestIdentifier: UUID,
    private val listener: InReadAdBaseListener<*>,
) : MelsadexAd(context, loggers, adCore, adContent, assetVersion, requestIdentifier), AdModel {

    /** The video; the placement refuses an in-read ad without one. */
    val adComponent: AdComponent
        get() = innerPlayerComponent ?: throw IllegalStateException("The in-read ad has no video")

    val titleComponent: TextComponent? = text(AssetType.TITLE)
    val richTextComponent: TextComponent? = text(AssetType.MAIN_TEXT)
    val ctaComponent: TextComponent? = text(AssetType.CALL_TO_ACTION)
    val assetComponent: ImageComponent? = image(AssetType.ICON_IMAGE) ?: image(AssetType.MAIN_IMAGE)
    val impressionComponent: AdChoicesComponent? =
        assetsComponents.components.firstOrNull { it is AdChoicesComponent } as AdChoicesComponent?

    /** The full-screen screen's names for the video, the image and the counted-down text. */
    val videoComponent: AdComponent get() = adComponent
    val imageComponent: ImageComponent? get() = assetComponent
    val textComponent: TextComponent? get() = ctaComponent

    /** Width over height of the video: the video asset's, then what the adCore script reports. */
    private var creativeRatio: Float =
        adContent.assets.filterIsInstance<VideoAsset>().firstOrNull()?.ratio?.takeIf { it > 0f } ?: (16f / 9f)

    /** The video's ratio, with the rows the view shows under the video (texts, image) as its footer. */
    val adRatio: AdRatio get() = AdRatio(creativeRatio, 0, footerHeight())

    var onResize: Runnable? = null
    var onLayout: Runnable? = null

    /** The height of the rows under the video's view, at their width (the screen's before layout). */
    private fun footerHeight(): Int {
        val media = innerPlayerComponent?.view ?: return 0
        val rows = media.parent as? ViewGroup ?: return 0
        val width = rows.width.takeIf { it > 0 } ?: rows.resources.displayMetrics.widthPixels
        return rows.children.filter { it !== media && it.visibility != View.GONE }.sumOf { row ->
            row.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
            row.measuredHeight
        }
    }

    private fun text(type: AssetType) =
        assetsComponents.components.firstOrNull { it.type == type && it is TextComponent } as TextComponent?

    private fun image(type: AssetType) =
        assetsComponents.components.firstOrNull { it.type == type && it is ImageComponent } as ImageComponent?

    /** Tells the adCore script where the view sits: 1 scroll view, 2 list, 3 web view, 4 other. */
    fun setIntegrationType(type: Int) {
        adCore.jsEngine.evaluate(AdCore.createScript("notifyIntegrationType($type)"))
    }

    override fun onCreativeRatioUpdate(creativeRatio: Float) {
        if (creativeRatio <= 0f) return
        this.creativeRatio = creativeRatio
        onResize?.run()
        listener.onAdRatioUpdate(adRatio)
    }

    override fun hideCredits() {
        MainThreadExecutor.post { onLayout?.run() }
    }
}
