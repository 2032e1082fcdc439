/*
 * Sealed hierarchy of rows for a vendors list: a header, a bulk toggle, alphabetical index letters
 * and vendor rows. Each row has a typeId (by default Header 0, Bulk 1, Vendor 2, Index 3) and an
 * isActionable flag. The id defaults to the typeId. Index and Vendor extend PositionedListItem and
 * instead derive their id from a position that starts at -1 and must be assigned after
 * construction.
 */
package io.didomi.sdk

import android.text.Spanned
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.view.mobile.DidomiToggle

internal sealed class VendorsListItem {

    abstract val isActionable: Boolean
    abstract val typeId: Int

    /**
     * With the defaults, Header gets id 0 and Bulk gets id 1.
     */
    open val id
        get() = typeId.toLong()

    data class Bulk(
        val title: String,
        val accessibilityLabel: String?,
        val accessibilityActionDescription: List<String>,
        val accessibilityStateDescription: List<String>,
        val accessibilityAnnounceStateLabel: String?,
        var hasMiddleState: Boolean,
        var state: DidomiToggle.State,
        override var typeId: Int = 1
    ) : VendorsListItem() {

        override val isActionable = true

    }

    data class Header(
        val title: String,
        val description: Spanned?,
        val userInfoButtonAccessibility: Accessibility,
        val userInfoButtonLabel: String,
        override var typeId: Int = 0
    ) : VendorsListItem() {

        override val isActionable = true

    }

    /**
     * Example id: position 5 with letter 'A' (code 65) gives 5 + 3 + 65 = 73.
     */
    data class Index(
        val title: Char,
        override var typeId: Int = 3
    ) : PositionedListItem() {

        override var isActionable = false

        // Combines the position with the index letter so each section header gets its own id
        override val id: Long
            get() = position + 3 + title.code.toLong()

    }

    abstract class PositionedListItem : VendorsListItem() {
        /**
         * Declared in the class body, so it feeds the ids but is not part of the data classes'
         * equals, hashCode or copy.
         */
        var position = -1
    }

    data class Vendor(
        val vendor: InternalVendor,
        val accessibilityActionDescription: String?,
        val accessibilityStateActionDescription: List<String>,
        val accessibilityStateDescription: List<String?>,
        var hasBulkAction: Boolean,
        var shouldBeEnabledByDefault: Boolean = false,
        var canShowDetails: Boolean = false,
        var detailedInfo: DetailedInfo? = null,
        override var typeId: Int = 2
    ) : PositionedListItem() {

        override var isActionable = false

        /**
         * Offsets the position by 2: position 0 gives id 2 and position 4 gives id 6.
         */
        override val id: Long
            get() = (position + 2).toLong()

        /**
         * Detail row data, with a nullable toggle state and a flag for the middle state.
         */
        data class DetailedInfo(
            val title: CharSequence,
            val accessibilityTitle: String,
            var state: DidomiToggle.State?,
            var hasMiddleState: Boolean
        )

    }

}
