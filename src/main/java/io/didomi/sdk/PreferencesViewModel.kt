/*
 * Tracks whether the preferences screen and its sub screen are visible, using two Boolean state
 * flows that implementers supply. The show, hide and query methods only write or read those flows'
 * values, so observers of the read-only StateFlow views see each change. The activity and sub
 * screen type arguments are not used in these defaults.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal interface PreferencesViewModel {
    fun getPreferencesVisibleFlow(): MutableStateFlow<Boolean>
    fun getSubScreenVisibleFlow(): MutableStateFlow<Boolean>

    fun getPreferencesVisibleState(): StateFlow<Boolean> = getPreferencesVisibleFlow()
    fun getSubScreenVisibleState(): StateFlow<Boolean> = getSubScreenVisibleFlow()

    /**
     * Marks the preferences screen as visible.
     */
    fun showPreferences(activity: FragmentActivity) {
        getPreferencesVisibleFlow().value = true
    }

    /**
     * Marks the purpose or vendor sub screen as visible.
     */
    fun showSubScreen(activity: FragmentActivity, subScreenType: SubScreenType) {
        getSubScreenVisibleFlow().value = true
    }

    fun isPreferencesVisible(): Boolean {
        return getPreferencesVisibleFlow().value
    }

    fun isSubScreenVisible(): Boolean {
        return getSubScreenVisibleFlow().value
    }

    // The handlers' names for the same two states.
    fun isPreferencesShown(): Boolean = getPreferencesVisibleFlow().value
    fun isSubScreenShown(): Boolean = getSubScreenVisibleFlow().value

    fun hidePreferences() {
        getPreferencesVisibleFlow().value = false
    }

    fun hideSubScreen() {
        getSubScreenVisibleFlow().value = false
    }

    /**
     * This default always answers false without reading the preferences, and implementers may
     * override it.
     */
    fun shouldShowPreferences(sharedPreferences: SharedPreferences) = false
}
