/*
 * Binds the TV vendor data category screen, a ConstraintLayout with description, subtitle and
 * title texts. bind casts the root first, then looks up the three texts in that order. If one is
 * absent, it throws a NullPointerException naming the first missing text.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ItemBinding;
import views.ViewFinder;

public final class TvVendorDataCategoryBinding
implements ItemBinding
{
	public final TextView description;
	public final TextView subtitle;
	public final TextView title;
	private final ConstraintLayout root;
	/**
	 * Always the same object as root, since bind passes the one root view for both, but this field
	 * is public while root is private.
	 */
	public final ConstraintLayout layout;

	private TvVendorDataCategoryBinding(ConstraintLayout root, ConstraintLayout layout, TextView description, TextView subtitle, TextView title)
	{
		this.root = root;
		this.layout = layout;
		this.description = description;
		this.subtitle = subtitle;
		this.title = title;
	}

	@Override
	public ConstraintLayout getRoot()
	{
		return root;
	}

	public static TvVendorDataCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		View view = inflater.inflate(R.layout.didomi_fragment_tv_vendor_data_category, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvVendorDataCategoryBinding bind(View view)
	{
		// The cast comes before the lookups, so a root that is not a ConstraintLayout fails with a
		// ClassCastException before any missing-view check. Other bindings here cast only after
		// their lookups.
		ConstraintLayout viewConstraintLayout = (ConstraintLayout)view;
		int id = R.id.text_ctv_vendor_data_category_description;
		TextView description = ViewFinder.find(id, view);
		if (description != null)
		{
			id = R.id.text_ctv_vendor_data_category_subtitle;
			TextView subtitle = ViewFinder.find(id, view);
			if (subtitle != null)
			{
				id = R.id.text_ctv_vendor_data_category_title;
				TextView title = ViewFinder.find(id, view);
				if (title != null)
				{
					return new TvVendorDataCategoryBinding(viewConstraintLayout, viewConstraintLayout, description, subtitle, title);
				}
			}
		}

		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
