/*
 * Keeps RecyclerView's default accessibility node info but clears the collection info on the list
 * and the collection-item info on each row, so list size and item positions are not exposed to
 * screen readers.
 */
package io.didomi.sdk

import android.view.View
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate

internal class RecyclerAccessibilityDelegate internal constructor(rv: RecyclerView) :
    RecyclerViewAccessibilityDelegate(rv) {

    private val itemDelegate: RecyclerViewAccessibilityDelegate.ItemDelegate =
        object : RecyclerViewAccessibilityDelegate.ItemDelegate(this) {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Cleared after super so that it replaces the position info super has just set.
                info.setCollectionItemInfo(null)
            }
        }

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setCollectionInfo(null)
    }

    override fun getItemDelegate(): RecyclerViewAccessibilityDelegate.ItemDelegate {
        return itemDelegate
    }
}
