/*
 * Builds the list items for a purpose's vendor screen from data that the ConsentStorageItem base
 * provides. createItems assembles, in a fixed order, a header, a title, a content item and a
 * footer. The title joins getTitle with a legal basis label and a translated partner count, and
 * the content lists the vendor names. getVendors is read separately for the count and for the
 * names.
 */
package io.didomi.sdk

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

internal open class VendorListItemsProvider(
    configurationRepository: ConfigManager,
    vendorRepository: VendorPurposeRepository,
    languagesHelper: TranslationManager,
    logoProvider: LogoProvider,
) : ConsentStorageItem(
    configurationRepository,
    vendorRepository,
    languagesHelper,
    logoProvider
) {

    private fun getPartnersCountText(): String {
        val vendors = getVendors()
        val count = vendors.size
        // Exactly one vendor picks the singular key; zero or more than one pick the plural key.
        // {nb} becomes the count, e.g. 3 gives "3".
        val translationKey = when (count) {
            1 -> "single_partner_count"
            else -> "simple_partners_count"
        }

        return getLanguagesHelper().translateKey(
            translationKey,
            macros = mapOf("{nb}" to count.toString())
        )
    }

    private fun getLegalBasisLabel(): String {
        return when (getPurposeCategoryType()) {
            // Only the PurposeLI category type gets the legitimate interest label; every other
            // type gets the consent label.
            PurposeCategoryType.PurposeLI -> getLanguagesHelper().getTranslation("legitimate_interest")
            else -> getLanguagesHelper().getTranslation("consent")
        }
    }

    /**
     * Writes one "* name" line per vendor with ampersands unescaped and adds the IAB tag after IAB
     * vendors. Lines are joined with newlines, with none after the last, and the text then goes
     * through listToSpanned.
     */
    private fun buildVendorNames(context: Context): CharSequence {
        val builder = SpannableStringBuilder()
        val iabTag = context.resources.getString(R.string.didomi_iab_tag)
        val vendors = getVendors()
        vendors.forEachIndexed { index, vendor ->
            builder.append("* ${vendor.name.unescapeAmpersands()}")
            if (vendor.isIabVendor()) {
                val startIndex = builder.length
                builder.append(" $iabTag")
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    builder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            if (index < vendors.lastIndex) {
                builder.append("\n")
            }
        }
        return builder.toString().listToSpanned()
    }

    /**
     * Returns four items in this order: Header, Title, Content, Footer.
     */
    fun createItems(context: Context): List<PurposeVendorsItem> = mutableListOf<PurposeVendorsItem>().also {
        it.add(PurposeVendorsItem.Header())
        it.add(
            PurposeVendorsItem.Title(
                getTitle(),
                getLegalBasisLabel(),
                getPartnersCountText()
            )
        )
        it.add(PurposeVendorsItem.Content(buildVendorNames(context)))
        it.add(PurposeVendorsItem.Footer())
    }
}
