/*
 * Binds the purpose detail screen. inflate builds R.layout.didomi_fragment_purpose_detail and
 * passes the root to bind, which looks up eleven views under it in a fixed order. It stops at the
 * first missing view and throws a NullPointerException with that id's resource name. Three of the
 * found views are bound again: the consent and legitimate interest sections through
 * PurposeSectionBinding.bind, and the illustrations through PurposeIllustrationsBinding.bind.
 * Those nested bindings, not the raw views, become fields. The root is cast to ConstraintLayout
 * only when the binding is built.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.didomi.sdk.purpose.mobile.PurposesFooterView;
import io.didomi.sdk.view.mobile.HeaderView;
import androidx.viewbinding.ViewBindings;

public final class PurposeDetailBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageButton closeButton;

  public final TextView descriptionLegalText;

  public final TextView descriptionText;

  public final HeaderView headerView;

  /**
   * Nested binding for the consent section. It shares the PurposeSectionBinding type with
   * legitimateInterestView, so only argument position in the constructor tells the two apart.
   */
  public final PurposeSectionBinding consentView;

  public final PurposeIllustrationsBinding illustrationsView;

  public final PurposeSectionBinding legitimateInterestView;

  public final ScrollView scrollView;

  public final PurposesFooterView saveButton;

  public final TextView titleText;

  /**
   * Held as a plain View, so no cast is made and a view of any type with that id is accepted.
   */
  public final View bottomDivider;

  private PurposeDetailBinding(ConstraintLayout rootView,
      AppCompatImageButton closeButton, TextView descriptionLegalText,
      TextView descriptionText, HeaderView headerView,
      PurposeSectionBinding consentView,
      PurposeIllustrationsBinding illustrationsView,
      PurposeSectionBinding legitimateInterestView, ScrollView scrollView,
      PurposesFooterView saveButton, TextView titleText,
      View bottomDivider) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.descriptionLegalText = descriptionLegalText;
    this.descriptionText = descriptionText;
    this.headerView = headerView;
    this.consentView = consentView;
    this.illustrationsView = illustrationsView;
    this.legitimateInterestView = legitimateInterestView;
    this.scrollView = scrollView;
    this.saveButton = saveButton;
    this.titleText = titleText;
    this.bottomDivider = bottomDivider;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PurposeDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.didomi_fragment_purpose_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PurposeDetailBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which id the exception names when several views are missing; the
      // close button is checked first.
      id = R.id.button_purpose_detail_close;
      AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header_purpose_detail;
      HeaderView headerView = (HeaderView) ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.save_purpose_detail;
      PurposesFooterView saveButton = (PurposesFooterView) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scroll_purpose_detail;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_purpose_detail_description;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.text_purpose_detail_description_legal;
      TextView descriptionLegalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionLegalText == null) {
        break missingId;
      }

      id = R.id.text_purpose_detail_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_purpose_detail_bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.view_purpose_detail_consent;
      View consentView = ViewBindings.findChildViewById(rootView, id);
      if (consentView == null) {
        break missingId;
      }
      // The nested bind runs right after its view is found, before the illustration and legitimate
      // interest lookups. Anything PurposeSectionBinding.bind throws therefore surfaces ahead of
      // those later lookups.
      PurposeSectionBinding binding_consentView = PurposeSectionBinding.bind(consentView);

      id = R.id.view_purpose_detail_illustrations;
      View illustrationsView = ViewBindings.findChildViewById(rootView, id);
      if (illustrationsView == null) {
        break missingId;
      }
      PurposeIllustrationsBinding binding_illustrationsView = PurposeIllustrationsBinding.bind(illustrationsView);

      id = R.id.view_purpose_detail_legitimate_interest;
      View legitimateInterestView = ViewBindings.findChildViewById(rootView, id);
      if (legitimateInterestView == null) {
        break missingId;
      }
      // Same binder as for the consent view, applied to a different child id; both results have
      // the same type.
      PurposeSectionBinding binding_legitimateInterestView = PurposeSectionBinding.bind(legitimateInterestView);

      // The constructor's parameter order differs from the lookup order: descriptionLegalText
      // comes before descriptionText, and binding_consentView before binding_illustrationsView and
      // binding_legitimateInterestView. The two TextViews share a type, and so do the two section
      // bindings, so a swap would compile and bind the wrong views.
      return new PurposeDetailBinding((ConstraintLayout) rootView, closeButton,
          descriptionLegalText, descriptionText, headerView, binding_consentView,
          binding_illustrationsView, binding_legitimateInterestView, scrollView, saveButton,
          titleText, bottomDivider);
    }
    // Resource names have the form package:id/entry, so for an absent scroll view the message ends
    // in id/scroll_purpose_detail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
