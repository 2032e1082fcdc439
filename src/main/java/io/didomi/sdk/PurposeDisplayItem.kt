/*
 * Holds what one purpose row shows: its identifiers, icon, regular and essential labels, toggle
 * state and accessibility texts.
 */
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

internal data class PurposeDisplayItem(
    override val id: Long,
    override val type: Identified.ItemType,
    val dataId: String,
    val iconId: Int,
    val label: String,
    val labelEssential: String,
    val isEssential: Boolean,
    val hasTwoStates: Boolean,
    val accessibilityLabel: String,
    val accessibilityActionDescription: String,
    override var state: DidomiToggle.State,
    override val accessibilityStateActionDescription: List<String>,
    override val accessibilityStateDescription: List<String>,
    override var accessibilityAnnounceState: Boolean
) : DisplayItem {
    /**
     * The setter is private and nothing in this class assigns it, so every instance reports false.
     */
    override var isConsented: Boolean = false
        private set
}
