/*
 * Binds the mobile vendor detail layout, a LinearLayout root, to thirty-two child views plus a
 * footer sub-binding. inflate creates the tree detached, attaches it if asked and defers to bind.
 * bind looks up every child by id in one fixed order and throws through missing for the first one
 * absent. It then passes all results by position to the private constructor. The bind order, the
 * constructor's parameter order and the field list line up one to one, so a new view needs a
 * lookup, a parameter and a field added together.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import io.didomi.sdk.view.mobile.DidomiToggle;
import io.didomi.sdk.view.mobile.HeaderView;

/** Binding for didomi_fragment_vendor_detail: the mobile vendor sheet (VendorDetailFragment2). */
public final class VendorDetailBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout root;
    /**
     * This field is a nested binding, not a view; it is built from the vendor_detail_footer child,
     * so the footer's views are reached through it.
     */
    public final VendorDetailFooterBinding footer;
    public final View footerDivider;
    /**
     * Typed as the custom HeaderView, so the view under vendor_detail_header must be of that
     * class.
     */
    public final HeaderView vendorDetailHeader;
    public final AppCompatImageButton vendorDetailCloseButton;
    public final TextView vendorDetailTitle;
    /**
     * The consent section has five separate fields: a LinearLayout header, a DidomiToggle, a
     * title, a LinearLayout list and a separator View.
     */
    public final LinearLayout vendorConsentDataprocessingHeader;
    public final DidomiToggle vendorConsentToggle;
    public final TextView vendorConsentDataprocessingTitle;
    public final LinearLayout vendorConsentDataprocessingList;
    public final View vendorConsentSeparator;
    /**
     * The li section repeats the consent section's five-part shape with its own ids.
     */
    public final LinearLayout vendorLiDataprocessingHeader;
    /**
     * A second DidomiToggle, separate from vendorConsentToggle, bound from vendor_li_toggle.
     */
    public final DidomiToggle vendorLiToggle;
    public final TextView vendorLiDataprocessingTitle;
    public final LinearLayout vendorLiDataprocessingList;
    public final View vendorLiSeparator;
    /**
     * The additional data processing, essential purposes and data categories sections each have
     * only a title, a list and a separator, with no header or toggle.
     */
    public final TextView vendorAdditionalDataprocessingTitle;
    public final LinearLayout vendorAdditionalDataprocessingList;
    public final View vendorAdditionalDataprocessingSeparator;
    public final TextView vendorEssentialPurposesTitle;
    public final LinearLayout vendorEssentialPurposesList;
    public final View vendorEssentialPurposesSeparator;
    public final TextView vendorDataCategoriesTitle;
    public final LinearLayout vendorDataCategoriesList;
    public final View vendorDataCategoriesSeparator;
    /**
     * The disclaimer and the three button fields are typed as TextView, so only TextView methods
     * can be called on them without a cast.
     */
    public final TextView vendorDisclaimer;
    public final TextView vendorIabTransparencyButton;
    public final TextView vendorPrivacyPolicyButton;
    public final TextView vendorLiClaimButton;
    /**
     * The cookies section's title and disclaimer are both plain TextView fields.
     */
    public final TextView vendorCookiesSectionTitle;
    public final TextView vendorCookiesSectionDisclaimer;
    /**
     * The device storage disclosures part pairs a ProgressBar with a link TextView and a
     * RecyclerView list.
     */
    public final ProgressBar vendorDeviceStorageDisclosuresLoader;
    public final TextView vendorDeviceStorageDisclosuresLink;
    /**
     * bind only finds this RecyclerView; no adapter or layout manager is set on it here.
     */
    public final RecyclerView vendorDeviceStorageDisclosuresList;

    /**
     * Arguments are matched by position only. Many neighbouring parameters share a type (TextView,
     * LinearLayout, View), so swapping two of them in the call inside bind still compiles but
     * binds the wrong views.
     */
    private VendorDetailBinding(LinearLayout root, VendorDetailFooterBinding footer, View footerDivider, HeaderView vendorDetailHeader, AppCompatImageButton vendorDetailCloseButton, TextView vendorDetailTitle, LinearLayout vendorConsentDataprocessingHeader, DidomiToggle vendorConsentToggle, TextView vendorConsentDataprocessingTitle, LinearLayout vendorConsentDataprocessingList, View vendorConsentSeparator, LinearLayout vendorLiDataprocessingHeader, DidomiToggle vendorLiToggle, TextView vendorLiDataprocessingTitle, LinearLayout vendorLiDataprocessingList, View vendorLiSeparator, TextView vendorAdditionalDataprocessingTitle, LinearLayout vendorAdditionalDataprocessingList, View vendorAdditionalDataprocessingSeparator, TextView vendorEssentialPurposesTitle, LinearLayout vendorEssentialPurposesList, View vendorEssentialPurposesSeparator, TextView vendorDataCategoriesTitle, LinearLayout vendorDataCategoriesList, View vendorDataCategoriesSeparator, TextView vendorDisclaimer, TextView vendorIabTransparencyButton, TextView vendorPrivacyPolicyButton, TextView vendorLiClaimButton, TextView vendorCookiesSectionTitle, TextView vendorCookiesSectionDisclaimer, ProgressBar vendorDeviceStorageDisclosuresLoader, TextView vendorDeviceStorageDisclosuresLink, RecyclerView vendorDeviceStorageDisclosuresList) {
        this.root = root;
        this.footer = footer;
        this.footerDivider = footerDivider;
        this.vendorDetailHeader = vendorDetailHeader;
        this.vendorDetailCloseButton = vendorDetailCloseButton;
        this.vendorDetailTitle = vendorDetailTitle;
        this.vendorConsentDataprocessingHeader = vendorConsentDataprocessingHeader;
        this.vendorConsentToggle = vendorConsentToggle;
        this.vendorConsentDataprocessingTitle = vendorConsentDataprocessingTitle;
        this.vendorConsentDataprocessingList = vendorConsentDataprocessingList;
        this.vendorConsentSeparator = vendorConsentSeparator;
        this.vendorLiDataprocessingHeader = vendorLiDataprocessingHeader;
        this.vendorLiToggle = vendorLiToggle;
        this.vendorLiDataprocessingTitle = vendorLiDataprocessingTitle;
        this.vendorLiDataprocessingList = vendorLiDataprocessingList;
        this.vendorLiSeparator = vendorLiSeparator;
        this.vendorAdditionalDataprocessingTitle = vendorAdditionalDataprocessingTitle;
        this.vendorAdditionalDataprocessingList = vendorAdditionalDataprocessingList;
        this.vendorAdditionalDataprocessingSeparator = vendorAdditionalDataprocessingSeparator;
        this.vendorEssentialPurposesTitle = vendorEssentialPurposesTitle;
        this.vendorEssentialPurposesList = vendorEssentialPurposesList;
        this.vendorEssentialPurposesSeparator = vendorEssentialPurposesSeparator;
        this.vendorDataCategoriesTitle = vendorDataCategoriesTitle;
        this.vendorDataCategoriesList = vendorDataCategoriesList;
        this.vendorDataCategoriesSeparator = vendorDataCategoriesSeparator;
        this.vendorDisclaimer = vendorDisclaimer;
        this.vendorIabTransparencyButton = vendorIabTransparencyButton;
        this.vendorPrivacyPolicyButton = vendorPrivacyPolicyButton;
        this.vendorLiClaimButton = vendorLiClaimButton;
        this.vendorCookiesSectionTitle = vendorCookiesSectionTitle;
        this.vendorCookiesSectionDisclaimer = vendorCookiesSectionDisclaimer;
        this.vendorDeviceStorageDisclosuresLoader = vendorDeviceStorageDisclosuresLoader;
        this.vendorDeviceStorageDisclosuresLink = vendorDeviceStorageDisclosuresLink;
        this.vendorDeviceStorageDisclosuresList = vendorDeviceStorageDisclosuresList;
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the LinearLayout root that bind cast, the same view that was passed in to bind.
        return root;
    }

    public static VendorDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false so the call returns the layout root;
        // asking the inflater to attach would return the parent instead, which bind could not use.
        View view = inflater.inflate(R.layout.didomi_fragment_vendor_detail, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true; otherwise addView is called on
            // null.
            parent.addView(view);
        }
        return bind(view);
    }

    public static VendorDetailBinding bind(View view) {
        // id starts at 0 and is overwritten inside each lookup call, so at every throw it holds
        // the id just searched.
        int id = 0;
        // The assignment expression id = ... sets id before findChildViewById runs, which lets
        // missing report this exact id.
        View footerView = ViewBindings.findChildViewById(view, id = R.id.vendor_detail_footer);
        if (footerView == null) {
            throw missing(view, id);
        }
        // The footer sub-binding is built before any other child is checked, so any exception from
        // VendorDetailFooterBinding.bind propagates from here before the remaining lookups run.
        VendorDetailFooterBinding footer = VendorDetailFooterBinding.bind(footerView);
        View footerDivider = ViewBindings.findChildViewById(view, id = R.id.vendor_detail_footer_divider);
        if (footerDivider == null) {
            throw missing(view, id);
        }
        // findChildViewById is generic, so its result is cast to the declared type at this
        // assignment. A view of another class under this id throws ClassCastException here, not
        // NullPointerException.
        HeaderView vendorDetailHeader = ViewBindings.findChildViewById(view, id = R.id.vendor_detail_header);
        if (vendorDetailHeader == null) {
            throw missing(view, id);
        }
        AppCompatImageButton vendorDetailCloseButton = ViewBindings.findChildViewById(view, id = R.id.button_vendor_detail_close);
        if (vendorDetailCloseButton == null) {
            throw missing(view, id);
        }
        TextView vendorDetailTitle = ViewBindings.findChildViewById(view, id = R.id.vendor_detail_title);
        if (vendorDetailTitle == null) {
            throw missing(view, id);
        }
        // The consent section lookups start here and run header, toggle, title, list, separator,
        // matching the constructor's parameter order.
        LinearLayout vendorConsentDataprocessingHeader = ViewBindings.findChildViewById(view, id = R.id.vendor_consent_dataprocessing_header);
        if (vendorConsentDataprocessingHeader == null) {
            throw missing(view, id);
        }
        // The toggle is found like any other child; if no DidomiToggle is found here, bind stops
        // before the title lookup.
        DidomiToggle vendorConsentToggle = ViewBindings.findChildViewById(view, id = R.id.vendor_consent_toggle);
        if (vendorConsentToggle == null) {
            throw missing(view, id);
        }
        TextView vendorConsentDataprocessingTitle = ViewBindings.findChildViewById(view, id = R.id.vendor_consent_dataprocessing_title);
        if (vendorConsentDataprocessingTitle == null) {
            throw missing(view, id);
        }
        LinearLayout vendorConsentDataprocessingList = ViewBindings.findChildViewById(view, id = R.id.vendor_consent_dataprocessing_list);
        if (vendorConsentDataprocessingList == null) {
            throw missing(view, id);
        }
        View vendorConsentSeparator = ViewBindings.findChildViewById(view, id = R.id.vendor_consent_separator);
        if (vendorConsentSeparator == null) {
            throw missing(view, id);
        }
        // The same five lookups follow for the li section, in the same order as for the consent
        // section.
        LinearLayout vendorLiDataprocessingHeader = ViewBindings.findChildViewById(view, id = R.id.vendor_li_dataprocessing_header);
        if (vendorLiDataprocessingHeader == null) {
            throw missing(view, id);
        }
        DidomiToggle vendorLiToggle = ViewBindings.findChildViewById(view, id = R.id.vendor_li_toggle);
        if (vendorLiToggle == null) {
            throw missing(view, id);
        }
        TextView vendorLiDataprocessingTitle = ViewBindings.findChildViewById(view, id = R.id.vendor_li_dataprocessing_title);
        if (vendorLiDataprocessingTitle == null) {
            throw missing(view, id);
        }
        LinearLayout vendorLiDataprocessingList = ViewBindings.findChildViewById(view, id = R.id.vendor_li_dataprocessing_list);
        if (vendorLiDataprocessingList == null) {
            throw missing(view, id);
        }
        View vendorLiSeparator = ViewBindings.findChildViewById(view, id = R.id.vendor_li_separator);
        if (vendorLiSeparator == null) {
            throw missing(view, id);
        }
        // From here, each of the three sections without a header or toggle takes three lookups:
        // title, list, separator.
        TextView vendorAdditionalDataprocessingTitle = ViewBindings.findChildViewById(view, id = R.id.vendor_additional_dataprocessing_title);
        if (vendorAdditionalDataprocessingTitle == null) {
            throw missing(view, id);
        }
        LinearLayout vendorAdditionalDataprocessingList = ViewBindings.findChildViewById(view, id = R.id.vendor_additional_dataprocessing_list);
        if (vendorAdditionalDataprocessingList == null) {
            throw missing(view, id);
        }
        View vendorAdditionalDataprocessingSeparator = ViewBindings.findChildViewById(view, id = R.id.vendor_additional_dataprocessing_separator);
        if (vendorAdditionalDataprocessingSeparator == null) {
            throw missing(view, id);
        }
        // Essential purposes section: title, list and separator lookups.
        TextView vendorEssentialPurposesTitle = ViewBindings.findChildViewById(view, id = R.id.vendor_essential_purposes_title);
        if (vendorEssentialPurposesTitle == null) {
            throw missing(view, id);
        }
        LinearLayout vendorEssentialPurposesList = ViewBindings.findChildViewById(view, id = R.id.vendor_essential_purposes_list);
        if (vendorEssentialPurposesList == null) {
            throw missing(view, id);
        }
        View vendorEssentialPurposesSeparator = ViewBindings.findChildViewById(view, id = R.id.vendor_essential_purposes_separator);
        if (vendorEssentialPurposesSeparator == null) {
            throw missing(view, id);
        }
        // Data categories section, the last of the three-part sections.
        TextView vendorDataCategoriesTitle = ViewBindings.findChildViewById(view, id = R.id.vendor_data_categories_title);
        if (vendorDataCategoriesTitle == null) {
            throw missing(view, id);
        }
        LinearLayout vendorDataCategoriesList = ViewBindings.findChildViewById(view, id = R.id.vendor_data_categories_list);
        if (vendorDataCategoriesList == null) {
            throw missing(view, id);
        }
        View vendorDataCategoriesSeparator = ViewBindings.findChildViewById(view, id = R.id.vendor_data_categories_separator);
        if (vendorDataCategoriesSeparator == null) {
            throw missing(view, id);
        }
        // Four TextViews follow: the disclaimer, then the iab transparency, privacy policy and li
        // claim buttons.
        TextView vendorDisclaimer = ViewBindings.findChildViewById(view, id = R.id.vendor_disclaimer);
        if (vendorDisclaimer == null) {
            throw missing(view, id);
        }
        TextView vendorIabTransparencyButton = ViewBindings.findChildViewById(view, id = R.id.vendor_iab_transparency_button);
        if (vendorIabTransparencyButton == null) {
            throw missing(view, id);
        }
        TextView vendorPrivacyPolicyButton = ViewBindings.findChildViewById(view, id = R.id.vendor_privacy_policy_button);
        if (vendorPrivacyPolicyButton == null) {
            throw missing(view, id);
        }
        TextView vendorLiClaimButton = ViewBindings.findChildViewById(view, id = R.id.vendor_li_claim_button);
        if (vendorLiClaimButton == null) {
            throw missing(view, id);
        }
        // The cookies section's title and disclaimer are looked up before the device storage
        // disclosures views.
        TextView vendorCookiesSectionTitle = ViewBindings.findChildViewById(view, id = R.id.vendor_cookies_section_title);
        if (vendorCookiesSectionTitle == null) {
            throw missing(view, id);
        }
        TextView vendorCookiesSectionDisclaimer = ViewBindings.findChildViewById(view, id = R.id.vendor_cookies_section_disclaimer);
        if (vendorCookiesSectionDisclaimer == null) {
            throw missing(view, id);
        }
        // The device storage disclosures views are the last three required children; only the
        // first one absent in lookup order is reported.
        ProgressBar vendorDeviceStorageDisclosuresLoader = ViewBindings.findChildViewById(view, id = R.id.vendor_device_storage_disclosures_loader);
        if (vendorDeviceStorageDisclosuresLoader == null) {
            throw missing(view, id);
        }
        TextView vendorDeviceStorageDisclosuresLink = ViewBindings.findChildViewById(view, id = R.id.vendor_device_storage_disclosures_link);
        if (vendorDeviceStorageDisclosuresLink == null) {
            throw missing(view, id);
        }
        // This is the last lookup; getting past this check means all thirty-three required
        // children, footer included, were found.
        RecyclerView vendorDeviceStorageDisclosuresList = ViewBindings.findChildViewById(view, id = R.id.vendor_device_storage_disclosures_list);
        if (vendorDeviceStorageDisclosuresList == null) {
            throw missing(view, id);
        }
        // The root cast happens only after all lookups succeed, so a wrong root type shows up as
        // ClassCastException only after every child check has passed.
        return new VendorDetailBinding((LinearLayout) view, footer, footerDivider, vendorDetailHeader, vendorDetailCloseButton, vendorDetailTitle, vendorConsentDataprocessingHeader, vendorConsentToggle, vendorConsentDataprocessingTitle, vendorConsentDataprocessingList, vendorConsentSeparator, vendorLiDataprocessingHeader, vendorLiToggle, vendorLiDataprocessingTitle, vendorLiDataprocessingList, vendorLiSeparator, vendorAdditionalDataprocessingTitle, vendorAdditionalDataprocessingList, vendorAdditionalDataprocessingSeparator, vendorEssentialPurposesTitle, vendorEssentialPurposesList, vendorEssentialPurposesSeparator, vendorDataCategoriesTitle, vendorDataCategoriesList, vendorDataCategoriesSeparator, vendorDisclaimer, vendorIabTransparencyButton, vendorPrivacyPolicyButton, vendorLiClaimButton, vendorCookiesSectionTitle, vendorCookiesSectionDisclaimer, vendorDeviceStorageDisclosuresLoader, vendorDeviceStorageDisclosuresLink, vendorDeviceStorageDisclosuresList);
    }

    /**
     * Returns the exception for the caller to throw. The message is the fixed prefix plus the id's
     * full resource name from the root's resources, and getResourceName throws
     * Resources.NotFoundException for an unknown id.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
