/*
 * Turns the vendor data and user choices held by VendorsViewModel into the rows, labels and
 * accessibility texts used by TV screens. The partner list screen calls listItems, which adds one
 * row per vendor after the fixed header, user-information and optional bulk rows. The detail
 * screen calls buildVendorDetailItems for the vendor in selectedVendor, and buildLegalTypeItems
 * for one legal basis. The base class holds the selected vendor, consent and legitimate interest
 * toggle states and the vendor list; most text is fetched from the translation manager on each
 * read. Two index fields carry focus positions across rebuilds, and updateSelectedVendor and
 * resetSelection clear one of them so that the next detail build picks a fresh starting focus.
 */
package io.didomi.sdk

import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import io.didomi.sdk.ListItem2.ArrowLink.ActionType2
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent
import io.didomi.sdk.models.DataCategory
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType
import io.didomi.sdk.view.mobile.DidomiToggle
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Takes the same collaborators as VendorsViewModel and passes every one except resourcesHelper on
 * to it. resourcesHelper is used only for the dimmed retention-time colour in joinedSpannedText.
 */
internal class ConsentController(
    apiEventsRepository: ApiEventsRepository,
    configurationRepository: ConfigurationRepository,
    eventsRepository: DidomiEventBus,
    languagesHelper: TranslationManager,
    themeProvider: ThemeProvider,
    userChoicesInfoProvider: Listener,
    vendorRepository: VendorRepository,
    logoProvider: LogoProvider,
    private val resourcesHelper: ResourceHelper,
    private val coroutineDispatcher: CoroutineDispatcher
) : VendorsViewModel(
    apiEventsRepository,
    configurationRepository,
    eventsRepository,
    languagesHelper,
    themeProvider,
    userChoicesInfoProvider,
    vendorRepository,
    logoProvider,
    coroutineDispatcher
) {

    /**
     * Constructor parameters declared without val can only be read in initializers, so these
     * fields keep the references that the methods below use.
     */
    private val configRepository = configurationRepository

    private val translations = languagesHelper

    /**
     * Focus position in the detail list. Zero means "not chosen yet", so buildVendorDetailItems
     * replaces it with the first focusable row it adds. Callers read it through consentIndex.
     */
    private var consentItemIndex = 0

    private val userChoicesProvider = userChoicesInfoProvider

    private val vendorsRepository = vendorRepository

    /**
     * Evaluated once, on the first hasTcf2OrHigher call. Later changes to appConfig are not picked
     * up.
     */
    private val tcf2OrHigherLazy = lazy {
        configRepository.appConfig.isTcf2OrHigher()
    }

    /**
     * listItems sets this to the position of the user-information row while it is still zero.
     * setLegIntItemIndex can overwrite it, and callers read it through legIntIndex.
     */
    private var legIntItemIndex = 0

    /**
     * This field and the two below are plain state that callers write and read. Nothing in this
     * class reads them.
     */
    var disclosureIndex = 0

    var scrollPosition = 0

    var focusedPosition = 0
    /**
     * Stays null until selectDataCategory runs, and again whenever the repository returns no
     * category. The name and description getters then give empty strings.
     */
    private var selectedCategory: DataCategory? = null

    /**
     * Vendor features, turned into description rows sorted by name. It is empty when no vendor is
     * selected.
     */
    private fun additionalItems(): List<TVPurposeItem.Description> =
            selectedVendor.value?.let {
                vendorsRepository.getVendorFeatures(it).toDescriptionItems()
            } ?: emptyList()

    /**
     * The getters below run the base-class lookup again on every access, so they always follow the
     * current selectedVendor.
     */
    private val consentItems: List<TVPurposeItem.Description>
        get() = selectedVendor.value?.let {
            getPurposes(it).toDescriptionItems()
        } ?: emptyList()

    private val requiredItems: List<TVPurposeItem.Description>
        get() = selectedVendor.value?.let {
            vendorsRepository.getRequiredPurposes(it).toDescriptionItems()
        } ?: emptyList()

    private val legIntItems: List<TVPurposeItem.Description>
        get() = selectedVendor.value?.let {
            getLegIntPurposes(it).toDescriptionItems()
        } ?: emptyList()

    private val tabMenuDescription
        get() = translations.translateKey("tab_menu_description")

    /**
     * Passes the configured bulk-action text to translateKey along with the key, which acts as the
     * fallback.
     */
    private val bulkActionOnVendorsLabel
        get() = translations.translateKey(
                configRepository.appConfig.preferences.content.bulkActionOnVendors,
                "bulk_action_on_vendors"
        )

    /**
     * Counts as enabled only when the state is exactly ENABLED, so any other state is read as
     * disabled. The label joins the consent label and the vendor name, for example "Consent,
     * Vendor A". With no vendor selected the name is empty and the label ends in ", ".
     */
    override val consentToggleItem: Accessibility
        get() {
            val currentState = consentState.value
            val isEnabled = currentState == DidomiToggle.State.ENABLED
            return Accessibility(
                    label = "$dataProcessingConsentLabel, ${selectedVendor.value?.name ?: ""}",
                    actionDescription = if (isEnabled)
                        translations.translateKey("disable_consent_action", macros = targetNameParams)
                    else
                        translations.translateKey("enable_consent_action", macros = targetNameParams),
                    stateDescription = if (isEnabled)
                        translations.translateKey("enabled") else
                        translations.translateKey("disabled")
            )
        }

    /**
     * Uses the opposite test to consentToggleItem: every state other than DISABLED counts as
     * enabled here. So the same non-binary state reads as enabled for legitimate interest but as
     * disabled for consent.
     */
    override val legIntButton: Accessibility
        get() {
            val currentState = legIntState.value
            val isEnabled = currentState != DidomiToggle.State.DISABLED
            return Accessibility(
                    label = "$legIntLabel, ${selectedVendor.value?.name ?: ""}",
                    actionDescription = if (isEnabled)
                        translations.translateKey("disable_li_action", macros = targetNameParams)
                    else
                        translations.translateKey("enable_li_action", macros = targetNameParams),
                    stateDescription = if (isEnabled)
                        translations.translateKey("enabled") else
                        translations.translateKey("disabled")
            )
        }

    fun selectedVendorName(): String? = selectedVendor.value?.name

    fun settingsLabel(): String = translations.translateKey("settings", TextCase.UPPER_CASE)

    /**
     * Clears the remembered focus before the base class switches vendor. This lets the next
     * buildVendorDetailItems call choose the first focusable row of the new vendor.
     */
    override fun updateSelectedVendor(vendor: InternalVendor) {
        consentItemIndex = 0
        super.updateSelectedVendor(vendor)
    }

    fun hasTcf2OrHigher(): Boolean = tcf2OrHigherLazy.value

    /**
     * Passes each vendor's real list index, so vendorItem never needs to search the list for its
     * position.
     */
    fun vendorItems(): List<ListItem4.Vendor> = vendors.mapIndexed { index, vendor ->
        vendorItem(index, vendor)
    }

    /**
     * The row is checked, and shows the "on" status, only when areAllVendorsEnabled is true. The
     * action text offers the opposite of the current state.
     */
    fun allPartnersState(): ListItem4.Bulk {
        val allEnabled = areAllVendorsEnabled()
        val state = purposesStatusLabel(allEnabled)
        val actionLabel: String =
                if (allEnabled) translations.translateKey("disable_all_partners")
                else translations.translateKey("enable_all_partners")
        val accessibilityStateDescription =
                if (allEnabled) translations.translateKey("enabled")
                else translations.translateKey("disabled")

        val a = Accessibility(
            actionDescription = actionLabel,
            stateDescription = accessibilityStateDescription
        )

        return ListItem4.Bulk(
                accessibility = a,
                title = bulkActionOnVendorsLabel,
                status = state,
                isChecked = allEnabled
        )
    }

    fun consentLabel(): String = translations.translateKey("consent")

    fun iabPolicyLinkDescription(): String = translations.translateKey("external_link_description",
            macros = mapOf("{url}" to iabPolicyUrl))

    fun iabTransparencyLabel(): String = translations.translateKey(
        "vendor_iab_transparency_button_title"
    )

    /**
     * Returns an empty string when no vendor is selected or its claim URL is null or blank.
     * Otherwise the URL fills the {url} macro.
     */
    fun legIntClaimDescription(): String = selectedVendor.value?.let {
        val url = getLegIntClaimUrl(it)
        if (url.isNullOrBlank()) ""
        else translations.translateKey(
                "external_link_description",
                macros = mapOf("{url}" to url)
        )
    } ?: ""

    fun legIntTitleLabel(): String = legIntTitle

    fun legitimateInterestLabel(): String = translations.translateKey("legitimate_interest")

    /**
     * Row order is Header, Title, optional Description, user-information Section and row, optional
     * bulk Section and row, partners Section, one row per vendor, then Footer.
     */
    fun listItems(): List<ListItem4> {
        val list = mutableListOf<ListItem4>()
        list.add(ListItem4.Header())
        list.add(ListItem4.Title(ourPartnersLabel()))
        // The description row is added only when the text is not blank, which moves every later
        // row up by one.
        vendorDescriptionText?.toString()?.takeIf { it.isNotBlank() }?.let { description ->
            list.add(ListItem4.Description(description))
        }
        list.add(ListItem4.Section(userInformationTitle()))
        val a = Accessibility(
            label = viewUserInformationLabel(),
            actionDescription = translations.translateKey("access_user_information")
        )

        list.add(
            ListItem4.UserInformation(
                accessibility = a,
                text = viewUserInformationLabel()
            )
        )
        // Index of the UserInformation row just added. With a description it is 4 (Header 0, Title
        // 1, Description 2, Section 3); without one it is 3.
        val labelIndex = list.size - 1

        // The bulk toggle appears only when hasMultipleVendors is true.
        if (hasMultipleVendors) {
            list.add(ListItem4.Section(bulkActionSectionTitle()))
            list.add(allPartnersState())
        }

        list.add(ListItem4.Section(ourPartnersTitle()))
        list.addAll(vendorItems())
        list.add(ListItem4.Footer())

        // labelIndex is at least 3 here, so the check only matters for legIntItemIndex. It is set
        // on the first build, or after it was set back to zero, and later builds leave any
        // non-zero value alone.
        if (legIntItemIndex == 0 && labelIndex >= 0) {
            legIntItemIndex = labelIndex
        }

        return list
    }

    /**
     * Looks at consent first, then legitimate interest. A vendor with both shows "on" when consent
     * is enabled and it is not in disabledLegIntVendors. It shows "off" when neither holds, and
     * the mixed label when exactly one holds. A vendor with neither kind of purpose gets an empty
     * status.
     */
    fun vendorStatusLabel(vendor: InternalVendor): String = when {
        hasConsentPurposes(vendor) && hasLegIntPurposes(vendor) -> {
            val consentEnabled = userChoicesProvider.enabledVendors.contains(vendor)
            val legintEnabled = !userChoicesProvider.disabledLegIntVendors.contains(vendor)
            // Consent and legitimate interest choices differ
            if (consentEnabled != legintEnabled) {
                translations.translateKey("mix_status")
            } else {
                if (consentEnabled) translations.translateKey(
                    "purposes_on"
                ) else translations.translateKey("purposes_off")
            }
        }
        hasConsentPurposes(vendor) -> {
            purposesStatusLabel(userChoicesProvider.enabledVendors.contains(vendor))
        }
        hasLegIntPurposes(vendor) -> {
            purposesStatusLabel(!userChoicesProvider.disabledLegIntVendors.contains(vendor))
        }
        else -> ""
    }

    /**
     * Same rule as legIntClaimDescription, but for the privacy policy URL.
     */
    fun privacyPolicyDescription(): String = selectedVendor.value?.let {
        val url = getPrivacyPolicyUrl(it)
        if (url.isNullOrBlank()) ""
        else translations.translateKey(
                "external_link_description",
                macros = mapOf("{url}" to url)
        )
    } ?: ""

    /**
     * && binds tighter than ||. A vendor is allowed when its consent is enabled, or when it has
     * legitimate interest without consent and is not in disabledLegIntVendors.
     */
    fun isVendorAllowed(vendor: InternalVendor): Boolean =
            userChoicesProvider.enabledVendors.contains(vendor) ||
                hasLegIntWithoutConsent(vendor) && !userChoicesProvider.disabledLegIntVendors.contains(vendor)

    fun privacyPolicyScreenTitle(): String =
            translations.translateKey("vendor_privacy_policy_screen_title", TextCase.UPPER_CASE)

    fun hasAdditionalDataProcessing(vendor: InternalVendor): Boolean =
            vendorsRepository.getVendorFeatures(vendor).isNotEmpty()

    fun readMoreLabel(): String = translations.translateKey("read_more")

    fun hasEssentialPurposes(vendor: InternalVendor): Boolean =
            vendor.essentialPurposeIds.isNotEmpty()

    /**
     * The label joins the partners title and the tab menu description, separated by a comma.
     */
    fun managePartnersAccessibility(): Accessibility {
        return Accessibility(
                label = "${ourPartnersLabel()}, $tabMenuDescription",
                actionDescription = translations.translateKey("manage_our_partners")
        )
    }

    fun userInformationTitle(): String =
            translations.translateKey("user_information_title", TextCase.UPPER_CASE)

    fun viewUserInformationLabel(): String = translations.translateKey("view_user_information")

    fun ourPartnersTitle(): String =
            translations.translateKey("our_partners_title", TextCase.UPPER_CASE)

    fun ourPartnersLabel(): String = translations.translateKey(
        configRepository.appConfig.preferences.content.ourPartnersTitle,
        "our_partners_title"
    )

    /**
     * With an empty vendor list, this is false and vendorItems returns no rows.
     */
    fun isVendorListEnabled(): Boolean = vendors.isNotEmpty()

    fun onViewVendorsClicked() {
        postEvent(
            PreferencesClickViewVendorsEvent()
        )
    }

    /**
     * Clearing selectedVendor makes every per-vendor getter in this class return null, an empty
     * string or an empty list.
     */
    fun resetSelection() {
        consentItemIndex = 0
        selectedVendor.value = null
    }

    /**
     * Maps the boolean to a toggle state and hands that same state to both base-class methods,
     * updateVendorStatuses first.
     */
    fun applyAllVendorsChecked(isChecked: Boolean) {
        val state = if (isChecked) DidomiToggle.State.ENABLED else DidomiToggle.State.DISABLED
        updateVendorStatuses(state)
        applyAllVendorsState(state)
    }

    fun setConsentItemIndex(position: Int) {
        consentItemIndex = position
    }

    fun setLegIntItemIndex(position: Int) {
        legIntItemIndex = position
    }

    /**
     * Each section getter returns a pair; only its second part, the entries, is joined into
     * bulleted lines. The result is null when no vendor is selected or the base class returns no
     * section.
     */
    fun specialPurposesText(): SpannedString? = selectedVendor.value?.let {
        getSpecialPurposesSection(it)?.second?.joinedSpannedText()
    }

    fun purposesText(): SpannedString? = selectedVendor.value?.let {
        getPurposesSection(it)?.second?.joinedSpannedText()
    }

    val consentIndex get() = consentItemIndex

    fun requiredDataText(): SpannedString? = selectedVendor.value?.let {
        getRequiredDataSection(it)?.second?.joinedSpannedText()
    }

    val legIntIndex get() = legIntItemIndex

    fun purposeLegalDescription(): String = translations.translateKey("purpose_legal_description",
            TextCase.UPPER_CASE)

    fun legIntPurposesText(): SpannedString? = selectedVendor.value?.let {
        getLegIntPurposesSection(it)?.second?.joinedSpannedText()
    }

    val currentLocale: Locale
        get() = translations.currentLocale

    fun bulkActionSectionTitle(): String =
            translations.translateKey("bulk_action_section_title", TextCase.UPPER_CASE)

    /**
     * Returns an empty string when no category is selected.
     */
    fun selectedCategoryDescription(): String = selectedCategory?.description ?: ""

    fun selectedCategoryName(): String = selectedCategory?.name ?: ""

    fun consentReadMoreAccessibility(): Accessibility {
        val currentState = consentState.value
        val isEnabled = currentState == DidomiToggle.State.ENABLED
        return Accessibility(
                label = "$dataProcessingConsentLabel, ${selectedVendor.value?.name ?: ""}",
                actionDescription = translations.translateKey("read_more"),
                stateDescription = if (isEnabled)
                    translations.translateKey("enabled") else
                    translations.translateKey("disabled")
        )
    }

    /**
     * Returns an empty ArrayList when no vendor is selected. Otherwise it builds the detail rows
     * in a fixed order and sets consentItemIndex as the rows are added.
     */
    fun buildVendorDetailItems(): List<ListItem2> = selectedVendor.value?.let { vendor ->
        mutableListOf<ListItem2>().apply {
            add(ListItem2.Header())
            add(
                ListItem2.Title(
                    title = vendor.name,
                    isIAB = isIabVendor(vendor)
                )
            )
            // The HTML disclaimer is parsed and flattened with toString, so only its plain text
            // reaches the row.
            add(
                ListItem2.Disclaimer(
                    label = getDisclaimerText(vendor).fromHtml2().toString()
                )
            )
            // The first focusable item gets remembered as the initial focus position
            if (!getPrivacyPolicyUrl(vendor).isNullOrBlank()) {
                add(
                    ListItem2.ArrowLink(
                        accessibility = Accessibility(
                            actionDescription = privacyPolicyLinkText
                        ),
                        text = getPrivacyPolicyButtonTitle(vendor),
                        actionType = ActionType2.PrivacyPolicy
                    )
                )
                // size - 1 is the index of the link just added; with Header 0, Title 1 and
                // Disclaimer 2, the privacy link sits at 3. Because each later check tests for <=
                // 0, the first focusable row added wins, and negative values are replaced as well.
                if (consentItemIndex <= 0) {
                    consentItemIndex = size - 1
                }
            }
            if (!getLegIntClaimUrl(vendor).isNullOrBlank()) {
                add(
                    ListItem2.ArrowLink(
                        accessibility = Accessibility(
                            actionDescription = legIntClaimDescription()
                        ),
                        text = legIntTitleLabel(),
                        actionType = ActionType2.LegIntClaim
                    )
                )
                if (consentItemIndex <= 0) {
                    consentItemIndex = size - 1
                }
            }
            if (isIabVendor(vendor)) {
                add(
                    ListItem2.ArrowLink(
                        accessibility = Accessibility(
                            actionDescription = iabTcfWebsiteLinkText
                        ),
                        text = iabTransparencyLabel(),
                        actionType = ActionType2.Iab
                    )
                )
                if (consentItemIndex <= 0) {
                    consentItemIndex = size - 1
                }
            }
            // The settings heading is added only when at least one toggle row follows it.
            if (hasConsentPurposes(vendor) || hasLegIntPurposes(vendor)) {
                add(ListItem2.SectionTitle(text = settingsLabel()))
            }
            if (hasConsentPurposes(vendor)) {
                // The consent row uses the same exactly-ENABLED rule as consentToggleItem.
                val isConsentChecked =
                        consentState.value == DidomiToggle.State.ENABLED
                add(
                    ListItem2.Consent(
                        accessibility = consentReadMoreAccessibility(),
                        text = dataProcessingConsentLabel,
                        isChecked = isConsentChecked,
                        status = purposesStatusLabel(isConsentChecked)
                    )
                )
                // lastIndex equals size - 1 here, the new consent row. It only becomes the focus
                // when no link row was added before it.
                if (consentItemIndex <= 0) {
                    consentItemIndex = lastIndex
                }
            }

            if (hasLegIntPurposes(vendor)) {
                // Any state other than DISABLED shows as checked, which matches legIntButton.
                val isLegIntChecked =
                        legIntState.value != DidomiToggle.State.DISABLED
                add(
                    ListItem2.LegitimateInterest(
                        accessibility = legIntReadMoreAccessibility(),
                        text = legIntLabel,
                        isChecked = isLegIntChecked,
                        status = purposesStatusLabel(isLegIntChecked)
                    )
                )
                if (consentItemIndex <= 0) {
                    consentItemIndex = lastIndex
                }
            }
            // Each category row carries its id; selectDataCategory later uses that id to load the
            // category's name and description.
            val dataCategories = vendorsRepository.getVendorDataCategories(vendor)
            if (dataCategories.isNotEmpty()) {
                add(
                    ListItem2.SectionTitle(text = categoriesOfDataLabel)
                )
                dataCategories.forEach {
                    add(
                        ListItem2.DataCategory(
                            text = it.name,
                            elementId = it.id,
                            accessibility = Accessibility(
                                actionDescription = it.name
                            )
                        )
                    )
                }
            }
            // This link appears only when the repository lists features for the vendor, the same
            // data that additionalItems shows.
            if (vendor.let { hasAdditionalDataProcessing(it) }) {
                add(
                    ListItem2.ArrowLink(
                        accessibility =
                            Accessibility(actionDescription = additionalDataProcessingLabel),
                        text = additionalDataProcessingLabel,
                        actionType = ActionType2.AdditionalDataProcessing
                    )
                )
            }
            // This link appears only when the vendor has essential purpose ids; it leads to the
            // REQUIRED legal-type list.
            if (vendor.let { hasEssentialPurposes(it) }) {
                add(
                    ListItem2.ArrowLink(
                        accessibility =
                            Accessibility(actionDescription =
                                requiredDataProcessingLabel),
                        text = requiredDataProcessingLabel,
                        actionType = ActionType2.EssentialPurpose
                    )
                )
            }

            // The cookie row shows an empty text when getStorageDurationText returns null.
            if (vendor.usesCookiesOrNonCookieAccess()) {
                add(
                    ListItem2.Cookie(
                        text = getStorageDurationText(vendor).orEmpty()
                    )
                )
            }
            add(ListItem2.Footer())
        }
    } ?: ArrayList()

    fun isSelectedVendorIab(): Boolean =
            selectedVendor.value?.let { vendor -> isIabVendor(vendor) } ?: false

    /**
     * Chooses the description rows for one legal basis. The when covers all four enum values, so
     * it needs no else branch.
     */
    fun itemsForLegalType(legalType: TVDataProcessingLegalType) = when (legalType) {
        TVDataProcessingLegalType.CONSENT -> consentItems
        TVDataProcessingLegalType.LEGINT -> legIntItems
        TVDataProcessingLegalType.ADDITIONAL -> additionalItems()
        TVDataProcessingLegalType.REQUIRED -> requiredItems
    }

    fun legIntReadMoreAccessibility(): Accessibility {
        val currentState = legIntState.value
        val isEnabled = currentState != DidomiToggle.State.DISABLED
        return Accessibility(
                label = "$legIntLabel, ${selectedVendor.value?.name ?: ""}",
                actionDescription = translations.translateKey("read_more"),
                stateDescription = if (isEnabled)
                    translations.translateKey("enabled") else
                    translations.translateKey("disabled")
        )
    }

    /**
     * A negative index makes it look the vendor up in vendors, and that lookup gives -1 when the
     * vendor is absent. For example, vendorItem(-1, v) with v third in the list gives position 2.
     */
    fun vendorItem(index: Int, vendor: InternalVendor): ListItem4.Vendor {
        val hasState = hasConsentOrLegInt(vendor)
        // A vendor with neither consent nor legitimate interest purposes is never shown as
        // checked, and hasState tells the view to hide its toggle.
        val isChecked = hasState && isVendorAllowed(vendor)

        val actionLabel = translations.translateKey("open_partner_details")
        val collectionItemPosition = if (index >= 0) index else vendors.indexOf(vendor)
        val a = Accessibility(
            actionDescription = actionLabel,
            collectionItemPosition = collectionItemPosition
        )

        return ListItem4.Vendor(
                accessibility = a,
                vendor = vendor,
                title = vendor.name,
                status = vendorStatusLabel(vendor),
                isChecked = isChecked,
                hasState = hasState,
                isIAB = isIabVendor(vendor)
        )
    }

    /**
     * Writes the selected vendor's consent state, then calls notifyPreferencesSaved after every
     * change, whether on or off.
     */
    fun setVendorConsentChecked(isChecked: Boolean) {
        if (isChecked) {
            setSelectedVendorConsentState(DidomiToggle.State.ENABLED)
        } else {
            setSelectedVendorConsentState(DidomiToggle.State.DISABLED)
        }
        notifyPreferencesSaved()
    }

    /**
     * Same pattern as setVendorConsentChecked, applied to the legitimate interest state.
     */
    fun setLegIntChecked(isChecked: Boolean) {
        if (isChecked) {
            setLegIntState(DidomiToggle.State.ENABLED)
        } else {
            setLegIntState(DidomiToggle.State.DISABLED)
        }
        notifyPreferencesSaved()
    }

    /**
     * Upper-cases the labels with the current translation locale, so casing follows that
     * language's rules.
     */
    fun legalTypeLabel(legalType: TVDataProcessingLegalType): String = when (legalType) {
        TVDataProcessingLegalType.CONSENT -> dataProcessingConsentLabel.uppercase(currentLocale)
        TVDataProcessingLegalType.LEGINT -> legIntLabel.uppercase(currentLocale)
        TVDataProcessingLegalType.ADDITIONAL ->
            additionalDataProcessingLabel.uppercase(currentLocale)
        TVDataProcessingLegalType.REQUIRED ->
            requiredDataProcessingLabel.uppercase(currentLocale)
    }

    fun purposesStatusLabel(checked: Boolean): String =
            if (checked) translations.translateKey(
                "purposes_on"
            ) else translations.translateKey("purposes_off")

    /**
     * Returns null when no vendor is selected or the vendor has no claim URL. Otherwise it encodes
     * the URL as a QR bitmap of the requested size.
     */
    fun legIntClaimLogo(size: Int): Bitmap? = selectedVendor.value?.let { vendor ->
        getLegIntClaimUrl(vendor)?.let { externalUrl ->
            QrCodeGenerator.createQrCode(externalUrl, size)
        }
    }

    fun privacyPolicyLogo(size: Int): Bitmap? = selectedVendor.value?.let { vendor ->
        getPrivacyPolicyUrl(vendor)?.let { externalUrl ->
            QrCodeGenerator.createQrCode(externalUrl, size)
        }
    }

    /**
     * Each entry becomes one line starting with a bullet, joined with newlines. Entries that have
     * a retention time become "• label    prefix value", and the styling starts at the first
     * four-space run.
     */
    private fun Collection<DataProcessingDisplay>.joinedSpannedText() =
            joinToSpannedString("\n") {
                if (it.retentionTimeLabel == null) {
                    SpannableString("\u2022 ${it.label}")
                } else {
                    val label = it.label
                    val separator = "    "
                    val retentionTimePrefix = it.retentionTimePrefix
                    val retentionTimeLabel = it.retentionTimeLabel
                    SpannableString(
                            "\u2022 $label$separator$retentionTimePrefix $retentionTimeLabel"
                    ).apply {
                        // Retention time part is shown smaller and dimmed
                        val separatorIndex = indexOf(separator)
                        // Both spans run from the separator to the end of the line. The size span
                        // draws that part at 80% of the normal size.
                        setSpan(
                                RelativeSizeSpan(0.8F),
                                separatorIndex,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                                ForegroundColorSpan(
                                        resourcesHelper.getColor(R.color.didomi_tv_common_text_with_alpha)
                                ),
                                separatorIndex,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }

    /**
     * Stores whatever the repository returns for the id, so an earlier selection is replaced even
     * when the result is null.
     */
    fun selectDataCategory(id: String) {
        selectedCategory = vendorsRepository.getDataCategory(id)
    }

    /**
     * The rows are a header, a title with the vendor name and the upper-case legal-type label, the
     * sorted descriptions, and a footer. toList returns a read-only copy of the built list.
     */
    fun buildLegalTypeItems(legalType: TVDataProcessingLegalType): List<TVPurposeItem> {
        val list = mutableListOf<TVPurposeItem>()
        list.add(
            TVPurposeItem.Header()
        )
        list.add(
            TVPurposeItem.Title(
                title = selectedVendor.value?.name.orEmpty(),
                subtitle = legalTypeLabel(legalType),
                isIAB = isSelectedVendorIab()
            )
        )
        list.addAll(itemsForLegalType(legalType))
        list.add(TVPurposeItem.Footer())
        return list.toList()
    }

    /**
     * Unlike the other logo methods, this one does not depend on the selected vendor.
     */
    fun policyLogo(size: Int): Bitmap? = QrCodeGenerator.createQrCode(iabPolicyUrl, size)

    /**
     * Sorts by name before mapping, and uses each item's legal description as the row text.
     */
    private fun Collection<ConsentItem>.toDescriptionItems(): List<TVPurposeItem.Description> =
            sortedBy { it.name }.map {
                TVPurposeItem.Description(title = it.name, description = it.descriptionLegal)
            }
}

/** The TV data category screens name the TV vendors model so. */
internal typealias DataCategoryModel = ConsentController
