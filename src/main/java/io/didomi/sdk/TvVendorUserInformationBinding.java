/*
 * Binds the vendor user information screen, a FrameLayout whose only required child is a
 * RecyclerView list. bind finds the list or throws a NullPointerException with its resource name,
 * then casts the root to FrameLayout.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import binding.ItemBinding;
import views.ViewFinder;

public final class TvVendorUserInformationBinding
implements ItemBinding
{
	private final FrameLayout root;
	public final RecyclerView list;

	private TvVendorUserInformationBinding(FrameLayout root, RecyclerView list)
	{
		this.root = root;
		this.list = list;
	}

	@Override
	public FrameLayout getRoot()
	{
		return root;
	}

	public static TvVendorUserInformationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		// attachToParent controls only the later addView call; the inflater receives parent just
		// for layout parameters.
		View view = inflater.inflate(R.layout.didomi_fragment_tv_vendor_user_information, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvVendorUserInformationBinding bind(View view)
	{
		int id = R.id.list_ctv_user_information;
		RecyclerView list = ViewFinder.find(id, view);
		if (list != null)
		{
			return new TvVendorUserInformationBinding((FrameLayout)view, list);
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
