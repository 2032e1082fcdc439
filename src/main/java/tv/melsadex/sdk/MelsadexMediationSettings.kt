/*
 * Holds placement and request settings and converts them to and from three forms: an Android
 * Bundle, a Base64 JSON string and a nested map. toMap produces the two-entry map that both
 * toBundle and toJsonEncoded serialize. fromBundle and fromJsonDecoded both rebuild settings
 * through fromMap. The Builder sends each option to one of two inner builders and joins their
 * results in build. fromMap does not catch cast errors; fromJsonDecoded turns any failure into
 * default settings, while fromBundle falls back only when the stored value is absent or not a
 * HashMap.
 */
package tv.melsadex.sdk

import android.os.Bundle
import android.util.Base64
import com.squareup.moshi.Moshi
import java.nio.charset.StandardCharsets
import tv.melsadex.sdk.renderer.AdScale
import tv.melsadex.sdk.renderer.MediaScale
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import tv.melsadex.sdk.utils.userConsent.TCFVersion

class MelsadexMediationSettings(
    val adPlacementSettings: AdPlacementSettings = AdPlacementSettings(),
    val adRequestSettings: AdRequestSettings = AdRequestSettings()
) {
    /**
     * Wraps the map in a HashMap because putSerializable needs a Serializable value. The copy is
     * shallow: only the top level is copied, and the nested maps are kept as the sub-settings
     * returned them.
     */
    fun toBundle(): Bundle {
        val map = toMap()
        val bundle = Bundle()
        bundle.putSerializable(MEDIATION_SETTINGS_KEY, HashMap(map))
        return bundle
    }

    /**
     * Serializes the settings to JSON and encodes it in Base64 (no wrap).
     * Returns an empty string when serialization fails.
     */
    fun toJsonEncoded(): String {
        // A plain Moshi instance with no custom adapters, so the raw Map adapter uses the built-in
        // handling for maps, lists, strings, numbers and booleans.
        val moshi = Moshi.Builder().build()
        return runCatching {
            val data = moshi.adapter(Map::class.java).toJson(
                toMap()
            ).toByteArray(Charsets.UTF_8)
            // NO_WRAP keeps the output on one line, and fromJsonDecoded decodes it with the same
            // flag.
            Base64.encodeToString(data, Base64.NO_WRAP)
        }.getOrDefault("")
    }

    fun toMap(): Map<String, Any> {
        return mapOf(
            AD_PLACEMENT_SETTINGS_MAP_KEY to adPlacementSettings.toMap(),
            AD_REQUEST_SETTINGS_MAP_KEY to adRequestSettings.toMap()
        )
    }

    /**
     * Each override returns this Builder, so calls can be chained. The order of calls only matters
     * when an inner builder stores repeated values for the same option.
     */
    class Builder: AdPlacementSettingsBuilder, AdRequestSettingsBuilder {
        private val adPlacementBuilder = AdPlacementSettings.Builder()
        private val adRequestBuilder = AdRequestSettings.Builder()

        /**
         * Request extras go to the request builder, while placement extras go to the placement
         * builder, so the two kinds of extras end up under different map keys.
         */
        override fun addExtra(key: String, value: String) = apply { adRequestBuilder.addExtra(key, value) }

        override fun addPlacementExtra(key: String, value: String) = apply { adPlacementBuilder.addPlacementExtra(key, value) }

        override fun disableCrashMonitoring() = apply { adPlacementBuilder.disableCrashMonitoring() }

        override fun enableDebug() = apply { adPlacementBuilder.enableDebug() }

        override fun enableLocation() = apply { adPlacementBuilder.enableLocation() }

        override fun enableValidationMode() = apply { adRequestBuilder.enableValidationMode() }

        override fun hideBrowserUrl() = apply { adPlacementBuilder.hideBrowserUrl() }

        override fun pageSlotUrl(url: String) = apply { adRequestBuilder.pageSlotUrl(url) }

        override fun setAdScale(scale: AdScale) = apply { adPlacementBuilder.setAdScale(scale) }

        override fun setMediaScale(scale: MediaScale) = apply { adPlacementBuilder.setMediaScale(scale) }

        override fun setMediationListenerKey(key: Int) = apply { adRequestBuilder.setMediationListenerKey(key) }

        override fun setUsPrivacy(usPrivacy: String) = apply { adPlacementBuilder.setUsPrivacy(usPrivacy) }

        override fun toolBarBackgroundColor(color: Int) = apply { adPlacementBuilder.toolBarBackgroundColor(color) }

        override fun useLightEndScreen() = apply { adPlacementBuilder.useLightEndScreen() }

        override fun userConsent(subjectGdpr: String, consent: String, tcfVersion: TCFVersion, cmpSdkId: Int) = apply { adPlacementBuilder.userConsent(subjectGdpr, consent, tcfVersion, cmpSdkId) }

        /**
         * Each call builds new settings from the current state of both inner builders.
         */
        fun build(): MelsadexMediationSettings {
            return MelsadexMediationSettings(
                adPlacementSettings = adPlacementBuilder.build(),
                adRequestSettings = adRequestBuilder.build()
            )
        }
    }

    companion object {
        const val MEDIATION_SETTINGS_KEY = "MEDIATION_SETTINGS_KEY"
        const val AD_PLACEMENT_SETTINGS_MAP_KEY = "AD_PLACEMENT_SETTINGS_MAP_KEY"
        const val AD_REQUEST_SETTINGS_MAP_KEY = "AD_REQUEST_SETTINGS_MAP_KEY"
        private const val TAG = "MelsadexMediationSettings"

        @Suppress("UNCHECKED_CAST")
        fun fromBundle(bundle: Bundle): MelsadexMediationSettings {
            // The safe cast turns a missing key or a value of another type into default settings
            // instead of throwing.
            return (bundle.getSerializable(MEDIATION_SETTINGS_KEY) as? HashMap<String, Any>)?.let { fromMap(it) } ?: MelsadexMediationSettings()
        }

        /**
         * Decodes settings produced by [toJsonEncoded]; falls back to default settings on any failure.
         */
        @Suppress("UNCHECKED_CAST")
        fun fromJsonDecoded(json: String?): MelsadexMediationSettings {
            val moshi = Moshi.Builder().build()

            return runCatching {
                // A null or malformed string throws here inside runCatching and leads to the
                // fallback below.
                val data = Base64.decode(json, Base64.NO_WRAP)
                val decoded = String(data, StandardCharsets.UTF_8)
                // Because runCatching is inline, this return exits fromJsonDecoded directly on
                // success. Moshi reads JSON numbers as Double, so an integer written as 5 reaches
                // fromMap as 5.0. A JSON null becomes null through nullSafe, and the !! then
                // throws into the fallback.
                return fromMap(moshi.adapter(Map::class.java).nullSafe().fromJson(decoded)!! as Map<String, Any>)
            }.getOrElse {
                MelsadexLog.e(TAG, "Error while retrieving settings, using default. Some settings will be not enabled (adOpportunity, slot resize...)")
                val sumoLogger = SumoLogger.latestInstance
                // The failure is reported only when a SumoLogger instance already exists.
                sumoLogger?.error("MelsadexMediationSettings.fromJsonDecoded", "Error deserializing publisher settings", it)
                MelsadexMediationSettings()
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun fromMap(map: Map<String, Any>): MelsadexMediationSettings {
            // Both casts are unchecked. A missing key or a value that is not a map throws here.
            return MelsadexMediationSettings(
                adPlacementSettings = AdPlacementSettings.fromMap(map[AD_PLACEMENT_SETTINGS_MAP_KEY] as Map<String, Any>),
                adRequestSettings = AdRequestSettings.fromMap(map[AD_REQUEST_SETTINGS_MAP_KEY] as Map<String, Any>)
            )
        }
    }
}
