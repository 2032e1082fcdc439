/*
 * Binds the TV vendor additional-info layout: its FrameLayout root and the RecyclerView inside it.
 * inflate builds the view and hands it to bind, which finds the list or throws.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import binding.ItemBinding;
import views.ViewFinder;

public final class TvVendorListFragmentBinding
implements ItemBinding
{
	private final FrameLayout root;
	public final RecyclerView recyclerView;

	private TvVendorListFragmentBinding(FrameLayout root, RecyclerView list)
	{
		this.root = root;
		this.recyclerView = list;
	}

	@Override
	public FrameLayout getRoot()
	{
		return root;
	}

	public static TvVendorListFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		// Inflating unattached returns the layout's own root rather than the parent, so bind gets
		// that view; attaching is then done by hand.
		View view = inflater.inflate(R.layout.didomi_fragment_tv_vendor_additional_info, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvVendorListFragmentBinding bind(View view)
	{
		int id = R.id.list_ctv_vendor_additional_info;
		RecyclerView list = ViewFinder.find(id, view);
		if (list != null)
		{
			return new TvVendorListFragmentBinding((FrameLayout)view, list);
		}
		// A layout without the list fails here at binding.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
