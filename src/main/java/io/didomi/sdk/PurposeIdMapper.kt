/*
 * Maps IAB purpose ids to purpose ids through the translations map, filling the lookup maps from
 * purposes first when both are empty.
 */
package io.didomi.sdk

internal fun LanguagesSource.mapIabPurposeIds(iabPurposeIds: List<String>?): List<String> {
    populatePurposeMaps()
    // Unknown ids and ids mapped to null are dropped. For example, ["1","1","9"] with {"1"→"p1"}
    // yields ["p1"], and null input yields an empty list.
    val purposeIds = iabPurposeIds?.filter { rawPurposeId ->
        translations.orEmpty().containsKey(rawPurposeId)
    }?.mapNotNull { rawPurposeId ->
        translations.orEmpty()[rawPurposeId]
    }

    return purposeIds.orEmpty().distinct()
}

/**
 * Fill the IAB id / purpose id maps from the purposes when both maps are empty
 */
private fun LanguagesSource.populatePurposeMaps() {
    // Fills translations with iabId→id and descriptions with id→iabId, but only for purposes with
    // a non-blank iabId.
    if (translations.isNullOrEmpty() && descriptions.isEmpty()) {
        val iabPurposes = purposes.filter { purpose -> !purpose.iabId.isNullOrBlank() }
        for (purpose in iabPurposes) {
            val key = purpose.iabId as String
            (translations as MutableMap<String, String?>)[key] = purpose.id
            (descriptions as MutableMap<String, String?>)[purpose.id] = key
        }
    }
}
