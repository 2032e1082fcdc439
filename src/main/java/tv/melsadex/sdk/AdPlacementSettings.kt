package tv.melsadex.sdk

import android.os.Bundle
import androidx.annotation.ColorInt
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import tv.melsadex.sdk.renderer.AdScale
import tv.melsadex.sdk.renderer.MediaScale
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import tv.melsadex.sdk.utils.userConsent.TCFVersion
import tv.melsadex.sdk.utils.userConsent.TCFVersionAdapter

/**
 * Settings that shape how the [AdPlacement] is rendered
 */
@JsonClass(generateAdapter = true)
data class AdPlacementSettings(
    /**
     * Enabled debug mode
     * @return true if debug mode is enable
     */
    val debugModeEnabled: Boolean = false,

    /**
     * Enables localization
     * @return true if localization is enable
     */
    val locationEnabled: Boolean = false,

    /**
     * Enables light end card display
     * @return true if end card will be rendered in light mode
     */
    val lightEndScreenEnabled: Boolean = false,

    /**
     * Retrieves user's GDPR consent string
     * @return user's consent
     */
    val consent: String? = null,

    /**
     * Metadata indicating whether the User is subject to GDPR regulation.
     * @return the value of "1" to indicate that the User is subject to GDPR regulation, "0" if not
     */
    val subjectToGDPR: String? = null,

    /**
     * Retrieves the TCF version
     *
     * @return the TCF version
     */
    val tcfVersion: TCFVersion? = null,

    /**
     * Retrieves whether a Consent Management Platform (CMP) is in use to gather user consent for the delivery of advertising onto your digital property and if so, the integer ID associated with that CMP
     *
     * @return the CMP integer id
     */
    val cmpSdkID: Int? = null,

    /**
     * Metadata indicating whether the US Privacy
     *
     * @return a valid US Privacy string
     */
    val usPrivacy: String? = null,

    /**
     * Retrieves if SDK crash reporter is enabled (default: true)
     * @return if crash reporter is enabled
     */
    val crashReporterEnabled: Boolean = true,

    /**
     * Retrieves every extra you set on the placement
     *
     * @return the list of extra added to the placement
     */
    val extras: Map<String, String> = mutableMapOf(),

    /**
     * Retrieves if the browser url is hidden on interactiva format
     * @return if the browser url is hidden
     */
    val browserUrlHidden: Boolean = false,

    /**
     * Retrieves the background color of the browser toolbar on interactive format
     * @return the background color
     */
    @ColorInt val browserToolbarBackgroundColor: Int = 0,

    /**
     * Retrieves the scale for the ad
     *
     * @return adScale or null if not set
     */
    val adScale: AdScale? = null,

    /**
     * Retrieves the scale for the media
     *
     * @return mediaScale or null if not set
     */
    val mediaScale: MediaScale? = null,
) {

    class Builder : AdPlacementSettingsBuilder {
        /**
         * These defaults mirror the constructor defaults, so an untouched builder builds the same
         * settings as AdPlacementSettings().
         */
        private var debugModeEnabled: Boolean = false
        private var locationEnabled: Boolean = false
        private var lightEndScreenEnabled: Boolean = false
        private var consent: String? = null
        private var subjectToGDPR: String? = null
        private var tcfVersion: TCFVersion? = null
        private var cmpSdkID: Int? = null
        private var usPrivacy: String? = null
        private var crashReporterEnabled: Boolean = true
        private var extras: HashMap<String, String> = HashMap()
        private var browserUrlHidden: Boolean = false
        /**
         * 0 is kept unless toolBarBackgroundColor is called, and no range is checked on the given
         * color.
         */
        private var browserToolbarBackgroundColor: Int = 0

        private var adScale: AdScale? = null
        private var mediaScale: MediaScale? = null

        /**
         * Add an ad placement Key/Value to the ad placement settings
         *
         * @param key the key of the extra
         * @param value the value of the extra
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun addPlacementExtra(key: String, value: String): Builder {
            // Adding an existing key replaces its earlier value.
            this.extras[key] = value
            return this
        }

        /**
         * Disables the [MelsadexCrashMonitoring] (default enabled)
         *
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun disableCrashMonitoring(): Builder {
            // Crash reporting starts enabled, and the builder can only turn it off.
            this.crashReporterEnabled = false
            return this
        }

        /**
         * Enable debug mode
         *
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun enableDebug(): Builder {
            this.debugModeEnabled = true
            return this
        }

        /**
         * Enables localization
         *
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun enableLocation(): Builder {
            this.locationEnabled = true
            return this
        }

        /**
         * Use light end screen instead of theme related end screen
         *
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun useLightEndScreen(): Builder {
            this.lightEndScreenEnabled = true
            return this
        }

        /**
         * Hide url of the iframe for interactive format
         *
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun hideBrowserUrl(): Builder {
            this.browserUrlHidden = true
            return this
        }

        /**
         * Set background color on the toolbar on interactive format
         * @param color toolbar background color
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun toolBarBackgroundColor(@ColorInt color: Int): Builder {
            this.browserToolbarBackgroundColor = color
            return this
        }

        /**
         * Set ad scale
         *
         * @param scale [AdScale]
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun setAdScale(scale: AdScale): Builder {
            this.adScale = scale
            return this
        }

        /**
         * Set media scale
         *
         * @param scale [MediaScale]
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun setMediaScale(scale: MediaScale): Builder {
            this.mediaScale = scale
            return this
        }

        fun build(): AdPlacementSettings {
            // Arguments are passed by position, so their order must match the constructor's
            // parameter order. Swapping two Booleans or two nullable Strings would still compile
            // and silently mix up settings.
            return AdPlacementSettings(
                debugModeEnabled,
                locationEnabled,
                lightEndScreenEnabled,
                consent,
                subjectToGDPR,
                tcfVersion,
                cmpSdkID,
                usPrivacy,
                crashReporterEnabled,
                HashMap(extras),
                browserUrlHidden,
                browserToolbarBackgroundColor,
                adScale,
                mediaScale
            )
        }

        /**
         * Set US Privacy consent to the placement Settings
         *
         * @param usPrivacy a valid USPrivacy string
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun setUsPrivacy(usPrivacy: String): Builder {
            this.usPrivacy = usPrivacy
            return this
        }


        /**
         * Set GDPR consent to the placement Settings
         *
         * @param subjectGdpr metadata indicating whether the User is subject to GDPR regulation
         * @param consent a valid TCF consent string
         * @param tcfVersion the TCFVersion
         * @param cmpSdkId id of deployed CMP in use
         * @return the builder
         * @see AdPlacementSettings
         */
        override fun userConsent(
            subjectGdpr: String,
            consent: String,
            tcfVersion: TCFVersion,
            cmpSdkId: Int
        ): Builder {
            // The four consent values are always set together, and a later call replaces all of
            // them.
            this.subjectToGDPR = subjectGdpr
            this.consent = consent
            this.tcfVersion = tcfVersion
            this.cmpSdkID = cmpSdkId
            return this
        }
    }

    /**
     * Transforms the current AdPlacementSettings to a bundle containing relevant information
     */
    fun toBundle(): Bundle {
        val adPlacementSettingsMap = this.toMap()
        return Bundle().also {
            // The map is copied into a HashMap so the stored value is Serializable and matches the
            // HashMap cast in fromBundle.
            it.putSerializable(AD_PLACEMENT_SETTINGS_KEY, HashMap(adPlacementSettingsMap))
        }
    }

    /**
     * Transforms the current AdPlacementSettings to a map containing relevant information
     */
    fun toMap(): Map<String, Any> {
        // A new Moshi instance is built on every call. TCFVersionAdapter is registered because the
        // generated adapter cannot serialize tcfVersion without it.
        val temporaryMoshi = Moshi.Builder().add(TCFVersionAdapter).build()

        return runCatching {
            val adapter = temporaryMoshi.adapter(AdPlacementSettings::class.java)
            // The data class serializes as a JSON object, which toJsonValue returns as a map keyed
            // by property name, so the unchecked cast holds on success.
            adapter.toJsonValue(this) as Map<String, Any>
        }.getOrElse {
            MelsadexLog.e(TAG, "Error while serializing AdPlacementSettings toMap()")
            SumoLogger.latestInstance?.error(
                "$TAG.toMap",
                "Fail to serialize AdPlacementSettings",
                it
            )
            // On any serialization failure, the error is logged and an empty map is returned
            // instead of throwing. fromMap of an empty map then yields an instance with every
            // default.
            HashMap<String, Any>()
        }
    }

    companion object {
        const val AD_PLACEMENT_SETTINGS_KEY = "adPlacementSettings"
        /**
         * This resolves to the companion's JVM name, "tv.melsadex.sdk.AdPlacementSettings$Companion".
         */
        val TAG: String = Companion::class.java.name

        fun fromBundle(bundle: Bundle): AdPlacementSettings {
            // The safe cast gives null both when the key is absent and when the stored value is
            // not a HashMap.
            val placementSettingsMap =
                bundle.getSerializable(AD_PLACEMENT_SETTINGS_KEY) as? HashMap<String, Any?>

            // A bundle without settings falls back to the defaults rather than failing.
            return if (placementSettingsMap != null) {
                AdPlacementSettings.fromMap(placementSettingsMap)
            } else {
                AdPlacementSettings()
            }
        }


        /**
         * Call this method to create an [AdPlacementSettings] from a map
         *
         */
        fun fromMap(map: Map<String, Any?>): AdPlacementSettings {
            val temporaryMoshi = Moshi.Builder().add(TCFVersionAdapter).build()

            return runCatching {
                // nonNull makes a null input throw, so the failure is caught below instead of
                // returning null.
                val adapter = temporaryMoshi.adapter(AdPlacementSettings::class.java).nonNull()
                // Properties absent from the map take their constructor defaults, so a partial map
                // still deserializes.
                val adPlacementSettings = adapter.fromJsonValue(map)!!
                adPlacementSettings
            }.getOrElse {
                MelsadexLog.e(TAG, "$TAG deserialization failed, taking DEFAULT instead.", it)
                SumoLogger.latestInstance?.error(
                    "$TAG.toMap",
                    "Fail to deserialize AdPlacementSettings",
                    it
                )
                // Any deserialization failure, such as a wrongly typed value, yields the defaults
                // instead of throwing.
                AdPlacementSettings()
            }
        }
    }
}
