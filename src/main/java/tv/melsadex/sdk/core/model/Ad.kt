/*
 * Turns the untyped asset maps of a PartialAd into typed AssetInfo objects. For each map it reads
 * the "type" key, and the AssetType parsed from that key picks the class to decode into. All
 * decoding goes through one Moshi instance, built lazily and shared by every call. Decoding stops
 * at the first asset that fails, and the failure is rethrown.
 */
package tv.melsadex.sdk.core.model

import adlisteners.AssetInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import tv.melsadex.sdk.core.model.VideoAsset.Companion.VideoAssetForParsing
import tv.melsadex.sdk.utils.sumologger.SumoLogger

internal data class Ad(val assets: ArrayList<AssetInfo>,
                       val adLoaderContext: AdLoaderContext,
                       val raw: String,
) {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun parseAssets(ad: PartialAd, logger: SumoLogger?): ArrayList<AssetInfo> {
            val assets = arrayListOf<AssetInfo>()

            for (assetMapData in ad.assets) {
                var assetInfo: AssetInfo
                // The cast sits outside the try, so a missing or non-string "type" throws as-is
                // rather than being wrapped in the RuntimeException below.
                val assetTypeStr = assetMapData["type"] as String
                val assetType: AssetType = AssetType.parse(assetTypeStr)

                @Suppress("TooGenericExceptionThrown")
                try {
                    if (assetType.isVideo()) {
                        // Video assets are decoded twice: once into VideoAssetForParsing for the
                        // typed fields, and once as the whole original map re-serialized to a JSON
                        // string, passed as the last constructor argument.
                        val videoAssetForParsing =
                            moshi.adapter(VideoAssetForParsing::class.java).nonNull()
                                .fromJsonValue(assetMapData)!!

                        // The string includes every key in the map, including keys
                        // VideoAssetForParsing does not read.
                        val baseAssets = moshi.adapter<Map<*, *>>(Map::class.java)
                            .toJson(assetMapData)

                        assetInfo = VideoAsset(
                            videoAssetForParsing.id,
                            videoAssetForParsing.type,
                            videoAssetForParsing.url,
                            videoAssetForParsing.mimeType,
                            videoAssetForParsing.ratio,
                            videoAssetForParsing.settings,
                            videoAssetForParsing.omEnabled,
                            videoAssetForParsing.shouldEvaluateVisibility,
                            videoAssetForParsing.baseURL,
                            baseAssets
                        )
                    } else if (assetType.isImage()) {
                        assetInfo = moshi.adapter(ImageAsset::class.java).nonNull()
                            .fromJsonValue(assetMapData)!!
                    } else if (assetType.isText()) {
                        assetInfo = moshi.adapter(TextAsset::class.java).nonNull()
                            .fromJsonValue(assetMapData)!!
                    } else if (assetType.isAdChoice()) {
                            assetInfo = moshi.adapter(AdChoiceAsset::class.java).nonNull()
                                .fromJsonValue(assetMapData)!!
                    } else if (assetType.isUnknown()) {
                        logger?.error("Ad.parseAsset", "Asset type is unknown: $assetTypeStr")
                        assetInfo = moshi.adapter(BasicAsset::class.java).nonNull()
                            .fromJsonValue(assetMapData)!!
                    } else {
                        assetInfo = moshi.adapter(BasicAsset::class.java).nonNull()
                            .fromJsonValue(assetMapData)!!
                    }

                    assets.add(assetInfo)

                } catch (e: Exception) {
                    // Any decoding failure aborts the whole call, so assets already parsed for
                    // this ad are not returned; the message names the asset type.
                    val errorMessage = "Error during $assetType Asset parsing"
                    throw RuntimeException(errorMessage, e)
                }
            }

            return assets
        }

        /**
         * Built on first access and reused afterwards, with AssetType.Companion registered on the
         * builder.
         */
        internal val moshi: Moshi by lazy {
            Moshi.Builder()
                .add(AssetType.Companion)
                .build()
        }

        /**
         * Assets stay as raw maps here so each can be routed by its "type" before typed decoding;
         * placementId is read from the JSON key placement_id.
         */
        @JsonClass(generateAdapter = true)
        internal data class PartialAd(
            val assets: List<Map<String, Any>>,
            val adLoaderContext: AdLoaderContext,
            @Json(name = "placement_id") val placementId: Int?,
        ) {
            override fun toString(): String {
                return "PartialAd(assets=$assets, adLoaderContext=$adLoaderContext, placement_id=$placementId)"
            }
        }


    }

}
