/*
 * Models the rows of a list as a sealed set of immutable data classes, each with a typeId that
 * defaults to its companion TYPE constant (1 to 12). The base id is simply the typeId, so rows
 * without an id override share one id per type. Rows that carry text override id and mix in hash
 * codes, so rows of the same type with different content get different ids. The overriding getters
 * read the companion TYPE, so passing a custom typeId changes typeId but not id.
 */
package io.didomi.sdk

internal sealed class ListItem2 {

    abstract val typeId: Int

    /**
     * Default id for Header, Title, Disclaimer, Cookie, DeviceStorageDisclosureTitle and Footer,
     * so two Titles with different text report the same id.
     */
    open val id: Long
        get() {
            return typeId.toLong()
        }

    data class Header(
        override val typeId: Int = TYPE
    ) : ListItem2() {
        companion object {
            const val TYPE = 1
        }
    }

    data class Title(
        val title: String,
        val isIAB: Boolean,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        companion object {
            const val TYPE = 2
        }
    }

    data class Disclaimer(
        val label: String,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        companion object {
            const val TYPE = 3
        }
    }

    /**
     * Provides a link to show details
     */
    data class ArrowLink(
        val accessibility: Accessibility,
        val text: CharSequence,
        val actionType: ActionType2,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        /**
         * The declaration order matters because ordinal feeds ArrowLink.id, so reordering these
         * entries changes every ArrowLink id.
         */
        enum class ActionType2 {
            Iab,
            PrivacyPolicy,
            LegIntClaim,
            EssentialPurpose,
            AdditionalDataProcessing
        }

        // Built from the default type, not the instance's typeId
        override val id: Long
            get() {
                // Example: PrivacyPolicy (ordinal 1) with a text hash of 100 gives 10 + 4 + 100 =
                // 114.
                return (actionType.ordinal * 10 + TYPE + text.hashCode()).toLong()
            }

        companion object {
            const val TYPE = 4
        }
    }

    data class SectionTitle(
        val text: String,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        override val id: Long
            get() {
                // Example: a text hash of 20 gives 5 + 20 = 25, so equal texts give equal ids.
                return (TYPE + text.hashCode()).toLong()
            }

        companion object {
            const val TYPE = 5
        }
    }

    data class Consent(
        val accessibility: Accessibility,
        val isChecked: Boolean,
        val text: String,
        val status: String,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        override val id: Long
            get() {
                // isChecked and status are left out, so toggling the checkbox keeps the id while
                // the data class is no longer equal.
                return (TYPE + text.hashCode()).toLong()
            }

        companion object {
            const val TYPE = 6
        }
    }

    data class LegitimateInterest(
        val accessibility: Accessibility,
        val isChecked: Boolean,
        val text: String,
        val status: String,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        override val id: Long
            get() {
                return (TYPE + text.hashCode()).toLong()
            }

        companion object {
            const val TYPE = 7
        }
    }

    data class Cookie(
        val text: String,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        companion object {
            const val TYPE = 8
        }
    }

    data class DeviceStorageDisclosureTitle(
        val hasDivider: Boolean,
        val text: String,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        companion object {
            const val TYPE = 9
        }
    }

    data class DeviceStorageDisclosure(
        val accessibility: Accessibility,
        val text: String,
        val index: Int,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        override val id: Long
            get() {
                // index is not part of the id, so two disclosures with the same text share an id.
                return (TYPE + text.hashCode()).toLong()
            }

        companion object {
            const val TYPE = 10
        }
    }

    data class DataCategory(
        val accessibility: Accessibility,
        val text: String,
        val elementId: String,
        override val typeId: Int = TYPE
    ) : ListItem2() {
        override val id: Long
            get() {
                // Example: a text hash of 3 and an elementId hash of 2 give 3 + 11 + 20 = 34.
                return (text.hashCode() + TYPE + elementId.hashCode() * 10).toLong()
            }

        companion object {
            const val TYPE = 11
        }
    }

    data class Footer(
        override val typeId: Int = TYPE
    ) : ListItem2() {
        companion object {
            const val TYPE = 12
        }
    }
}
