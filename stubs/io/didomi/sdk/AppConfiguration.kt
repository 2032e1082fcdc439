// Stand-in for the consent SDK's app configuration model, io.didomi.sdk.AppConfiguration (not in
// the tree): didomi_config.json as the SDK's ConfigManager reads it with Gson, with the members its
// callers use. Texts are maps of language code to text.
package io.didomi.sdk

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.purpose.common.model.PurposeCategory

internal data class AppConfiguration(
    @SerializedName("app") val app: App = App(),
    @SerializedName("languages") val languages: Languages = Languages(),
    @SerializedName("notice") val notice: Notice = Notice(),
    @SerializedName("preferences") val preferences: Preferences = Preferences(),
    @SerializedName("texts") val texts: Map<String, Map<String, String>> = emptyMap(),
    @SerializedName("integrations") val integrations: IntegrationsConfiguration = IntegrationsConfiguration(),
    @SerializedName("user") val user: User = User(),
    @SerializedName("regulation") val regulation: RegulationConfig = RegulationConfig(),
    @SerializedName("settings") val settings: Settings = Settings(),
    @SerializedName("configSettings") val configSettings: ConfigSettings = ConfigSettings(),
    @SerializedName("consentSettings") val consentSettings: ConsentSettings = ConsentSettings(),
    /** Choices made before this date (UTC) are asked again. */
    @SerializedName("consentDeprecationDate") val consentDeprecationDate: String? = null,
) {
    data class RegulationConfig(
        @SerializedName("name") val name: String? = null,
        @SerializedName("tcf") val tcf: Tcf = Tcf(),
        /** The GPP sections the app's GPP string encodes, as the encoder script reads them. */
        @SerializedName("gpp") val gpp: com.google.gson.JsonObject? = null,
    )

    /** The signed consent string (DCS) settings, when the configuration turns it on. */
    data class ConfigSettings(@SerializedName("consentSettings") val consentSettings: Dcs? = null) {
        data class Dcs(
            @SerializedName("dcsVersion") val dcsVersion: Int = 0,
            @SerializedName("signatureEnabled") val isSignatureEnabled: Boolean = false,
        )
    }

    /** The IAB TCF settings: the consent modes the app turns on. */
    data class Tcf(
        @SerializedName("advertiserConsentMode") val advertiserConsentMode: ConsentMode = ConsentMode(),
        @SerializedName("consentMode") val consentMode: ConsentMode = ConsentMode(),
    ) {
        data class ConsentMode(
            @SerializedName("enabled") val isEnabled: Boolean = false,
            @SerializedName("v2Enabled") val isV2Enabled: Boolean = false,
        )
    }

    /** The SDK settings of the configuration. */
    data class Settings(@SerializedName("tcf") val tcf: Tcf = Tcf())

    /** How long a choice is kept: the cookie age and, for a refusal, its own duration, in seconds. */
    data class ConsentSettings(
        @SerializedName("cookieMaxAge") val cookieMaxAge: Long = 31_622_400L,
        @SerializedName("denialDuration") val denialDuration: Long = -1L,
    ) {
        fun parseCookieMaxAge(): Long = cookieMaxAge

        fun parseLongOrMinusOne(): Long = denialDuration
    }

    fun isIabEnabled(): Boolean = app.vendors.iab.enabled

    data class App(
        @SerializedName("name") val name: String = "",
        @SerializedName("privacyPolicyURL") val privacyPolicyURL: String = "",
        @SerializedName("websiteName") val websiteName: String = "",
        @SerializedName("logoUrl") val logoUrl: String = "",
        /** The IAB CMP id the app writes (the SDK's own, 7, unless the configuration names another). */
        @SerializedName("customCmpId") val customCmpId: Int = 7,
        @SerializedName("vendors") val vendors: Vendors = Vendors(),
        @SerializedName("essentialPurposes") val essentialPurposes: List<String> = emptyList(),
        @SerializedName("customPurposes") val customPurposes: List<CustomPurpose> = emptyList(),
    ) {
        /** A purpose of the app's own, with its texts by language. */
        data class CustomPurpose(
            @SerializedName("id") val id: String = "",
            @SerializedName("name") val name: Map<String, String> = emptyMap(),
            @SerializedName("description") val description: Map<String, String> = emptyMap(),
        )

        data class Vendors(
            @SerializedName("iab") val iab: Iab = Iab(),
            @SerializedName("custom") val custom: List<ConfigVendor> = emptyList(),
            /** The purposes the IAB vendors may be asked for, when the configuration restricts them. */
            @SerializedName("purposeIds") val purposeIds: Set<String>? = null,
            @SerializedName("legIntPurposeIds") val legIntPurposeIds: Set<String>? = null,
        ) {
            data class Iab(
                @SerializedName("enabled") val enabled: Boolean = false,
                @SerializedName("cdn") val cdn: Boolean = false,
                @SerializedName("timeout") val timeout: Int = 0,
                @SerializedName("include") val include: Set<String> = emptySet(),
            ) {
                /** Whether the configuration came from the console (the remote default) and not a set URL. */
                @Transient
                var isUsingDefaultConfig: Boolean = false

                fun shouldUseCdn(): Boolean = cdn
            }
        }
    }

    data class Languages(
        @SerializedName("enabled") val enabledLanguages: Set<String> = emptySet(),
        @SerializedName("default") val defaultLanguage: String = "en",
    )

    data class Notice(
        @SerializedName("content") val content: Content = Content(),
    ) {
        data class Content(
            @SerializedName("title") val title: Map<String, String> = emptyMap(),
            @SerializedName("notice") val notice: Map<String, String> = emptyMap(),
            @SerializedName("dismiss") val dismiss: Map<String, String> = emptyMap(),
            @SerializedName("deny") val deny: Map<String, String> = emptyMap(),
            @SerializedName("learnMore") val learnMore: Map<String, String> = emptyMap(),
            @SerializedName("privacyPolicy") val privacyPolicy: Map<String, String> = emptyMap(),
        )
    }

    data class Preferences(
        @SerializedName("canCloseWhenConsentIsMissing") val canCloseWhenConsentIsMissing: Boolean = true,
        @SerializedName("content") val content: Content = Content(),
        @SerializedName("categories") val categories: List<PurposeCategory> = emptyList(),
    ) {
        /** The web (CMP) preferences: not used by this app's configuration. */
        fun isCmpEnabled(): Boolean = false

        data class Content(
            @SerializedName("agreeToAll") val agreeToAll: Map<String, String>? = null,
            @SerializedName("disagreeToAll") val disagreeToAll: Map<String, String>? = null,
            @SerializedName("save") val save: Map<String, String>? = null,
            @SerializedName("text") val text: Map<String, String>? = null,
            @SerializedName("title") val title: Map<String, String>? = null,
            @SerializedName("textVendors") val textVendors: Map<String, String>? = null,
            @SerializedName("subTextVendors") val subTextVendors: Map<String, String>? = null,
        )
    }

    data class User(
        /** How long a choice is kept before it is asked again, in seconds (a year by default). */
        @SerializedName("maxAge") val maxAge: Long = 31_536_000L,
    ) {
        fun getCookieLifetimeDays(): Long = maxAge / 86_400L
    }
}

/** The regulation the configuration applies; GDPR unless it names another. */
internal fun getRegulation(appConfig: AppConfiguration): Regulation =
    appConfig.regulation.name?.let { Regulation.a(it) } ?: Regulation.GDPR

/** The SDK's other name for the app configuration (AirbridgeTracker reads ConfigManager.appConfig as it). */
internal typealias DidomiConfig = AppConfiguration

/** The CMP id to write to the IAB storage (the tree reads it under this name). */
internal fun getCookieLifetimeDays(appConfig: AppConfiguration): Int = appConfig.app.customCmpId

internal fun String?.toParsedDate(): java.util.Date? = DateUtils.parseUtc(this)
