/*
 * Draws one purpose or category row and sends its taps and toggle changes to the list callback.
 * The two-argument bind first runs the one-argument bind, which sets only the toggle and its
 * accessibility details. It then sets the click listener, icon, title, essential label and content
 * description.
 */
package io.didomi.sdk

import android.view.View
import io.didomi.sdk.view.mobile.DidomiToggle

/**
 * A purpose or category row of the mobile purpose list: its icon, name, "essential" mark and
 * three-state toggle. A tap opens it, the toggle changes its choice.
 */
internal class PurposeToggleViewHolder(
    private val binding: PurposeItemBinding,
    private val callback: PurposeListAdapter.PurposeListCallback,
    themeProvider: ThemeProvider
) : ThemedViewHolder2(binding, themeProvider) {

    fun bind(data: PurposeDisplayItem, position: Int) {
        bind(data)
        itemView.setOnClickListener { callback.onItemClick(data.type, data.dataId) }
        // Only a positive iconId is loaded; 0 or less hides the icon and leaves its image as it
        // was.
        binding.imagePurposeIcon.visibility = if (data.iconId > 0) View.VISIBLE else View.GONE
        if (data.iconId > 0) binding.imagePurposeIcon.setImageResource(data.iconId)
        binding.textPurposeTitle.applyTheme(themeProvider.textStyles.descriptionStyle)
        binding.textPurposeTitle.text = data.label
        binding.textPurposeEssential.text = data.labelEssential
        binding.textPurposeEssential.visibility = if (data.isEssential) View.VISIBLE else View.GONE
        // For the label Analytics at position 3 this reads Analytics (3).
        itemView.contentDescription = "${data.accessibilityLabel} ($position)"
    }

    /** The toggle's part, also run alone when only the state changed. */
    fun bind(data: PurposeDisplayItem) {
        super.bind(data)
        binding.togglePurpose.apply {
            visibility = if (data.isEssential) View.GONE else View.VISIBLE
            // Removing the listener before setting the state keeps that set from reaching
            // onItemToggle as if the user had changed it; the new listener then reports this
            // item's type and ID.
            setCallback(null)
            hasMiddleState = !data.hasTwoStates
            if (state != data.state) state = data.state
            setCallback(object : DidomiToggle.OnStateChangeListener {
                override fun onStateChanged(toggle: DidomiToggle, state: DidomiToggle.State) {
                    callback.onItemToggle(data.type, data.dataId, state)
                }
            })
        }
        AccessibilityUtils.setAccessibilityDetails(
            itemView = binding.togglePurpose,
            elementName = data.accessibilityLabel,
            stateActionDescription = data.accessibilityStateActionDescription[data.state.ordinal],
            stateDescription = data.accessibilityStateDescription[data.state.ordinal],
            announceState = data.accessibilityAnnounceState,
            role = AccessibilityRole.SWITCH
        )
        // Cleared after use, so the state is announced once and not on every later rebind of this
        // row.
        data.accessibilityAnnounceState = false
    }
}
