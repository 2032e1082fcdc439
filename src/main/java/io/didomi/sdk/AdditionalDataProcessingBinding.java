/*
 * Holds typed references to the views of the additional data processing item layout. inflate
 * builds the view tree from R.layout.didomi_holder_purpose_additional_data_processing and hands
 * the root to bind. bind casts the root to LinearLayout and looks up the description TextView
 * under it. It then either builds the binding or throws a NullPointerException naming the missing
 * id.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class AdditionalDataProcessingBinding implements binding.ItemBinding {
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind fills this field by casting the root itself.
   */
  public final LinearLayout layout;

  public final TextView descriptionText;

  private AdditionalDataProcessingBinding(LinearLayout rootView,
      LinearLayout layout, TextView descriptionText) {
    this.rootView = rootView;
    this.layout = layout;
    this.descriptionText = descriptionText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AdditionalDataProcessingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.didomi_holder_purpose_additional_data_processing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdditionalDataProcessingBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than with the missing-view message.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.additional_data_processing_section_description;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new AdditionalDataProcessingBinding((LinearLayout) rootView, layout, descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
