// Stand-in for the consent SDK's io.didomi.sdk.models.DeviceStorageDisclosures (not in the tree): a
// vendor's device-storage disclosures as read (Gson) from its disclosure URL: the list of items it
// stores on the device. Valid when the list is present.
package io.didomi.sdk.models

import com.google.gson.annotations.SerializedName


class DeviceStorageDisclosures(
    @SerializedName("disclosures") val disclosuresList: List<DeviceStorageDisclosure>? = null,
) {
    val isValid: Boolean get() = disclosuresList != null
}
