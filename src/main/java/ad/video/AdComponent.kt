/*
 * Base for asset components that draw into a MediaView and keep a list of helper items. Subclasses
 * fill that list and supply the attach and release behavior.
 */
package ad.video

import android.content.Context
import logging.AdLoggers
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.components.AssetComponent
import tv.melsadex.sdk.core.model.VideoAsset
import tv.melsadex.sdk.renderer.MediaView

public abstract class AdComponent internal constructor(
    asset: VideoAsset,
    internal val adCore: AdCore,
    public val context: Context,
    public val loggers: AdLoggers
) : AssetComponent(asset, adCore) {

    public val items = arrayListOf<Any>()

    /**
     * Order matters here: attach first, then clear every child, then let the subclass add its own
     * views.
     */
    public open fun attachView(view: MediaView) {
        this.attach(view)
        view.removeAllViews()
        this.onViewAttached(view)
    }

    public abstract fun onViewAttached(view: MediaView)

    public abstract fun release()

}
