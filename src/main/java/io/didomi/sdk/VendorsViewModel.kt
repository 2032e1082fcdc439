/*
 * Backs a consent-preferences partner list and a per-vendor detail screen: it exposes translated
 * labels, accessibility descriptors and list items, and derives each vendor's toggle state from
 * the choice sets held by userChoicesInfoProvider. The list is built by items, which adds a
 * header, an optional bulk row and the vendor rows grouped by initial letter. Selecting a vendor
 * goes through updateSelectedVendor and updateSelectedVendorStates, which fill the LiveData fields
 * that the accessibility getters and targetNameParams read. User toggles flow back through the
 * apply methods, which change the shared choice sets and post events. Lazy fields are computed
 * once per instance, so they keep their first value.
 */
package io.didomi.sdk

import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.events.Event
import io.didomi.sdk.events.PreferencesClickAgreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickVendorAgreeEvent
import io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.models.SpecialPurpose
import io.didomi.sdk.view.mobile.DidomiToggle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Most getters translate on each read rather than caching, so labels follow the current language;
 * the lazy fields below do not.
 */
internal open class VendorsViewModel(
    private val apiEventsRepository: ApiEventsRepository,
    private val configurationRepository: ConfigurationRepository,
    private val eventsRepository: DidomiEventBus,
    private val languagesHelper: TranslationManager,
    private val themeProvider: ThemeProvider,
    private val userChoicesInfoProvider: Listener,
    private val vendorRepository: VendorRepository,
    val logoProvider: LogoProvider,
    private val coroutineDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Gates isIabVendor and isIabLegIntVendor, so with this false every vendor gets the non-IAB
     * title, accessibility label and disclaimer.
     */
    private val isIabEnabled: Boolean by lazy {
        configurationRepository.getAppConfig().isGdprWithFlagsSet()
    }

    /**
     * Fetched once, with nulls dropped and sorted by name; every bulk check, count and list row
     * uses this snapshot.
     */
    val vendors: List<InternalVendor> by lazy {
        vendorRepository.getEnabledVendors(false).filterNotNull().sortedByName()
    }

    /**
     * Needs both more than one vendor and at least one vendor with consent or legitimate-interest
     * purposes; two vendors with no purposes give false, and so does a single vendor.
     */
    val hasMultipleVendors: Boolean by lazy {
        vendors.any { hasConsentOrLegInt(it) } && vendors.size > 1
    }

    private val isDeviceStorageEnabled: Boolean by lazy {
        configurationRepository.isNotMixed
    }

    /**
     * True only when the list is non-empty and every vendor answers hasOnlyLegIntPurposes; an
     * empty list gives false even though all() would be true.
     */
    private val hasLegIntVendors: Boolean by lazy {
        vendors.isNotEmpty() && vendors.all { it.hasOnlyLegIntPurposes() }
    }

    private val themeConfig: AppConfiguration.Preferences.Content by lazy {
        configurationRepository.getAppConfig().preferences.content
    }

    val isLegIntSupported: Boolean by lazy {
        configurationRepository.getAppConfig().isTcfEnabled()
    }

    /**
     * Raised only inside updateSelectedVendorStates, so code observing the state LiveData can tell
     * those programmatic updates apart from user toggles.
     */
    var isSelectionInProgress: Boolean = false

    val selectedVendor = MutableLiveData<InternalVendor>()
    val consentState = MutableLiveData<DidomiToggle.State>()
    val legIntState = MutableLiveData<DidomiToggle.State>()
    /**
     * Set synchronously by updateSelectedVendor and posted asynchronously by
     * loadDeviceStorageDisclosures; isDeviceStorageComplete treats a null value as false.
     */
    val deviceStorageCompleteState = MutableLiveData<Boolean>()

    val isAdditionalFeatureEnabled: Boolean by lazy {
        configurationRepository.getAppConfig().app.isAdditionalFeatureEnabled
    }

    private val iabTransparencyButtonTitle: String
        get() = languagesHelper.translateKey("vendor_iab_transparency_button_title")

    val legIntTitle: String
        get() = languagesHelper.translateKey("legitimate_interest")

    /**
     * Passes the locale tag, the default language code and "en", in that order, and returns null
     * if no URL set is found or it has no legitimate-interest claim URL.
     */
    fun getLegIntClaimUrl(vendor: InternalVendor): String? =
        vendor.findUrlForLanguages(
            languagesHelper.getLocaleTag(),
            languagesHelper.defaultLanguageCode,
            "en"
        )?.legIntClaim

    /**
     * A vendor counts as enabled when its consent is not missing and its legitimate interest is
     * not disabled, or, when every vendor is legitimate-interest-only, when its legitimate
     * interest is simply not disabled.
     */
    private fun isVendorConsentEnabled(vendor: InternalVendor): Boolean {
        val consentPurposes = hasConsentPurposes(vendor)
        val legIntPurposes = hasLegIntPurposes(vendor)

        val consentMissing = !userChoicesInfoProvider.enabledVendors.contains(vendor) && consentPurposes
        val legIntNotDisabled = !(userChoicesInfoProvider.disabledLegIntVendors.contains(vendor) && legIntPurposes)

        // Example: a vendor with consent purposes that is not in enabledVendors has consentMissing
        // true, so the first term is false and the result rests on hasLegIntVendors. A vendor with
        // no purposes at all has consentMissing false and legIntNotDisabled true, so it is
        // enabled.
        return !(consentMissing || !legIntNotDisabled) ||
            hasLegIntVendors && legIntNotDisabled
    }

    /**
     * The three entries are picked by a toggle state's ordinal, so their order must follow the
     * declaration order of DidomiToggle.State, matching consentStatusLabels.
     */
    private val resetConsentActions: List<String>
        get() = listOf(
            languagesHelper.translateKey(
                "reset_consent_action",
                macros = targetNameParams
            ),
            languagesHelper.translateKey(
                "disable_consent_action",
                macros = targetNameParams
            ),
            languagesHelper.translateKey(
                "enable_consent_action",
                macros = targetNameParams
            )
        )

    /**
     * Read only at the ordinals of ENABLED and UNKNOWN, because legIntButton collapses every other
     * state to UNKNOWN.
     */
    private val legIntActions: List<String>
        get() = listOf(
            languagesHelper.translateKey(
                "enable_li_action",
                macros = targetNameParams
            ),
            languagesHelper.translateKey(
                "disable_li_action",
                macros = targetNameParams
            ),
            languagesHelper.translateKey(
                "enable_li_action",
                macros = targetNameParams
            )
        )

    private val openPartnerDetailsLabel: String
        get() = languagesHelper.translateKey("open_partner_details")

    private val allPartnersActions: List<String>
        get() = listOf(
            languagesHelper.translateKey("reset_all_partners"),
            languagesHelper.translateKey("disable_all_partners"),
            languagesHelper.translateKey("enable_all_partners")
        )

    private val thisPartnerActions: List<String>
        get() = listOf(
            languagesHelper.translateKey("reset_this_partner"),
            languagesHelper.translateKey("disable_this_partner"),
            languagesHelper.translateKey("enable_this_partner")
        )

    /**
     * Indexed by a DidomiToggle.State ordinal in both accessibility getters and passed whole to
     * list items, so its order (disabled, enabled, unspecified) must match the enum.
     */
    private val consentStatusLabels: List<String>
        get() = listOf(
            languagesHelper.translateKey("disabled"),
            languagesHelper.translateKey("enabled"),
            languagesHelper.translateKey("unspecified")
        )

    private val deviceStorageLinkText: String
        get() = languagesHelper.translateKey("device_storage_link")

    /**
     * Each call starts its own scope on the injected dispatcher, not tied to the ViewModel's
     * lifecycle. postValue is used because the coroutine may run off the main thread, and
     * completion is signalled only after the load returns.
     */
    fun loadDeviceStorageDisclosures(vendor: InternalVendor) {
        CoroutineScope(coroutineDispatcher).launch {
            configurationRepository.loadDeviceStorageDisclosures(vendor)
            deviceStorageCompleteState.postValue(true)
        }
    }

    val legIntLabel: String
        get() = languagesHelper.translateKey("data_processing_based_legitimate_interest")


    /**
     * With no selected vendor the macro expands to an empty string, so the action texts below are
     * only complete after updateSelectedVendor.
     */
    val targetNameParams: Map<String, String>
        get() {
            val targetName = selectedVendor.value?.name ?: ""
            return mapOf("{targetName}" to targetName)
        }

    val saveVendorAndBackButton: Accessibility
        get() = Accessibility(
            label = saveButtonText,
            actionDescription = languagesHelper.translateKey("save_vendor_and_back_to_purpose")
        )

    val saveButtonText: String
        get() = languagesHelper.translateText(themeConfig.save, "save_11a80ec3")

    /**
     * A missing legitimate-interest state is read as ENABLED. The action description uses ENABLED
     * for ENABLED and UNKNOWN for anything else, while the state description uses the real state.
     */
    open val legIntButton: Accessibility get() {
        val state = legIntState.value ?: DidomiToggle.State.ENABLED
        val actionState = if (state == DidomiToggle.State.ENABLED) state else DidomiToggle.State.UNKNOWN
        val vendorName = selectedVendor.value?.name ?: ""
        return Accessibility(
            label = legIntLabel + ", " + vendorName,
            actionDescription = legIntActions[actionState.ordinal],
            stateDescription = consentStatusLabels[state.ordinal]
        )
    }

    /**
     * A missing consent state is read as UNKNOWN, and the same ordinal picks both the action text
     * and the state label.
     */
    open val consentToggleItem: Accessibility get() {
        val ordinal = (consentState.value ?: DidomiToggle.State.UNKNOWN).ordinal
        val vendorName = selectedVendor.value?.name ?: ""
        return Accessibility(
            label = dataProcessingConsentLabel + ", " + vendorName,
            actionDescription = resetConsentActions[ordinal],
            stateDescription = consentStatusLabels[ordinal]
        )
    }

    val transparencyLinkText: SpannableString
        get() {
            // The whole text, including the appended suffix, is underlined with an exclusive span
            // covering the full length.
            val text = iabTransparencyButtonTitle + "[\u00a7]"
            val spannableString = SpannableString(text)
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }

    val legIntLinkText: SpannableString
        get() {
            val text = legIntTitle + "[\u00a7]"
            val spannableString = SpannableString(text)
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }

    val userInfoButton: Accessibility
        get() = Accessibility(
            label = userInformationTitle,
            actionDescription = languagesHelper.translateKey("access_user_information")
        )

    val userInformationTitle: String
        get() = languagesHelper.translateKey("user_information_title")

    /**
     * Returns null without multiple vendors. On API 30 and above the title goes into the
     * accessibility label; below it, the title is to be announced instead. A middle state is
     * allowed unless every vendor is legitimate-interest-only.
     */
    val bulkItem: VendorsListItem.Bulk?
        get() {
            if (!hasMultipleVendors) {
                return null
            }
            val bulkItemTitle = allPartnersTitle
            val shouldAnnounceLabelChange = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            return VendorsListItem.Bulk(
                title = bulkItemTitle,
                accessibilityLabel = if (shouldAnnounceLabelChange) bulkItemTitle else null,
                accessibilityActionDescription = allPartnersActions,
                accessibilityStateDescription = consentStatusLabels,
                accessibilityAnnounceStateLabel = if (shouldAnnounceLabelChange) null else bulkItemTitle,
                hasMiddleState = !hasLegIntVendors,
                state = allPartnersState
            )
        }

    val items: List<VendorsListItem>
        get() {
            val items = mutableListOf<VendorsListItem>()
            items.add(
                VendorsListItem.Header(
                    title = getSelectPartnersLabel(),
                    description = vendorDescriptionText,
                    userInfoButtonAccessibility = userInfoButton,
                    userInfoButtonLabel = userInformationTitle
                )
            )
            if (hasMultipleVendors) {
                // bulkItem is non-null whenever hasMultipleVendors is true, so this cast holds as
                // long as the two checks stay the same.
                items.add(bulkItem as VendorsListItem.Bulk)
            }
            items.addAll(buildVendorItems())
            return items
        }

    val privacyPolicyLinkText: String
        get() = languagesHelper.translateKey("link_privacy_policy")

    val isDeviceStorageComplete: Boolean
        get() = deviceStorageCompleteState.value == true

    fun notifyPreferencesSaved() {
        apiEventsRepository.onPreferencesSaved()
    }

    fun notifyPreferencesClosed() {
        apiEventsRepository.onPreferencesClosed()
    }

    val additionalDataProcessingLabel: String
        get() = languagesHelper.translateKey("additional_data_processing")

    /**
     * A vendor with no disclosure URL links to an empty string rather than being skipped.
     */
    fun getDeviceStorageDisclosureText(vendor: InternalVendor): Spanned =
        deviceStorageLinkText.linkify(vendor.deviceStorageDisclosureUrl ?: "")

    val allPartnersTitle: String
        get() {
            val languageLabel = languagesHelper.translateKey("all_partners")
            // The count is the size of the whole vendors list, including vendors without purposes,
            // e.g. "All partners (12)".
            return "$languageLabel (${vendors.size})"
        }

    val iabLink: String
        get() = LanguageTextResolver.resolveText(configurationRepository, languagesHelper)

    /**
     * Enabled is checked first, so an empty list, or one whose vendors satisfy both checks (such
     * as vendors with no purposes), reports ENABLED.
     */
    val allPartnersState: DidomiToggle.State
        get() = when {
            areAllVendorsEnabled() -> {
                DidomiToggle.State.ENABLED
            }
            areAllVendorsDisabled() -> {
                DidomiToggle.State.DISABLED
            }
            else -> {
                DidomiToggle.State.UNKNOWN
            }
        }

    val closeToPurposesButton: Accessibility
        get() = Accessibility(
            label = languagesHelper.translateKey("close"),
            actionDescription = languagesHelper.translateKey("go_back_to_purposes_list")
        )

    val closeToPartnersButton: Accessibility
        get() = Accessibility(
            label = languagesHelper.translateKey("close"),
            actionDescription = languagesHelper.translateKey("go_back_to_partners_list")
        )

    val dataProcessingConsentLabel: String
        get() = languagesHelper.translateKey("data_processing_based_consent")

    val deviceStorageLabel: String
        get() = languagesHelper.translateKey("device_storage")

    val categoriesOfDataLabel: String
        get() = languagesHelper.translateKey("categories_of_data")

    val requiredDataProcessingLabel: String
        get() = languagesHelper.translateKey("required_data_processing")

    val descriptionText: Spanned?
        get() = themeConfig.subTextVendors?.let {
            languagesHelper.translateLabel(it).fromHtml2()
        }

    val vendorDescriptionText: Spanned?
        get() = themeConfig.textVendors?.let {
            languagesHelper.translateLabel(it).toSpannedAuto()
        }

    fun getSelectPartnersLabel(): String {
        return languagesHelper.translateKey("select_partners")
    }

    val iabTcfWebsiteLinkText: String
        get() = languagesHelper.translateKey("link_iab_tcf_website")

    /**
     * The legitimate-interest state is only DISABLED or ENABLED, never UNKNOWN. For consent,
     * membership in disabledVendors is checked before enabledVendors, so a vendor in both shows
     * DISABLED. LiveData.setValue notifies active observers synchronously, so they see the flag
     * raised.
     */
    fun updateSelectedVendorStates(selectedVendor: InternalVendor) {
        isSelectionInProgress = true
        setLegIntState(
            if (userChoicesInfoProvider.disabledLegIntVendors.contains(selectedVendor)) {
                DidomiToggle.State.DISABLED
            } else {
                DidomiToggle.State.ENABLED
            }
        )
        setSelectedVendorConsentState(
            when {
                userChoicesInfoProvider.disabledVendors.contains(selectedVendor) -> DidomiToggle.State.DISABLED
                userChoicesInfoProvider.enabledVendors.contains(selectedVendor) -> DidomiToggle.State.ENABLED
                else -> DidomiToggle.State.UNKNOWN
            }
        )
        isSelectionInProgress = false
    }

    val iabPolicyUrl: String
        get() = "https://iabeurope.eu/iab-europe-transparency-consent-framework-policies/"

    /**
     * setValue asserts the main thread, so this must be called from it. The completion flag is
     * reset from the vendor itself, so a previous vendor's completion never carries over.
     */
    open fun updateSelectedVendor(vendor: InternalVendor) {
        selectedVendor.value = vendor
        deviceStorageCompleteState.value = vendor.isDeviceStorageDisclosureComplete()
    }

    fun hasDeviceStorageUrl(vendor: InternalVendor): Boolean {
        val deviceStorageUrl = vendor.deviceStorageDisclosureUrl
        // Requires a web URL that is not a JSON URL; a JSON disclosure URL counts as having no
        // device-storage URL here.
        return deviceStorageUrl.isWebUrl() && !deviceStorageUrl.isJsonUrl()
    }

    fun hasDeviceStorageDisclosures(vendor: InternalVendor): Boolean {
        return vendor.deviceStorageDisclosures?.disclosuresList?.isNotEmpty() == true
    }

    fun hasConsentPurposes(vendor: InternalVendor): Boolean {
        return vendor.purposeIds.isNotEmpty()
    }

    fun hasLegIntPurposes(vendor: InternalVendor): Boolean {
        return vendor.legIntPurposeIds.isNotEmpty()
    }

    fun hasLegIntWithoutConsent(vendor: InternalVendor): Boolean {
        return hasLegIntPurposes(vendor) && !hasConsentPurposes(vendor)
    }

    /**
     * Clears all four sets entirely, including entries for vendors outside this list, then refills
     * them. Consent sets get entries only for DISABLED or ENABLED, while any status other than
     * DISABLED, UNKNOWN included, puts legitimate-interest vendors into enabledLegIntVendors.
     */
    fun updateVendorStatuses(status: DidomiToggle.State) {
        userChoicesInfoProvider.enabledVendors.clear()
        userChoicesInfoProvider.disabledVendors.clear()
        userChoicesInfoProvider.enabledLegIntVendors.clear()
        userChoicesInfoProvider.disabledLegIntVendors.clear()
        for (vendor in vendors) {
            if (hasConsentPurposes(vendor)) {
                if (status == DidomiToggle.State.DISABLED) {
                    userChoicesInfoProvider.disabledVendors.add(vendor)
                } else if (status == DidomiToggle.State.ENABLED) {
                    userChoicesInfoProvider.enabledVendors.add(vendor)
                }
            }
            if (hasLegIntPurposes(vendor)) {
                if (status == DidomiToggle.State.DISABLED) {
                    userChoicesInfoProvider.disabledLegIntVendors.add(vendor)
                } else {
                    userChoicesInfoProvider.enabledLegIntVendors.add(vendor)
                }
            }
        }
    }

    fun setSelectedVendorConsentState(selectedVendorConsentState: DidomiToggle.State) {
        consentState.value = selectedVendorConsentState
    }

    fun setLegIntState(selectedVendorLegIntState: DidomiToggle.State) {
        legIntState.value = selectedVendorLegIntState
    }

    fun getPurposes(vendor: InternalVendor): List<InternalPurpose> {
        // Purpose ids that the repository cannot resolve are dropped silently.
        return vendor.purposeIds.mapNotNull { getPurposeById(it) }
    }

    fun getLegIntPurposes(vendor: InternalVendor): List<InternalPurpose> {
        return vendor.legIntPurposeIds.mapNotNull { getPurposeById(it) }
    }

    /**
     * Returns null when no consent purpose resolves, so callers can omit the whole section;
     * otherwise it pairs the section label with the sorted items.
     */
    fun getPurposesSection(vendor: InternalVendor): Pair<String, List<DataProcessingDisplay>>? {
        return getPurposes(vendor)
            .takeIf { it.isNotEmpty() }
            ?.let {
                dataProcessingConsentLabel to buildDataProcessingItems(it, vendor.dataRetention)
            }
    }

    fun getLegIntPurposesSection(vendor: InternalVendor): Pair<String, List<DataProcessingDisplay>>? {
        return getLegIntPurposes(vendor)
            .takeIf { it.isNotEmpty() }
            ?.let {
                legIntLabel to buildDataProcessingItems(it, vendor.dataRetention)
            }
    }

    fun getSpecialPurposesSection(vendor: InternalVendor): Pair<String, List<DataProcessingDisplay>>? {
        val additionalDataProcessing = vendorRepository.getVendorFeatures(vendor)
        if (additionalDataProcessing.isEmpty()) {
            return null
        }
        return additionalDataProcessingLabel to buildDataProcessingItems(additionalDataProcessing, vendor.dataRetention)
    }

    fun getRequiredDataSection(vendor: InternalVendor): Pair<String, List<DataProcessingDisplay>>? {
        val requiredDataProcessing = vendorRepository.getRequiredPurposes(vendor)
        if (requiredDataProcessing.isEmpty()) {
            return null
        }
        return requiredDataProcessingLabel to buildDataProcessingItems(requiredDataProcessing, vendor.dataRetention)
    }

    /**
     * Descriptions are trimmed but names are kept as given, and an empty category list yields no
     * section.
     */
    fun getDataCategoriesSection(vendor: InternalVendor): Pair<String, List<DataCategoryDisplay>>? {
        val dataCategories = vendorRepository.getVendorDataCategories(vendor)
        if (dataCategories.isEmpty()) {
            return null
        }
        return categoriesOfDataLabel to dataCategories.map { data ->
            DataCategoryDisplay(
                data.name,
                data.description.trim()
            )
        }
    }

    fun isIabVendor(vendor: InternalVendor): Boolean {
        return isIabEnabled && vendor.isIabVendor()
    }

    /**
     * The legitimate-interest check must come first, because every vendor it matches also passes
     * isIabVendor.
     */
    private fun getDisclaimerKey(vendor: InternalVendor): String {
        return when {
            isIabLegIntVendor(vendor) -> "iab_vendor_disclaimer_li"
            isIabVendor(vendor) -> "iab_vendor_disclaimer"
            else -> "non_iab_vendor_disclaimer"
        }
    }

    fun getDisclaimerText(vendor: InternalVendor): String {
        val disclaimerKey = getDisclaimerKey(vendor)
        val text = languagesHelper.translateKey(disclaimerKey, macros = mapOf("{name}" to vendor.name))
        // The translated text is parsed as HTML and then flattened to plain text, so markup is
        // dropped and entities are decoded.
        return text.fromHtml2().toString()
    }

    fun getPrivacyPolicyButtonTitle(vendor: InternalVendor): String {
        return languagesHelper.translateKey(
            "vendor_privacy_policy_button_title",
            macros = mapOf("{vendorName}" to vendor.name)
        )
    }

    fun getPrivacyPolicyLinkSpan(vendor: InternalVendor): SpannableString {
        val text = getPrivacyPolicyButtonTitle(vendor) + "[\u00a7]"
        val spannableString = SpannableString(text)
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Every row receives the same action and state label lists, and the details description exists
     * only when isDeviceStorageEnabled is true.
     */
    private fun buildVendorItems(): List<VendorsListItem> {
        val vendorActions = thisPartnerActions
        val vendorStatusOptions = consentStatusLabels
        val description = if (isDeviceStorageEnabled) openPartnerDetailsLabel else null
        val items = vendors.map { vendor ->
            VendorsListItem.Vendor(
                vendor = vendor, accessibilityActionDescription = description,
                accessibilityStateActionDescription = vendorActions, accessibilityStateDescription = vendorStatusOptions,
                hasBulkAction = hasMultipleVendors, shouldBeEnabledByDefault = hasLegIntVendors,
                canShowDetails = isDeviceStorageEnabled
            )
        }
        // Vendors are grouped by the first letter of their name, each group followed by its index item
        val groupedItems = items.groupBy { item ->
            item.vendor.name.firstOrNull()?.uppercaseChar()
                ?.takeIf { it in 'A'..'Z' } ?: '#'
        }
            .flatMap { (key, value) -> value + VendorsListItem.Index(key) }

        // Positions are the final list indices, counting index items, and start at 0 before the
        // header and bulk rows are added. Both vendor and index items must be PositionedListItem,
        // or the cast throws.
        groupedItems.forEachIndexed { index, listItem ->
            (listItem as VendorsListItem.PositionedListItem).position = index
        }
        return groupedItems
    }

    /**
     * Builds the same row as the list does, plus detailedInfo, and leaves position unset.
     */
    fun createVendorItem(vendor: InternalVendor): VendorsListItem.Vendor {
        val description = if (isDeviceStorageEnabled) openPartnerDetailsLabel else null
        return VendorsListItem.Vendor(
            vendor = vendor, accessibilityActionDescription = description,
            accessibilityStateActionDescription = thisPartnerActions, accessibilityStateDescription = consentStatusLabels,
            hasBulkAction = hasMultipleVendors, shouldBeEnabledByDefault = hasLegIntVendors,
            canShowDetails = isDeviceStorageEnabled,
            detailedInfo = buildVendorItemDetails(vendor)
        )
    }

    fun buildVendorItemDetails(vendor: InternalVendor): VendorsListItem.Vendor.DetailedInfo {
        return VendorsListItem.Vendor.DetailedInfo(
            title = getVendorTitle(vendor),
            accessibilityTitle = getVendorNameLabel(vendor),
            state = if (hasConsentOrLegInt(vendor)) getVendorState(vendor) else null,
            hasMiddleState = !vendor.hasOnlyLegIntPurposes() && !hasLegIntVendors
        )
    }

    /**
     * The non-breaking space keeps the badge's two words on one line. Example: name "Acme" gives
     * "Acme \t\t IAB TCF", 15 characters. The badge starts at 15 - 7 = 8 and runs to 15, and that
     * range is coloured with the theme's primary colour and made bold.
     */
    fun getVendorTitle(vendor: InternalVendor): CharSequence {
        if (isIabVendor(vendor)) {
            val vendorName = vendor.name.unescapeAmpersands()
            val iabBadgeName = "IAB\u00A0TCF"
            val iabTag = "$vendorName \t\t $iabBadgeName"

            val spannableString = SpannableString(iabTag)
            val startIndex = spannableString.length - iabBadgeName.length
            val endIndex = spannableString.length

            val primaryColor = themeProvider.primaryColor
            spannableString.setSpan(
                ForegroundColorSpan(primaryColor),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            return spannableString
        }

        return vendor.name.unescapeAmpersands()
    }

    /**
     * The spoken label replaces the tabs and styling of getVendorTitle with a comma before the
     * badge.
     */
    private fun getVendorNameLabel(vendor: InternalVendor): String {
        return if (isIabVendor(vendor))
            "${vendor.name.unescapeAmpersands()}, IAB\u00A0TCF"
        else
            vendor.name.unescapeAmpersands()
    }

    /**
     * Enabled wins over disabled. A vendor with no purposes satisfies both checks and is shown as
     * ENABLED.
     */
    fun getVendorState(vendor: InternalVendor): DidomiToggle.State {
        return when {
            isVendorConsentEnabled(vendor) -> DidomiToggle.State.ENABLED
            isVendorDisabled(vendor) -> DidomiToggle.State.DISABLED
            else -> DidomiToggle.State.UNKNOWN
        }
    }

    private fun getPurposeById(purposeId: String): InternalPurpose? {
        return vendorRepository.getPurpose(purposeId)
    }

    fun hasConsentOrLegInt(vendor: InternalVendor): Boolean {
        return hasConsentPurposes(vendor) || hasLegIntPurposes(vendor)
    }

    private fun isVendorDisabled(vendor: InternalVendor): Boolean {
        val consentPurposes = hasConsentPurposes(vendor)
        val legIntPurposes = hasLegIntPurposes(vendor)

        // A vendor without legitimate-interest purposes counts as legitimate-interest-disabled,
        // and one without consent purposes counts as consent-disabled, so only the purpose types
        // it has are checked.
        val legIntDisabled = userChoicesInfoProvider.disabledLegIntVendors.contains(vendor) || !legIntPurposes
        return (userChoicesInfoProvider.disabledVendors.contains(vendor) || !consentPurposes) && legIntDisabled
    }

    /**
     * Stops at the first vendor that is not enabled; an empty list returns true.
     */
    fun areAllVendorsEnabled(): Boolean {
        for (vendor in vendors) {
            if (!isVendorConsentEnabled(vendor)) {
                return false
            }
        }
        return true
    }

    /**
     * Are all vendors disabled?
     *
     * @return true if all vendors will be disabled
     */
    fun areAllVendorsDisabled(): Boolean {
        // An empty list returns true here too, but allPartnersState checks areAllVendorsEnabled
        // first.
        for (vendor in vendors) {
            if (!isVendorDisabled(vendor)) {
                return false
            }
        }
        return true
    }

    private fun isIabLegIntVendor(vendor: InternalVendor): Boolean {
        return isIabEnabled && vendor.isIabVendor() && vendor.hasLegIntClaim
    }

    /**
     * With no cookie max age, the result is only the other-means text or null. A positive age
     * gives the duration sentence plus ".", and zero or a negative age gives the session sentence
     * without a period. When non-cookie access is used, its text is appended after a space.
     */
    fun getStorageDurationText(vendor: InternalVendor): String? {
        val variables = mutableMapOf<String, String>()
        variables["{vendorName}"] = vendor.name
        val cookieMaxAgeSeconds = vendor.cookieMaxAgeSeconds

        var mechanisms: String? = null
        if (vendor.usesNonCookieAccess) {
            mechanisms = languagesHelper.getTranslation("other_means_of_storage")
        }

        if (cookieMaxAgeSeconds == null) {
            return mechanisms
        }

        var storageDescription: String
        if (cookieMaxAgeSeconds > 0L) {
            variables["{humanizedStorageDuration}"] = DateUtils.formatDuration(languagesHelper, cookieMaxAgeSeconds)

            // The storage duration is specified
            storageDescription = languagesHelper.getTranslatedText(
                "vendor_storage_duration", TextCase.NONE, variables
            ) + "."
        } else {
            // The storage duration is for the session
            storageDescription = languagesHelper.getTranslatedText(
                "browsing_session_storage_duration", TextCase.NONE, variables
            )
        }

        if (mechanisms != null) {
            storageDescription = String.format("%s %s", storageDescription, mechanisms)
        }

        return storageDescription
    }

    fun getPrivacyPolicyUrl(vendor: InternalVendor): String? {
        // The vendor's own non-blank URL wins, and the per-language lookup uses the same fallback
        // order as getLegIntClaimUrl.
        if (!vendor.privacyPolicyUrl.isNullOrBlank()) {
            return vendor.privacyPolicyUrl
        }

        return vendor.findUrlForLanguages(
            languagesHelper.getLocaleTag(),
            languagesHelper.defaultLanguageCode,
            "en"
        )?.privacy
    }

    fun postEvent(event: Event) {
        eventsRepository.sendEvent(event)
    }

    /**
     * Posts no event for UNKNOWN and does not change the choice sets itself; preferences-saved is
     * reported for every state.
     */
    fun applyAllVendorsState(state: DidomiToggle.State) {
        when (state) {
            DidomiToggle.State.DISABLED -> postEvent(PreferencesClickDisagreeToAllVendorsEvent())
            DidomiToggle.State.ENABLED -> postEvent(PreferencesClickAgreeToAllVendorsEvent())
            else -> {}
        }

        notifyPreferencesSaved()
    }

    /**
     * UNKNOWN calls resetLegIntVendor, which delegates to resetVendor, and posts no event; states
     * outside the three are ignored.
     */
    fun applyConsentState(vendor: InternalVendor, consentStatus: DidomiToggle.State) {
        when (consentStatus) {
            DidomiToggle.State.DISABLED -> {
                removeConsentVendor(vendor)
                postEvent(PreferencesClickVendorDisagreeEvent(vendor.id))
            }
            DidomiToggle.State.ENABLED -> {
                addConsentVendor(vendor)
                postEvent(PreferencesClickVendorAgreeEvent(vendor.id))
            }
            DidomiToggle.State.UNKNOWN -> {
                resetLegIntVendor(vendor)
            }
            else -> { }
        }
    }

    /**
     * Only the purpose types the vendor has are changed, yet a DISABLED or ENABLED event is posted
     * even for a vendor with none.
     */
    fun applyVendorState(vendor: InternalVendor, state: DidomiToggle.State) {
        when (state) {
            DidomiToggle.State.DISABLED -> {
                if (hasConsentPurposes(vendor)) {
                    removeConsentVendor(vendor)
                }

                if (hasLegIntPurposes(vendor)) {
                    removeLegIntVendor(vendor)
                }

                postEvent(PreferencesClickVendorDisagreeEvent(vendor.id))
            }
            DidomiToggle.State.ENABLED -> {
                if (hasConsentPurposes(vendor)) {
                    addConsentVendor(vendor)
                }
                if (hasLegIntPurposes(vendor)) {
                    addLegIntVendor(vendor)
                }

                postEvent(PreferencesClickVendorAgreeEvent(vendor.id))
            }
            // For UNKNOWN, a vendor with consent purposes is reset and legitimate interest is then
            // enabled if it has such purposes. An agree event is posted only for a vendor that has
            // legitimate-interest purposes and no consent purposes.
            DidomiToggle.State.UNKNOWN -> {
                val vendorHasConsentPurposes = hasConsentPurposes(vendor)
                if (vendorHasConsentPurposes) {
                    resetLegIntVendor(vendor)
                }
                if (hasLegIntPurposes(vendor)) {
                    addLegIntVendor(vendor)
                    if (!vendorHasConsentPurposes) {
                        postEvent(PreferencesClickVendorAgreeEvent(vendor.id))
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * Changes only the legitimate-interest choice; UNKNOWN and any other state are ignored with no
     * event.
     */
    fun applyLegIntState(vendor: InternalVendor, legIntStateValue: DidomiToggle.State) {
        when (legIntStateValue) {
            DidomiToggle.State.DISABLED -> {
                removeLegIntVendor(vendor)
                postEvent(PreferencesClickVendorDisagreeEvent(vendor.id))
            }
            DidomiToggle.State.ENABLED -> {
                addLegIntVendor(vendor)
                postEvent(PreferencesClickVendorAgreeEvent(vendor.id))
            }
            else -> { }
        }
    }

    /**
     * These wrappers pass straight to userChoicesInfoProvider, the same object whose sets the
     * state checks read.
     */
    private fun removeConsentVendor(vendor: InternalVendor) {
        userChoicesInfoProvider.disableVendor(vendor)
    }

    private fun removeLegIntVendor(vendor: InternalVendor) {
        userChoicesInfoProvider.disableLegIntVendor(vendor)
    }

    private fun addConsentVendor(vendor: InternalVendor) {
        userChoicesInfoProvider.enableVendor(vendor)
    }

    private fun addLegIntVendor(vendor: InternalVendor) {
        userChoicesInfoProvider.enableLegIntVendor(vendor)
    }

    private fun resetLegIntVendor(vendor: InternalVendor) {
        userChoicesInfoProvider.resetVendor(vendor)
    }

    /**
     * Builds a list of [DataProcessingDisplay] concatenating the data retention duration for each [ConsentItem],
     * when available.
     */
    private fun buildDataProcessingItems(
        dataProcessingList: Collection<ConsentItem>,
        dataRetention: InternalVendor.DataRetention?
    ): List<DataProcessingDisplay> =
        dataProcessingList.sortedWith(NameComparator()).map {
            // Retention comes from a lookup by id, then by IAB id, then the standard retention.
            // Other ConsentItem types, or a null dataRetention, give null. Example: a purpose with
            // 1 day uses the singular key with "{nb}" as "1", and 30 days uses the plural key.
            val retention = dataRetention?.run {
                when (it) {
                    is InternalPurpose ->
                        purposes?.get(it.id) ?: purposes?.get(it.iabId) ?: stdRetention
                    is SpecialPurpose -> specialPurposes?.get(it.id) ?: specialPurposes?.get(it.iabId) ?: stdRetention
                    else -> null
                }?.let { days ->
                    if (days == 1) languagesHelper.translateKey("day_singular", macros = mapOf("{nb}" to days.toString())) else languagesHelper.translateKey("day_plural", macros = mapOf("{nb}" to days.toString()))
                }
            }

            // The retention caption is translated only when a retention text exists, so both are
            // null together.
            DataProcessingDisplay(
                it.name.trim(),
                retention,
                retention?.let { languagesHelper.translateKey("retention_time") }
            )
        }

    /**
     * Uses String.compareTo, which compares UTF-16 code units, so uppercase names sort before
     * lowercase ones ("Zeta" before "alpha").
     */
    class NameComparator : java.util.Comparator<ConsentItem> {
        override fun compare(o1: ConsentItem, o2: ConsentItem): Int {
            return o1.name.compareTo(o2.name)
        }
    }

    companion object
}
