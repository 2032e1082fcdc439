/*
 * Extension functions that control how Android accessibility services read and announce views.
 * setAccessibilityDetails does most of the work. It writes the label and state onto the view,
 * merging them into the content description before API 30. It installs a delegate that rewrites
 * event text, the node class name, a custom action and the collection position, and it can post a
 * state announcement. Announcements go through forceAnnounceForAccessibility, which sends
 * TYPE_ANNOUNCEMENT events only while touch exploration is on. Each helper installs its own
 * delegate through ViewCompat, so the last one called on a view replaces the earlier ones.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageButton
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import io.didomi.sdk.view.mobile.DidomiToggle

/**
 * Applies accessibility configuration to a view.
 *
 * Passes the label, action description, state description, announce behavior, etc.
 * to [View.setAccessibilityDetails].
 *
 * @param accessibility The accessibility configuration to apply.
 */
internal fun View.applyAccessibility(accessibility: Accessibility) {
    setAccessibilityDetails(
        label = accessibility.label,
        description = accessibility.actionDescription,
        stateDescription = accessibility.stateDescription,
        announceState = accessibility.announceState,
        announceStateLabel = accessibility.announceStateLabel,
        actionId = accessibility.actionId,
        collectionItemPosition = accessibility.collectionItemPosition,
        role = accessibility.customClassName,
    )
}

/**
 * Re-announces only the state description, with no label.
 */
internal fun View.refreshAccessibilityState(accessibility: Accessibility) {
    reapplyStateDescription(accessibility)
}

/**
 * Applies accessibility configuration to a view and announces its state.
 *
 * @param accessibility The accessibility configuration to apply.
 */
internal fun View.applyAccessibilityState(accessibility: Accessibility) {
    // On API 30 and above, the inline announcement is turned off and the state is announced later
    // from the view's message queue. Older versions announce inline, which happens only when the
    // state description is non-blank.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        applyAccessibility(accessibility.copy(announceState = false))
        post { refreshAccessibilityState(accessibility) }
    } else {
        applyAccessibility(accessibility.copy(announceState = true))
    }
}

private fun View.reapplyStateDescription(accessibility: Accessibility) {
    forceAnnounceForAccessibility(null, accessibility.stateDescription)
}

/**
 * Installs an accessibility delegate that clears the node's collection item info.
 */
internal fun View.clearAccessibilityInfo() {
    // This replaces whatever delegate was installed before, including one from
    // setAccessibilityDetails.
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setCollectionItemInfo(null)
        }
    })
}

/**
 * Sends a view-accessibility-focused event when the accessibility focus action
 * is performed on the view.
 */
internal fun View.forwardAccessibilityFocusEvent() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                host.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
            // The focused event is sent first, and super still runs the default focus handling.
            return super.performAccessibilityAction(host, action, args)
        }
    })
}

/**
 * Removes the click action and the clickable flags from the view's accessibility node.
 */
internal fun View.disableClickAction() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.removeAction(AccessibilityActionCompat.ACTION_CLICK)
            // Both flags are cleared as well, so the node is not reported as clickable even though
            // the action is gone.
            info.isClickable = false
            info.isLongClickable = false
        }
    })
}

