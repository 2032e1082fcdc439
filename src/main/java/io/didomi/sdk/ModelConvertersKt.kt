/*
 * Converts configuration purposes into the SDK's model types: internal purposes, data categories,
 * features, special features and special purposes. Each converter substitutes "" for a missing ID,
 * name or description.
 */
package io.didomi.sdk

import io.didomi.sdk.models.DataCategory
import io.didomi.sdk.models.Feature
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.SpecialFeature
import io.didomi.sdk.models.SpecialPurpose

internal fun Collection<ConfigPurpose>.toInternalPurposes(): List<InternalPurpose> {
    return map {
        it.toInternalPurpose()
    }
}

/**
 * Only this converter trims text. A null special-feature flag becomes false. Absent illustrations
 * stay null rather than becoming an empty list.
 */
internal fun ConfigPurpose.toInternalPurpose(): InternalPurpose {
    return InternalPurpose(
        id = id ?: "",
        iabId = iabId,
        name = name?.trim() ?: "",
        description = description?.trim() ?: "",
        descriptionLegal = descriptionLegal?.trim() ?: "",
        illustrations = illustrations?.map {
            it.trim()
        },
        isSpecialFeature = isSpecialFeature == true
    )
}

internal fun ConfigPurpose.toDataCategory(): DataCategory {
    // Keeps only ID, name and description, dropping iabId, the legal text and illustrations.
    return DataCategory(this.id ?: "", this.name ?: "", this.description ?: "")
}

internal fun ConfigPurpose.toFeature(): Feature {
    // The legal description and illustrations are copied untrimmed and may stay null.
    return Feature(this.id ?: "", this.iabId, this.name ?: "", this.description ?: "", this.descriptionLegal, this.illustrations)
}

internal fun ConfigPurpose.toSpecialFeature(): SpecialFeature {
    return SpecialFeature(this.id ?: "", this.iabId, this.name ?: "", this.description ?: "", this.descriptionLegal, this.illustrations)
}

internal fun ConfigPurpose.toSpecialPurpose(): SpecialPurpose {
    return SpecialPurpose(this.id ?: "", this.iabId, this.name ?: "", this.description ?: "", this.descriptionLegal, this.illustrations)
}

internal fun Collection<ConfigPurpose>.toSpecialFeatures(): List<SpecialFeature> {
    return map {
        it.toSpecialFeature()
    }
}
