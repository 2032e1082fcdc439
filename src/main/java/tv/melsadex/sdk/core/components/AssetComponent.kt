/*
 * Wraps one ad asset and binds it to an Android view: attach stores the view and installs a click
 * handler, and detach removes both. Clicks and runtime errors are routed back to the core that the
 * AdCoreRef is cast to. Container assets report a click by running a script in the core's JS
 * engine, and every other asset type reports it by format id.
 */
package tv.melsadex.sdk.core.components

import adcore.AdCoreRef
import adcore.AdCoreTask
import adcore.enqueue
import adlisteners.AssetInfo
import adlisteners.SDKRuntimeError as SdkRuntimeError
import android.view.View
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.model.AssetType

open class AssetComponent(
    private val asset: AssetInfo,
    private val adCore: AdCoreRef
) {

    /**
     * Only skippable assets are flagged for visibility evaluation, and the value is read once at
     * construction.
     */
    val shouldEvaluateVisibility: Boolean = asset.isSkippable
    internal val formatId: Int get() = asset.formatId
    var view: View? = null

    internal fun attach(view: View) {
        this.view = view
        view.setOnClickListener { assetClicked() }
    }

    internal fun detach() {
        view?.setOnClickListener(null)
        view = null
    }

    val type: AssetType
        get() = asset.assetType

    fun onRuntimeError(sdkRuntimeError: SdkRuntimeError) {
        val core = adCore as AdCore
        core.coreJob.enqueue(AdCoreTask { core.notifySdkRuntimeError(sdkRuntimeError) })
    }

    fun toAssetString(): String {
        return asset.toString()
    }

    private fun assetClicked() {
        when (asset.assetType) {
            AssetType.CONTAINER -> (adCore as AdCore).jsEngine.evaluate(AdCore.createScript("notifyAdClicked()"))
            else -> (adCore as AdCore).notifyAssetClicked2(asset.formatId)
        }
    }
}
