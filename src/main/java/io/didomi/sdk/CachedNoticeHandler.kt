/*
 * Implements the notice and preferences display contract for a web-based UI, where both screens
 * open through WebviewUIFragment and the real visibility comes from a WebSdkViewModel host given
 * by setHost. Two state flows hold the local flags that the inherited default methods work with.
 * The overridden visibility checks combine those inherited checks with the host's noticeShown and
 * preferencesShown flags, so with no host set both checks are false and both show methods go
 * ahead.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.MutableStateFlow

internal class CachedNoticeHandler : PreferencesViewModel {

    private val noticeVisible = MutableStateFlow(false)
    private val preferencesVisible = MutableStateFlow(false)

    private var host: WebSdkViewModel? = null

    override fun getPreferencesVisibleFlow(): MutableStateFlow<Boolean> = noticeVisible

    override fun getSubScreenVisibleFlow(): MutableStateFlow<Boolean> = preferencesVisible

    fun setHost(host: WebSdkViewModel?) {
        this.host = host
    }

    override fun hideSubScreen() {
        super.hideSubScreen()
        // The host is asked to hide its preferences only after the inherited sub-screen hide has
        // run, and only when the preferences state reads true and the host reports preferences as
        // shown.
        if (getPreferencesVisibleState().value && host?.preferencesShown == true) {
            host?.hidePreferences()
        }
    }

    override fun showPreferences(activity: FragmentActivity) {
        if (!isSubScreenShown()) {
            super.showPreferences(activity)
            WebviewUIFragment.show(activity.supportFragmentManager)
        }
    }

    override fun isSubScreenVisible(): Boolean {
        return super.isPreferencesShown()
    }

    /**
     * True only when the inherited check passes, the host shows its notice and does not show
     * preferences; a null host makes this false.
     */
    override fun isSubScreenShown(): Boolean {
        return super.isSubScreenShown() &&
            (host?.noticeShown == true) &&
            (host?.preferencesShown != true)
    }

    override fun showSubScreen(
        activity: FragmentActivity,
        subScreenType: SubScreenType
    ) {
        if (!isPreferencesShown()) {
            super.showSubScreen(activity, subScreenType)
            // The Vendors sub-screen opens the web UI with 1; every other type opens it with 0.
            WebviewUIFragment.show(
                activity.supportFragmentManager,
                if (subScreenType == SubScreenType.Vendors) 1 else 0
            )
        }
    }

    override fun isPreferencesShown(): Boolean {
        // Either inherited flag counts, but only while the host itself reports preferences shown;
        // with no host this is false, so showSubScreen goes ahead.
        return (super.isSubScreenShown() || super.isPreferencesShown()) &&
            (host?.preferencesShown == true)
    }

    /**
     * A missing key reads as false, so preferences are shown unless the stored flag is true.
     */
    override fun shouldShowPreferences(sharedPreferences: SharedPreferences): Boolean {
        // Shared preferences key for the CMP running in cached mode
        return !sharedPreferences.getBoolean("Didomi_WebSdk_Cached", false)
    }
}
