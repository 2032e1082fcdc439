/*
 * Maps a SpecialFeature to an InternalPurpose flagged as a special feature, with trimmed name and
 * descriptions.
 */
package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.SpecialFeature

internal fun SpecialFeature.toInternalPurpose(): InternalPurpose {
    return InternalPurpose(
        id,
        iabId,
        name.trim(),
        description.trim(),
        descriptionLegal?.let { it.trim() },
        isSpecialFeature = true
    )
}
