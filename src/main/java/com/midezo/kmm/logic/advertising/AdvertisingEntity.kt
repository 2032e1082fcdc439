package com.midezo.kmm.logic.advertising

/**
 * An ad slot as the content service describes it: the provider that fills it and that provider's
 * parameters (for GAM "adunit", for Melsadex the placement ids "pid_android"/"pid_ios").
 */
data class AdvertisingEntity(
    val provider: Provider,
    val params: Map<String, String> = emptyMap()
) {
    /** The Outbrain widget id the slot names for a tablet or a phone, if any. */
    fun widgetId(isTablet: Boolean): String? = params[if (isTablet) "widget_id_tablet" else "widget_id_phone"]

    /**
     * [value] is the provider's name in the service's answers. AdManager picks the provider by
     * position, so the order here is the order of AdManager's branches.
     */
    enum class Provider(val value: String) {
        GAM("gam"),
        MELSADEX("melsadex"),
        OUTBRAIN("outbrain");

        companion object
    }
}
