// Stand-ins for two of the consent SDK's TV preferences interfaces (not in the tree):
// PreferencesMenuListener, what TVPreferencesDialogActivity offers the screens in it (focus its
// purposes tab, close), and ContentReadyCallback, the screen it tells to take focus once shown.
package io.didomi.sdk

internal interface PreferencesMenuListener {
    fun focusPurposesMenu()
    fun closePreferences()
}

internal interface ContentReadyCallback {
    fun onContentReady()
}
