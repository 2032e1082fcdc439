/*
 * Drives a web SDK hosted in a WebView. buildInitScript produces the JavaScript that starts the
 * SDK with the raw configs, script URL, locale, underage flag and current consent. JSON strings
 * coming back from the page are parsed with Gson: errors go to handleError and user choices to
 * saveUserStatus, which applies them to the consent repository. The shown flags are set by callers
 * and decide how back presses and load errors are handled. JavaScript calls reach the page only
 * while webView is assigned.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.ErrorType
import io.didomi.sdk.events.Event
import io.didomi.sdk.models.UserStatus

internal open class WebSdkViewModel(
    private val configurationRepository: ConfigurationRepository,
    private val contextHelper: ConfigUrls,
    private val userRepository: UserRepository,
    private val consentRepository: ConsentRepository,
    private val eventsRepository: EventsRepository,
    private val languagesHelper: LanguagesHelper,
    private val logoProvider: LogoProvider,
    private val navigationManager: NavigationManager,
    private val uiProvider: PreferencesViewModel,
    private val sharedPreferences: SharedPreferences,
    private val organizationUserRepository: OrganizationUserRepository
) : ViewModel() {

    private val gson = Gson()

    /**
     * closeUi sets this to null; after that, the hide methods still reset their flags but send no
     * JavaScript.
     */
    internal var webView: JavascriptExecutor? = null
    internal var noticeShown = false
        private set
    internal var preferencesShown = false
        private set
    internal var vendorsShown = false
        private set
    /**
     * Ensures at most one ERROR_LOADING_UI_RESOURCE event for the lifetime of this instance.
     */
    private var errorTriggered = false

    /**
     * The fixed path is appended with no separator added, so sdkUrl must end with one for the path
     * to be valid.
     */
    private val webSdkUrl: String by lazy {
        "${contextHelper.sdkUrl}sdk/b4397b8fee076cf4a794030f822dc9b75d526282/modern/sdk.b4397b8fee076cf4a794030f822dc9b75d526282.js"
    }

    private val isAnyUiVisible: Boolean
        get() = noticeShown || preferencesShown || vendorsShown

    /**
     * Stays false until markWebSdkCached has stored true under the same key.
     */
    fun isWebSdkCached(): Boolean {
        return sharedPreferences.getBoolean(
            "Didomi_WebSdk_Cached",
            false
        )
    }

    /**
     * Writes and logs only on the first change to true; androidx edit applies the write without
     * committing it synchronously.
     */
    fun markWebSdkCached() {
        if (!isWebSdkCached()) {
            Log.d("Didomi Web SDK was successfully set in WebView cache")
            sharedPreferences.edit {
                putBoolean("Didomi_WebSdk_Cached", true)
            }
        }
    }

    /**
     * Only the exact message "Resource failed to load" is handled, and other messages are ignored.
     * If no screen is visible, the UI is closed and the text says so. If an error event was
     * already sent, this one is only logged.
     */
    fun handleError(errorMessage: String) {
        val errorBody = gson.fromJson(errorMessage, ErrorLoadingResource::class.java)
        if (errorBody.errorMessage == "Resource failed to load") {
            var detailedErrorMessage = "There was an error while loading a resource: ${errorBody.url}. This could be due to a connection issue or cached files no longer available."
            if (!isAnyUiVisible) {
                detailedErrorMessage += " The UI will be dismissed."
                closeUi()
            }
            if (errorTriggered) {
                Log.e("Error not triggered as an error event was already triggered. $detailedErrorMessage")
            } else {
                errorTriggered = true
                dispatchEvent(ErrorEvent(detailedErrorMessage, ErrorType.ERROR_LOADING_UI_RESOURCE))
            }
        }
    }

    /**
     * For deepLinkView 2, the result is
     * initSdk(appJson,iabJson,"url","locale",false);openNotice(consentJson, { deepLinkView: 2 });.
     * The raw configs are inserted unquoted as JSON literals, while the URL and locale are quoted
     * without escaping.
     */
    fun buildInitScript(deepLinkView: Int?): String {
        val builder = StringBuilder()
        builder.append("""initSdk(${configurationRepository.rawAppConfig},""")
        builder.append("""${configurationRepository.rawIabConfig},""")
        builder.append("\"${this.webSdkUrl}\",")
        builder.append("\"${this.languagesHelper.getLocaleTag()}\",")
        builder.append("${this.organizationUserRepository.isUnderage()}")
        builder.append(");")
        val pair = consentRepository.consentToken
        val consentJson = ConsentTokenEncoder.toConsentJson(
            pair,
            this.contextHelper.packageName,
            this.userRepository.getUserId()
        )
        builder.append(
            if (deepLinkView == null) {
                "openNotice($consentJson);"
            } else {
                "openNotice($consentJson, { deepLinkView: $deepLinkView });"
            }
        )
        return builder.toString()
    }

    fun closeUi() {
        // Preferences are closed before the notice, and the WebView reference is dropped after
        // both.
        navigationManager.closePreferences()
        navigationManager.closeNotice()
        webView = null
    }

    fun saveUserStatus(userStatusString: String) {
        val userStatus = gson.fromJson(userStatusString, UserStatus::class.java)
        // All eight purpose and vendor lists are copied as parsed. The change is marked as a click
        // that sends an API event.
        val parameters = UserStatusParameters(
            enabledConsentPurposeIds = userStatus.purposes.consent.enabled,
            disabledConsentPurposeIds = userStatus.purposes.consent.disabled,
            enabledLIPurposeIds = userStatus.purposes.legitimateInterest.enabled,
            disabledLIPurposeIds = userStatus.purposes.legitimateInterest.disabled,
            enabledConsentVendorIds = userStatus.vendors.consent.enabled,
            disabledConsentVendorIds = userStatus.vendors.consent.disabled,
            enabledLIVendorIds = userStatus.vendors.legitimateInterest.enabled,
            disabledLIVendorIds = userStatus.vendors.legitimateInterest.disabled,
            sendAPIEvent = true,
            eventAction = "click"
        )
        consentRepository.applyConsentParameters(parameters)
    }

    fun isUrlInDomain(url: String): Boolean {
        // A plain prefix check against sdkUrl.
        return url.startsWith(contextHelper.sdkUrl)
    }

    fun dispatchEvent(event: Event) {
        eventsRepository.sendEvent(event)
    }

    private fun shouldSkipNotice(): Boolean {
        // True when the config allows closing without consent or when there are no pending consent
        // changes.
        return configurationRepository.getAppConfig().preferences.canCloseWhenConsentIsMissing || !consentRepository.hasPendingChanges
    }

    fun setNoticeShown(shown: Boolean) {
        noticeShown = shown
    }

    fun setPreferencesShown(shown: Boolean) {
        preferencesShown = shown
    }

    fun setVendorsShown(shown: Boolean) {
        vendorsShown = shown
    }

    fun hidePreferences() {
        val webView = this.webView
        webView?.executeJavascript("hidePreferences();")
        preferencesShown = false
    }

    private fun hideVendors() {
        val webView = this.webView
        webView?.executeJavascript("hideVendors();")
        vendorsShown = false
    }

    /**
     * Back has this priority: the vendors screen closes first, then a cached notice sub-screen,
     * then preferences. While a sub-screen is visible and shouldSkipNotice is false, nothing
     * happens.
     */
    fun handleBack() {
        if (vendorsShown) {
            hideVendors()
        } else {
            // The smart cast works because uiProvider is a private val.
            if (uiProvider is CachedNoticeHandler && uiProvider.isSubScreenVisible()) {
                if (shouldSkipNotice()) {
                    navigationManager.closePreferences()
                }
            } else if (preferencesShown) {
                hidePreferences()
            }
        }
    }
}
