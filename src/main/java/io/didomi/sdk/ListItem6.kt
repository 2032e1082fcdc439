/*
 * Models the row kinds of a list: a header, a footer, a title with its description and vendor
 * count, and a content row holding a CharSequence. Each row carries a view type id that defaults
 * to one of the companion constants. The id can be overridden through the constructor.
 */
package io.didomi.sdk

internal sealed class ListItem6 {
    data class Header(private val typeId: Int = VIEW_TYPE_HEADER) : ListItem6() {
        override fun resolveTypeId() = typeId

        companion object
    }

    data class Footer(private val typeId: Int = VIEW_TYPE_FOOTER) : ListItem6() {
        override fun resolveTypeId() = typeId

        companion object
    }

    data class Title(
        val title: String,
        val listDescription: String,
        val vendorsCount: String,
        private val typeId: Int = VIEW_TYPE_LIST_TITLE
    ) : ListItem6() {
        override fun resolveTypeId() = typeId

        companion object
    }

    data class Content(
        val list: CharSequence,
        private val typeId: Int = VIEW_TYPE_CONTENT
    ) : ListItem6() {
        override fun resolveTypeId() = typeId

        companion object
    }

    /**
     * Each subclass returns its stored typeId, so two rows of the same class can report different
     * view types if they are built with different ids.
     */
    abstract fun resolveTypeId(): Int

    /**
     * Widens the view type id to Long. For example, a Footer built with defaults returns 100L.
     */
    fun getTypeId(): Long = resolveTypeId().toLong()

    companion object {
        const val VIEW_TYPE_HEADER: Int = 0
        const val VIEW_TYPE_LIST_TITLE: Int = 1
        const val VIEW_TYPE_CONTENT: Int = 2
        const val VIEW_TYPE_FOOTER: Int = 100
    }
}
