package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.purpose.common.model.PurposeCategory

/**
 * This comparator sorts purposes by their presence and order in [categories].
 * Purposes belonging to categories are sorted before those that don't, in the same order as categories.
 */
internal class PurposeCategoryComparator(
    private val categories: List<PurposeCategory>
) : Comparator<InternalPurpose> {
    override fun compare(purpose1: InternalPurpose, purpose2: InternalPurpose): Int {
        var i1: Int? = null
        var i2: Int? = null
        // If a purpose id appears in several categories, the last index wins.
        for ((i, category) in categories.withIndex()) {
            when (category.purposeId) {
                purpose1.id -> i1 = i
                purpose2.id -> i2 = i
            }
        }

        // Purposes in no category get Int.MAX_VALUE, so they sort last and compare equal among
        // themselves.
        return compareValues(i1 ?: Int.MAX_VALUE, i2 ?: Int.MAX_VALUE)
    }
}