internal fun View.setAccessibilityDetails(
    label: String? = null,
    description: String? = null,
    stateDescription: String? = null,
    announceState: Boolean = false,
    announceStateLabel: String? = null,
    actionId: Int = AccessibilityNodeInfo.ACTION_CLICK,
    collectionItemPosition: Int? = null,
    role: AccessibilityRole? = null
) {
    // When both label and description are null or blank, nothing is set, not even a delegate; a
    // state given alone is ignored.
    if (label.isNullOrBlank() && description.isNullOrBlank()) {
        return
    }

    // The later announcement depends on this flag, which is true only for a non-blank state
    // description.
    val useNativeState = !stateDescription.isNullOrBlank()

    val eventContentDescription: String?

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // A null state or label leaves the existing property unchanged, but blank strings are
        // still written.
        if (stateDescription != null) {
            this.stateDescription = stateDescription
        }
        if (label != null) {
            contentDescription = label
        }
        eventContentDescription = label
    } else if (this is ImageButton || useNativeState || !description.isNullOrBlank()) {
        // Older APIs have no state description, so the state is merged into the content description
        val newLabel = if (label != null && stateDescription != null) {
            "$label, $stateDescription"
        } else if (label != null) {
            label
        } else {
            stateDescription
        }

        // For example, label "Analytics" with state "On" gives "Analytics, On", and a state alone
        // gives "On". Toggles and switch roles keep their contentDescription, but events still
        // carry the merged text.
        eventContentDescription = if (newLabel != null) {
            if (this !is DidomiToggle && role != AccessibilityRole.SWITCH) {
                contentDescription = newLabel
            }
            newLabel
        } else {
            null
        }
    } else {
        // For a view below API 30 with no state or description that is not an ImageButton, the
        // content description is left as it is and events keep their default text.
        eventContentDescription = null
    }

    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityEvent(
            host: View,
            event: AccessibilityEvent
        ) {
            super.onInitializeAccessibilityEvent(host, event)
            if (!eventContentDescription.isNullOrBlank()) {
                // ImageButton events keep their default text even when replacement text was
                // computed.
                if (this@setAccessibilityDetails is ImageButton) return
                event.text.clear()
                event.text.add(eventContentDescription)
            }
        }

        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            if (role != null) {
                // Services describe the node using this class name in place of the view's own.
                info.className = role.className
            }
            if (!description.isNullOrBlank()) {
                // The description becomes the label of the action with id actionId, which defaults
                // to ACTION_CLICK.
                info.addAction(AccessibilityActionCompat(actionId, description))
            }
            if (collectionItemPosition != null) {
                // Sets row index collectionItemPosition, row span 1, column 0 and column span 1,
                // and marks it as not a heading. Without a position, any item info is cleared.
                info.unwrap().setCollectionItemInfo(
                    AccessibilityNodeInfo.CollectionItemInfo.obtain(
                        collectionItemPosition,
                        1,
                        0,
                        1,
                        false
                    )
                )
            } else {
                info.setCollectionItemInfo(null)
            }
        }
    })

    // post defers the announcement to the view's message queue, after the settings above have been
    // applied.
    if (announceState && useNativeState) {
        post {
            applyStateAnnouncement(label, announceStateLabel, stateDescription)
        }
    }
}

private fun View.applyStateAnnouncement(
    label: String?,
    announceStateLabel: String?,
    stateDescription: String?
) {
    // The view label takes priority over announceStateLabel.
    val text: String? = label ?: announceStateLabel
    this.forceAnnounceForAccessibility(text, stateDescription)
}

internal fun View.forceAnnounceForAccessibility(label: String?, description: String?) {
    // From API 31 the label is dropped, so only the description is announced.
    val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        null
    } else {
        label
    }

    val accessibilityManager = this.context.getAccessibilityManager()
    @Suppress("DEPRECATION")
    if (accessibilityManager.isTouchExplorationEnabled) {
        // Posted to the main looper, so the event is sent later even when this is called on the
        // main thread.
        Handler(Looper.getMainLooper()).post {
            sendAccessibilityAnnouncement(accessibilityManager, text, description)
        }
    }
}

private fun View.sendAccessibilityAnnouncement(
    accessibilityManager: AccessibilityManager,
    text: String?,
    stateDescription: String?
) {
    // The public constructor is used from API 30, and earlier versions use the deprecated
    // obtain().
    val event = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        AccessibilityEvent()
    } else {
        @Suppress("DEPRECATION")
        AccessibilityEvent.obtain()
    }
    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
    event.className = this.javaClass.name
    event.packageName = this.context.packageName
    // Text is added label first and then state, so "Analytics" is read before "On".
    if (text != null) {
        event.text.add(text)
    }
    if (stateDescription != null) {
        event.text.add(stateDescription)
    }
    accessibilityManager.sendAccessibilityEvent(event)
}

@SuppressLint("AccessibilityFocus")
internal fun View.requestAccessibilityFocus(
        poster: (() -> Unit) -> Unit = { block -> post { block() } }
) {
    // Returns early unless touch exploration is active. The default poster defers the block with
    // post, and a caller-supplied poster decides when it runs.
    if (!context.isTouchExplorationActive()) return

    poster.invoke {
        // Input focus comes first, then accessibility focus, then a focused event.
        requestFocus()
        performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
