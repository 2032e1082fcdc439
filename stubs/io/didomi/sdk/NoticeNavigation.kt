// Stand-ins for the consent SDK's notice helpers (not in the tree): NavigationManager (opens the
// preferences and closes the notice and preferences through the UI provider's state, which the open fragments follow, and tells
// the listeners), Listener (the user choices a caller hands in before the notice: purposes and
// vendors to show as on or off), the notice text keys (NoticeKeys, DefaultNoticeKeys: the configuration's notice
// texts as TranslationManager consolidates them), AccessibilityRole, ClickableArrowSpan, and the
// TranslationManager call forms the screens use.
package io.didomi.sdk

import android.content.SharedPreferences
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.events.HideNoticeEvent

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

    /** Opens the preferences (the purposes, or [subScreenType]) over the notice. */
    fun navigateTo(activity: FragmentActivity?, subScreenType: SubScreenType = SubScreenType.Purposes) {
        activity?.let { uiProvider.showSubScreen(it, subScreenType) }
    }
}

/** The SDK's UI provider is the notice handler's interface. */
internal typealias UiProvider = PreferencesViewModel

internal class Listener {
    var enabledPurposes: Set<String> = emptySet()
    var disabledPurposes: Set<String> = emptySet()
    var enabledVendors: Set<String> = emptySet()
    var disabledVendors: Set<String> = emptySet()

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
