/*
 * Shows a subtitle row whose root view is the text itself, using the label as both its text and
 * its accessibility name.
 */
package io.didomi.sdk

internal class VendorSubtitleViewHolder(private val binding: TvPurposeAdditionalInfoSubtitleBinding) : BaseBindingViewHolder(binding) {
  fun bindSubtitle(subtitle: DetailItem.Subtitle) {
    binding.root.apply {
      AccessibilityUtils.setAccessibilityDetails(
        itemView = this,
        elementName = subtitle.label
      )
      text = subtitle.label
    }
  }
}
