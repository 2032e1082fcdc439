package io.didomi.sdk

/**
 * Apply translation from a [ConfigPurpose] to a [ConsentItem]
 */
internal fun ConsentItem.applyTranslation(
    translation: ConfigPurpose
) {
    // Replace item name by the trimmed translation
    translation.name?.let { this.name = it.trim() }

    // Replace item description by the trimmed translation
    translation.description?.let { this.description = it.trim() }

    // Replace item legal description by the trimmed translation
    translation.descriptionLegal?.let { this.descriptionLegal = it.trim() }

    // Replace item illustrations by the trimmed translations
    translation.illustrations?.let { illustrations ->
        this.illustrations =
            illustrations.map {
                // Each illustration is trimmed on its own, and the list keeps its order and size.
                it.trim()
            }
    }
}

/**
 * Apply translations from a map of [ConfigPurpose] to a set of [ConsentItem]
 */
internal fun Set<ConsentItem>.applyTranslations(
    translations: Map<String?, ConfigPurpose>
) {
    // Items with no entry in the map keep their texts. For the rest, only the non-null translated
    // fields overwrite existing values, and the items are changed in place.
    forEach { item -> // For each item, try to find a translation and apply it
        translations[item.id]?.let { translation ->
            item.applyTranslation(translation)
        }
    }
}
