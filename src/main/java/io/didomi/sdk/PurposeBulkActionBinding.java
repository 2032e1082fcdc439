/*
 * Binds the bulk action item layout. inflate builds R.layout.didomi_holder_purpose_bulk_action and
 * hands the root to bind. bind looks up the toggle and then the label under the root, and only
 * afterwards casts the root to LinearLayout. A missing child stops the lookups and throws a
 * NullPointerException carrying the resource name of that child's id.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.didomi.sdk.view.mobile.DidomiToggle;
import androidx.viewbinding.ViewBindings;

public final class PurposeBulkActionBinding implements binding.ItemBinding {
  private final LinearLayout rootView;

  public final TextView labelText;

  public final DidomiToggle switchHolderPurposeBulk;

  /**
   * The constructor takes switchHolderPurposeBulk before labelText, the reverse of the field order. Their types
   * differ, so a swap fails to compile instead of binding the wrong view.
   */
  private PurposeBulkActionBinding(LinearLayout rootView, DidomiToggle switchHolderPurposeBulk,
      TextView labelText) {
    this.rootView = rootView;
    this.switchHolderPurposeBulk = switchHolderPurposeBulk;
    this.labelText = labelText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PurposeBulkActionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.didomi_holder_purpose_bulk_action, parent, false);
    // parent must be non-null here; it is also passed to inflate above, even when attachToParent
    // is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PurposeBulkActionBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The toggle is looked up first, so when both children are missing the error names
      // switch_holder_purpose_bulk, not the label id.
      id = R.id.switch_holder_purpose_bulk;
      DidomiToggle switchHolderPurposeBulk = (DidomiToggle) ViewBindings.findChildViewById(rootView, id);
      if (switchHolderPurposeBulk == null) {
        break missingId;
      }

      id = R.id.text_holder_purpose_bulk_label;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root cast happens here, after the lookups, so a root that is not a LinearLayout fails
      // with ClassCastException only once both children were found.
      return new PurposeBulkActionBinding((LinearLayout) rootView, switchHolderPurposeBulk, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
