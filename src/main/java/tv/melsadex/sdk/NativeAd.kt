package tv.melsadex.sdk

import ads.VideoPlaybackListener

import assetcomponents.AdChoicesComponent

import ad.video.AdComponent

import adlisteners.NativeAdListenerAdapter

import android.content.Context

import java.util.UUID

import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.MelsadexAd
import tv.melsadex.sdk.core.components.ImageComponent
import tv.melsadex.sdk.core.components.TextComponent
import tv.melsadex.sdk.core.model.Ad
import tv.melsadex.sdk.core.model.AssetType
import tv.melsadex.sdk.renderer.AdScale
import tv.melsadex.sdk.renderer.MediaScale
import logging.AdLoggers

private fun MelsadexAd.getAssetsComponents() = assetsComponents

/**
 * Represents a native ad and gives access to its asset components.
 *
 * Each component (title, body, call-to-action, image, etc.) is present when its asset exists in the ad.
 *
 * @property adScale Optional ad scaling mode.
 * @property mediaScale Optional media scaling mode.
 */
class NativeAd internal constructor(
    context: Context,
    loggers: AdLoggers,
    adCore: AdCore,
    adContent: Ad,
    assetVersion: String,
    requestIdentifier: UUID,
    nativeAdListener: NativeAdListener,
    videoPlaybackListener: VideoPlaybackListener?,
    val adScale: AdScale? = null,
    val mediaScale: MediaScale? = null,
) : MelsadexAd(
    context,
    loggers,
    adCore,
    adContent,
    assetVersion,
    requestIdentifier,
) {
    /**
     * Title component. Present when the ad contains a title asset.
     */
    val title: TextComponent? =
        getAssetsComponents().components.find { it.type == AssetType.TITLE && it is TextComponent } as TextComponent?

    /**
     * Body text component. Present when the ad contains main text.
     */
    val body: TextComponent? =
        getAssetsComponents().components.find { it.type == AssetType.MAIN_TEXT && it is TextComponent } as TextComponent?

    /**
     * Call-to-action component. Present when the ad contains call-to-action text.
     */
    val callToAction: TextComponent? =
        getAssetsComponents()
            .components
            .find { it.type == AssetType.CALL_TO_ACTION && it is TextComponent } as TextComponent?

    /**
     * Sponsored/advertiser component. Present when the ad contains sponsored text.
     */
    val advertiser: TextComponent? =
        getAssetsComponents().components.find { it.type == AssetType.SPONSORED && it is TextComponent } as TextComponent?

    /**
     * Main image component. Present when the ad contains a main image asset.
     */
    val mainImage: ImageComponent? =
        getAssetsComponents()
            .components
            .find { it.type == AssetType.MAIN_IMAGE && it is ImageComponent } as ImageComponent?

    /**
     * Icon image component. Present when the ad contains an icon asset.
     */
    val icon: ImageComponent? =
        getAssetsComponents()
            .components
            .find { it.type == AssetType.ICON_IMAGE && it is ImageComponent } as ImageComponent?

    /**
     * Star rating component. Present when the ad contains a star rating asset.
     */
    val starRating: TextComponent? =
        getAssetsComponents()
            .components
            .find { it.type == AssetType.STAR_RATING && it is TextComponent } as TextComponent?

    /**
     * Price component. Present when the ad contains a price asset.
     */
    val price: TextComponent? =
        getAssetsComponents().components.find { it.type == AssetType.PRICE && it is TextComponent } as TextComponent?

    /**
     * AdChoices component. Present when the ad contains an AdChoices asset.
     */
    val adChoices: AdChoicesComponent? =
        getAssetsComponents()
            .components
            .find { it.type == AssetType.AD_CHOICES && it is AdChoicesComponent } as AdChoicesComponent?

    val videoComponent: AdComponent? =
        getAssetsComponents()
            .components
            .find { it.type == AssetType.VIDEO && it is AdComponent } as AdComponent?

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so every
        // component lookup above has finished before the adapter is registered. Each lookup keeps
        // the first component whose asset type and class both match, and stays null otherwise. The
        // video playback listener may be null and is passed on as given.
        setAdListener(
            NativeAdListenerAdapter(
                nativeAdListener,
                videoPlaybackListener,
            ),
        )
    }

    /**
     * Empty, but it still gives NativeAd.Companion as a receiver for extension functions.
     */
    companion object;
}
