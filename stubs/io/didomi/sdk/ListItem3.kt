// Stand-in for the consent SDK's purposes-list item types (not in the tree): ListItem3 is a row of
// the purposes list (its id, its kind, whether it has consent), the tree's Identified;
// DisplayItem is a row with a consent toggle and the state its accessibility texts announce.
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

/** The name the list's themed holder reads the items under. */
internal typealias ListItem3 = Identified

internal interface DisplayItem : Identified {
    var state: DidomiToggle.State
    val accessibilityStateActionDescription: List<String>
    val accessibilityStateDescription: List<String>
    var accessibilityAnnounceState: Boolean
    /** Whether the item itself has consent (a bulk action has none of its own). */
    val isConsented: Boolean get() = false

    /** A toggle row has consent when its item does. */
    override val isEnabled: Boolean get() = isConsented

    fun setAnnounceState(announce: Boolean) {
        accessibilityAnnounceState = announce
    }
}
