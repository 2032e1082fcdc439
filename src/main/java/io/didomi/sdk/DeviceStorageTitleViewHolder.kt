/*
 * Fills a section title row from a device storage disclosure title item, showing the divider only
 * when hasDivider is set and copying the item's text.
 */
package io.didomi.sdk

import androidx.core.view.isVisible

internal class DeviceStorageTitleViewHolder(
    private val binding: TvVendorDetailSectionTitleBinding
) : BaseVendorDetailViewHolder(binding) {

    fun bindDeviceStorageDisclosureTitle(deviceStorageDisclosureTitle: ListItem2.DeviceStorageDisclosureTitle) {
        binding.apply {
            divider.isVisible = deviceStorageDisclosureTitle.hasDivider
            titleText.text = deviceStorageDisclosureTitle.text
        }
    }
}
