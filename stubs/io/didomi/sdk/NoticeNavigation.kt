// Stand-ins for the consent SDK's notice helpers (not in the tree): NavigationManager (opens the
// preferences and closes the notice and preferences through the UI provider's state, which the open fragments follow, and tells
// the listeners), Listener (the user's choices on the preferences screens before they are saved:
// purposes and vendors enabled, disabled or reset, by consent and by legitimate interest), the notice text keys (NoticeKeys, DefaultNoticeKeys: the configuration's notice
// texts as TranslationManager consolidates them), AccessibilityRole, ClickableArrowSpan, and the
// TranslationManager call forms the screens use.
package io.didomi.sdk

import android.content.SharedPreferences
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.HidePreferencesEvent
import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor

internal class NavigationManager(
    private val configurationRepository: ConfigManager,
    private val eventsRepository: DidomiEventBus,
    private val apiEventsRepository: ApiEventsRepository,
    private val consentRepository: ConsentRepository,
    private val uiProvider: PreferencesViewModel,
    private val userChoicesInfoProvider: Listener,
    private val sharedPreferences: SharedPreferences,
) {
    /** The user has chosen: the notice and any screen over it close. */
    fun finish() {
        uiProvider.hideSubScreen()
        if (uiProvider.isPreferencesVisible()) {
            uiProvider.hidePreferences()
            eventsRepository.sendEvent(HideNoticeEvent())
        }
    }

    /** Closes the notice and opens the preferences (the purposes, or [subScreenType]): the UI provider opens no sub screen over the notice. */
    fun navigateTo(activity: FragmentActivity?, subScreenType: SubScreenType = SubScreenType.Purposes) {
        closeNotice()
        activity?.let { uiProvider.showSubScreen(it, subScreenType) }
    }

    fun closePreferences() {
        if (uiProvider.isSubScreenVisible()) {
            uiProvider.hideSubScreen()
            eventsRepository.sendEvent(HidePreferencesEvent())
        }
    }

    fun closeNotice() {
        if (uiProvider.isPreferencesVisible()) {
            uiProvider.hidePreferences()
            eventsRepository.sendEvent(HideNoticeEvent())
        }
    }
}

/** The SDK's UI provider is the notice handler's interface. */
internal typealias UiProvider = PreferencesViewModel

internal class Listener {
    var enabledPurposes: MutableSet<InternalPurpose> = LinkedHashSet()
    var disabledPurposes: MutableSet<InternalPurpose> = LinkedHashSet()
    var enabledLegIntPurposes: MutableSet<InternalPurpose> = LinkedHashSet()
    var disabledLegIntPurposes: MutableSet<InternalPurpose> = LinkedHashSet()
    var enabledVendors: MutableSet<InternalVendor> = LinkedHashSet()
    var disabledVendors: MutableSet<InternalVendor> = LinkedHashSet()
    var enabledLegIntVendors: MutableSet<InternalVendor> = LinkedHashSet()
    var disabledLegIntVendors: MutableSet<InternalVendor> = LinkedHashSet()

    /** The saved choices; a legitimate interest not objected to counts as enabled. */
    fun initialize(token: ConsentToken, vendorRepository: VendorRepository) {
        enabledPurposes = token.getEnabledPurposes().toMutableSet()
        disabledPurposes = token.getDisabledPurposes().toMutableSet()
        disabledLegIntPurposes = token.getDisabledLegitimatePurposes().toMutableSet()
        enabledLegIntPurposes = (vendorRepository.legIntPurposes - disabledLegIntPurposes).toMutableSet()
        enabledVendors = token.getEnabledVendors().toMutableSet()
        disabledVendors = token.getDisabledVendors().toMutableSet()
        disabledLegIntVendors = token.getDisabledLegitimateVendors().toMutableSet()
        enabledLegIntVendors = (vendorRepository.legIntVendors - disabledLegIntVendors).toMutableSet()
    }

