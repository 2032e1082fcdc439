// Stand-in for the consent SDK's io.didomi.sdk.AccessibilityUtils (not in the tree): the static
// form the screens call the tree's view accessibility helpers (ViewAccessibilityKt) under.
package io.didomi.sdk

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

internal object AccessibilityUtils {
    fun applyAccessibility(view: View, accessibility: Accessibility) = view.applyAccessibility(accessibility)

    fun applyAccessibility(view: View, label: String?, description: String?) =
        view.setAccessibilityDetails(label = label, description = description)

    fun disableClickAction(view: View) = view.disableClickAction()

    /** Announces the text of [view] (e.g. a screen title). */
    fun forceAnnounceForAccessibility(view: TextView) = view.forceAnnounceForAccessibility(null, view.text?.toString())

    fun setAccessibilityDetails(
        itemView: View,
        elementName: String?,
        stateActionDescription: String? = null,
        stateDescription: String? = null,
        announceState: Boolean = false,
        announceStateLabel: String? = null,
        role: AccessibilityRole? = null,
    ) = itemView.setAccessibilityDetails(
        label = elementName, description = stateActionDescription, stateDescription = stateDescription,
        announceState = announceState, announceStateLabel = announceStateLabel, role = role,
    )

    /** Makes [list] read as a list: its size, and each child's position in it. */
    fun setupListAccessibility(list: ViewGroup) {
        ViewCompat.setAccessibilityDelegate(list, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.unwrap().collectionInfo = AccessibilityNodeInfo.CollectionInfo.obtain(list.childCount, 1, false)
            }
        })
        for (index in 0 until list.childCount) {
            ViewCompat.setAccessibilityDelegate(list.getChildAt(index), object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.unwrap().collectionItemInfo = AccessibilityNodeInfo.CollectionItemInfo.obtain(index, 1, 0, 1, false)
                }
            })
        }
    }
}
