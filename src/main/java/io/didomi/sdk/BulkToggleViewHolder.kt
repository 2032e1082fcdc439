/*
 * Binds one bulk-action row of the purpose list, made of a themed label and a toggle whose changes
 * go to the list callbacks. bind sets the label, the click handling and the visibility, then hands
 * off to bindSwitch. bindSwitch can also be called on its own to refresh only the toggle state and
 * its accessibility text.
 */
package io.didomi.sdk

import android.view.View
import io.didomi.sdk.view.mobile.DidomiToggle

internal class BulkToggleViewHolder(
  private val binding: PurposeBulkActionBinding,
  private val callbacks: PurposeListAdapter.PurposeListCallback,
  themeProvider: ThemeProvider
) : ThemedViewHolder2(binding, themeProvider) {

  fun bind(data: PurposeDisplayBulkAction) {
    super.bind(data)

    // Label
    TextStyler.applyTheme(binding.labelText, themeProvider.textStyles().bulkActionLabel())
    binding.labelText.text = data.label

    // With the toggle hidden, the row also loses its click listener and click action, so it reads
    // as plain text.
    if (data.shouldHideToggle) {
      binding.switchHolderPurposeBulk.visibility = View.GONE
      itemView.setOnClickListener(null)
      AccessibilityUtils.disableClickAction(itemView)
    } else {
      binding.switchHolderPurposeBulk.run {
        // The row itself carries the switch's accessibility details, so the inner toggle is kept
        // out of the accessibility tree and is not announced twice.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
      }
      itemView.setOnClickListener { onToggleClick(binding, it) }
      bindSwitch(data)
    }
  }

  fun bindSwitch(data: PurposeDisplayBulkAction) {
    if (data.shouldHideToggle) {
      return
    }

    binding.switchHolderPurposeBulk.apply {
      // Clearing the callback first stops the state change made below from being reported back as
      // if the user had toggled it.
      setCallback(null)
      if (state != data.state) {
        // Animation is turned off so the bound state shows at once instead of animating.
        animate = false
        state = data.state
        // Re-enable the animation once the new state has been applied
        post { animate = true }
      }
    }
    binding.switchHolderPurposeBulk.visibility = View.VISIBLE

    // Set the callback so that we get notified when the state changes
    binding.switchHolderPurposeBulk.setCallback(object : DidomiToggle.OnStateChangeListener {
      override fun onStateChanged(toggle: DidomiToggle, state: DidomiToggle.State) {
        callbacks.onBulkActionToggle(state)
      }
    })

    // Set the appropriate state description and action description, depending on the current state
    val toggleStateDescription = data.accessibilityStateDescription[data.state.ordinal]
    val toggleStateActionDescription = data.accessibilityStateActionDescription[data.state.ordinal]

    AccessibilityUtils.setAccessibilityDetails(
      itemView = itemView,
      elementName = data.accessibilityLabel,
      stateActionDescription = toggleStateActionDescription,
      stateDescription = toggleStateDescription,
      announceState = data.accessibilityAnnounceState,
      announceStateLabel = data.accessibilityAnnounceStateLabel,
      role = AccessibilityRole.SWITCH
    )

    // The announce flag is cleared after one use, so a later rebind of the same data does not
    // announce the state again.
    if (data.accessibilityAnnounceState) {
      data.accessibilityAnnounceState = false
    }
  }

  companion object {
    private fun onToggleClick(binding: PurposeBulkActionBinding, it: View?) {
      binding.switchHolderPurposeBulk.toggleState()
    }
  }
}
