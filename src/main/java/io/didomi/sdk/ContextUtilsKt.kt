/*
 * Context helpers for accessibility state, the animator duration scale, asset text and resource
 * IDs. The asset and resource readers log failures and return a fallback instead of throwing.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import java.io.IOException

internal fun Context.getAccessibilityManager() = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

/**
 * Falls back to 1f, the normal scale, when the global setting is absent.
 */
internal fun Context.getAnimatorDurationScale() = Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)

internal fun Context.isTouchExplorationActive() = getAccessibilityManager().isTouchExplorationEnabled

internal fun Context.readAssetText(path: String): String {
    var text = ""

    try {
        // use closes the reader even if readText throws. On IOException, text stays empty, so
        // callers get "".
        text = assets.open(path).bufferedReader().use {
            it.readText()
        }
    } catch (e: IOException) {
        Log.e("Can't open '$path' from assets", e)
    }

    return text
}

@SuppressLint("DiscouragedApi")
internal fun Context.getResourceId(name: String, type: String): Int {
    try {
        return resources.getIdentifier(name, type, packageName)
    } catch (e: Exception) {
        Log.e("Can't get '$name' as '$type' from resources", e)
    }
    // Reached only after an exception. getIdentifier itself returns 0 when no resource matches, so
    // callers may see 0 or -1.
    return -1
}
