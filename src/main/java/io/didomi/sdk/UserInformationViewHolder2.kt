/*
 * Binds a user information item: its label, its description with accessibility text, and a divider
 * shown only when the item asks for one.
 */
package io.didomi.sdk

import android.view.View

/**
 * A view holder for user information item, with title and description
 */
internal class UserInformationViewHolder2(private val binding: TvUserInformationItemBinding) :
    BaseAdditionalInfoViewHolder(binding) {

    fun bind(item: ListItem.Item) {
        binding.titleText.setText(item.label)

        binding.textCtvUserInformationItemDescription.apply {
            setText(item.description)
            // If there is no dedicated accessibility description, the visible description is used.
            setAccessibilityDetails((item.accessibilityDescription ?: item.description))
        }

        binding.viewCtvUserInformationItemDivider.visibility = if (item.showDivider) View.VISIBLE else View.GONE
    }
}
