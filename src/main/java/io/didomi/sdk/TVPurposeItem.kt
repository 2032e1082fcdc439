/*
 * Models list rows that each report a type id and an item id; by default the item id is just the
 * type id, so two rows of one type share an id unless a subclass overrides getItemId.
 */
package io.didomi.sdk

internal sealed class TVPurposeItem {
    abstract fun getTypeId(): Int

    open fun getItemId(): Long {
        return getTypeId().toLong()
    }

    data class Header(private var typeId: Int = TYPE_LOGO) : TVPurposeItem() {
        override fun getTypeId(): Int {
            return typeId
        }

        companion object {
            const val TYPE_LOGO = 1
        }
    }

    data class Description(
        val title: String,
        val description: String? = null,
        private var typeId: Int = TYPE_DESCRIPTION
    ) : TVPurposeItem() {
        override fun getItemId(): Long {
            // Adds the title hash to the type id: type 3 and a title with hashCode 100 give 103,
            // so Description rows with different titles usually get different ids.
            return super.getItemId() + title.hashCode()
        }

        override fun getTypeId(): Int {
            return typeId
        }

        companion object {
            const val TYPE_DESCRIPTION = 3
        }
    }

    data class Footer(private var typeId: Int = TYPE_FOOTER) : TVPurposeItem() {
        override fun getTypeId(): Int {
            return typeId
        }

        companion object {
            const val TYPE_FOOTER = 4
        }
    }

    data class Title(
        val title: String,
        val subtitle: String,
        val isIAB: Boolean,
        private var typeId: Int = TYPE_TITLE
    ) : TVPurposeItem() {
        override fun getTypeId(): Int {
            return typeId
        }

        companion object {
            const val TYPE_TITLE = 2
        }
    }
}
