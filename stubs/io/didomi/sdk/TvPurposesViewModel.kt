// Stand-in for the consent SDK's TV purposes view model, which no registry serves: the TV preferences'
// purposes list, a category's list, a purpose's detail and additional info, built as the TV lists'
// rows (BulkItemModels, AdditionalInfoItem, DetailItem) over PurposesViewModel's choices and rules.
package io.didomi.sdk

import androidx.lifecycle.LiveData
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.purpose.common.model.PurposeCategory
import io.didomi.sdk.view.mobile.DidomiToggle

internal class TvPurposesViewModel(
    apiEventsRepository: ApiEventsRepository, configurationRepository: ConfigurationRepository,
    consentRepository: ConsentRepository, contextHelper: ContextHelper, eventsRepository: EventsRepository,
    languagesHelper: LanguagesHelper, userChoicesInfoProvider: Listener, userStatusRepository: UserStatusRepository,
    uiProvider: UiProvider, vendorRepository: VendorRepository, logoProvider: LogoProvider, navigationManager: NavigationManager
) : PurposesViewModel(
    apiEventsRepository, configurationRepository, consentRepository, contextHelper, eventsRepository, languagesHelper,
    userChoicesInfoProvider, userStatusRepository, uiProvider, vendorRepository, logoProvider, navigationManager
) {
    var focusedPosition = 0
        private set
    var secondaryFocusedPosition = 0
        private set
    var selectedDataProcessingIndex = -1
        private set

    /** The category whose list is shown, null for the main list. */
    private var category: PurposeCategory? = null

    fun setFocusedPosition(position: Int) { focusedPosition = position }
    fun setSecondaryFocusedPosition(position: Int) { secondaryFocusedPosition = position }
    fun onItemFocused(position: Int) = setSecondaryFocusedPosition(position)
    fun setSelectedDataProcessingIndex(index: Int) { selectedDataProcessingIndex = index }
    fun onCancel() = onBackClicked()

    fun getSelectedCategoryState(): LiveData<DidomiToggle.State?> = categoryToggleState
    fun getSelectedPurposeState(): LiveData<DidomiToggle.State?> = consentToggleState
    fun getSelectedPurposeSecondaryState(): LiveData<DidomiToggle.State?> = legIntToggleState
    val purposeLiveData: LiveData<InternalPurpose?> get() = selectedPurpose
    val consentToggleLiveData: LiveData<DidomiToggle.State?> get() = consentToggleState
    val legIntStateLiveData: LiveData<DidomiToggle.State?> get() = legIntToggleState

    fun isLegIntAvailable(purpose: InternalPurpose) = legIntPurposes.contains(purpose)
    fun shouldRefreshPurpose(purpose: InternalPurpose) = isLegIntAvailable(purpose)

    fun refreshState() {
        selectedPurpose.value?.let { refreshToggleStates(it) }
        selectedCategory.value?.let { refreshCategoryState(it) }
    }

    private fun statusText(state: DidomiToggle.State) = getToggleStateDescriptions()[state.ordinal]

    private fun topLevel() = getPurposeListItems().map {
        if (it.type == Identified.ItemType.Category) getCategory(it.dataId) else getPurpose(it.dataId)
    }

    fun getCategoryItem(category: PurposeCategory): BulkItemModels.Category {
        val name = getCategoryName(category)
        val state = getCategoryState(category)
        return BulkItemModels.Category(
            Accessibility(name, stateDescription = statusText(state)), category, name, statusText(state),
            isEssentialCategory(category), state == DidomiToggle.State.ENABLED
        )
    }

    fun getPurposeItem(purpose: InternalPurpose): BulkItemModels.Purpose {
        val name = getPurposeName(purpose)
        val state = getPurposeState(purpose)
        val status = if (purpose.isEssential) getEssentialPurposeLabel() else statusText(state)
        return BulkItemModels.Purpose(
            Accessibility(name, stateDescription = status), purpose, name, status, state == DidomiToggle.State.ENABLED
        )
    }

    fun getPurposeListItem(purpose: InternalPurpose) = getPurposeItem(purpose)

    private fun bulkItem(state: DidomiToggle.State): BulkItemModels.Bulk {
        val title = getBulkActionLabel()
        return BulkItemModels.Bulk(
            Accessibility(title, stateDescription = statusText(state)), title, statusText(state), state == DidomiToggle.State.ENABLED
        )
    }

    fun getBulkToggleItem() = bulkItem(getBulkActionState())
    fun getBulkSelectionItem() = getBulkToggleItem()
    fun getBulkItem() = bulkItem(category?.let { getCategoryState(it) } ?: getBulkActionState())

    fun getCategoryItems(): List<BulkItemModels.Category> =
        topLevel().filterIsInstance<PurposeCategory>().map { getCategoryItem(it) }
    fun getCategories() = getCategoryItems()

    /** The purposes of the list shown: the category's, or the main list's. */
    fun getPurposeItems(): List<BulkItemModels.Purpose> = (category?.let { c ->
        c.children.mapNotNull { getPurposeFromCategory(it) }.distinct()
    } ?: topLevel().filterIsInstance<InternalPurpose>()).map { getPurposeItem(it) }

    /** The main list: title, text, the bulk toggle, categories and purposes, data processings, storage disclosure. */
    fun getTvListItems(): MutableList<BulkItemModels> {
        val items = mutableListOf<BulkItemModels>(BulkItemModels.Title(getTitle()), BulkItemModels.Description(getPreferencesMessage()))
        val entries = topLevel().filterNotNull()
        if (configurationRepository.isBulkActionEnabled() && shouldShowPurposes && entries.size > 1) items.add(getBulkToggleItem())
        entries.forEach { if (it is PurposeCategory) items.add(getCategoryItem(it)) else items.add(getPurposeItem(it as InternalPurpose)) }
        if (hasAdditionalDataProcessing()) {
            items.add(BulkItemModels.AdditionalDataProcessingHeader(getAdditionalDataProcessingTitle()))
            getSortedDataProcessing().forEachIndexed { index, it ->
                items.add(BulkItemModels.AdditionalDataProcessingItem(Accessibility(it.name), it.name, index, it))
            }
        }
        if (shouldShowStorageDisclosure()) {
            val text = languagesHelper.getTranslation("sdk_storage_disclosure_title")
            items.add(BulkItemModels.SdkStorageDisclosureItem(Accessibility(text), text))
        }
        return items
    }

    fun prepare() { category = null }
    fun setCategory(category: PurposeCategory) { this.category = category }

    /** Selects the category, so the main list refreshes its row. */
    fun bindCategory(category: PurposeCategory) {
        selectCategory(category)
        refreshCategoryState(category)
    }

    fun setCategoryState(category: PurposeCategory, state: DidomiToggle.State) {
        this.category = category
        onCategoryStateChanged(category, state)
        refreshCategoryState(category)
    }

    fun applyBulkToggle(isChecked: Boolean) {
        category = null
        onBulkStateChanged(if (isChecked) DidomiToggle.State.ENABLED else DidomiToggle.State.DISABLED)
    }

    /** A category's list: its title, its text, its bulk toggle and its purposes. */
    fun getInitialItems(): MutableList<BulkItemModels> {
        val c = category ?: return mutableListOf()
        val items = mutableListOf<BulkItemModels>(BulkItemModels.Title(getCategoryName(c)))
        getCategoryDescription(c).takeIf { it.isNotBlank() }?.let { items.add(BulkItemModels.Description(it)) }
        if (shouldShowCategoryBulkAction(c.children.mapNotNull { getPurposeFromCategory(it) }.distinct())) items.add(getBulkItem())
        items.addAll(getPurposeItems())
        return items
    }

    // A purpose's detail
    fun setSelectedPurpose(purpose: InternalPurpose) = selectPurpose(purpose)
    fun initializePurposeState(purpose: InternalPurpose) = refreshToggleStates(purpose)

    fun setStatusChecked(isChecked: Boolean) {
        selectedPurpose.value?.let { onConsentStateChanged(it, if (isChecked) DidomiToggle.State.ENABLED else DidomiToggle.State.DISABLED) }
    }

    fun setSwitchChecked(isChecked: Boolean) {
        selectedPurpose.value?.let { onLegIntStateChanged(it, if (isChecked) DidomiToggle.State.ENABLED else DidomiToggle.State.DISABLED) }
    }

    private fun switchItem(forConsent: Boolean, announce: Boolean): AdditionalInfoItem.StatusSwitch {
        val state = (if (forConsent) consentToggleState.value else legIntToggleState.value) ?: DidomiToggle.State.UNKNOWN
        val title = if (forConsent) getConsentLabel() else getLegitimateInterestLabel()
        val status = statusText(state)
        return AdditionalInfoItem.StatusSwitch(
            Accessibility(title, stateDescription = status), state == DidomiToggle.State.ENABLED, title, "", status, forConsent,
            if (announce) status else null
        )
    }

    fun getStatusItem(announce: Boolean) = switchItem(true, announce)
    fun getSwitchItem(announce: Boolean) = switchItem(false, announce)

    /** The detail: its title, the essential disclaimer or the consent and legitimate interest switches, the link to more. */
    fun getPurposeDetailItems(): MutableList<AdditionalInfoItem> {
        val purpose = selectedPurpose.value ?: return mutableListOf()
        val items = mutableListOf<AdditionalInfoItem>(AdditionalInfoItem.Title(getPurposeName(purpose)))
        if (purpose.isEssential) items.add(AdditionalInfoItem.Disclaimer(getEssentialPurposeLabel()))
        if (isConsentNotEssential(purpose)) items.add(getStatusItem(false))
        if (isLegIntAvailable(purpose) && isLegIntNotEssential(purpose)) items.add(getSwitchItem(false))
        val more = getKnowMoreLabel()
        items.add(AdditionalInfoItem.ArrowLink(Accessibility(more), more))
        return items
    }

    fun getUpdatedPurposeDetailItems(): List<AdditionalInfoItem> = getPurposeDetailItems()

    /** The additional info: title, description, legal text, and the vendors by consent and by legitimate interest. */
    fun buildAdditionalInfoItems(): List<DetailItem> {
        val purpose = selectedPurpose.value ?: return emptyList()
        val items = mutableListOf<DetailItem>(DetailItem.Title(getPurposeName(purpose)), DetailItem.AdditionalDescription(getPurposeDescription(purpose)))
        if (hasSelectedPurposeLegalDescription()) items.add(DetailItem.Subtitle(getSelectedPurposeLegalDescription()))
        getConsentPartnersLabel(purpose)?.let { (label, _) ->
            items.add(DetailItem.VendorsCount(Accessibility(label), getConsentLabel(), label, PurposeCategoryType.PurposeConsent))
        }
        getLegIntPartnersLabel(purpose)?.let { (label, _) ->
            items.add(DetailItem.VendorsCount(Accessibility(label), getLegitimateInterestLabel(), label, PurposeCategoryType.PurposeLI))
        }
        return items
    }
}
