// Stand-in name: the SDK's VendorPurposeRepository is the tree's VendorRepository (its callers,
// ConsentTokenParser, DeviceStorageViewModel, CurrentUserStatusTransaction, name its members).
package io.didomi.sdk

internal typealias VendorPurposeRepository = VendorRepository
