/*
 * Models list rows as a sealed set of header, title, item and footer types, each with an
 * overridable type id and an item id derived from it.
 */
package io.didomi.sdk

sealed class ListItem {

    abstract val typeId: Int

    /**
     * By default the item id equals the type id, so all rows of one kind share one id; in this
     * file only Item overrides it.
     */
    open val itemId: Long
        get() = typeId.toLong()

    data class Header(override val typeId: Int = TYPE_ID) : ListItem() {
        companion object {
            /**
             * Default type id of a [Header].
             */
            const val TYPE_ID = 0
        }
    }

    data class Title(
        val title: String,
        val subtitle: String,
        override val typeId: Int = TYPE_ID
    ) : ListItem() {
        companion object {
            /**
             * Default type id of a [Title].
             */
            const val TYPE_ID = 1
        }
    }

    data class Item(
        val label: String,
        val description: String,
        val accessibilityDescription: String? = null,
        val showDivider: Boolean = true,
        override val typeId: Int = TYPE_ID
    ) : ListItem() {
        /**
         * Adds the label and description hashes to the type id to tell items apart, e.g. label "a"
         * (97) and description "b" (98) give 2 + 97 + 98 = 197. The sum is computed as Long, but
         * different texts can still give equal sums.
         */
        override val itemId: Long
            get() = typeId.toLong() + label.hashCode() + description.hashCode()

        companion object {
            /**
             * Default type id of an [Item].
             */
            const val TYPE_ID = 2
        }
    }

    data class Footer(override val typeId: Int = TYPE_ID) : ListItem() {
        companion object {
            /**
             * Default type id of a [Footer].
             */
            const val TYPE_ID = 100
        }
    }
}
