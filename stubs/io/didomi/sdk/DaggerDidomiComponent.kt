// Stand-in for the consent SDK's generated injection component, DaggerDidomiComponent (Dagger's
// output, not in the tree). The stand-in Didomi builds it when the SDK becomes ready; it holds the
// SDK objects Didomi built (one of each, as the SDK's singleton scope does), makes the others through the
// tree's provider factories (*Factory.java) where one builds, and each inject sets the
// target's @Inject fields, through the tree's *MembersInjector where one builds.
package io.didomi.sdk

import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.notice.ctv.TVConsentNoticeFragment
import io.didomi.sdk.purpose.mobile.PurposesFooterView
import io.didomi.sdk.view.mobile.DidomiToggle
import io.didomi.sdk.view.mobile.HeaderView

/**
 * In this stub the component is made by calling its constructor with the Didomi object, and it
 * reads its dependencies from that object's fields. A component generated by Dagger keeps its
 * constructor private and is obtained through the static builder(), factory() or create() method
 * that Dagger generates.
 */
internal class DaggerDidomiComponent(private val didomi: Didomi) : DidomiComponent {
    /**
     * In this stub themeProvider and logoProvider are built as soon as the component is
     * constructed, and every target is given the same instances. Dagger builds a binding only when
     * something first asks for it: once per scope for a scoped binding, and again on each request
     * for an unscoped one.
     */
    private val themeProvider = ConsentFactory2.newInstance(didomi.configurationRepository, didomi.resourcesHelper)
    private val navigationManager get() = didomi.navigationManager
    private val uiProvider get() = didomi.uiProvider
    private val logoProvider = LogoProvider(didomi.configurationRepository, didomi.contextHelper, ImageUrlLoader(), ConsentRepositoryFactory.provideConsent())
    private val noticeViewModel by lazy { didomi.createNoticeViewModel() }
    private val purposesViewModel by lazy { didomi.createPurposesViewModel() }
    private val deviceStorageViewModel by lazy {
        DetailsFactory.newInstance(didomi.configurationRepository, didomi.languagesHelper, didomi.repository, logoProvider)
    }
    private val userInformationViewModel by lazy {
        UserInformationViewModel(
            didomi.configurationRepository, didomi.consentRepository, didomi.contextHelper, didomi.languagesHelper,
            didomi.userRepository, logoProvider
        )
    }
    private val userInformationItemsProvider by lazy {
        UserInformationItemsProvider(
            didomi.configurationRepository, didomi.consentRepository, didomi.contextHelper, didomi.languagesHelper,
            didomi.userRepository, logoProvider
        )
    }
    private val tvNoticeViewModel by lazy {
        TvNoticeViewModel(
            didomi.configurationRepository, didomi.consentRepository, didomi.eventsRepository, didomi.repository,
            didomi.resourcesHelper, didomi.languagesHelper, logoProvider, navigationManager, didomi.userAuth
        )
    }
    private val qrCodeModel by lazy { QrCodeModel(didomi.configurationRepository, didomi.languagesHelper) }
    private val consentController by lazy {
        ConsentControllerFactory.newInstance(
            ApiEventsRepository(), didomi.configurationRepository, didomi.eventsRepository, didomi.languagesHelper,
            themeProvider, Listener.getInstance(), didomi.repository, logoProvider, didomi.resourcesHelper, ConsentRepositoryFactory.provideConsent()
        )
    }
    private val vendorsViewModel by lazy { didomi.createVendorsViewModel(Listener.getInstance()) }
    private val purposeVendorsModel by lazy {
        ConsentStorageFactory.newInstance(didomi.configurationRepository, didomi.repository, didomi.languagesHelper, logoProvider)
    }
    private val sdkStorageDisclosureModel by lazy {
        ViewModelFactory.newInstance(didomi.configurationRepository, didomi.languagesHelper, logoProvider)
    }
    private val additionalDataProcessingViewModel by lazy {
        AdditionalDataProcessingViewModel(didomi.configurationRepository, didomi.eventsRepository, logoProvider, didomi.languagesHelper)
    }

