/*
 * Defines the kinds of row a list can show, and each kind has a default view type id from 1 to 8
 * that an adapter can switch on. The ids are vars, so a single instance can override its type.
 * itemId defaults to the type id, so rows of one kind share an id unless they override itemId, as
 * Section and Vendor do.
 */
package io.didomi.sdk

import io.didomi.sdk.models.InternalVendor

/** List items, each identified by a view type id */
internal sealed class ListItem4 {
    abstract val typeId: Int

    /**
     * By default the id equals the type, so every Header gets id 1.
     */
    open val itemId
        get() = typeId.toLong()

    data class Header(
        override var typeId: Int = 1
    ) : ListItem4() {
        companion object
    }

    data class Footer(
        override var typeId: Int = 8
    ) : ListItem4() {
        companion object
    }

    data class Title(
        val text: String,
        override var typeId: Int = 2
    ) : ListItem4() {
        companion object
    }

    data class Section(
        val text: String,
        override var typeId: Int = 4
    ) : ListItem4() {
        /**
         * Mixes the text hash with the type: a hash of 10 gives id 14. Int overflow wraps before
         * the value is widened to Long.
         */
        override val itemId
            get() = (text.hashCode() + 4).toLong()

        companion object
    }

    data class Description(
        val text: String,
        override var typeId: Int = 3
    ) : ListItem4() {
        companion object
    }

    data class UserInformation(
        val accessibility: Accessibility,
        val text: String,
        override var typeId: Int = 5
    ) : ListItem4() {
        companion object
    }

    data class Bulk(
        val accessibility: Accessibility,
        val title: String,
        val status: String,
        var isChecked: Boolean,
        override var typeId: Int = 6
    ) : ListItem4() {
        companion object
    }

    data class Vendor(
        val accessibility: Accessibility,
        val vendor: InternalVendor,
        var hasState: Boolean,
        val title: String,
        val status: String,
        var isChecked: Boolean,
        var isIAB: Boolean,
        override var typeId: Int = 7
    ) : ListItem4() {
        /**
         * This works like Section but uses the title and 7, so two vendors with the same title get
         * the same id.
         */
        override val itemId
            get() = (title.hashCode() + 7).toLong()

        companion object
    }
}
