/*
 * Binds the purpose vendors screen. inflate builds R.layout.didomi_fragment_purpose_vendors and
 * passes the root to bind. bind looks up six child views in a fixed order and throws a
 * NullPointerException naming the first missing id. The root is cast to ConstraintLayout only
 * after every lookup succeeds.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.didomi.sdk.view.mobile.HeaderView;
import androidx.viewbinding.ViewBindings;

public final class PurposeVendorsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageButton closeButton;

  /**
   * iabCountText, nonIabCountText and subtitleText are all TextView, so the compiler does not
   * catch them being swapped in the constructor call; only argument position keeps them apart.
   */
  public final TextView iabCountText;

  public final TextView nonIabCountText;

  public final HeaderView headerView;

  /**
   * Only the RecyclerView reference is bound here; this class sets no adapter or layout manager on
   * it.
   */
  public final RecyclerView vendorsList;

  public final TextView subtitleText;

  private PurposeVendorsBinding(ConstraintLayout rootView,
      AppCompatImageButton closeButton, TextView iabCountText,
      TextView nonIabCountText, HeaderView headerView,
      RecyclerView vendorsList, TextView subtitleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.iabCountText = iabCountText;
    this.nonIabCountText = nonIabCountText;
    this.headerView = headerView;
    this.vendorsList = vendorsList;
    this.subtitleText = subtitleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PurposeVendorsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added afterwards when attachToParent is true;
    // parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.didomi_fragment_purpose_vendors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PurposeVendorsBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_purpose_vendors_close;
      AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.button_purpose_vendors_iab_count;
      // A view with this id that is not a TextView makes the cast throw ClassCastException, not
      // the missing-view error.
      TextView iabCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (iabCountText == null) {
        break missingId;
      }

      id = R.id.button_purpose_vendors_non_iab_count;
      TextView nonIabCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nonIabCountText == null) {
        break missingId;
      }

      id = R.id.header_purpose_vendors_list;
      HeaderView headerView = (HeaderView) ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.list_purpose_vendors;
      RecyclerView vendorsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (vendorsList == null) {
        break missingId;
      }

      id = R.id.text_purpose_vendors_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new PurposeVendorsBinding((ConstraintLayout) rootView, closeButton, iabCountText,
          nonIabCountText, headerView, vendorsList, subtitleText);
    }
    // Reached only through break, so id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
