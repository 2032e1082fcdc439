package io.didomi.sdk

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal interface PreferencesViewModel {
    val preferencesVisible: MutableStateFlow<Boolean>
    val subScreenVisible: MutableStateFlow<Boolean>

    /**
     * Read-only views of the mutable flows, for observers.
     */
    val preferencesVisibleState: StateFlow<Boolean>
        get() = preferencesVisible
    val subScreenVisibleState: StateFlow<Boolean>
        get() = subScreenVisible

    /**
     * Marks the preferences screen as visible.
     */
    fun showPreferences(activity: FragmentActivity) {
        preferencesVisible.value = true
    }

    /**
     * Marks the purpose or vendor sub screen as visible.
     */
    fun showSubScreen(activity: FragmentActivity, subScreenType: SubScreenType) {
        subScreenVisible.value = true
    }

    fun isPreferencesVisible(): Boolean {
        return preferencesVisible.value
    }

    fun isSubScreenVisible(): Boolean {
        return subScreenVisible.value
    }

    fun hidePreferences() {
        preferencesVisible.value = false
    }

    fun hideSubScreen() {
        subScreenVisible.value = false
    }

    /**
     * The default always returns false.
     */
    fun shouldShowPreferences(sharedPreferences: SharedPreferences) = false
}
