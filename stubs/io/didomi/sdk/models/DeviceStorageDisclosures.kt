// Stand-in for the consent SDK's io.didomi.sdk.models.DeviceStorageDisclosures (not in the tree): a
// vendor's device-storage disclosures as read from its disclosure URL. The build only holds them on
// the vendor (InternalVendor.deviceStorageDisclosures); no disclosure URL is read.
package io.didomi.sdk.models

class DeviceStorageDisclosures
