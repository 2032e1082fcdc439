package tv.melsadex.sdk

import tv.melsadex.sdk.renderer.InReadAdView

/**
 * Callback interface for InRead ads delivered as an [InReadAdView].
 */
interface InReadAdViewListener : InReadAdBaseListener<InReadAdView>
