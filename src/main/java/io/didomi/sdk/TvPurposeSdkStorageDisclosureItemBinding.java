/*
 * Binds the TV SDK storage disclosure item. inflate builds
 * R.layout.didomi_holder_tv_purpose_sdk_storage_disclosure_item and passes the root to bind. bind
 * casts the root to LinearLayout and looks up a single description TextView under it. If that view
 * is absent, it throws a NullPointerException with the id's resource name.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class TvPurposeSdkStorageDisclosureItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout layout;

  public final TextView descriptionText;

  private TvPurposeSdkStorageDisclosureItemBinding(LinearLayout rootView,
      LinearLayout layout, TextView descriptionText) {
    this.rootView = rootView;
    this.layout = layout;
    this.descriptionText = descriptionText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TvPurposeSdkStorageDisclosureItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.didomi_holder_tv_purpose_sdk_storage_disclosure_item, parent, false);
    // Inflation never attaches the view itself; the root is added here only on request, so parent
    // must not be null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TvPurposeSdkStorageDisclosureItemBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as the layout field. This cast throws ClassCastException before any
      // lookup if the root is another type.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.text_ctv_purpose_sdk_storage_disclosure_item;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new TvPurposeSdkStorageDisclosureItemBinding((LinearLayout) rootView, layout, descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
