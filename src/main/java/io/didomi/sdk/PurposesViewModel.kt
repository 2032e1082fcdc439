/*
 * Drives a consent preferences screen: it builds the display items for the main purposes list, the
 * category screens and the bulk toggles, and turns toggle changes into updates of the enabled and
 * disabled purpose and vendor sets held by userChoicesInfoProvider. Purposes and categories are
 * read from vendorRepository at construction, when categories are attached to purposes and the
 * list of top-level purposes is built. Toggle handlers update choices, send preference-click
 * events through eventsRepository and notify apiEventsRepository. The save-choices path fills in
 * undecided vendors from the purpose choices, writes every set through consentRepository and
 * closes the screens via navigationManager. Snapshot methods store a copy of the choices so a
 * cancelled screen can restore it, and LiveData fields carry the selected purpose, selected
 * category and toggle states to the views.
 */
package io.didomi.sdk

import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import androidx.lifecycle.MutableLiveData as L
import androidx.lifecycle.ViewModel

import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.events.Event
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickResetAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.purpose.common.model.PurposeCategory
import io.didomi.sdk.view.mobile.DidomiToggle

/**
 * Current choices live in userChoicesInfoProvider, which the methods below mutate directly; this
 * class keeps only a snapshot of them, the configuration flags, the purpose lists and the LiveData
 * observed by the views.
 */
