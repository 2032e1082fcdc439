package io.didomi.sdk

import com.google.gson.annotations.SerializedName as b_2

/**
 * Configuration related to third-party integrations
 */
internal data class IntegrationsConfiguration(
    @b_2("vendors")
    val vendors: Vendors = Vendors(),
    @b_2("gpp")
    val gpp: Gpp? = null,
) {

    /**
     * Configuration related to vendors
     */
    data class Vendors(
        @b_2("gcm")
        val gcm: Gcm = Gcm(),
    ) {

        /**
         * Configuration related to Google Consent Mode
         */
        data class Gcm(
            @b_2("enable")
            val enable: Boolean = false,
            @b_2("enableTCFAdvertiserConsentMode")
            val enableTcfAdvertiserConsentMode: Boolean = false,
            @b_2("defaultStatus")
            val defaultStatus: PrivacySignals = PrivacySignals(),
            @b_2("thirdPartySdks")
            val thirdPartySdks: ThirdPartySdks = ThirdPartySdks(),
            @b_2("consentTypes")
            val consentTypes: com.google.gson.JsonObject? = null
        ) {

            /**
             * Configuration for third-party SDKs
             */
            data class ThirdPartySdks(
                @b_2("airbridge")
                val airbridge: IntegrationSdkStatus = IntegrationSdkStatus(),
                @b_2("appsflyer")
                val appsFlyer: IntegrationSdkStatus = IntegrationSdkStatus(),
                @b_2("branch")
                val branch: IntegrationSdkStatus = IntegrationSdkStatus(),
                @b_2("firebase")
                val firebase: IntegrationSdkStatus = IntegrationSdkStatus(),
            ) {

                /**
                 * The configuration for a third party SDK
                 */
                data class IntegrationSdkStatus(
                    @b_2("enabled")
                    val enabled: Boolean = false,
                )
            }
        }
    }

    /**
     * Configuration related to Global Privacy Platform
     */
    data class Gpp(
        @b_2("version")
        val version: Int = 1,
        @b_2("sections")
        val sections: com.google.gson.JsonArray? = null,
    )
}
