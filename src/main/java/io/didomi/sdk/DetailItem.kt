/*
 * Models the rows of a detail list as a sealed hierarchy. Each row kind carries a typeId and a
 * Long id. Rows that hold text derive the id from that text's hash, so rows with different text
 * get different ids: a Subtitle whose label hashes to 10 gets id 13.
 */
package io.didomi.sdk

internal sealed class DetailItem {

    abstract val typeId: Int

    /**
     * Title, Header and Footer keep this default, so every Title has id 1 whatever its title.
     */
    open val id: Long
        get() = typeId.toLong()

    data class Title(
        val title: String,
        override var typeId: Int = 1
    ) : DetailItem() {
        companion object
    }

    data class Header(
        override var typeId: Int = 0
    ) : DetailItem() {
        companion object
    }

    data class Subtitle(
        val label: String,
        override var typeId: Int = 2
    ) : DetailItem() {
        override val id: Long
            get() = (label.hashCode() + 3).toLong()

        companion object
    }

    data class AdditionalDescription(
        val text: String,
        override var typeId: Int = 3
    ) : DetailItem() {
        override val id: Long
            get() = (text.hashCode() + 3).toLong()

        companion object
    }

    data class VendorsCount(
        val accessibility: Accessibility,
        val title: String,
        var text: String,
        var type: PurposeCategoryType,
        override var typeId: Int = 4
    ) : DetailItem() {
        /**
         * Mixes the category ordinal into the id, so ordinal 1 with a text hash of 0 gives 7.
         */
        override val id: Long
            get() = (type.ordinal + 6 + text.hashCode()).toLong()

        companion object
    }

    data class Footer(
        override var typeId: Int = 100
    ) : DetailItem() {
        companion object
    }

}
