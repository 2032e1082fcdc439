package adlisteners

import tv.melsadex.sdk.core.model.AssetType

/**
 * Describes one ad asset; subclasses supply its format id, whether it can be skipped, and its
 * AssetType.
 */
abstract class AssetInfo {
    /**
     * Get the format id for this asset
     *
     * @return the format id
     */
    abstract val formatId: Int

    /**
     * Is true if ad is skippable
     *
     * @return true if ad is skippable
     */
    abstract val isSkippable: Boolean

    /**
     * Returns [tv.melsadex.sdk.core.model.AssetType]
     *
     * @return tv.melsadex.sdk.core.model.AssetType defining the current
     * asset
     */
    abstract val assetType: AssetType
}
