/*
 * Binds one device storage disclosure item into a themed list row. The title always gets the title
 * theme and the item's title. The description is shown only when it has non-blank text. The detail
 * indicator icon is tinted from the theme provider.
 */
package io.didomi.sdk

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class DisclosureViewHolder(
    private val binding: DisclosureItemBinding,
    private val themeProvider: ThemeProvider
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: DeviceStorageDisclosureItem) {
        binding.titleText.apply {
            TextStyler.applyTheme(this, themeProvider.themeConfig.titleTheme)
            text = item.title
        }

        binding.descriptionText.apply {
            // Whitespace-only text also counts as blank. Such rows collapse the description with
            // GONE so it takes no space, and no theme or new text is applied to it.
            if (item.description.isBlank()) {
                visibility = View.GONE
            } else {
                TextStyler.applyTheme(this, themeProvider.themeConfig.descriptionTheme)
                text = item.description
                visibility = View.VISIBLE
            }
        }

        ButtonIconStyler.applyTint(binding.disclosureItemDetailIndicator, themeProvider.iconTint)
    }
}
