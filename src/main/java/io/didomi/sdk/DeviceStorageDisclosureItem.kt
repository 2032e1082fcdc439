/*
 * Immutable value holding one device-storage disclosure: numeric ID, title, description.
 */
package io.didomi.sdk

internal data class DeviceStorageDisclosureItem(
    val id: Long,
    val title: String,
    val description: String
)
