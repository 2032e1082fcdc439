/*
 * Binds the TV vendor detail's consent row. inflate builds the row and adds it to parent only on
 * request. It then looks up the label and status texts and throws if either is absent. The
 * constructor only stores the three views.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** The TV vendor detail's consent row: its label and the vendor's consent status. */
public final class ConsentItemBinding implements ViewBinding {
	private final LinearLayout root;
	public final TextView text;
	public final TextView status;

	private ConsentItemBinding(LinearLayout root, TextView text, TextView status) {
		this.root = root;
		this.text = text;
		this.status = status;
	}

	@Override
	public LinearLayout getRoot() {
		return root;
	}

	public static ConsentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.didomi_holder_tv_vendor_detail_consent, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		TextView text = ViewBindings.findChildViewById(view, R.id.text_ctv_vendor_detail_consent);
		TextView status = ViewBindings.findChildViewById(view, R.id.text_ctv_vendor_detail_consent_status);
		// Both children are required. The check runs after any attach, so with attachToParent true
		// the row is already in parent when the exception is thrown.
		if (text == null || status == null) {
			throw new NullPointerException("Missing required view in the vendor detail consent row");
		}
		// The cast needs the layout's root to be a LinearLayout.
		return new ConsentItemBinding((LinearLayout) view, text, status);
	}
}
