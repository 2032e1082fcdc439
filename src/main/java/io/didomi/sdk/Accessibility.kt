package io.didomi.sdk

import android.view.accessibility.AccessibilityNodeInfo

/**
 * By default this is a click action with no state announcement. Only the announce fields can be
 * changed after construction.
 */
data class Accessibility(
    val label: String? = null,
    val actionDescription: String? = null,
    val stateDescription: String? = null,
    var announceState: Boolean = false,
    var announceStateLabel: String? = null,
    val actionId: Int = AccessibilityNodeInfo.ACTION_CLICK,
    val collectionItemPosition: Int? = null,
    val customClassName: AccessibilityRole? = null,
)

/** The name the view models hand the same accessibility details under. */
internal typealias AccessibilityInfo = Accessibility
