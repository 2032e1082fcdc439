// Stand-in for the consent SDK's app configuration model, io.didomi.sdk.AppConfiguration (not in
// the tree): didomi_config.json as the SDK's ConfigManager reads it with Gson, with the members its
// callers use. Texts are maps of language code to text.
package io.didomi.sdk

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.purpose.common.model.PurposeCategory

internal data class AppConfiguration(
    @SerializedName("app") val app: App = App(),
    /** User sync with the SDK's consent server: off unless the configuration turns it on. */
    @SerializedName("sync") val sync: io.didomi.sdk.config.app.SyncConfiguration = io.didomi.sdk.config.app.SyncConfiguration(),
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
    @SerializedName("featureFlags") val featureFlags: Toggle = Toggle(),
    @SerializedName("layout") val layout: Layout = Layout(),
    @SerializedName("ui") val uiConfig: UiConfig = UiConfig(),
    @SerializedName("theme") val fontSpec: FontSpec = FontSpec(),
) {
    fun app(): App = app
    fun preferences(): Preferences = preferences
    fun regulation(): RegulationConfig = regulation
    fun featureFlags(): Toggle = featureFlags

    /** A section that is only turned on or off. */
    data class Toggle(@SerializedName("enabled") val enabled: Boolean = false) {
        fun isEnabled(): Boolean = enabled
    }

    /** The theme: colours, dark mode, fonts (resource names), text sizes and alignments. */
    data class FontSpec(
        @SerializedName("color") val color: String = "#000000",
        @SerializedName("linkColor") val linkColor: String? = null,
        @SerializedName("darkMode") val isDarkMode: Boolean = false,
        @SerializedName("fullscreen") val isFullscreen: Boolean = false,
        @SerializedName("font") val primaryFontFamily: String? = null,
        @SerializedName("secondaryFont") val secondaryFontFamily: String? = null,
        @SerializedName("tertiaryFont") val tertiaryFontFamily: String? = null,
        @SerializedName("fontWeight") val defaultFontWeight: String? = null,
        @SerializedName("primaryFontWeight") val primaryFontWeight: String? = null,
        @SerializedName("secondaryFontWeight") val secondaryFontWeight: String? = null,
        @SerializedName("bold") val primaryBold: Boolean = false,
        @SerializedName("textColor") val fallbackColor: String? = null,
        @SerializedName("primaryTextColor") val primaryColor: String? = null,
        @SerializedName("tertiaryTextColor") val tertiaryColor: String? = null,
        @SerializedName("textSize") val fallbackSize: Int? = null,
        @SerializedName("primaryTextSize") val primarySize: Int? = null,
        @SerializedName("tertiaryTextSize") val tertiarySize: Int? = null,
        @SerializedName("titleAlignment") val titleAlignment: String? = null,
        @SerializedName("descriptionAlignment") val descriptionAlignment: String? = null,
    ) {
        fun color(): String = color

        class FontWeightSpec {
            /** A text alignment ("start", "center", "end", "justify") and the gravity it gives. */
            enum class FontWeight(val gravity: Int) {
                START(android.view.Gravity.START), CENTER(android.view.Gravity.CENTER_HORIZONTAL),
                END(android.view.Gravity.END), JUSTIFY(android.view.Gravity.START);

                companion object {
                    fun fromString(value: String?): FontWeight =
                        entries.firstOrNull { it.name.equals(value?.trim(), true) } ?: START
                }
            }
        }

        enum class ButtonStyle(val value: String) {
            PRIMARY("primary"), SECONDARY("secondary"), NONE("none");

            companion object {
                fun fromValue(value: String?): ButtonStyle = entries.firstOrNull { it.value == value } ?: NONE
            }
        }
    }

    /** A purpose's display settings: opt-in level and status. */
    data class PurposeSettings(
        @SerializedName("type") val type: String = "",
        @SerializedName("enabled") val enabled: Boolean = false,
        @SerializedName("primary") val primary: Boolean = false,
        @SerializedName("status") val status: String = "",
        @SerializedName("optin") val optin: OptinSettings? = null,
    ) {
        fun type(): String = type
        fun isEnabled(): Boolean = enabled
        fun isPrimary(): Boolean = primary
        fun status(): String = status
        fun optin(): OptinSettings? = optin

        data class OptinSettings(
            @SerializedName("level") val level: String = "",
            @SerializedName("required") val required: Boolean = false,
            @SerializedName("enabled") val enabled: Boolean = false,
        ) {
            fun level(): String = level
            fun isRequired(): Boolean = required
            fun isEnabled(): Boolean = enabled
        }

        enum class Status(val value: String) {
            ENABLED("enabled"), DISABLED("disabled");

            companion object {
                fun fromValue(value: String): Status = entries.firstOrNull { it.value == value } ?: DISABLED
            }
        }
    }

    /** A dated setting (a date string in UTC). */
    data class DateSettings(@SerializedName("date") val date: String? = null) {
        fun date(): String? = date
    }
    data class RegulationConfig(
        @SerializedName("name") val name: String? = null,
        /** The CCPA settings, when the configuration has them. */
        @SerializedName("ccpa") val ccpa: com.google.gson.JsonObject? = null,
        @SerializedName("tcf") val tcf: Tcf = Tcf(),
        /** The GPP sections the app's GPP string encodes, as the encoder script reads them. */
        @SerializedName("gpp") val gpp: com.google.gson.JsonObject? = null,
    ) {
        fun name(): String = name.orEmpty()
        fun ccpa(): com.google.gson.JsonObject? = ccpa
    }

    /** The signed consent string (DCS) settings, when the configuration turns it on. */
    data class ConfigSettings(@SerializedName("consentSettings") val consentSettings: Dcs? = null) {
        data class Dcs(
            @SerializedName("dcsVersion") val dcsVersion: Int = 0,
            @SerializedName("signatureEnabled") val isSignatureEnabled: Boolean = false,
            @SerializedName("pendingPurposesCount") val pendingPurposesCount: Int = 0,
        )
    }

    /** The IAB TCF settings: the consent modes the app turns on. */
    data class Tcf(
        @SerializedName("advertiserConsentMode") val advertiserConsentMode: ConsentMode = ConsentMode(),
        @SerializedName("consentMode") val consentMode: ConsentMode = ConsentMode(),
        /** A TCF consent string the configuration sets. */
        @SerializedName("consentString") val consentString: String? = null,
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

    fun isStorageDisclosureEnabled(): Boolean = preferences.showSdkStorageDisclosure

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
        @SerializedName("enabled") val enabled: Boolean = true,
        /** The publisher's country code. */
        @SerializedName("country") val country: String = "",
        /** How long a choice is kept, and a refusal, in seconds (a number or a string). */
        @SerializedName("cookieMaxAge") val cookieMaxAge: Any? = null,
        @SerializedName("denialDuration") val denialDuration: Any? = null,
        @SerializedName("tcf") val tcf: TcfApp = TcfApp(),
        /** The vendor sheet's own save footer is hidden. */
        @SerializedName("additionalFeature") val isAdditionalFeatureEnabled: Boolean = false,
        /** A "disagree to all" button on every preferences screen. */
        @SerializedName("denyAllowed") val isDenyAllowed: Boolean = false,
    ) {
        fun isEnabled(): Boolean = enabled
        fun code(): String = country
        fun cookieMaxAge(): Any? = cookieMaxAge
        fun duration(): Any? = denialDuration
        fun purposeIds(): List<String> = essentialPurposes
        fun customPurposes(): List<CustomPurpose> = customPurposes
        fun tcf(): TcfApp = tcf

        data class TcfApp(@SerializedName("settings") val settings: TcfSettings = TcfSettings()) {
            fun settings(): TcfSettings = settings
        }

        /** The IAB TCF version and state the app writes. */
        data class TcfSettings(
            @SerializedName("enabled") val enabled: Boolean = false,
            @SerializedName("active") val active: Boolean = false,
            @SerializedName("majorVersion") val majorVersion: Int = 2,
            @SerializedName("minorVersion") val minorVersion: Int? = null,
            @SerializedName("cookieLifetimeDays") val cookieLifetimeDays: Int? = null,
        ) {
            fun isEnabled(): Boolean = enabled
            fun isActive(): Boolean = active
            fun majorVersion(): Int = majorVersion
            fun minorVersion(): Int? = minorVersion
            fun cookieLifetimeDays(): Int? = cookieLifetimeDays
        }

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
            @SerializedName("google") val googleConfig: io.didomi.sdk.models.GoogleConfig? = null,
        ) {
            fun vendors(): List<ConfigVendor> = custom

            /** Google consent mode: which purpose stands for which consent-mode signal. */
            class ConsentModeConfig {
                data class PurposeMapping(@SerializedName("purpose") val purpose: String? = null) {
                    fun purpose(): String? = purpose

                    enum class PurposeType(val value: String) {
                        AD_STORAGE("ad_storage"), ANALYTICS_STORAGE("analytics_storage"), OTHER("");

                        companion object {
                            fun fromValue(value: String): PurposeType = entries.firstOrNull { it.value == value } ?: OTHER
                        }
                    }
                }
            }

            data class Iab(
                @SerializedName("enabled") val enabled: Boolean = false,
                @SerializedName("cdn") val cdn: Boolean = false,
                @SerializedName("timeout") val timeout: Int = 0,
                @SerializedName("include") val include: Set<String> = emptySet(),
                @SerializedName("restrictions") val restrictions: List<ConfigRestriction>? = null,
            ) {
                /** Whether the configuration came from the console (the remote default) and not a set URL. */
                @Transient
                var isUsingDefaultConfig: Boolean = false

                fun shouldUseCdn(): Boolean = cdn

                /** An IAB publisher restriction: a purpose, its type, and the vendors it applies to. */
                data class ConfigRestriction(
                    @SerializedName("id") val id: String = "",
                    @SerializedName("purposeId") val purposeId: String? = null,
                    @SerializedName("restrictionType") val restrictionType: String? = null,
                    @SerializedName("vendors") val vendors: RestrictionVendors? = null,
                ) {
                    fun toPurposeType(): RestrictionType =
                        RestrictionType.entries.firstOrNull { it.value == restrictionType } ?: RestrictionType.UNKNOWN

                    enum class RestrictionType(val value: String) {
                        ALLOW("allow"), DISALLOW("disallow"), REQUIRE_CONSENT("req-consent"), REQUIRE_LI("req-li"), UNKNOWN("")
                    }

                    /** "all" vendors, or a "list" of vendor ids. */
                    data class RestrictionVendors(
                        @SerializedName("type") val typeValue: String? = null,
                        @SerializedName("ids") val ids: Set<String> = emptySet(),
                    ) {
                        val type: VendorsType get() = VendorsType.entries.firstOrNull { it.value == typeValue } ?: VendorsType.UNKNOWN

                        enum class VendorsType(val value: String) { ALL("all"), LIST("list"), UNKNOWN("") }
                    }
                }
            }
        }
    }

    data class Languages(
        @SerializedName("enabled") val enabledLanguages: Set<String> = emptySet(),
        @SerializedName("default") val defaultLanguage: String = "en",
    )

    data class Notice(
        @SerializedName("content") val content: Content = Content(),
        /** "popup" or "bottom". */
        @SerializedName("position") val position: String = "popup",
        @SerializedName("disabled") val isDisabled: Boolean = false,
        /** The refuse button's look: "primary", "secondary" or "none". */
        @SerializedName("disagreeButton") val disagreeButton: String = "secondary",
        @SerializedName("disagreeLink") val disagreeLink: Boolean = false,
        /** Whether refusing also refuses the legitimate interests. */
        @SerializedName("disagreeToAll") val disagreeToAll: Boolean = true,
    ) {
        enum class NoticePosition { POPUP, BOTTOM }

        fun toStatusType(): NoticePosition = if (position == "bottom") NoticePosition.BOTTOM else NoticePosition.POPUP
        fun disagreeButtonType(): FontSpec.ButtonStyle = FontSpec.ButtonStyle.fromValue(disagreeButton)
        fun isDisagreeButtonEnabled(): Boolean = disagreeButtonType() != FontSpec.ButtonStyle.NONE
        fun isDisagreeLinkEnabled(): Boolean = disagreeLink

        data class Content(
            @SerializedName("title") val title: Map<String, String> = emptyMap(),
            @SerializedName("notice") val notice: Map<String, String> = emptyMap(),
            @SerializedName("dismiss") val dismiss: Map<String, String> = emptyMap(),
            @SerializedName("deny") val deny: Map<String, String> = emptyMap(),
            @SerializedName("learnMore") val learnMore: Map<String, String> = emptyMap(),
            @SerializedName("privacyPolicy") val privacyPolicy: Map<String, String> = emptyMap(),
            @SerializedName("description") val description: Map<String, String> = emptyMap(),
        ) {
            // The names NoticeViewModel reads the same texts under.
            val noticeText get() = notice
            val agreeLabel get() = dismiss
            val disagreeLabel get() = deny
            val preferencesLabel get() = learnMore
            val privacyPolicyLabel get() = privacyPolicy
        }
    }

    /** The texts shown to an organization's (underage) user in place of agree/refuse. */
    data class Layout(@SerializedName("content") val content: Content = Content()) {
        data class Content(
            @SerializedName("dismiss") val dismissLabel: Map<String, String>? = null,
            @SerializedName("refuse") val refuseLabel: Map<String, String>? = null,
        )
    }

    /** Whether the notice is forced open and the banner shown. */
    data class UiConfig(
        @SerializedName("forced") val isForced: Boolean = false,
        @SerializedName("banner") val bannerSettings: Banner = Banner(),
    ) {
        data class Banner(@SerializedName("visible") val isVisible: Boolean = false)
    }

    data class Preferences(
        @SerializedName("canCloseWhenConsentIsMissing") val canCloseWhenConsentIsMissing: Boolean = true,
        @SerializedName("content") val content: Content = Content(),
        @SerializedName("categories") val categories: List<PurposeCategory> = emptyList(),
        @SerializedName("tcf") val tcf: Toggle = Toggle(),
        /** The preferences' buttons stay off until the text is scrolled to its end. */
        @SerializedName("disableButtonsUntilScroll") val isConsentToggleEnabled: Boolean = false,
        /** Agree/disagree to all on the purposes screen. */
        @SerializedName("enableAllButtons") val isLegIntEnabled: Boolean = false,
        @SerializedName("denyAppliesToLI") val denyAppliesToLegInt: Boolean = false,
        @SerializedName("bulkActionOnPurposes") val bulkActionOnPurposes: Boolean = true,
        @SerializedName("showSdkStorageDisclosure") val showSdkStorageDisclosure: Boolean = false,
        /** The web (CMP) notice and preferences, cached in a web view (off in this app's configuration). */
        @SerializedName("cmpEnabled") val cmpEnabled: Boolean = false,
    ) {
        fun tcf(): Toggle = tcf

        fun isCmpEnabled(): Boolean = cmpEnabled

        data class Content(
            @SerializedName("agreeToAll") val agreeToAll: Map<String, String>? = null,
            @SerializedName("disagreeToAll") val disagreeToAll: Map<String, String>? = null,
            @SerializedName("save") val save: Map<String, String>? = null,
            @SerializedName("saveAndClose") val saveAndClose: Map<String, String>? = null,
            @SerializedName("text") val text: Map<String, String>? = null,
            @SerializedName("title") val title: Map<String, String>? = null,
            @SerializedName("textVendors") val textVendors: Map<String, String>? = null,
            @SerializedName("subTextVendors") val subTextVendors: Map<String, String>? = null,
            @SerializedName("bulkActionOnVendors") val bulkActionOnVendors: Map<String, String>? = null,
            @SerializedName("ourPartnersTitle") val ourPartnersTitle: Map<String, String>? = null,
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

/** The name ConfigExtensionsKt reads the same configuration under. */
internal typealias SdkConfig = AppConfiguration

/** A two-letter country code. */
internal fun String.isValidCode(): Boolean = length == 2 && all { it.isLetter() }

/** The CMP id to write to the IAB storage (the tree reads it under this name). */
internal fun getCookieLifetimeDays(appConfig: AppConfiguration): Int = appConfig.app.customCmpId

internal fun String?.toParsedDate(): java.util.Date? = DateUtils.parseUtc(this)
