package io.didomi.sdk

/**
 * Configuration related to third-party integrations
 */
internal data class IntegrationsConfiguration(
    @L7.b_2("vendors")
    val vendors: Vendors = Vendors(),
    @L7.b_2("gpp")
    val gpp: Gpp? = null,
) {

    /**
     * Configuration related to vendors
     */
    data class Vendors(
        @L7.b_2("gcm")
        val gcm: Gcm = Gcm(),
    ) {

        /**
         * Configuration related to Google Consent Mode
         */
        data class Gcm(
            @L7.b_2("enable")
            val enable: Boolean = false,
            @L7.b_2("enableTCFAdvertiserConsentMode")
            val enableTcfAdvertiserConsentMode: Boolean = false,
            @L7.b_2("defaultStatus")
            val defaultStatus: PrivacySignals = PrivacySignals(),
            @L7.b_2("thirdPartySdks")
            val thirdPartySdks: ThirdPartySdks = ThirdPartySdks(),
            @L7.b_2("consentTypes")
            val consentTypes: com.google.gson.l_2? = null
        ) {

            /**
             * Configuration for third-party SDKs
             */
            data class ThirdPartySdks(
                @L7.b_2("airbridge")
                val airbridge: IntegrationSdkStatus = IntegrationSdkStatus(),
                @L7.b_2("appsflyer")
                val appsFlyer: IntegrationSdkStatus = IntegrationSdkStatus(),
                @L7.b_2("branch")
                val branch: IntegrationSdkStatus = IntegrationSdkStatus(),
                @L7.b_2("firebase")
                val firebase: IntegrationSdkStatus = IntegrationSdkStatus(),
            ) {

                /**
                 * The configuration for a third party SDK
                 */
                data class IntegrationSdkStatus(
                    @L7.b_2("enabled")
                    val enabled: Boolean = false,
                )
            }
        }
    }

    /**
     * Configuration related to Global Privacy Platform
     */
    data class Gpp(
        @L7.b_2("version")
        val version: Int = 1,
        @L7.b_2("sections")
        val sections: com.google.gson.g_2? = null,
    )
}
