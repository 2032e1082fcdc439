package tv.melsadex.sdk

import androidx.annotation.ColorInt
import tv.melsadex.sdk.renderer.AdScale
import tv.melsadex.sdk.renderer.MediaScale
import tv.melsadex.sdk.utils.userConsent.TCFVersion

/**
 * Builds an [AdPlacementSettings] object
 *
 * @see Melsadex.AdPlacement
 */
interface AdPlacementSettingsBuilder {

    /**
     * Adds an ad placement Key/Value to the ad placement settings
     *
     * @param key the key of the extra
     * @param value the value of the extra
     * @see Melsadex.AdPlacement
     */
    fun addPlacementExtra(key: String, value: String): AdPlacementSettingsBuilder

    /**
     * Disables the [MelsadexCrashMonitoring] (default enabled)
     *
     * @see Melsadex.AdPlacement
     */
    fun disableCrashMonitoring(): AdPlacementSettingsBuilder

    /**
     * Enables debug mode
     *
     * @see Melsadex.AdPlacement
     */
    fun enableDebug(): AdPlacementSettingsBuilder

    /**
     * Enables localization
     *
     * @see Melsadex.AdPlacement
     */
    fun enableLocation(): AdPlacementSettingsBuilder

    /**
     * Use light end screen instead of theme related end screen
     *
     * @see Melsadex.AdPlacement
     */
    fun useLightEndScreen(): AdPlacementSettingsBuilder

    /**
     * Hides url of the iframe for interactive format
     *
     * @see Melsadex.AdPlacement
     */
    fun hideBrowserUrl(): AdPlacementSettingsBuilder

    /**
     * Sets background color on the toolbar on interactive format
     * @param color toolbar background color
     *
     * @see Melsadex.AdPlacement
     */
    fun toolBarBackgroundColor(@ColorInt color: Int): AdPlacementSettingsBuilder

    /**
     * Set US Privacy consent to the placement Settings
     *
     * @param usPrivacy a valid USPrivacy string
     * @see AdPlacementSettings
     */
    fun setUsPrivacy(usPrivacy: String): AdPlacementSettingsBuilder

    /**
     * Set GDPR consent to the placement Settings
     *
     * @param subjectGdpr metadata indicating whether the User is subject to GDPR regulation
     * @param consent a valid TCF consent string
     * @param tcfVersion the TCFVersion
     * @param cmpSdkId id of deployed CMP in use
     * @see AdPlacementSettings
     */
    fun userConsent(subjectGdpr: String, consent: String, tcfVersion: TCFVersion, cmpSdkId:Int): AdPlacementSettingsBuilder

    /**
     * Set ad scale
     *
     * @param scale [AdScale]
     * @see AdPlacementSettings
     */
    fun setAdScale(scale: AdScale): AdPlacementSettingsBuilder

    /**
     * Set media scale
     *
     * @param scale [MediaScale]
     * @see AdPlacementSettings
     */
    fun setMediaScale(scale: MediaScale): AdPlacementSettingsBuilder

}
