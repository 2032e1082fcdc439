// Stand-in for the consent SDK's id-set helper for purposes (not in the tree; the vendors' one is
// VendorFilters.toIdSet): the token rules (ConsentTokenUtilKt) compare choices by these ids.
package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose

@JvmName("purposeIdSet")
internal fun Collection<InternalPurpose>?.toIdSet(): Set<String> = this?.map { it.id }?.toSet().orEmpty()
