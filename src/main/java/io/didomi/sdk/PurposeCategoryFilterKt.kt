package io.didomi.sdk

import io.didomi.sdk.purpose.common.model.PurposeCategory

/**
 * Filters a flattened collection of PurposeCategories by whether they should be displayed
 * and removes unused empty categories.
 *
 * @param availablePurposeIds The ids of the available purposes
 * @return The filtered list.
 */
internal fun MutableList<PurposeCategory>.filterCategories(
    availablePurposeIds: Set<String>,
): List<PurposeCategory> {
    // These sets grow across the whole loop, so list order matters: a purpose or category seen
    // earlier causes later duplicates to be dropped.
    val categoryIdsToFilterOut = mutableSetOf<String>()
    val purposeIdsToFilterOut = mutableSetOf<String>()
    val categoriesToRemove = mutableSetOf<PurposeCategory>()

    // Removal of whole entries is deferred until after the loop, because removing from the list
    // during forEach would throw ConcurrentModificationException.
    forEach { category ->
        val type = category.getType()

        // A true result drops the entry outright and records nothing.
        if (isListable(category, categoryIdsToFilterOut, purposeIdsToFilterOut, availablePurposeIds)) {
            categoriesToRemove.add(category)
            return@forEach
        }

        // Exclude purposes already used
        when (type) {
            PurposeCategory.Type.Purpose -> {
                purposeIdsToFilterOut.add(category.purposeId)
                // A top-level purpose keeps no children.
                if (category.children.isNotEmpty()) {
                    category.children.clear()
                }
            }
            else -> {
                if (type == PurposeCategory.Type.Category) {
                    categoryIdsToFilterOut.add(category.id)
                }

                // Filter and find map nested categories to remove
                val categoriesToRemoveNested = mutableSetOf<PurposeCategory>()
                // A kept child records its purposeId, so the same purpose is dropped wherever it
                // appears later.
                category.children.forEach { child ->
                    if (isSelectable(child, purposeIdsToFilterOut, availablePurposeIds)) {
                        categoriesToRemoveNested.add(child)
                    } else {
                        // Child is kept, so its purpose is now listed
                        purposeIdsToFilterOut.add(child.purposeId)
                    }
                }

                // Remove children
                category.children.removeAll(categoriesToRemoveNested)

                // Remove empty categories/purposes
                if (category.children.isEmpty()) {
                    // A category left with no children is dropped.
                    categoriesToRemove.add(category)
                }
            }
        }
    }.also {
        // Remove now filtered out items
        removeAll(categoriesToRemove)
    }

    // The receiver is also modified in place. What is returned is a copy of it.
    return toMutableList()
}

/**
 * A true result means the entry is dropped. Unknown types are always dropped.
 */
private fun isListable(
    category: PurposeCategory,
    alreadyListedCategoriesIds: Set<String>,
    alreadyListedPurposesIds: Set<String>,
    availablePurposeIds: Set<String>
) = when (category.getType()) {
    PurposeCategory.Type.Purpose -> category.isUnlistedPurpose(alreadyListedPurposesIds, availablePurposeIds)
    PurposeCategory.Type.Category -> {
        // Filtered out when it has no id, carries a purpose id or is already listed
        category.id.isEmpty() ||
            category.purposeId.isNotEmpty() ||
            alreadyListedCategoriesIds.contains(category.id)
    }
    PurposeCategory.Type.Unknown -> true
}

private fun isSelectable(
    category: PurposeCategory,
    alreadyListedPurposesIds: Set<String>,
    availablePurposeIds: Set<String>
) = when (category.getType()) {
    PurposeCategory.Type.Purpose -> category.isUnlistedPurpose(alreadyListedPurposesIds, availablePurposeIds)
    // Nested categories and unknown types are always removed from children.
    PurposeCategory.Type.Category, PurposeCategory.Type.Unknown -> true
}

/**
 * A true result means the entry is dropped. That happens when it has its own id, has no purposeId,
 * or its purpose is already listed or unavailable.
 */
private fun PurposeCategory.isUnlistedPurpose(
    alreadyListedPurposesIds: Set<String>,
    availablePurposeIds: Set<String>
): Boolean {
    return if (id.isNotEmpty()) {
        true
    } else if (purposeId.isEmpty()) {
        true
    } else {
        // Filtered out when the purpose is already listed or not available.
        alreadyListedPurposesIds.contains(purposeId) || !availablePurposeIds.contains(purposeId)
    }
}

internal fun PurposeCategory.getType(): PurposeCategory.Type = PurposeCategory.Type.fromString(typeAsString)
