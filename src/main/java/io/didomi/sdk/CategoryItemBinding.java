package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** The TV vendor detail's data category and link rows: one text, bound as the category or the link title. */
public final class CategoryItemBinding implements ViewBinding {
	private final TextView root;
	public final TextView textDataCategory;
	public final TextView linkTitle;

	private CategoryItemBinding(TextView root) {
		this.root = root;
		this.textDataCategory = root;
		this.linkTitle = root;
	}

	@Override
	public TextView getRoot() {
		return root;
	}

	public static CategoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.didomi_holder_tv_vendor_detail_data_category, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return new CategoryItemBinding((TextView) view);
	}
}
