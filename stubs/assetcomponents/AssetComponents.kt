// Stand-in for the Melsadex ad SDK's asset components (assetcomponents.AdChoicesComponent,
// BasicAssetComponent and AdChoicesView, not in the tree): the AdChoices asset (its icon, with the
// page it leads to as target), an asset of no kind of its own, and the set of an ad's asset components.
package assetcomponents

import adcore.AdCoreRef
import tv.melsadex.sdk.core.components.AssetComponent
import tv.melsadex.sdk.core.model.AdChoiceAsset
import tv.melsadex.sdk.core.model.BasicAsset

class AdChoicesComponent internal constructor(asset: AdChoiceAsset, adCore: AdCoreRef) : AssetComponent(asset, adCore) {
    /** The AdChoices page. */
    val target: String = asset.link.url
}

class BasicAssetComponent(asset: BasicAsset, adCore: AdCoreRef) : AssetComponent(asset, adCore)

class AdChoicesView(val components: List<AssetComponent>)
