/*
 * Models the rows of a list as a sealed family of item types, each with a numeric type id and a
 * Long id. Most rows reuse their type id as their id. Rows built from text or a domain object
 * instead hash that value and add their type id as an offset. Bulk, Category and Purpose rows also
 * hold a mutable checked flag.
 */
package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.purpose.common.model.PurposeCategory

internal sealed class BulkItemModels {

    /**
     * Each subclass supplies this as a constructor var with its own default between 0 and 12, so a
     * single instance can be given a different value.
     */
    abstract val typeId: Int

    /**
     * Stable id of the item, based on its type id unless the item overrides it.
     */
    open val id: Long
        get() = typeId.toLong()

    data class Divider(override var typeId: Int = 0) : BulkItemModels() {
        companion object
    }

    data class Header(override var typeId: Int = 1) : BulkItemModels() {
        companion object
    }

    data class Title(val text: String, override var typeId: Int = 2) : BulkItemModels() {
        companion object
    }

    data class Description(
        val text: String,
        override var typeId: Int = 3,
    ) : BulkItemModels() {
        companion object
    }

    data class Section(
        val text: String,
        override var typeId: Int = 5,
    ) : BulkItemModels() {
        /**
         * The sum is computed as a Long, so a hash near Int.MAX_VALUE does not wrap: Int.MAX_VALUE
         * plus 5 gives 2147483652.
         */
        override val id: Long
            get() = text.hashCode() + 5.toLong()

        companion object
    }

    data class Bulk(
        val accessibility: Accessibility,
        val title: String,
        val status: String,
        var isChecked: Boolean,
        override var typeId: Int = 6,
    ) : BulkItemModels() {
        companion object
    }

    data class Category(
        val accessibility: Accessibility,
        val category: io.didomi.sdk.purpose.common.model.PurposeCategory,
        val title: String,
        val subtitle: String,
        val isEssential: Boolean,
        var isChecked: Boolean,
        override var typeId: Int = 7
    ) : BulkItemModels() {
        /**
         * Only the category is hashed, so changing isChecked leaves the id unchanged.
         */
        override val id: Long
            get() = category.hashCode() + 7.toLong()

        companion object
    }

    /**
     * Represent a [InternalPurpose] with a checkbox used to consent / refuse it.
     */
    data class Purpose(
        val accessibility: Accessibility,
        val purpose: InternalPurpose,
        val title: String,
        val subtitle: String,
        var isChecked: Boolean,
        override var typeId: Int = 8
    ) : BulkItemModels() {
        /**
         * Uses the same scheme with offset 8, so items that wrap equal purposes get equal ids.
         */
        override val id: Long
            get() = purpose.hashCode() + 8.toLong()

        companion object
    }

    internal data class AdditionalDataProcessingHeader(
        val text: String,
        override var typeId: Int = 9
    ) : BulkItemModels() {
        companion object
    }

    internal data class AdditionalDataProcessingItem(
        val accessibility: Accessibility,
        val text: String,
        val index: Int,
        val dataProcessing: DescribedEntity,
        override var typeId: Int = 10
    ) : BulkItemModels() {
        override val id: Long
            get() = dataProcessing.hashCode() + 10.toLong()

        companion object
    }

    internal data class Footer(override var typeId: Int = 12) : BulkItemModels() {
        companion object
    }

    data class SdkStorageDisclosureItem(
        val accessibility: Accessibility,
        val text: String,
        override var typeId: Int = 11
    ) : BulkItemModels() {
        /**
         * The id is fixed at 11 whatever the text, so every such item shares one id.
         */
        override val id: Long
            get() = 11L

        companion object
    }
}

/**
 * Lets data processing rows refer to ConsentItem under this name.
 */
internal typealias DescribedEntity = ConsentItem
