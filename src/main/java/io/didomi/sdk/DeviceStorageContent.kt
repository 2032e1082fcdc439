/*
 * Builds the text shown for device storage disclosures on top of DeviceStorageViewModel. It
 * produces a titled summary of the selected disclosure and the rows for the disclosure list. The
 * summary lists name, type, domain, expiration and purposes as labelled lines, skipping missing
 * values, and passes them to BulletListFormatter. getTitleAndDescription combines a styled title
 * with that summary. buildListItems turns the inherited disclosures into a title row followed by
 * one row per named disclosure.
 */
package io.didomi.sdk

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import io.didomi.sdk.models.DeviceStorageDisclosure

internal class DeviceStorageContent(
    configurationRepository: ConfigurationRepository,
    languagesHelper: TranslationManager,
    vendorRepository: VendorRepository,
    logoProvider: LogoProvider
) : DeviceStorageViewModel(configurationRepository, languagesHelper, vendorRepository, logoProvider) {

    private val languagesHelper = languagesHelper

    private fun buildTitle(): String {
        return "${
            languagesHelper.translateKey(
                "device_storage",
                TextCase.UPPER_CASE
            )
        }: ${selectedDisclosure?.identifier}"
    }

    /**
     * Each line is "translated label: value" and is added only when the value exists. Expiration
     * has no emptiness check, so any non-null retention text is kept.
     */
    override fun getRetentionSummary(disclosure: DeviceStorageDisclosure): String {
        val content = mutableListOf<String>()
        // Name
        disclosure.identifier?.takeIf { it.isNotEmpty() }?.let {
            content.add("${languagesHelper.translateKey("name")}: $it")
        }
        // Type
        getStorageTypeLabel(disclosure)?.takeIf { it.isNotEmpty() }?.let {
            content.add("${languagesHelper.translateKey("type")}: $it")
        }
        // Domain
        disclosure.domain?.takeIf { it.isNotEmpty() }?.let {
            content.add("${languagesHelper.translateKey("domain")}: $it")
        }
        // Expiration
        getRetentionText(disclosure)?.let {
            content.add("${languagesHelper.translateKey("expiration")}: $it")
        }
        // Purposes
        getPurposesText(disclosure).takeIf { it.isNotEmpty() }?.let {
            content.add("${languagesHelper.translateKey("used_for_purposes")}: $it")
        }
        return BulletListFormatter.formatList(content)
    }

    /**
     * Duplicates are removed after translation, so two purposes whose names translate to the same
     * text, such as "Ads" and "Ads", appear once. No purposes yields an empty string, which the
     * summary then skips.
     */
    fun getPurposesText(disclosure: DeviceStorageDisclosure): String {
        return getAllPurposes(disclosure)
            .map { languagesHelper.translateKey(it.name) }
            .distinct()
            .joinToString(", ")
    }

    fun getTitleAndDescription(): android.text.Spannable {
        return SpannableStringBuilder().apply {
            // Arguments are evaluated in order: the start is the empty builder's length, 0, and
            // the end is the length after appending the title, so the span covers exactly the
            // title. INCLUSIVE_EXCLUSIVE keeps the later appended summary out of the span.
            setSpan(
                StyleSpan(1),
                length,
                append(buildTitle()).length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            selectedDisclosure?.let { getRetentionSummary(it) }?.takeIf { it.isNotBlank() }?.let {
                if (length > 0) {
                    append("\n\n")
                }
                append(it)
            }
        }.let { SpannableString.valueOf(it) }
    }

    fun getDisclosures(): List<DeviceStorageDisclosure>? {
        return disclosures.disclosuresList
    }

    /**
     * Builds the list items: a title followed by one item per disclosure that has an identifier.
     *
     * @param title title of the list
     * @param hasCookieSection true if cookie section is displayed
     * @return the list items, or an empty list if there are no disclosures
     */
    fun buildListItems(title: String, hasCookieSection: Boolean): List<ListItem2> {
        val visibleDisclosures = disclosures.disclosuresList
        var identifiedGroups: List<ListItem2> = emptyList()

        if (!visibleDisclosures.isNullOrEmpty()) {
            val result = ArrayList<ListItem2>()
            result.add(
                ListItem2.DeviceStorageDisclosureTitle(
                    !hasCookieSection,
                    title
                )
            )

            // Indexes count only disclosures with a non-blank identifier, so for [A, blank, C] the
            // item for C gets index 1. The let returns the result list, so the returned items
            // start with the title row. If every identifier is blank, only the title row is
            // returned.
            identifiedGroups = visibleDisclosures.filter {
                !it.identifier.isNullOrBlank()
            }.mapIndexed { i, disclosure ->
                ListItem2.DeviceStorageDisclosure(
                    Accessibility(label = disclosure.identifier.orEmpty()),
                    disclosure.identifier.orEmpty(),
                    i
                )
            }.let {
                result.apply {
                    addAll(it)
                }
            }
        }
        return identifiedGroups
    }
}