    private val webSdkViewModel by lazy {
        WebSdkViewModel(
            didomi.configurationRepository, didomi.contextHelper, didomi.userRepository, didomi.consentRepository,
            didomi.eventsRepository, didomi.languagesHelper, logoProvider, navigationManager, uiProvider, didomi.preferences,
            didomi.userAuth
        ).also { (uiProvider as? CachedNoticeHandler)?.setHost(it) }
    }

    // theme
    override fun inject(toggle: DidomiToggle) {
        toggle.themeProvider = themeProvider
    }

    override fun inject(view: BulletItemView) {
        view.themeProvider = themeProvider
    }

    override fun inject(headerView: HeaderView) {
        headerView.themeProvider = themeProvider
    }

    // mobile purposes
    override fun inject(consentNoticePopupFragment: ConsentNoticePopupFragment) {
        ConsentNoticePopupFragmentMembersInjector.setNavigationManager(consentNoticePopupFragment, navigationManager)
        ConsentNoticePopupFragmentMembersInjector.setModel(consentNoticePopupFragment, noticeViewModel)
        ConsentNoticePopupFragmentMembersInjector.setThemeProvider(consentNoticePopupFragment, themeProvider)
        ConsentNoticePopupFragmentMembersInjector.setUiProvider(consentNoticePopupFragment, uiProvider)
    }

    override fun inject(consentNoticeBottomFragment: ConsentNoticeBottomFragment) {
        consentNoticeBottomFragment.uiProvider = uiProvider
        consentNoticeBottomFragment.model = noticeViewModel
        consentNoticeBottomFragment.navigationManager = navigationManager
        consentNoticeBottomFragment.themeProvider = themeProvider
    }

    override fun inject(purposesFooterView: PurposesFooterView) {
        PurposesFooterViewMembersInjector.injectThemeProvider(purposesFooterView, themeProvider)
    }

    override fun inject(purposesFragment: PurposesFragment) {
        ConsentMembersInjector2.injectB(purposesFragment, purposesViewModel)
        ConsentMembersInjector2.injectC(purposesFragment, themeProvider)
        ConsentMembersInjector2.injectD(purposesFragment, navigationManager)
    }

    override fun inject(didomiFragment: DidomiFragment) {
        ConsentMembersInjector.setTcModel(didomiFragment, purposesViewModel)
        ConsentMembersInjector.setConfig(didomiFragment, themeProvider)
    }

    override fun inject(purposeDetailFragment: PurposeDetailFragment) {
        DialogMembersInjector.injectViewModel(purposeDetailFragment, purposesViewModel)
        DialogMembersInjector.injectThemeProvider(purposeDetailFragment, themeProvider)
    }

    override fun inject(purposeVendorsFragment: PurposeVendorsFragment) {
        purposeVendorsFragment.model = purposeVendorsModel
        purposeVendorsFragment.themeProvider = themeProvider
        purposeVendorsFragment.uiProvider = uiProvider
    }

    override fun inject(additionalDataProcessingDetailFragment: AdditionalDataProcessingDetailFragment) {
        additionalDataProcessingDetailFragment.model = additionalDataProcessingViewModel
        additionalDataProcessingDetailFragment.themeProvider = themeProvider
        additionalDataProcessingDetailFragment.uiProvider = uiProvider
    }

    // mobile vendors
    override fun inject(selectedDisclosureContentFragment: DeviceStorageDisclosureFragment) {
        selectedDisclosureContentFragment.model = deviceStorageViewModel
        selectedDisclosureContentFragment.themeProvider = themeProvider
    }