internal open class PurposesViewModel(
    private val apiEventsRepository: ApiEventsRepository,
    val configurationRepository: ConfigurationRepository,
    private val consentRepository: ConsentRepository,
    private val contextHelper: ContextHelper,
    private val eventsRepository: EventsRepository,
    val languagesHelper: LanguagesHelper,
    val userChoicesInfoProvider: Listener,
    private val userStatusRepository: UserStatusRepository,
    val uiProvider: UiProvider,
    val vendorRepository: VendorRepository,
    val logoProvider: LogoProvider,
    private val navigationManager: NavigationManager
) : ViewModel() {
    /**
     * Set by setScrolledToEnd; while it is false and the consent toggle option is on,
     * shouldDisableButtons returns true.
     */
    private var isScrolledToEnd = false
    /**
     * Reset to false in preparePurposes and then latched to true by updateCategoryIcons once any
     * matched category icon resolves to a non-zero drawable id; while false, items get icon id -1.
     */
    private var hasCategoryIcons = false
    /**
     * Copy of the choices taken by snapshotChoices or snapshotPurposeChoices; each snapshot
     * replaces the previous one, and while it is null the restore methods leave the choices as
     * they are.
     */
    private var pendingChanges: PendingChanges? = null
    /**
     * These regulation flags are read lazily from configurationRepository on first use, not at
     * construction.
     */
    private val isCcpa by lazy { configurationRepository.isCcpa }
    private val isGdpr by lazy { configurationRepository.isGdpr }
    private val isMixedRegulation by lazy { configurationRepository.isMixedRegulation }
    val isTcf2OrHigher by lazy { configurationRepository.appConfig.isTcf2OrHigher() }
    val isNotMixed by lazy { configurationRepository.isNotMixed }
    /**
     * True only when the configuration is mixed and not GDPR; the bulk item then hides its toggle
     * and getBulkActionLabel switches to the "you_allow" key.
     */
    val shouldHideBulkToggle by lazy { !isNotMixed && !isGdpr }
    /**
     * A list copy of the purposes in use; getPurpose searches it by id and preparePurposes sorts a
     * further copy of it.
     */
    private var allPurposes: List<InternalPurpose> = vendorRepository.purposesInUse.toList()
    var purposeCategories: List<PurposeCategory> = vendorRepository.getCategories()
        private set
    /**
     * Purposes needing consent; hasAllPurposeChoices and the bulk-state checks compare choice
     * counts against its size.
     */
    val purposes: Set<InternalPurpose> = vendorRepository.consentPurposes
    val legIntPurposes: Set<InternalPurpose> = vendorRepository.legIntPurposes
    /**
     * Holds vendorRepository.legIntVendors and serves as the full vendor set for the leg-int
     * enable and disable helpers and for updateVendorsFromPurposes.
     */
    val allVendors: Set<InternalVendor> = vendorRepository.legIntVendors
    /**
     * selectPurpose sets it and clearSelectedPurpose sets it back to null together with both
     * purpose toggle states.
     */
    val selectedPurpose = L<InternalPurpose?>()
    val selectedCategory = L<PurposeCategory?>()
    /**
     * When set, getCategoryScreenItems gives the category header an empty title.
     */
    val isMixedAgain by lazy { configurationRepository.isMixedFlag }
    /**
     * When true, save and action buttons stay disabled until setScrolledToEnd(true) is called.
     */
    val isConsentToggleEnabled by lazy {
        configurationRepository.appConfig.preferences.isConsentToggleEnabled
    }
    /**
     * When true, getMainListItems ends with the manage-partners footer.
     */
    private val isTcfEnabled by lazy { configurationRepository.appConfig.isTcfEnabled() }
    /**
     * These three hold the toggle state shown for the selected purpose or category; null means
     * nothing is selected.
     */
    val consentToggleState = L<DidomiToggle.State?>()
    val legIntToggleState = L<DidomiToggle.State?>()
    val categoryToggleState = L<DidomiToggle.State?>()

    // Categories without any purpose are left out
    private val categories = purposeCategories.filterNot {
        // Only Category entries are filtered; a top-level Purpose entry stays even if its id
        // matches no purpose, and getPurposeListItems later drops it because no item can be
        // created for it.
        it.getType() == PurposeCategory.Type.Category && getCategoryPurposeIds(it).isEmpty()
    }
    /**
     * Ids of the purposes nested under the kept categories, deduplicated. legIntPurposesList,
     * built next from the top-level Purpose entries followed by all sorted purposes, drops these
     * ids; e.g. entries [Purpose a, Category c with b and d] and purposes [a, b, d, e] give a, a,
     * b, d, e, then a, b, d, e after distinct, then [a, e]. Building that list calls
     * preparePurposes, so categories are attached to purposes during construction.
     */
    private val purposeIds = categories.flatMap { getCategoryPurposeIds(it) }.distinct()

    // Purposes referenced directly by the categories come first; purposes nested in a category are left out
    val legIntPurposesList: List<InternalPurpose> = sequenceOf(
        purposeCategories.asSequence()
            .filter { it.getType() == PurposeCategory.Type.Purpose }
            .mapNotNull { getPurpose(it.purposeId) },
        preparePurposes().asSequence()
    ).flatten()
        .distinct()
        .filterNot { purposeIds.contains(it.id) }
        .toList()
    private val isPurposeAllowed by lazy { configurationRepository.appConfig.preferences.canCloseWhenConsentIsMissing }
    /**
     * When true, onPurposesViewed sends nothing.
     */
    val isLegIntEnabled by lazy { configurationRepository.appConfig.preferences.isLegIntEnabled }
    val isLegIntOnly by lazy {
        val preferences = configurationRepository.appConfig.preferences
        preferences.isLegIntEnabled && !preferences.canCloseWhenConsentIsMissing
    }
    /**
     * Preference content holding the save and saveAndClose labels used by labelMap and
     * hasCustomLabels.
     */
    private val bulkActionType by lazy {
        configurationRepository.appConfig.preferences.content
    }
    /**
     * getSaveButtonLabel translates this label map, with actionKey's key as the default
     * translation key.
     */
    private val labelMap by lazy {
        if (hasCustomLabels) {
            bulkActionType.saveAndClose
        } else {
            bulkActionType.save
        }
    }
    /**
     * True only when saveAndClose holds at least one entry and the regulation is not GDPR.
     */
    private val hasCustomLabels by lazy {
        val saveAndCloseLabels = bulkActionType.saveAndClose
        !saveAndCloseLabels.isNullOrEmpty() && !isGdpr
    }

    /**
     * CCPA is tested before mixed regulation, so a configuration reporting both gets the CCPA key.
     */
    private val actionKey: ActionKeyed by lazy {
        if (isCcpa) {
            CcpaSaveAndCloseAction
        } else if (isMixedRegulation) {
            MixedSaveAndCloseAction
        } else {
            SaveButtonLabel
        }
    }

    /**
     * Computed once at construction from the purposes in use; when none is non-essential, neither
     * the main list nor the purposes list shows a bulk item.
     */
    val shouldShowPurposes = hasNonEssentialPurpose(allPurposes)

    fun getBulkActionLabel(): String {
        return languagesHelper.getTranslation(
            if (shouldHideBulkToggle) "you_allow" else "bulk_action_on_purposes_mobile"
        )
    }

    /**
     * Clears consent choices only, by installing new empty sets; leg-int choices are untouched.
     */
    private fun resetAllPurposes() {
        userChoicesInfoProvider.enabledPurposes = LinkedHashSet()
        userChoicesInfoProvider.disabledPurposes = LinkedHashSet()
    }

    /**
     * Clears the disabled set in place but replaces the enabled set with a fresh copy of every
     * leg-int vendor.
     */
    private fun enableAllLegIntVendors() {
        userChoicesInfoProvider.disabledLegIntVendors.clear()
        userChoicesInfoProvider.enabledLegIntVendors = allVendors.toMutableSet()
    }

    /**
     * Turns every vendor and purpose on for both legal bases, essential consent purposes included,
     * because enableAllPurposes takes the full consent purpose set.
     */
    private fun agreeToAll() {
        enableAllVendors()
        enableAllLegIntVendors()
        enableAllPurposes()
        enableAllLegIntPurposes()
    }

    /**
     * Consent purposes and vendors end up disabled in both branches; the denyAppliesToLegInt
     * preference decides whether leg-int purposes and vendors are disabled too or explicitly
     * enabled.
     */
    private fun disagreeToAll() {
        disableAllPurposes()
        disableAllVendors()
        if (configurationRepository.appConfig.preferences.denyAppliesToLegInt) {
            disableAllLegIntPurposes()
            disableAllLegIntVendors()
            return
        }
        enableAllLegIntPurposes()
        enableAllLegIntVendors()
    }

    /**
     * getConsentToggleAccessibility indexes this list with a state ordinal, so position i must
     * describe the action for the state whose ordinal is i.
     */
    private fun getConsentActionDescriptions(): List<String> {
        return listOf(
            languagesHelper.getTranslation("reset_consent_action", additionalMacros = getSelectedPurposeMacros()),
            languagesHelper.getTranslation("disable_consent_action", additionalMacros = getSelectedPurposeMacros()),
            languagesHelper.getTranslation("enable_consent_action", additionalMacros = getSelectedPurposeMacros())
        )
    }

    /**
     * getLegIntToggleAccessibility indexes this list only with the ordinals of ENABLED and
     * UNKNOWN.
     */
    private fun getLegIntActionDescriptions(): List<String> {
        return listOf(
            languagesHelper.getTranslation("enable_li_action", additionalMacros = getSelectedPurposeMacros()),
            languagesHelper.getTranslation("disable_li_action", additionalMacros = getSelectedPurposeMacros()),
            languagesHelper.getTranslation("enable_li_action", additionalMacros = getSelectedPurposeMacros())
        )
    }

    /**
     * Shared by purpose and category items as their per-state action descriptions.
     */
    private fun getPurposeActionDescriptions(): List<String> {
        return listOf(
            languagesHelper.getTranslation("reset_this_purpose"),
            languagesHelper.getTranslation("disable_this_purpose"),
            languagesHelper.getTranslation("enable_this_purpose")
        )
    }

    private fun getBulkActionDescriptions(): List<String> {
        return listOf(
            languagesHelper.getTranslation("reset_all_data_processing"),
            languagesHelper.getTranslation("disable_all_data_processing"),
            languagesHelper.getTranslation("enable_all_data_processing")
        )
    }

    /**
     * Both toggle accessibility methods read position i as the description of the state whose
     * ordinal is i.
     */
    fun getToggleStateDescriptions(): List<String> {
        return listOf(
            languagesHelper.getTranslation("disabled"),
            languagesHelper.getTranslation("enabled"),
            languagesHelper.getTranslation("unspecified")
        )
    }

    /**
     * Compares only set sizes with the non-essential purpose counts, and the enabled test runs
     * first, so with no non-essential purposes and empty enabled sets the result is ENABLED. E.g.
     * 3 non-essential consent and 2 leg-int purposes with 3 and 2 enabled give ENABLED; with 3 and
     * 1 enabled the result is UNKNOWN unless the disabled sets hold 3 and 2.
     */
    fun getBulkActionState(): DidomiToggle.State {
        if (areAllPurposesEnabled()) {
            return DidomiToggle.State.ENABLED
        }
        if (areAllPurposesDisabled()) {
            return DidomiToggle.State.DISABLED
        }
        return DidomiToggle.State.UNKNOWN
    }

    fun getBackToPurposesAccessibility(): AccessibilityInfo {
        return AccessibilityInfo(
            languagesHelper.getTranslation("close"),
            languagesHelper.getTranslation("go_back_to_purposes_list")
        )
    }

    /**
     * Consent items sorted by name, as shown in the additional data processing block.
     */
    fun getSortedDataProcessing(): List<ConsentItem> {
        return vendorRepository.getConsentItems().sortedBy { it.name }
    }

    /**
     * When a category is selected, the back text names it through the {categoryName} macro;
     * otherwise it points back to the purposes list.
     */
    fun getBackFromPurposeAccessibility(): AccessibilityInfo {
        val closeLabel = languagesHelper.getTranslation("close")
        val category = selectedCategory.value
        val backLabel = category?.let {
            languagesHelper.getTranslation(
                "go_back_to_category_configuration_view",
                additionalMacros = mapOf("{categoryName}" to getCategoryName(it))
            )
        } ?: languagesHelper.getTranslation("go_back_to_purposes_list")
        return AccessibilityInfo(closeLabel, backLabel)
    }

    fun getPurposesTabText(): String = languagesHelper.translate("purposes")

    fun getPurposesTabDescription(): AccessibilityInfo = AccessibilityInfo(
        "${getPurposesTabText()}, ${languagesHelper.getTranslation("tab_menu_description")}",
        languagesHelper.getTranslation("go_to_purpose_configuration_view")
    )
    fun shouldHideLogo(isMainScreen: Boolean) = true

    fun getTitle(): String {
        return languagesHelper.translate("preferences.content.title")
    }

    fun getClosePurposeAccessibility(): AccessibilityInfo {
        return AccessibilityInfo(
            languagesHelper.getTranslation("close"),
            languagesHelper.getTranslation("close_purpose_view")
        )
    }

    /**
     * Special features are labelled as opt-in instead of consent.
     */
    fun getConsentLabel(): String {
        if (isSelectedPurposeSpecialFeature()) {
            return languagesHelper.translate("opt_in")
        }
        return languagesHelper.translate("consent")
    }

    fun getDisabledLegIntPurposes(): Set<InternalPurpose> {
        return userChoicesInfoProvider.disabledLegIntPurposes
    }

    fun getDisabledPurposes(): Set<InternalPurpose> {
        return userChoicesInfoProvider.disabledPurposes
    }

    fun getDisabledVendors(): Set<InternalVendor> {
        return userChoicesInfoProvider.disabledVendors
    }

    fun getDisabledLegIntVendors(): Set<InternalVendor> {
        return userChoicesInfoProvider.disabledLegIntVendors
    }

    fun getRefuseDataProcessingLabel(): String {
        return languagesHelper.getTranslation("refuse_data_processing")
    }

    fun getManagePartnersLabel(): String {
        return languagesHelper.getTranslation("manage_our_partners")
    }

    /**
     * Passes the configured disagreeToAll content to translateText together with a default
     * translation key.
     */
    fun getDisagreeToAllLabel(): String {
        return languagesHelper.translateText(
            configurationRepository.appConfig.preferences.content.disagreeToAll,
            "disagree_to_all_c0355616"
        )
    }

    /**
     * Returns a sorted copy of allPurposes. When categories exist it first hands them to
     * onPurposesLoaded, then resets hasCategoryIcons and sets each purpose's category to the
     * top-level entry whose purposeId equals its id; nested children are never matched. The copy
     * holds the same purpose objects as allPurposes, so the assigned categories are seen
     * everywhere those objects are used.
     */
    fun preparePurposes(): List<InternalPurpose> {
        val purposesList = allPurposes.toMutableList()
        purposesList.sortPurposes()
        if (purposeCategories.isNotEmpty()) {
            onPurposesLoaded(purposesList, purposeCategories)
            hasCategoryIcons = false
            for (purpose in purposesList) {
                for (category in purposeCategories) {
                    assignCategory(purpose, category)
                }
            }
        }
        return purposesList
    }

    fun getEnabledLegIntPurposes(): Set<InternalPurpose> {
        return userChoicesInfoProvider.enabledLegIntPurposes
    }

    fun getEnabledPurposes(): Set<InternalPurpose> {
        return userChoicesInfoProvider.enabledPurposes
    }

    /**
     * && binds tighter than ||, so CCPA enables saving on its own; otherwise every purpose needs a
     * choice and isSaveDisabled must be false.
     */
    fun isSaveEnabled(): Boolean {
        return hasAllPurposeChoices() && !isSaveDisabled() || isCcpa
    }

    fun getEnabledVendors(): Set<InternalVendor> {
        return userChoicesInfoProvider.enabledVendors
    }

    /**
     * A purpose that needs no consent counts as chosen; no selection gives false.
     */
    fun isSelectedPurposeChosen(): Boolean {
        val purpose = selectedPurpose.value ?: return false
        return getEnabledPurposes().containsPurpose(purpose) ||
            getDisabledPurposes().containsPurpose(purpose) ||
            !purposes.containsPurpose(purpose)
    }

    fun getEnabledLegIntVendors(): Set<InternalVendor> {
        return userChoicesInfoProvider.enabledLegIntVendors
    }

    fun isSelectedPurposeEssential(): Boolean {
        val purpose = selectedPurpose.value
        return purpose != null && purpose.isEssential
    }

    open fun getEssentialPurposeLabel(): String {
        return languagesHelper.getTranslation("essential_purpose_label", TextCase.UPPER_CASE)
    }

    fun isSelectedPurposeSpecialFeature(): Boolean {
        val purpose = selectedPurpose.value
        return purpose != null && purpose.isSpecialFeature
    }

    /**
     * Only required vendors listed in the stored user status change; the enabled list is tested
     * first, so a vendor in both lists is enabled, and one in neither keeps its current choice.
     */
    fun restoreVendorsFromUserStatus() {
        val vendors = userStatusRepository.getUserStatus().vendors
        for (vendor in getRequiredVendors()) {
            if (vendors.consent.enabled.contains(vendor.id)) {
                userChoicesInfoProvider.enableVendor(vendor)
            } else if (vendors.consent.disabled.contains(vendor.id)) {
                userChoicesInfoProvider.disableVendor(vendor)
            }
        }
    }

    /**
     * Empty when nothing is selected or the purpose has no illustrations; each entry is trimmed.
     */
    fun getSelectedPurposeIllustrations(): List<String> {
        return selectedPurpose.value?.illustrations?.map { it.trim() } ?: emptyList()
    }

    open fun getIllustrationsExplanation(): String {
        return languagesHelper.getTranslation("purpose_illustration_explanation")
    }

    /**
     * True when no consent choice exists and leg-int choices are at their default: nothing
     * disabled, and the enabled set either empty or as large as the full leg-int set. E.g. 4
     * leg-int purposes all enabled with no consent choices gives true.
     */
    fun hasNoSelections(): Boolean {
        return getEnabledPurposes().isEmpty() &&
                getDisabledPurposes().isEmpty() &&
                (
                        getEnabledLegIntPurposes().isEmpty() ||
                                getEnabledLegIntPurposes().size == legIntPurposes.size
                        ) &&
                getDisabledLegIntPurposes().isEmpty()
    }

    /**
     * Choices are saved before the event is sent, then the preferences screen and the notice are
     * closed, in that order.
     */
    fun onAgreeToAll() {
        agreeToAll()
        saveChoices()
        sendEvent(PreferencesClickAgreeToAllEvent())
        navigationManager.closePreferences()
        navigationManager.closeNotice()
    }

    fun getLegitimateInterestLabel(): String {
        return languagesHelper.translate("legitimate_interest")
    }

    /**
     * Puts back the last snapshot, if any, then clears the selected purpose and its toggle states.
     */
    fun restoreChoices() {
        pendingChanges?.restoreTo(userChoicesInfoProvider)
        clearSelectedPurpose()
    }

    // Called before categories are assigned to the purposes; does nothing by default
    open fun onPurposesLoaded(purposes: List<InternalPurpose>, categories: List<PurposeCategory>) {
    }

    /**
     * Must run before the screen's edits for restoreChoices to have something to go back to.
     */
    fun snapshotChoices() {
        pendingChanges = PendingChanges.create(userChoicesInfoProvider)
    }

    /**
     * Supplies {targetName} to the action descriptions; an empty string stands in when nothing is
     * selected.
     */
    fun getSelectedPurposeMacros(): Map<String, String> {
        val name = selectedPurpose.value?.name
        return mapOf("{targetName}" to (name ?: ""))
    }

    /**
     * Same flow as onAgreeToAll with the deny rules of disagreeToAll and the disagree event.
     */
    fun onDisagreeToAll() {
        disagreeToAll()
        saveChoices()
        sendEvent(PreferencesClickDisagreeToAllEvent())
        navigationManager.closePreferences()
        navigationManager.closeNotice()
    }

    fun onCloseClicked() {
        navigationManager.closePreferences()
    }

    /**
     * A null legal description is turned into an empty string before the HTML is converted to
     * plain text.
     */
    fun getSelectedPurposeLegalDescription(): String {
        val descriptionLegal = selectedPurpose.value?.descriptionLegal
        return descriptionLegal.orEmpty().fromHtml2().toString()
    }

    /**
     * Restores the snapshot, pushes the selected purpose's restored toggle states to the LiveData,
     * then clears the selection, which sets both toggle states back to null.
     */
    fun restorePurposeChoices() {
        pendingChanges?.restoreTo(userChoicesInfoProvider)
        val purpose = selectedPurpose.value
        if (purpose != null) {
            legIntToggleState.value = getLegIntState(purpose)
            consentToggleState.value = getConsentState(purpose)
        }
        clearSelectedPurpose()
    }

    fun snapshotPurposeChoices() {
        pendingChanges = PendingChanges.create(userChoicesInfoProvider)
    }

    fun getPreferencesMessage(): String {
        return languagesHelper.translateText(
            configurationRepository.appConfig.preferences.content.text,
            "preferences_message"
        )
    }

    fun onPurposeChanged() {
        apiEventsRepository.triggerPurposeChangedEvent()
    }

    /**
     * Trimmed so surrounding whitespace from the configuration is not displayed.
     */
    fun getPurposeDescription(purpose: InternalPurpose): String {
        return purpose.description.trim()
    }

    /**
     * Sends the purposes-viewed API event only when legitimate interest is disabled in the
     * preferences.
     */
    fun onPurposesViewed() {
        if (isLegIntEnabled) {
            return
        }
        apiEventsRepository.triggerPurposesViewedEvent()
    }

    /**
     * Disables every required vendor; the enabled set is cleared in place while the disabled set
     * is replaced.
     */
    fun disableAllVendors() {
        userChoicesInfoProvider.enabledVendors.clear()
        userChoicesInfoProvider.disabledVendors = getRequiredVendors().toMutableSet()
    }

    /**
     * Vendors without an explicit choice are derived from the purpose choices and saved before the
     * event is sent and both screens close.
     */
    fun onSaveChoices() {
        applyAndSaveChoices()
        sendEvent(PreferencesClickSaveChoicesEvent())
        navigationManager.closePreferences()
        navigationManager.closeNotice()
    }

    fun getPurposeName(purpose: InternalPurpose): String {
        return purpose.name
    }

    fun onBackClicked() {
        navigationManager.closePreferences()
    }

    /**
     * Installs a new empty enabled set and a disabled set copied from every leg-int purpose.
     */
    fun disableAllLegIntPurposes() {
        userChoicesInfoProvider.enabledLegIntPurposes = LinkedHashSet()
        userChoicesInfoProvider.disabledLegIntPurposes = legIntPurposes.toMutableSet()
    }

    fun getRequiredVendors(): Set<InternalVendor> {
        return vendorRepository.purposeVendors
    }

    /**
     * Open so subclasses can extend it; clears the purpose selection and both purpose toggle
     * states but leaves selectedCategory as it is.
     */
    open fun clearSelectedPurpose() {
        selectedPurpose.value = null
        consentToggleState.value = null
        legIntToggleState.value = null
    }

    /**
     * Only for TCF 2 or higher; counts required vendors whose purposeIds contain the purpose id.
     * E.g. 3 matching vendors give the simple_partners_count text with {nb}=3 as both the label
     * and the accessibility label; 0 matching vendors give null.
     */
    fun getConsentPartnersLabel(purpose: InternalPurpose): Pair<String, AccessibilityInfo>? {
        val showCount = isTcf2OrHigher
        var result: Pair<String, AccessibilityInfo>? = null
        if (showCount) {
            val label = getPartnersCountLabel(vendorRepository.purposeVendors.filter { purpose.id in it.purposeIds }.size)
            if (label != null) {
                result = Pair(
                    label,
                    AccessibilityInfo(
                        label,
                        languagesHelper.getTranslation(
                            "view_partners_for_purpose_consent",
                            additionalMacros = mapOf("{targetName}" to getPurposeName(purpose))
                        )
                    )
                )
            }
        }
        return result
    }

    /**
     * Writes all eight choice sets in one call; the last three arguments are the same fixed values
     * on every call from this method.
     */
    fun saveChoices() {
        consentRepository.updateConsentStatus(
            getEnabledPurposes(),
            getDisabledPurposes(),
            getEnabledLegIntPurposes(),
            getDisabledLegIntPurposes(),
            getEnabledVendors(),
            getDisabledVendors(),
            getEnabledLegIntVendors(),
            getDisabledLegIntVendors(),
            null,
            true,
            "click"
        )
    }

    /**
     * Same as getConsentPartnersLabel, but counts leg-int vendors by their legIntPurposeIds and
     * uses the leg-int accessibility text.
     */
    fun getLegIntPartnersLabel(purpose: InternalPurpose): Pair<String, AccessibilityInfo>? {
        val showCount = isTcf2OrHigher
        var result: Pair<String, AccessibilityInfo>? = null
        if (showCount) {
            val label = getPartnersCountLabel(vendorRepository.legIntVendors.filter { purpose.id in it.legIntPurposeIds }.size)
            if (label != null) {
                result = Pair(
                    label,
                    AccessibilityInfo(
                        label,
                        languagesHelper.getTranslation(
                            "view_partners_for_purpose_li",
                            additionalMacros = mapOf("{targetName}" to getPurposeName(purpose))
                        )
                    )
                )
            }
        }
        return result
    }

    fun getSaveButtonLabel(): String {
        return languagesHelper.translateText(labelMap, actionKey.key)
    }

    /**
     * True only for a selected purpose whose consent is not essential.
     */
    fun hasSelectedPurposeConsent(): Boolean {
        val purpose = selectedPurpose.value
        return purpose != null && purpose.isConsentNotEssential
    }

    /**
     * Builds the purpose list from direct Purpose children without deduplication, so a purpose
     * listed twice counts twice toward the more-than-one rule.
     */
    fun shouldHideCategoryBulkAction(category: PurposeCategory): Boolean {
        val categoryPurposes = category.children.mapNotNull { getPurposeFromCategory(it) }
        return !shouldShowCategoryBulkAction(categoryPurposes)
    }

    fun getDisabledSaveButtonDescription(): String {
        return languagesHelper.getTranslation("disabled_save_button_description")
    }

    /**
     * Special features never get a leg-int toggle, even when their leg-int is not essential.
     */
    fun hasSelectedPurposeLegInt(): Boolean {
        val purpose = selectedPurpose.value
        return purpose != null && purpose.isLegitimateInterestNotEssential && !purpose.isSpecialFeature
    }

    fun getSaveLabel(): String {
        return languagesHelper.translateText(
            configurationRepository.appConfig.preferences.content.save,
            "save_11a80ec3"
        )
    }

    /**
     * Leg-int is accepted by default; only presence in the disabled leg-int set makes this false.
     */
    fun isLegIntAccepted(purpose: InternalPurpose?): Boolean {
        return !userChoicesInfoProvider.disabledLegIntPurposes.containsPurpose(purpose)
    }

    fun getSaveVendorAccessibility(): AccessibilityInfo {
        return AccessibilityInfo(
            getSaveLabel(),
            languagesHelper.getTranslation("save_vendor_and_back_to_purpose")
        )
    }

    /**
     * Compares sizes, not members: consent enabled plus disabled must equal the consent purpose
     * count, and likewise for leg-int. E.g. 5 consent purposes with 3 enabled and 2 disabled, plus
     * 2 leg-int purposes both enabled, give true.
     */
    fun hasAllPurposeChoices(): Boolean {
        val enabledCount = getEnabledPurposes().size
        if (getDisabledPurposes().size + enabledCount == purposes.size) {
            val enabledLegIntCount = getEnabledLegIntPurposes().size
            if (getDisabledLegIntPurposes().size + enabledLegIntCount == legIntPurposes.size) {
                return true
            }
        }
        return false
    }

    fun getSaveDataProcessingAccessibility(): AccessibilityInfo {
        return AccessibilityInfo(
            getSaveLabel(),
            languagesHelper.getTranslation("save_data_processing_choices")
        )
    }

    /**
     * Closing is allowed by configuration, or whenever the stored consent token is not valid.
     */
    fun isCloseAllowed(): Boolean {
        return configurationRepository.appConfig.preferences.canCloseWhenConsentIsMissing || !consentRepository.isTokenValid
    }

    fun getAcceptDataProcessingLabel(): String {
        return languagesHelper.getTranslation("accept_data_processing")
    }

    fun getScrollIndicatorLabel(): String {
        return languagesHelper.getTranslation("disable_buttons_until_scroll_indicator", TextCase.UPPER_CASE)
    }

    /**
     * Buttons stay disabled until the list has been scrolled to the end, and only when the consent
     * toggle option is on.
     */
    fun shouldDisableButtons(): Boolean {
        return isConsentToggleEnabled && !isScrolledToEnd
    }

    fun hasAdditionalDataProcessing(): Boolean {
        return vendorRepository.getConsentItems().isNotEmpty()
    }

    fun getConsentManagementLabel(): String {
        return languagesHelper.getTranslation("consent_management")
    }

    fun hasSelectedPurposeLegalDescription(): Boolean {
        val descriptionLegal = selectedPurpose.value?.descriptionLegal ?: return false
        return !descriptionLegal.isBlank()
    }

    fun shouldShowStorageDisclosure(): Boolean {
        return configurationRepository.appConfig.isStorageDisclosureEnabled()
    }

    fun getKnowMoreLabel(): String {
        return languagesHelper.getTranslation("know_more_about_this_purpose")
    }

    /**
     * A null toggle state is treated as UNKNOWN, and its ordinal picks both the action text and
     * the state text.
     */
    fun getConsentToggleAccessibility(): AccessibilityInfo {
        val ordinal = (consentToggleState.value ?: DidomiToggle.State.UNKNOWN).ordinal
        return AccessibilityInfo(
            "${languagesHelper.getTranslation("consent")}, ${selectedPurpose.value?.name ?: ""}",
            getConsentActionDescriptions()[ordinal],
            getToggleStateDescriptions()[ordinal]
        )
    }

    fun shouldShowAdditionalDataProcessing(): Boolean {
        return hasAdditionalDataProcessing()
    }

    /**
     * Disabled only while scrolling is still required, not every purpose has a choice, and
     * hasNoSelections holds.
     */
    fun isSaveDisabled(): Boolean {
        return shouldDisableButtons() && !hasAllPurposeChoices() && hasNoSelections()
    }

    /**
     * A null leg-int state counts as ENABLED; the action text uses ENABLED's position when the
     * state is enabled and UNKNOWN's otherwise, while the state text uses the actual state.
     */
    fun getLegIntToggleAccessibility(): AccessibilityInfo {
        val state = legIntToggleState.value ?: DidomiToggle.State.ENABLED
        val actionState = if (state == DidomiToggle.State.ENABLED) state else DidomiToggle.State.UNKNOWN
        return AccessibilityInfo(
            "${languagesHelper.getTranslation("legitimate_interest")}, ${selectedPurpose.value?.name ?: ""}",
            getLegIntActionDescriptions()[actionState.ordinal],
            getToggleStateDescriptions()[state.ordinal]
        )
    }

    /**
     * Seeds the provider's choice sets from the stored consent token and the vendor repository.
     */
    fun initUserChoices() {
        userChoicesInfoProvider.initialize(consentRepository.consentToken, vendorRepository)
    }

    /**
     * Only vendors with no explicit choice are decided, from the required vendors for consent and
     * from allVendors for leg-int, and both use isVendorEnabledByPurposes. E.g. an undecided
     * vendor with purposes [1, 2], where only 2 is enabled, is enabled on both bases; vendors the
     * user already set are never changed.
     */
    open fun updateVendorsFromPurposes() {
        val undecidedVendors = getRequiredVendors() - userChoicesInfoProvider.enabledVendors -
            userChoicesInfoProvider.disabledVendors
        for (vendor in undecidedVendors) {
            if (isVendorEnabledByPurposes(vendor)) {
                userChoicesInfoProvider.enableVendor(vendor)
            } else {
                userChoicesInfoProvider.disableVendor(vendor)
            }
        }
        val undecidedLegIntVendors = allVendors - userChoicesInfoProvider.enabledLegIntVendors -
            userChoicesInfoProvider.disabledLegIntVendors
        for (vendor in undecidedLegIntVendors) {
            if (isVendorEnabledByPurposes(vendor)) {
                userChoicesInfoProvider.enableLegIntVendor(vendor)
            } else {
                userChoicesInfoProvider.disableLegIntVendor(vendor)
            }
        }
    }

    fun getAdditionalDataProcessingTitle(): String {
        return languagesHelper.getTranslation("list_of_additional_data_processing_on_purposes")
    }

    /**
     * Open so subclasses can extend the save; vendors are filled in first because saveChoices
     * reads the vendor sets.
     */
    open fun applyAndSaveChoices() {
        updateVendorsFromPurposes()
        saveChoices()
    }

    fun getAgreeToAllLabel(): String {
        return languagesHelper.translateText(
            configurationRepository.appConfig.preferences.content.agreeToAll,
            "agree_to_all_5b7ca45d"
        )
    }

    fun isConsentRequired(): Boolean {
        return consentRepository.shouldRequestConsent()
    }

    /**
     * Clears the enabled set in place and replaces the disabled set with every leg-int vendor.
     */
    private fun disableAllLegIntVendors() {
        userChoicesInfoProvider.enabledLegIntVendors.clear()
        userChoicesInfoProvider.disabledLegIntVendors = allVendors.toMutableSet()
    }

    fun setScrolledToEnd(scrolledToEnd: Boolean) {
        isScrolledToEnd = scrolledToEnd
    }

    /**
     * Needs the category bulk option, at least one non-essential purpose, and more than one
     * purpose in the given list.
     */
    fun shouldShowCategoryBulkAction(purposes: List<InternalPurpose>): Boolean {
        return configurationRepository.isCategoryBulkActionEnabled() &&
            hasNonEssentialPurpose(purposes) &&
            purposes.size > 1
    }

    /**
     * The same purpose and category items as the main list, without header or footers; the bulk
     * item, when shown, comes first.
     */
    fun getPurposeItems(accessibilityAnnounceState: Boolean): List<Identified> {
        val items = ArrayList<Identified>()
        val purposeItems = getPurposeListItems()
        if (shouldShowBulkAction(purposeItems)) {
            items.add(createBulkItem(accessibilityAnnounceState))
        }
        items.addAll(purposeItems)
        return items.toList()
    }

    /**
     * Order: header, optional bulk item, purpose and category items, optional additional data
     * processing, optional storage disclosure, and the partners footer when TCF is enabled.
     */
    fun getMainListItems(): List<Identified> {
        val items = ArrayList<Identified>()
        items.add(createHeaderItem())
        val purposeItems = getPurposeListItems()
        if (shouldShowBulkAction(purposeItems)) {
            items.add(createBulkItem(false))
        }
        items.addAll(purposeItems)
        if (hasAdditionalDataProcessing()) {
            val title = getAdditionalDataProcessingTitle()
            val knowMoreLabel = getKnowMoreLabel()
            val entries = getSortedDataProcessing().map { createDataProcessingEntry(it) }
            items.add(PurposeDisplayAdditionalDataProcessing(title, knowMoreLabel, entries))
        }
        if (shouldShowStorageDisclosure()) {
            items.add(
                PurposeDisplaySdkStorageDisclosure(
                    languagesHelper.getTranslation("sdk_storage_disclosure_title"),
                    languagesHelper.getTranslation("sdk_storage_disclosure_accessibility")
                )
            )
        }
        if (isTcfEnabled) {
            items.add(PurposeFooterVendor(getManagePartnersLabel()))
        }
        return items
    }

    /**
     * Takes the distinct states of the non-essential direct purpose children: one shared state is
     * returned, while none (no children or all essential) or several give UNKNOWN. E.g. ENABLED
     * and ENABLED give ENABLED; ENABLED and DISABLED give UNKNOWN.
     */
    fun getCategoryState(category: PurposeCategory): DidomiToggle.State {
        val states = category.children
            .mapNotNull { getPurposeFromCategory(it) }
            .filter { !it.isEssential }
            .map { getPurposeState(it) }
            .distinct()
        if (states.size == 1) {
            return states.first()
        }
        return DidomiToggle.State.UNKNOWN
    }

    /**
     * Unlike disableAllPurposes, essential consent purposes are left out of the disabled set.
     */
    fun disableAllNonEssentialPurposes() {
        userChoicesInfoProvider.enabledPurposes = LinkedHashSet()
        val allRequiredPurposes = vendorRepository.consentPurposes
        userChoicesInfoProvider.disabledPurposes =
            consentRepository.withoutEssentialPurposes(allRequiredPurposes).toMutableSet()
    }

    /**
     * Replaces both leg-int sets: every leg-int purpose enabled, none disabled.
     */
    fun enableAllLegIntPurposes() {
        userChoicesInfoProvider.enabledLegIntPurposes = legIntPurposes.toMutableSet()
        userChoicesInfoProvider.disabledLegIntPurposes = LinkedHashSet()
    }

    /**
     * Enables each non-essential legal basis and sends the agree event; the API notification is
     * left to the caller, as in onPurposeStateChanged.
     */
    fun onPurposeAgreed(purpose: InternalPurpose) {
        enablePurpose(purpose)
        sendEvent(PreferencesClickPurposeAgreeEvent(purpose.id))
    }

    fun selectPurpose(item: InternalPurpose) {
        selectedPurpose.value = item
    }

    fun isLegIntNotEssential(purpose: InternalPurpose): Boolean {
        return purpose.isLegitimateInterestNotEssential
    }

    /**
     * Requires the global bulk option, at least one non-essential purpose in use, and more than
     * one list item.
     */
    private fun shouldShowBulkAction(purposeItems: List<PurposeDisplayItem>): Boolean {
        return configurationRepository.isBulkActionEnabled() && shouldShowPurposes && purposeItems.size > 1
    }

    /**
     * Leg-int defaults to ENABLED; only presence in the disabled set yields DISABLED.
     */
    private fun getLegIntState(purpose: InternalPurpose): DidomiToggle.State {
        if (userChoicesInfoProvider.disabledLegIntPurposes.containsPurpose(purpose)) {
            return DidomiToggle.State.DISABLED
        }
        return DidomiToggle.State.ENABLED
    }

    private fun isLegIntPurpose(purpose: InternalPurpose): Boolean {
        return legIntPurposes.contains(purpose)
    }

    /**
     * The bulk check uses the distinct child purposes, and duplicate purpose items are removed
     * after they are created.
     */
    fun getCategoryItems(category: PurposeCategory, accessibilityAnnounceState: Boolean): List<Identified> {
        val items = ArrayList<Identified>()
        val categoryPurposes = category.children.mapNotNull { getPurposeFromCategory(it) }
        if (shouldShowCategoryBulkAction(categoryPurposes.distinct())) {
            items.add(createCategoryBulkItem(getCategoryState(category), accessibilityAnnounceState))
        }
        val purposeItems = category.children
            .mapNotNull { getPurposeFromCategory(it) }
            .mapNotNull { createPurposeItem(it) }
        items.addAll(purposeItems.distinct())
        return items.toList()
    }

    /**
     * ENABLED when each non-essential legal basis is in its enabled set; otherwise DISABLED only
     * when each non-essential basis is in its disabled set, and UNKNOWN for mixed or missing
     * choices. A purpose with both bases essential is ENABLED. E.g. consent enabled but leg-int
     * disabled gives UNKNOWN.
     */
    fun getPurposeState(purpose: InternalPurpose): DidomiToggle.State {
        val state = DidomiToggle.State.UNKNOWN
        if (!userChoicesInfoProvider.enabledPurposes.containsPurpose(purpose) && isConsentNotEssential(purpose) ||
            !userChoicesInfoProvider.enabledLegIntPurposes.containsPurpose(purpose) && isLegIntNotEssential(purpose)
        ) {
            if (!userChoicesInfoProvider.disabledPurposes.containsPurpose(purpose) && isConsentNotEssential(purpose) ||
                !userChoicesInfoProvider.disabledLegIntPurposes.containsPurpose(purpose) && isLegIntNotEssential(purpose)
            ) {
                return state
            }
            return DidomiToggle.State.DISABLED
        }
        return DidomiToggle.State.ENABLED
    }

    fun onPurposeDisagreed(purpose: InternalPurpose) {
        disablePurpose(purpose)
        sendEvent(PreferencesClickPurposeDisagreeEvent(purpose.id))
    }

    /**
     * Linear search of allPurposes by id; null when no purpose has that id.
     */
    fun getPurpose(id: String): InternalPurpose? {
        return allPurposes.firstOrNull { it.id == id }
    }

    /**
     * Ids of direct Purpose children that resolve to a purpose; nested Category children and
     * unknown ids are skipped.
     */
    fun getCategoryPurposeIds(category: PurposeCategory): Set<String> {
        return category.children.mapNotNull { getPurposeFromCategory(it)?.id }.toSet()
    }

    /**
     * Null input gives null. The item id is the hash code of the category id, and the icon is
     * looked up only when some category icon has resolved, otherwise -1.
     */
    private fun createCategoryItem(category: PurposeCategory?): PurposeDisplayItem? {
        if (category != null) {
            val name = getCategoryName(category)
            val essentialLabel = getEssentialPurposeLabel()
            val isEssential = isEssentialCategory(category)
            val itemId = category.id.hashCode().toLong()
            val type = Identified.ItemType.Category
            val categoryId = category.id
            val iconId = if (hasCategoryIcons) contextHelper.getDrawableId(category.icon) else -1
            val state = getCategoryState(category)
            val accessibilityLabel = if (isEssential) String.format("%s, %s", name, essentialLabel) else name
            val knowMoreLabel = getKnowMoreLabel()
            val actionDescriptions = getPurposeActionDescriptions()
            val stateDescriptions = getToggleStateDescriptions()
            return PurposeDisplayItem(
                itemId,
                type,
                categoryId,
                iconId,
                name,
                essentialLabel,
                isEssential,
                false,
                accessibilityLabel,
                knowMoreLabel,
                state,
                actionDescriptions,
                stateDescriptions,
                false
            )
        }
        return null
    }

    /**
     * Consent goes back to no choice, while leg-int is enabled again, since leg-int is accepted by
     * default.
     */
    private fun resetPurpose(purpose: InternalPurpose) {
        if (isConsentNotEssential(purpose)) {
            userChoicesInfoProvider.resetPurpose(purpose)
        }
        if (isLegIntNotEssential(purpose)) {
            enableLegIntPurpose(purpose)
        }
    }

    /**
     * Counts only: the enabled sets must be as large as the non-essential consent and leg-int
     * purpose sets.
     */
    fun areAllPurposesEnabled(): Boolean {
        val requiredPurposes = consentRepository.withoutEssentialPurposes(HashSet(purposes))
        val requiredLegIntPurposes = consentRepository.withoutEssentialPurposes(HashSet(legIntPurposes))
        return requiredPurposes.size == userChoicesInfoProvider.enabledPurposes.size &&
            requiredLegIntPurposes.size == userChoicesInfoProvider.enabledLegIntPurposes.size
    }

    /**
     * Unlike getCategoryItems, the bulk check here uses the raw child list, and the header title
     * is empty when isMixedAgain is set.
     */
    fun getCategoryScreenItems(category: PurposeCategory): List<Identified> {
        val items = ArrayList<Identified>()
        val categoryPurposes = category.children.mapNotNull { getPurposeFromCategory(it) }
        if (isMixedAgain) {
            items.add(PurposeDisplayCategoryHeader("", getCategoryDescription(category)))
        } else {
            items.add(PurposeDisplayCategoryHeader(getCategoryName(category), getCategoryDescription(category)))
        }
        if (shouldShowCategoryBulkAction(categoryPurposes)) {
            items.add(createCategoryBulkItem(getCategoryState(category), false))
        }
        val purposeItems = category.children
            .mapNotNull { getPurposeFromCategory(it) }
            .mapNotNull { createPurposeItem(it) }
        items.addAll(purposeItems.distinct())
        return items
    }

    fun isConsentNotEssential(purpose: InternalPurpose): Boolean {
        return purpose.isConsentNotEssential
    }

    fun isLegitimateInterestOnly(purpose: InternalPurpose): Boolean {
        return purpose.isLegitimateInterestOnly
    }

    /**
     * Only Purpose entries resolve; Category entries and unknown ids give null.
     */
    fun getPurposeFromCategory(purposeCategory: PurposeCategory): InternalPurpose? {
        if (purposeCategory.getType() == PurposeCategory.Type.Purpose) {
            return getPurpose(purposeCategory.purposeId)
        }
        return null
    }

    /**
     * Walks the kept categories in order: Purpose entries become items only when their purpose is
     * in legIntPurposesList, and Category entries become category items. Purposes of that list
     * with no category are appended last; top-level Purpose entries had their category set in
     * preparePurposes, so they are not listed twice.
     */
    fun getPurposeListItems(): List<PurposeDisplayItem> {
        val items = ArrayList<PurposeDisplayItem>()
        val categoryItems = categories.mapNotNull { category ->
            if (category.getType() != PurposeCategory.Type.Category) {
                createPurposeItem(legIntPurposesList.firstOrNull { category.purposeId == it.id })
            } else {
                createCategoryItem(category)
            }
        }
        items.addAll(categoryItems)
        val uncategorizedItems = legIntPurposesList
            .filter { it.category == null }
            .mapNotNull { createPurposeItem(it) }
        items.addAll(uncategorizedItems)
        return items
    }

    /**
     * Reads both legal-basis states of the given purpose from the current choices into the toggle
     * LiveData.
     */
    fun refreshToggleStates(selectedPurpose: InternalPurpose) {
        legIntToggleState.value = getLegIntState(selectedPurpose)
        consentToggleState.value = getConsentState(selectedPurpose)
    }

    fun setConsentToggleState(value: DidomiToggle.State) {
        consentToggleState.value = value
    }

    /**
     * Changes only the consent basis, unlike onPurposeStateChanged; UNKNOWN resets it without a
     * click event. The toggle LiveData is updated before the API event is triggered.
     */
    fun onConsentStateChanged(purpose: InternalPurpose, state: DidomiToggle.State) {
        setConsentState(purpose, state)
        when (state) {
            DidomiToggle.State.DISABLED -> sendEvent(PreferencesClickPurposeDisagreeEvent(purpose.id))
            DidomiToggle.State.ENABLED -> sendEvent(PreferencesClickPurposeAgreeEvent(purpose.id))
            else -> {}
        }
        consentToggleState.value = state
        onPurposeChanged()
    }

    /**
     * Reads the category's combined state from its purposes into categoryToggleState.
     */
    fun refreshCategoryState(selectedCategory: PurposeCategory) {
        categoryToggleState.value = getCategoryState(selectedCategory)
    }

    /**
     * Clears the disabled set in place and replaces the enabled set with every required vendor.
     */
    fun enableAllVendors() {
        userChoicesInfoProvider.disabledVendors.clear()
        userChoicesInfoProvider.enabledVendors = getRequiredVendors().toMutableSet()
    }

    // True when the category has children and none of them is a non-essential purpose
    fun isEssentialCategory(purposeCategory: PurposeCategory): Boolean {
        // A category whose children are all nested categories or unknown ids counts as essential,
        // since only resolved purposes can be non-essential.
        val children = purposeCategory.children
        if (children.isEmpty()) {
            return false
        }
        val hasNonEssentialChild = children.any {
            val purpose = getPurposeFromCategory(it)
            purpose != null && !purpose.isEssential
        }
        return !hasNonEssentialChild
    }

    fun selectCategory(item: PurposeCategory) {
        selectedCategory.value = item
    }

    /**
     * Each legal basis changes only when it is not essential, and leg-int only for purposes in the
     * leg-int set.
     */
    private fun disablePurpose(purpose: InternalPurpose) {
        if (isConsentNotEssential(purpose)) {
            userChoicesInfoProvider.disablePurpose(purpose)
        }
        if (isLegIntNotEssential(purpose)) {
            disableLegIntPurpose(purpose)
        }
    }

    /**
     * Essential consent purposes are left out of the enabled set, and the disabled set is emptied.
     */
    fun enableAllNonEssentialPurposes() {
        userChoicesInfoProvider.enabledPurposes =
            consentRepository.withoutEssentialPurposes(vendorRepository.consentPurposes).toMutableSet()
        userChoicesInfoProvider.disabledPurposes = LinkedHashSet()
    }

    /**
     * Once true it stays true for the rest of preparePurposes; a drawable id of 0 counts as no
     * icon.
     */
    private fun updateCategoryIcons(category: PurposeCategory) {
        if (hasCategoryIcons) {
            return
        }
        hasCategoryIcons = contextHelper.getDrawableId(category.icon) != 0
    }

    /**
     * Includes essential consent purposes, unlike enableAllNonEssentialPurposes.
     */
    fun enableAllPurposes() {
        userChoicesInfoProvider.enabledPurposes = vendorRepository.consentPurposes.toMutableSet()
        userChoicesInfoProvider.disabledPurposes = LinkedHashSet()
    }

    fun disableAllPurposes() {
        userChoicesInfoProvider.enabledPurposes = LinkedHashSet()
        userChoicesInfoProvider.disabledPurposes = vendorRepository.consentPurposes.toMutableSet()
    }

    /**
     * The disabled set is tested first, so a purpose in both sets reads as DISABLED.
     */
    private fun getConsentState(purpose: InternalPurpose): DidomiToggle.State {
        if (userChoicesInfoProvider.disabledPurposes.containsPurpose(purpose)) {
            return DidomiToggle.State.DISABLED
        }
        if (userChoicesInfoProvider.enabledPurposes.containsPurpose(purpose)) {
            return DidomiToggle.State.ENABLED
        }
        return DidomiToggle.State.UNKNOWN
    }

    fun getCategoryName(category: PurposeCategory): String {
        return languagesHelper.translateLabel(category.name)
    }

    /**
     * Covers both legal bases; UNKNOWN resets without a click event, and each branch is followed
     * by one purpose-changed API event.
     */
    fun onPurposeStateChanged(purpose: InternalPurpose, state: DidomiToggle.State) {
        when (state) {
            DidomiToggle.State.DISABLED -> onPurposeDisagreed(purpose)
            DidomiToggle.State.UNKNOWN -> resetPurpose(purpose)
            DidomiToggle.State.ENABLED -> onPurposeAgreed(purpose)
        }
        onPurposeChanged()
    }

    /**
     * On API 30 and higher the label fills the second constructor argument and the announce-state
     * label is null; below API 30 it is the other way round.
     */
    private fun createCategoryBulkItem(
        state: DidomiToggle.State,
        accessibilityAnnounceState: Boolean
    ): PurposeDisplayBulkAction {
        val label = getBulkActionLabel()
        val isApi30OrHigher = Build.VERSION.SDK_INT >= 30
        return PurposeDisplayBulkAction(
            label,
            if (isApi30OrHigher) label else null,
            state = state,
            accessibilityStateActionDescription = getBulkActionDescriptions(),
            accessibilityStateDescription = getToggleStateDescriptions(),
            accessibilityAnnounceState = accessibilityAnnounceState,
            accessibilityAnnounceStateLabel = if (isApi30OrHigher) null else label
        )
    }

    fun getCategoryDescription(category: PurposeCategory): String {
        return languagesHelper.translateLabel(category.description)
    }

    /**
     * UNKNOWN changes nothing and sends no event.
     */
    private fun updateLegIntState(purpose: InternalPurpose, legIntState: DidomiToggle.State) {
        when (legIntState) {
            DidomiToggle.State.DISABLED -> {
                disableLegIntPurpose(purpose)
                sendEvent(PreferencesClickPurposeDisagreeEvent(purpose.id))
            }
            DidomiToggle.State.ENABLED -> {
                enableLegIntPurpose(purpose)
                sendEvent(PreferencesClickPurposeAgreeEvent(purpose.id))
            }
            else -> {}
        }
    }

    /**
     * The link label is the translated text with a fixed bracketed suffix appended, underlined
     * over its whole length; without a link, label and description are null but the URL is still
     * passed on.
     */
    private fun createHeaderItem(): PurposeDisplayHeader {
        val message = getPreferencesMessage()
        val privacyPolicyUrl = configurationRepository.appConfig.app.privacyPolicyURL
        // The privacy policy link is only added when the message does not already contain it
        val showPrivacyPolicyLink = privacyPolicyUrl.length > 0 && !getPreferencesMessage().contains(privacyPolicyUrl)
        val privacyPolicyLabel: SpannableString?
        if (showPrivacyPolicyLink) {
            privacyPolicyLabel = SpannableString(languagesHelper.getTranslation("our_privacy_policy") + "[\u00a7]")
            privacyPolicyLabel.setSpan(UnderlineSpan(), 0, privacyPolicyLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            privacyPolicyLabel = null
        }
        val privacyPolicyDescription =
            if (showPrivacyPolicyLink) languagesHelper.getTranslation("link_privacy_policy") else null
        return PurposeDisplayHeader(message.toSpannedAuto(), privacyPolicyLabel, privacyPolicyDescription, privacyPolicyUrl)
    }

    /**
     * Built like a category item, but the icon comes from the purpose's assigned category, and the
     * leg-int-only flag and state come from the purpose itself.
     */
    private fun createPurposeItem(purpose: InternalPurpose?): PurposeDisplayItem? {
        if (purpose != null) {
            val name = getPurposeName(purpose)
            val essentialLabel = getEssentialPurposeLabel()
            val itemId = purpose.id.hashCode().toLong()
            val type = Identified.ItemType.Purpose
            val purposeId = purpose.id
            val iconId = if (hasCategoryIcons) {
                contextHelper.getDrawableId(purpose.category?.icon)
            } else {
                -1
            }
            val isEssential = purpose.isEssential
            val legitimateInterestOnly = purpose.isLegitimateInterestOnly
            val state = getPurposeState(purpose)
            val accessibilityLabel = if (purpose.isEssential) String.format("%s, %s", name, essentialLabel) else name
            val knowMoreLabel = getKnowMoreLabel()
            val actionDescriptions = getPurposeActionDescriptions()
            val stateDescriptions = getToggleStateDescriptions()
            return PurposeDisplayItem(
                itemId,
                type,
                purposeId,
                iconId,
                name,
                essentialLabel,
                isEssential,
                legitimateInterestOnly,
                accessibilityLabel,
                knowMoreLabel,
                state,
                actionDescriptions,
                stateDescriptions,
                false
            )
        }
        return null
    }

    /**
     * The trimmed name is underlined over its whole length; the original item is kept for the
     * click handler.
     */
    private fun createDataProcessingEntry(dataProcessing: ConsentItem): PurposeDisplayAdditionalDataProcessing.DataProcessingItem {
        val name = SpannableString(dataProcessing.name.trim())
        name.setSpan(UnderlineSpan(), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return PurposeDisplayAdditionalDataProcessing.DataProcessingItem(name, dataProcessing)
    }

    /**
     * Each legal basis changes only when it is not essential, and leg-int only for purposes in the
     * leg-int set.
     */
    private fun enablePurpose(purpose: InternalPurpose) {
        if (isConsentNotEssential(purpose)) {
            userChoicesInfoProvider.enablePurpose(purpose)
        }
        if (isLegIntNotEssential(purpose)) {
            enableLegIntPurpose(purpose)
        }
    }

    /**
     * Uses the same API-level split of the label as createCategoryBulkItem; the toggle is hidden
     * per shouldHideBulkToggle and its state comes from getBulkActionState.
     */
    private fun createBulkItem(accessibilityAnnounceState: Boolean): PurposeDisplayBulkAction {
        val label = getBulkActionLabel()
        val isApi30OrHigher = Build.VERSION.SDK_INT >= 30
        return PurposeDisplayBulkAction(
            label,
            if (isApi30OrHigher) label else null,
            shouldHideBulkToggle,
            getBulkActionState(),
            getBulkActionDescriptions(),
            getToggleStateDescriptions(),
            accessibilityAnnounceState,
            if (isApi30OrHigher) null else label
        )
    }

    /**
     * DISABLED and ENABLED change only non-essential consent purposes but every leg-int purpose;
     * UNKNOWN clears consent choices and re-enables leg-int.
     */
    private fun applyBulkState(state: DidomiToggle.State) {
        when (state) {
            DidomiToggle.State.DISABLED -> {
                disableAllNonEssentialPurposes()
                disableAllLegIntPurposes()
            }
            DidomiToggle.State.UNKNOWN -> {
                resetAllPurposes()
                enableAllLegIntPurposes()
            }
            DidomiToggle.State.ENABLED -> {
                enableAllNonEssentialPurposes()
                enableAllLegIntPurposes()
            }
        }
    }

    fun sendEvent(event: Event) {
        eventsRepository.sendEvent(event)
    }

    /**
     * Searches top-level entries only; nested categories are not found.
     */
    fun getCategory(id: String): PurposeCategory? {
        return purposeCategories.firstOrNull { it.id == id }
    }

    /**
     * Zero or a negative count gives null; 1 uses the single key and anything larger the plural
     * key, both with {nb} set to the count. E.g. 4 gives simple_partners_count with {nb}=4.
     */
    fun getPartnersCountLabel(count: Int): String? {
        if (count <= 0) {
            return null
        }
        val macros = mapOf("{nb}" to count.toString())
        val key = if (count == 1) "single_partner_count" else "simple_partners_count"
        return languagesHelper.getTranslation(key, additionalMacros = macros)
    }

    /**
     * Ignored for purposes outside the leg-int purpose set.
     */
    fun enableLegIntPurpose(purpose: InternalPurpose) {
        if (isLegIntPurpose(purpose)) {
            userChoicesInfoProvider.enableLegIntPurpose(purpose)
        }
    }

    /**
     * && binds tighter than ||: shown whenever deny is allowed, or on the main screen when leg-int
     * is enabled.
     */
    fun shouldShowDisagreeButton(isMainScreen: Boolean): Boolean {
        val configuration = configurationRepository.appConfig
        return configuration.app.isDenyAllowed || isMainScreen && configuration.preferences.isLegIntEnabled
    }

    fun setLegIntToggleState(selectedPurposeLegIntState: DidomiToggle.State?) {
        legIntToggleState.value = selectedPurposeLegIntState
    }

    // True when every purpose of the category has a choice, is essential or needs no consent
    fun isCategoryChosen(category: PurposeCategory?): Boolean {
        // A null category gives false, while a category with no resolvable purposes gives true,
        // since 0 chosen equals 0 ids.
        if (category != null) {
            val ids = getCategoryPurposeIds(category)
            // getCategoryPurposeIds only yields ids that resolve, so the null check here guards
            // against getPurpose giving null.
            val chosenCount = ids.count { id ->
                val purpose = getPurpose(id)
                purpose != null && (
                    userChoicesInfoProvider.enabledPurposes.containsPurpose(purpose) ||
                        userChoicesInfoProvider.disabledPurposes.containsPurpose(purpose) ||
                        purpose.isEssential ||
                        !purposes.containsPurpose(purpose)
                    )
            }
            if (chosenCount == ids.size) {
                return true
            }
        }
        return false
    }

    /**
     * Leg-int only: records the change with its click event, mirrors it to the toggle LiveData,
     * then notifies the API.
     */
    fun onLegIntStateChanged(purpose: InternalPurpose, state: DidomiToggle.State) {
        updateLegIntState(purpose, state)
        setLegIntToggleState(state)
        onPurposeChanged()
    }

    /**
     * Ignored for purposes outside the leg-int purpose set.
     */
    fun disableLegIntPurpose(purpose: InternalPurpose) {
        if (isLegIntPurpose(purpose)) {
            userChoicesInfoProvider.disableLegIntPurpose(purpose)
        }
    }

    /**
     * Mirror of areAllPurposesEnabled, comparing the sizes of the disabled sets instead.
     */
    private fun areAllPurposesDisabled(): Boolean {
        val requiredPurposes = consentRepository.withoutEssentialPurposes(HashSet(purposes))
        val requiredLegIntPurposes = consentRepository.withoutEssentialPurposes(HashSet(legIntPurposes))
        return requiredPurposes.size == userChoicesInfoProvider.disabledPurposes.size &&
            requiredLegIntPurposes.size == userChoicesInfoProvider.disabledLegIntPurposes.size
    }

    // A vendor is enabled when at least one of its purposes or special features is enabled
    fun isVendorEnabledByPurposes(vendor: InternalVendor): Boolean {
        // Consent purpose ids are tested first, then leg-int purpose ids, then special feature ids
        // mapped through the vendor repository; special features it does not know are skipped.
        if (vendor.purposeIds.any { userChoicesInfoProvider.isPurposeEnabled(it) }) {
            return true
        }
        if (vendor.legIntPurposeIds.any { userChoicesInfoProvider.isPurposeEnabled(it) }) {
            return true
        }
        return vendor.specialFeatureIds.any { id ->
            val purpose = vendorRepository.getSpecialFeature(id)
            purpose != null && userChoicesInfoProvider.isPurposeEnabled(purpose.id)
        }
    }

    /**
     * Essential children are skipped; the click event is sent before the choices change, UNKNOWN
     * resets without a click event, and the category-changed API event follows in every case.
     */
    fun onCategoryStateChanged(category: PurposeCategory, state: DidomiToggle.State) {
        val purposesToUpdate = category.children
            .mapNotNull { getPurposeFromCategory(it) }
            .filter { !it.isEssential }
        when (state) {
            DidomiToggle.State.DISABLED -> {
                sendEvent(PreferencesClickCategoryDisagreeEvent(category.id))
                for (purpose in purposesToUpdate) {
                    disablePurpose(purpose)
                }
            }
            DidomiToggle.State.ENABLED -> {
                sendEvent(PreferencesClickCategoryAgreeEvent(category.id))
                for (purpose in purposesToUpdate) {
                    enablePurpose(purpose)
                }
            }
            else -> {
                for (purpose in purposesToUpdate) {
                    resetPurpose(purpose)
                }
            }
        }
        apiEventsRepository.triggerCategoryChangedEvent()
    }

    /**
     * Consent basis only, applied to the provider directly without the essential check used by
     * enablePurpose and disablePurpose.
     */
    private fun setConsentState(purpose: InternalPurpose, consentStatus: DidomiToggle.State) {
        when (consentStatus) {
            DidomiToggle.State.DISABLED -> userChoicesInfoProvider.disablePurpose(purpose)
            DidomiToggle.State.UNKNOWN -> userChoicesInfoProvider.resetPurpose(purpose)
            DidomiToggle.State.ENABLED -> userChoicesInfoProvider.enablePurpose(purpose)
        }
    }

    /**
     * The click event is sent before the bulk state is applied to the choices.
     */
    fun onBulkStateChanged(state: DidomiToggle.State) {
        when (state) {
            DidomiToggle.State.DISABLED -> sendEvent(PreferencesClickDisagreeToAllPurposesEvent())
            DidomiToggle.State.UNKNOWN -> sendEvent(PreferencesClickResetAllPurposesEvent())
            DidomiToggle.State.ENABLED -> sendEvent(PreferencesClickAgreeToAllPurposesEvent())
        }
        applyBulkState(state)
    }

    /**
     * A blank purpose id never matches, so blank ids attach no category.
     */
    private fun assignCategory(purpose: InternalPurpose, category: PurposeCategory) {
        if (!purpose.id.isBlank() && purpose.id == category.purposeId) {
            purpose.category = category
            updateCategoryIcons(category)
        }
    }

    /**
     * An empty list gives false.
     */
    private fun hasNonEssentialPurpose(purposes: List<InternalPurpose>): Boolean {
        return purposes.any { !it.isEssential }
    }
}
