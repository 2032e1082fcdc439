/*
 * Declares the dependency-injection contract for the SDK: an implementation receives a fully built
 * object (the Didomi entry point or one of its fragments, activities, views, controllers or list
 * items) and fills in its dependencies. Each target type has its own inject overload, so callers
 * simply pass themselves. The interface holds no state and sets no call order between overloads.
 */
package io.didomi.sdk

import io.didomi.sdk.notice.ctv.TVConsentNoticeFragment
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import io.didomi.sdk.purpose.mobile.PurposesFooterView
import io.didomi.sdk.view.mobile.DidomiToggle
import io.didomi.sdk.view.mobile.HeaderView

/**
 * Kotlin chooses the overload from the argument's static type at compile time, not from the
 * parameter name, and several parameter names here do not match their types. An object passed as a
 * declared supertype gets the supertype's overload.
 */
internal interface ComponentInjector {
    /**
     * The SDK entry point goes through the same contract as the UI classes.
     */
    fun inject(didomi: Didomi)
    fun inject(selectedDisclosureContentFragment: DeviceStorageDisclosureFragment)
    fun inject(dataProcessingView: DataProcessingView)
    fun inject(tvVendorPrivacyFragment: TvVendorPrivacyFragment)
    fun inject(vendorFragment: VendorFragment)
    fun inject(userInfoFragment: UserInfoFragment)
    fun inject(deviceStorageDisclosureFragment: DeviceStorageDisclosureFragment2)
    fun inject(additionalDataProcessingDetailFragment: AdditionalDataProcessingDetailFragment)
    fun inject(storageDisclosurePurposeView: BulletItemView)
    fun inject(tvVendorAdditionalDataFragment: AdditionalDataProcessingItem)
    fun inject(tvVendorDetailFragment: VendorDetailFragment)
    fun inject(tvNoticePrivacyFragment: TvQrCodeFragment)
    fun inject(tvVendorsFragment: TvVendorListFragment)
    fun inject(purposeVendorsFragment: PurposeVendorsFragment)
    /**
     * Takes a DidomiFragment, so the parameter name does not limit which fragment can use it.
     */
    fun inject(purposeCategoryFragment: DidomiFragment)
    fun inject(tvVendorAdditionalInfoFragment: TvVendorListFragment2)
    fun inject(tvPurposesFragment: TvPurposesFragment)
    fun inject(purposeDetailFragment: PurposeDetailFragment)
    fun inject(tvVendorDisclosuresDetailFragment: DeviceStorageDisclosureFragment3)
    fun inject(tvConsentNoticeFragment: TVConsentNoticeFragment)
    fun inject(purposesFragment: PurposesFragment)
    fun inject(webviewUIFragment: WebviewUIFragment)
    fun inject(tvPurposeAdditionalInfoFragment: TvPurposeAdditionalInfoFragment)
    fun inject(tvSdkStorageDisclosureFragment: TvSdkStorageDisclosureFragment)
    fun inject(tvVendorEssentialDataFragment: TvVendorEssentialDataFragment)
    fun inject(tvPreferencesDialogActivity: TVPreferencesDialogActivity)
    fun inject(purposesFooterView: PurposesFooterView)
    fun inject(tvVendorConsentDataFragment: TvSwitchItem)
    /**
     * The target is a controller, not a view or fragment, so injection is not limited to UI
     * classes.
     */
    fun inject(webViewUIHelper: WebNoticeController)
    fun inject(tvVendorDataCategoryFragment: DataCategoryFragment)
    fun inject(vendorDetailFragment: VendorDetailFragment2)
    fun inject(tvPurposeCategoryFragment: TvPurposeListFragment)
    fun inject(tvVendorIabFragment: TvQrCodeFragment2)
    fun inject(sdkStorageDisclosureFragment: SdkStorageDisclosureFragment)
    fun inject(tvPurposeVendorsFragment: UserInformationFragment)
    fun inject(consentNoticeBottomFragment: ConsentNoticeBottomFragment)
    /**
     * Custom views take their dependencies through this contract as well as fragments and
     * activities.
     */
    fun inject(didomiToggle: DidomiToggle)
    fun inject(headerView: HeaderView)
    fun inject(sdkStorageDisclosureView: SdkStorageDisclosureView)
    fun inject(tvUserInformationFragment: TvUserInformationFragment)
    fun inject(tvVendorLegIntClaimFragment: TvVendorLegIntClaimFragment)
    fun inject(tvAdditionalDataProcessingDetailFragment: TvAdditionalDataProcessingDetailFragment)
    fun inject(consentNoticePopupFragment: ConsentNoticePopupFragment)
    fun inject(tvVendorLegIntDataFragment: TvVendorLegIntDataFragment)
    fun inject(tvPurposeDetailFragment: PurposeDetailFragment2)
}
