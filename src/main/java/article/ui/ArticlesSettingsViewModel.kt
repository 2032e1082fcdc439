/*
 * Exposes two settings from SettingsStore as read-only state flows, each read once when the view
 * model is created; nothing here writes the backing flows, so they keep those first values.
 */
package article.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import settings.SettingsStore

class ArticlesSettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val primaryState = MutableStateFlow(
        SettingsStore.getPrimarySetting()
    )
    val primaryStateFlow = primaryState.asStateFlow()
    private val secondaryState = MutableStateFlow(
        SettingsStore.getSecondarySetting()
    )
    val secondaryStateFlow = secondaryState.asStateFlow()
}
