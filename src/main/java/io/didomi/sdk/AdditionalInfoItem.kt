/*
 * Models the rows of an additional-info list as a sealed hierarchy in which each item's typeId
 * serves as its view type and its id serves as a stable item id. Items without text keep the
 * default id, while text-based items derive their ids from a hash of their text plus their own
 * type constant.
 */
package io.didomi.sdk

/**
 * By default the id equals the type id, so two items of a class that does not override id get the
 * same id.
 */
internal sealed class AdditionalInfoItem {

    /**
     * Stable id of the item.
     */
    open val id: Long get() = typeId.toLong()

    /**
     * The item view type.
     */
    abstract val typeId: Int

    data class Header(override var typeId: Int = TYPE_ID) : AdditionalInfoItem() {
        companion object {
            const val TYPE_ID = 1
        }
    }

    data class Title(val title: String, override var typeId: Int = TYPE_ID) : AdditionalInfoItem() {
        companion object {
            const val TYPE_ID = 2
        }
    }

    data class Disclaimer(val label: String, override var typeId: Int = TYPE_ID) : AdditionalInfoItem() {
        companion object {
            const val TYPE_ID = 3
        }
    }

    data class ArrowLink(
        val accessibility: Accessibility,
        val text: CharSequence,
        override var typeId: Int = TYPE_ID
    ) : AdditionalInfoItem() {

        /**
         * Adds the TYPE_ID constant rather than typeId, so reassigning typeId leaves the id
         * unchanged, and the sum is computed as an Int that may wrap before it is widened to Long.
         */
        override val id: Long
            get() = (text.hashCode() + TYPE_ID).toLong()

        companion object {
            const val TYPE_ID = 4
        }
    }

    data class SectionTitle(val text: String, override var typeId: Int = TYPE_ID) : AdditionalInfoItem() {

        override val id: Long
            get() = (text.hashCode() + TYPE_ID).toLong()

        companion object {
            const val TYPE_ID = 5
        }
    }

    /**
     * If the title hashes to 100, the id is 137 when forConsent is true and 106 when it is false,
     * which keeps two switches with the same title apart.
     */
    data class StatusSwitch(
        val accessibility: Accessibility,
        val isChecked: Boolean,
        val title: String,
        val subtitle: String,
        val status: String,
        val forConsent: Boolean,
        var stateToAnnounce: String? = null,
        override var typeId: Int = TYPE_ID
    ) : AdditionalInfoItem() {

        // id based on the title, the item type and the for consent flag
        override val id: Long
            get() = (title.hashCode() + TYPE_ID + if (forConsent) 31 else 0).toLong()

        companion object {
            const val TYPE_ID = 6
        }
    }

    data class Footer(override var typeId: Int = TYPE_ID) : AdditionalInfoItem() {
        companion object {
            const val TYPE_ID = 8
        }
    }
}