    fun isPurposeEnabled(id: String) = (enabledPurposes + enabledLegIntPurposes).any { it.id == id }

    fun enablePurpose(purpose: InternalPurpose) = move(purpose, disabledPurposes, enabledPurposes)
    fun disablePurpose(purpose: InternalPurpose) = move(purpose, enabledPurposes, disabledPurposes)
    fun resetPurpose(purpose: InternalPurpose) {
        enabledPurposes.remove(purpose)
        disabledPurposes.remove(purpose)
    }
    fun enableLegIntPurpose(purpose: InternalPurpose) = move(purpose, disabledLegIntPurposes, enabledLegIntPurposes)
    fun disableLegIntPurpose(purpose: InternalPurpose) = move(purpose, enabledLegIntPurposes, disabledLegIntPurposes)
    fun enableVendor(vendor: InternalVendor) = move(vendor, disabledVendors, enabledVendors)
    fun disableVendor(vendor: InternalVendor) = move(vendor, enabledVendors, disabledVendors)
    fun enableLegIntVendor(vendor: InternalVendor) = move(vendor, disabledLegIntVendors, enabledLegIntVendors)
    fun disableLegIntVendor(vendor: InternalVendor) = move(vendor, enabledLegIntVendors, disabledLegIntVendors)

    /** Neither given nor refused consent. */
    fun resetVendor(vendor: InternalVendor) {
        enabledVendors.remove(vendor)
        disabledVendors.remove(vendor)
    }

    private fun <T> move(item: T, from: MutableSet<T>, to: MutableSet<T>) {
        from.remove(item)
        to.add(item)
    }

    companion object {
        private val shared by lazy { Listener() }

        fun getInstance(): Listener = shared
    }
}

internal interface NoticeKeys {
    val consentKey: String
    val titleKey: String
    val dismissKey: String
    val learnMoreKey: String
    /** The notice text's and title's keys, under the names NoticeViewModel reads them by. */
    val noticeKey: String get() = consentKey
    val descriptionKey: String get() = titleKey
}

internal object DefaultNoticeKeys : NoticeKeys {
    override val consentKey = "notice.content.notice"
    override val titleKey = "notice.content.title"
    override val dismissKey = "notice.content.dismiss"
    override val learnMoreKey = "notice.content.learnMore"
}

enum class AccessibilityRole(val className: String) {
    BUTTON(android.widget.Button::class.java.name), SWITCH(android.widget.Switch::class.java.name)
}

/** Raises the arrow at the end of a link text by [offset] pixels. */
internal class ClickableArrowSpan(private val offset: Int) : MetricAffectingSpan() {
    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift -= offset
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.baselineShift -= offset
    }
}

/** A text key, translated (the configuration's texts first, then the SDK's strings). */
internal fun TranslationManager.translate(key: String): String = getTranslatedText(key)

/** The configuration's own text for the user's language, else the key's translation. */
internal fun TranslationManager.translateText(customContent: Map<String, String>?, key: String): String =
    getCustomTranslation(customContent).ifBlank { null } ?: getTranslatedText(key)

internal fun TranslationManager.translateLabel(customContent: Map<String, String>?): String =
    getCustomTranslation(customContent)

/** As translateText, with the macros left in place. */
internal fun TranslationManager.getRawText(customContent: Map<String, String>?, key: String): String =
    getCustomTextOrTranslation(customContent, key)

internal fun TranslationManager.getCurrentLocale() = currentLocale

/** A text key with the case and macros the screens give it. */
internal fun TranslationManager.translateKey(
    key: String, transform: TextCase = TextCase.NONE, macros: Map<String, String>? = null
): String = getTranslatedText(key, transform, macros)

/** The configuration's text for the user's language, else the key's translation. */
internal fun TranslationManager.translateKey(customContent: Map<String, String>?, key: String): String =
    translateText(customContent, key)