    override fun inject(deviceStorageDisclosureFragment: DeviceStorageDisclosureFragment2) {
        deviceStorageDisclosureFragment.model = deviceStorageViewModel
        deviceStorageDisclosureFragment.themeProvider = themeProvider
        deviceStorageDisclosureFragment.uiProvider = uiProvider
    }

    override fun inject(userInfoFragment: UserInfoFragment) {
        userInfoFragment.model = userInformationViewModel
        userInfoFragment.themeProvider = themeProvider
    }

    override fun inject(vendorFragment: VendorFragment) {
        vendorFragment.model = vendorsViewModel
        vendorFragment.themeProvider = themeProvider
    }

    override fun inject(sdkStorageDisclosureFragment: SdkStorageDisclosureFragment) {
        sdkStorageDisclosureFragment.model = sdkStorageDisclosureModel
        sdkStorageDisclosureFragment.themeProvider = themeProvider
        sdkStorageDisclosureFragment.uiProvider = uiProvider
    }

    // tv
    override fun inject(tvConsentNoticeFragment: TVConsentNoticeFragment) {
        tvConsentNoticeFragment.model = tvNoticeViewModel
        tvConsentNoticeFragment.uiProvider = uiProvider
        tvConsentNoticeFragment.navigationManager = navigationManager
    }

    override fun inject(tvNoticePrivacyFragment: TvQrCodeFragment) {
        tvNoticePrivacyFragment.model = qrCodeModel
    }

    override fun inject(tvVendorIabFragment: TvQrCodeFragment2) {
        TvVendorIabFragmentMembersInjector.injectModel(tvVendorIabFragment, consentController)
    }

    override fun inject(tvVendorPrivacyFragment: TvVendorPrivacyFragment) {
        tvVendorPrivacyFragment.model = consentController
    }

    override fun inject(tvVendorLegIntClaimFragment: TvVendorLegIntClaimFragment) {
        TvVendorLegIntClaimFragmentMembersInjector.setConsentController(tvVendorLegIntClaimFragment, consentController)
    }

    override fun inject(tvAdditionalDataProcessingDetailFragment: TvAdditionalDataProcessingDetailFragment) {
        tvAdditionalDataProcessingDetailFragment.additionalDataProcessingViewModel = additionalDataProcessingViewModel
    }

    override fun inject(tvUserInformationFragment: TvUserInformationFragment) {
        TvUserInformationFragmentMembersInjector.setItemsProvider(tvUserInformationFragment, userInformationItemsProvider)
    }

    override fun inject(tvVendorDataCategoryFragment: DataCategoryFragment) {
        tvVendorDataCategoryFragment.model = consentController
    }

    override fun inject(tvSdkStorageDisclosureFragment: TvSdkStorageDisclosureFragment) {
        TvSdkStorageDisclosureFragmentMembersInjector.injectA(
            tvSdkStorageDisclosureFragment,
            TvTextSpanBuilder(didomi.configurationRepository, didomi.languagesHelper, logoProvider, didomi.resourcesHelper)
        )
    }

    override fun inject(tvVendorConsentDataFragment: TvSwitchItem) {
        BaseDataProcessingItemMembersInjector.injectModel(tvVendorConsentDataFragment, consentController)
    }

    override fun inject(tvVendorLegIntDataFragment: TvVendorLegIntDataFragment) {
        BaseDataProcessingItemMembersInjector.injectModel(tvVendorLegIntDataFragment, consentController)
    }

    // web
    override fun inject(webviewUIFragment: WebviewUIFragment) {
        PrimaryMembersInjector.injectB(webviewUIFragment, webSdkViewModel)
        PrimaryMembersInjector.injectC(webviewUIFragment, uiProvider)
        PrimaryMembersInjector.injectI(webviewUIFragment, themeProvider)
    }

    override fun inject(webViewUIHelper: WebNoticeController) {
        WebViewUIHelperMembersInjector.injectC(webViewUIHelper, webSdkViewModel)
    }

