/*
 * Binds the TV purpose item layout. inflate builds R.layout.didomi_holder_tv_purpose_item and
 * hands the root to bind. bind casts the root to LinearLayout, then finds the status and title
 * TextViews under it, throwing a NullPointerException that names the first missing id.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class TvPurposeItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, because bind fills both from the root view.
   */
  public final LinearLayout layout;

  public final TextView statusText;

  public final TextView titleText;

  private TvPurposeItemBinding(LinearLayout rootView, LinearLayout layout,
      TextView statusText, TextView titleText) {
    this.rootView = rootView;
    this.layout = layout;
    this.statusText = statusText;
    this.titleText = titleText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TvPurposeItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.didomi_holder_tv_purpose_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TvPurposeItemBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.text_ctv_purpose_item_status;
      // Status is checked before title, so if both are missing the message names
      // text_ctv_purpose_item_status.
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.text_ctv_purpose_item_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // statusText and titleText are both TextView, so only their positions in this call keep them
      // apart.
      return new TvPurposeItemBinding((LinearLayout) rootView, layout, statusText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
