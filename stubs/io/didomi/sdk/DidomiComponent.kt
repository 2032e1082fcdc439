// Stand-in for the consent SDK's injection component interface, io.didomi.sdk.DidomiComponent (not
// in the tree): what Didomi.component hands the screens to inject themselves with. It extends the
// tree's ComponentInjector once that builds (the lead's join) and drops these copies; until then it
// names the overloads of the screens and views that build. DaggerDidomiComponent implements it.
package io.didomi.sdk

import io.didomi.sdk.notice.ctv.TVConsentNoticeFragment
import io.didomi.sdk.purpose.mobile.PurposesFooterView
import io.didomi.sdk.view.mobile.DidomiToggle
import io.didomi.sdk.view.mobile.HeaderView

internal interface DidomiComponent {
    // theme
    fun inject(toggle: DidomiToggle)
    fun inject(view: BulletItemView)
    fun inject(headerView: HeaderView)

    // mobile purposes
    fun inject(consentNoticePopupFragment: ConsentNoticePopupFragment)
    fun inject(consentNoticeBottomFragment: ConsentNoticeBottomFragment)
    fun inject(purposesFooterView: PurposesFooterView)
    fun inject(purposesFragment: PurposesFragment)
    fun inject(didomiFragment: DidomiFragment)
    fun inject(purposeDetailFragment: PurposeDetailFragment)
    fun inject(purposeVendorsFragment: PurposeVendorsFragment)
    fun inject(additionalDataProcessingDetailFragment: AdditionalDataProcessingDetailFragment)

    // mobile vendors
    fun inject(selectedDisclosureContentFragment: DeviceStorageDisclosureFragment)
    fun inject(deviceStorageDisclosureFragment: DeviceStorageDisclosureFragment2)
    fun inject(userInfoFragment: UserInfoFragment)
    fun inject(vendorFragment: VendorFragment)
    fun inject(sdkStorageDisclosureFragment: SdkStorageDisclosureFragment)

    // tv
    fun inject(tvConsentNoticeFragment: TVConsentNoticeFragment)
    fun inject(tvNoticePrivacyFragment: TvQrCodeFragment)
    fun inject(tvVendorIabFragment: TvQrCodeFragment2)
    fun inject(tvVendorPrivacyFragment: TvVendorPrivacyFragment)
    fun inject(tvVendorLegIntClaimFragment: TvVendorLegIntClaimFragment)
    fun inject(tvAdditionalDataProcessingDetailFragment: TvAdditionalDataProcessingDetailFragment)
    fun inject(tvUserInformationFragment: TvUserInformationFragment)
    fun inject(tvVendorDataCategoryFragment: DataCategoryFragment)
    fun inject(tvSdkStorageDisclosureFragment: TvSdkStorageDisclosureFragment)
    fun inject(tvVendorConsentDataFragment: TvSwitchItem)
    fun inject(tvVendorLegIntDataFragment: TvVendorLegIntDataFragment)

    // web
    fun inject(webviewUIFragment: WebviewUIFragment)
    fun inject(webViewUIHelper: WebNoticeController)

    // tvv
    fun inject(tvVendorDetailFragment: VendorDetailFragment)
    fun inject(vendorDetailFragment: VendorDetailFragment2)
    fun inject(tvVendorAdditionalInfoFragment: TvVendorListFragment2)
    fun inject(tvVendorDisclosuresDetailFragment: DeviceStorageDisclosureFragment3)
    fun inject(tvVendorsFragment: TvVendorListFragment)
    fun inject(tvPurposeVendorsFragment: UserInformationFragment)

    // tvp
    fun inject(tvPreferencesDialogActivity: io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity)
    fun inject(tvPurposesFragment: TvPurposesFragment)
    fun inject(tvPurposeListFragment: TvPurposeListFragment)
    fun inject(tvPurposeDetailFragment: PurposeDetailFragment2)
    fun inject(tvPurposeAdditionalInfoFragment: TvPurposeAdditionalInfoFragment)
}
