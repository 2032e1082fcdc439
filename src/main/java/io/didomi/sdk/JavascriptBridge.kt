/*
 * Exposes methods that a WebView page can call from JavaScript, and turns each call into state
 * changes and events on a WebSdkViewModel. Most methods dispatch a matching SDK event. Some first
 * update the notice, preferences or vendors visibility flags, and a few pass raw strings on for
 * the model to handle. WebView invokes these methods on its own background thread rather than the
 * main thread.
 */
package io.didomi.sdk

import android.webkit.JavascriptInterface
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.ErrorType
import io.didomi.sdk.events.HidePreferencesEvent
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.NoticeClickViewVendorsEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickVendorAgreeEvent
import io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent
import io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent

/**
 * The internal constructor lets only SDK code create the bridge, while the public class and its
 * annotated methods stay callable from the page's JavaScript.
 */
class JavascriptBridge internal constructor(private val model: WebSdkViewModel) {

    @JavascriptInterface
    fun onConsentChanged(status: String) {
        // The status string is forwarded exactly as received, and the model parses and saves it.
        model.saveUserStatus(status)
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onDismissPreferences() {
        // Unlike onPreferencesHidden, this closes the UI and clears the preferences flag without
        // dispatching HidePreferencesEvent.
        model.closeUi()
        model.setPreferencesShown(false)
    }

    /**
     * Notify that an error happened in the web view
     * @param id the identifier of the error
     * @param reason the description of the error
     */
    @JavascriptInterface
    fun onError(id: String, reason: String) {
        // The message joins both arguments with " - ", so id "a" and reason "b" give "a - b".
        model.dispatchEvent(
            ErrorEvent(
                errorMessage = "$id - $reason",
                errorType = ErrorType.WEB_SDK_ERROR
            )
        )
    }

    @JavascriptInterface
    fun onErrorLoadingResource(errorJson: String) {
        // The error JSON is handed to the model unparsed.
        model.handleError(errorJson)
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onNoticeClickAgree() {
        model.dispatchEvent(NoticeClickAgreeEvent())
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onNoticeClickDisagree() {
        model.dispatchEvent(NoticeClickDisagreeEvent())
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onNoticeClickMoreInfo() {
        model.dispatchEvent(NoticeClickMoreInfoEvent())
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onNoticeClickViewVendors() {
        model.setVendorsShown(true)
        model.dispatchEvent(NoticeClickViewVendorsEvent())
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onNoticeHidden() {
        // Closes the UI before clearing the notice flag and dispatches no HideNoticeEvent, whereas
        // onNoticeShown does dispatch ShowNoticeEvent.
        model.closeUi()
        model.setNoticeShown(false)
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onNoticeShown() {
        model.setNoticeShown(true)
        model.dispatchEvent(ShowNoticeEvent())
    }

    @JavascriptInterface
    fun onPreferencesClickAgreeToAll() {
        model.dispatchEvent(PreferencesClickAgreeToAllEvent())
    }

    @JavascriptInterface
    fun onPreferencesClickCategoryAgree(categoryId: String) {
        model.dispatchEvent(PreferencesClickCategoryAgreeEvent(categoryId))
    }

    @JavascriptInterface
    fun onPreferencesClickCategoryDisagree(categoryId: String) {
        model.dispatchEvent(PreferencesClickCategoryDisagreeEvent(categoryId))
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onPreferencesClickDisagreeToAll() {
        model.dispatchEvent(PreferencesClickDisagreeToAllEvent())
    }

    @JavascriptInterface
    fun onPreferencesClickPurposeAgree(purposeId: String) {
        model.dispatchEvent(PreferencesClickPurposeAgreeEvent(purposeId))
        // Purpose clicks, agree or disagree, also mark the web SDK as cached after dispatching;
        // category and vendor clicks do not.
        model.markWebSdkCached()
    }

    @JavascriptInterface
    fun onPreferencesClickPurposeDisagree(purposeId: String) {
        model.dispatchEvent(PreferencesClickPurposeDisagreeEvent(purposeId))
        model.markWebSdkCached()
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onPreferencesClickSaveChoices() {
        model.dispatchEvent(PreferencesClickSaveChoicesEvent())
    }

    @JavascriptInterface
    fun onPreferencesClickVendorAgree(vendorId: String) {
        model.dispatchEvent(PreferencesClickVendorAgreeEvent(vendorId))
    }

    @JavascriptInterface
    fun onPreferencesClickVendorDisagree(vendorId: String) {
        model.dispatchEvent(PreferencesClickVendorDisagreeEvent(vendorId))
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onPreferencesClickVendorSaveChoices() {
        // Clears the vendors flag that the two view-vendors handlers set, before the save event is
        // dispatched.
        model.setVendorsShown(false)
        model.dispatchEvent(PreferencesClickVendorSaveChoicesEvent())
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onPreferencesClickViewVendors() {
        model.setVendorsShown(true)
        model.dispatchEvent(PreferencesClickViewVendorsEvent())
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onPreferencesHidden() {
        model.setPreferencesShown(false)
        model.dispatchEvent(HidePreferencesEvent())
    }

    @Suppress("UNUSED")
    @JavascriptInterface
    fun onPreferencesShown() {
        model.setPreferencesShown(true)
        model.dispatchEvent(ShowPreferencesEvent())
    }
}
