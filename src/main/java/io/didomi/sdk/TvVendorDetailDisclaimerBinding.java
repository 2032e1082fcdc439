/*
 * Binds the vendor detail title row using the androidx ViewBindings lookup instead of the
 * ViewFinder used by the other bindings. Both the title and the tag text must be present. bind
 * looks up both before checking, so its error message does not say which one was missing.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** The TV vendor detail's title row: the vendor's name and its IAB TCF tag. */
public final class TvVendorDetailDisclaimerBinding implements ViewBinding {
	private final LinearLayout root;
	public final TextView titleText;
	public final TextView textCtvVendorDetailTitleIabtcfTag;

	/**
	 * The tag parameter is stored in the field named after the tag's resource id.
	 */
	private TvVendorDetailDisclaimerBinding(LinearLayout root, TextView titleText, TextView tag) {
		this.root = root;
		this.titleText = titleText;
		this.textCtvVendorDetailTitleIabtcfTag = tag;
	}

	@Override
	public LinearLayout getRoot() {
		return root;
	}

	public static TvVendorDetailDisclaimerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflation does not attach the view; addView is called only when attachToParent is true,
		// and then parent must not be null.
		View view = inflater.inflate(R.layout.didomi_holder_tv_vendor_detail_disclaimer, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvVendorDetailDisclaimerBinding bind(View view) {
		TextView title = ViewBindings.findChildViewById(view, R.id.text_ctv_vendor_detail_title);
		TextView tag = ViewBindings.findChildViewById(view, R.id.text_ctv_vendor_detail_title_iabtcf_tag);
		if (title == null || tag == null) {
			throw new NullPointerException("Missing required view in the vendor detail title");
		}
		// The root must be a LinearLayout for this cast to succeed.
		return new TvVendorDetailDisclaimerBinding((LinearLayout) view, title, tag);
	}
}