    // tvv
    private val tvDisclosuresModel by lazy {
        DeviceStorageContent(didomi.configurationRepository, didomi.languagesHelper, didomi.repository, logoProvider)
    }

    override fun inject(tvVendorDetailFragment: VendorDetailFragment) {
        tvVendorDetailFragment.model = consentController
        tvVendorDetailFragment.disclosuresModel = tvDisclosuresModel
    }

    override fun inject(vendorDetailFragment: VendorDetailFragment2) {
        vendorDetailFragment.themeProvider = themeProvider
        vendorDetailFragment.uiProvider = uiProvider
        vendorDetailFragment.model = vendorsViewModel
        vendorDetailFragment.disclosuresModel = deviceStorageViewModel
    }

    override fun inject(tvVendorAdditionalInfoFragment: TvVendorListFragment2) {
        ConsentInjector.setController(tvVendorAdditionalInfoFragment, consentController)
    }

    override fun inject(tvVendorDisclosuresDetailFragment: DeviceStorageDisclosureFragment3) {
        tvVendorDisclosuresDetailFragment.model = consentController
        tvVendorDisclosuresDetailFragment.disclosuresModel = tvDisclosuresModel
    }

    override fun inject(tvVendorsFragment: TvVendorListFragment) {
        tvVendorsFragment.model = consentController
        tvVendorsFragment.uiProvider = uiProvider
    }

    override fun inject(tvPurposeVendorsFragment: UserInformationFragment) {
        tvPurposeVendorsFragment.model =
            VendorListItemsProvider(didomi.configurationRepository, didomi.repository, didomi.languagesHelper, logoProvider)
    }

    // tvp
    private val tvPurposesViewModel by lazy { didomi.createTvPurposesViewModel() }

    override fun inject(tvPreferencesDialogActivity: io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity) {
        TVPreferencesDialogActivityMembersInjector.injectViewModel(tvPreferencesDialogActivity, tvPurposesViewModel)
        TVPreferencesDialogActivityMembersInjector.injectConsentController(tvPreferencesDialogActivity, consentController)
        TVPreferencesDialogActivityMembersInjector.injectPreferencesViewModel(tvPreferencesDialogActivity, uiProvider)
        TVPreferencesDialogActivityMembersInjector.injectNavigationManager(tvPreferencesDialogActivity, navigationManager)
    }

    override fun inject(tvPurposesFragment: TvPurposesFragment) {
        FieldsMembersInjector.injectModel(tvPurposesFragment, tvPurposesViewModel)
        FieldsMembersInjector.injectUiProvider(tvPurposesFragment, uiProvider)
    }

    override fun inject(tvPurposeListFragment: TvPurposeListFragment) {
        TvPurposeListFragmentMembersInjector.injectModel(tvPurposeListFragment, tvPurposesViewModel)
        TvPurposeListFragmentMembersInjector.injectViewModelFactory(tvPurposeListFragment, uiProvider)
    }

    override fun inject(tvPurposeDetailFragment: PurposeDetailFragment2) {
        tvPurposeDetailFragment.model = tvPurposesViewModel
    }

    override fun inject(tvPurposeAdditionalInfoFragment: TvPurposeAdditionalInfoFragment) {
        TvPurposeAdditionalInfoFragmentMembersInjector.injectB(tvPurposeAdditionalInfoFragment, tvPurposesViewModel)
    }

    // injector: ComponentInjector's other overloads (the first four targets have no @Inject fields)
    override fun inject(didomi: Didomi) {}

    override fun inject(dataProcessingView: DataProcessingView) {}

    override fun inject(sdkStorageDisclosureView: SdkStorageDisclosureView) {}

    override fun inject(tvVendorEssentialDataFragment: TvVendorEssentialDataFragment) {}

    override fun inject(tvVendorAdditionalDataFragment: AdditionalDataProcessingItem) {
        BaseDataProcessingItemMembersInjector.injectModel(tvVendorAdditionalDataFragment, consentController)
    }
}
