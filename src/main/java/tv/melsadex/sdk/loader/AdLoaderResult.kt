/*
 * Turns a JSON ad-load response into either a success carrying the ad string or an error carrying
 * an error string, both with the slot-visibility tracking data. Parsing goes through a Moshi
 * instance holding AdLoaderResultAdapter. Its @FromJson method receives the intermediate
 * AdLoaderResultJson and picks the subtype. Writing a result back to JSON is not supported.
 */
package tv.melsadex.sdk.loader

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

sealed class AdLoaderResult {

    abstract val adSlotVisible: AdSlotVisible

    data class AdLoaderSuccess(val ad: String, override val adSlotVisible: AdSlotVisible) : AdLoaderResult()

    data class AdLoaderError(val error: String, override val adSlotVisible: AdSlotVisible) : AdLoaderResult()

    companion object {

        private val moshi: Moshi by lazy {
            Moshi.Builder()
                .add(AdLoaderResultAdapter)
                .build()
        }

        /**
         * Throws on malformed input or a JSON null; the !! cannot fire because nonNull rejects
         * null before it.
         */
        fun fromJson(json: String): AdLoaderResult {
            return moshi.adapter(AdLoaderResult::class.java).nonNull()
                .fromJson(json)!!
        }

        object AdLoaderResultAdapter {

            @FromJson
            fun fromJson(adLoaderResultJson: AdLoaderResultJson): AdLoaderResult {
                val adSlotVisible = adLoaderResultJson.adSlotVisibleTracking
                val error = adLoaderResultJson.error
                val ad = adLoaderResultJson.ad

                // Exactly one of ad and error must be non-null. For example, both null or both set
                // throws IllegalArgumentException with this message.
                require((error != null && ad == null) || (ad != null && error == null)) {
                    "Invalid adLoaderResult: expecting one and only one field not null among (ad, error)"
                }

                return if (error != null) {
                    AdLoaderError(error, adSlotVisible)
                } else {
                    AdLoaderSuccess(ad!!, adSlotVisible)
                }
            }

            @JsonClass(generateAdapter = true)
            data class AdLoaderResultJson(val ad: String?, val error: String?, val adSlotVisibleTracking: AdSlotVisible)

            @ToJson
            fun toJson(adLoaderResult: AdLoaderResult): String {
                throw NotImplementedError("This conversion implementation is not needed")
            }
        }
    }
}
