/*
 * Binds the TV vendor detail screen, whose root is a KeyInterceptFrameLayout containing a
 * RecyclerView list. bind requires the list, then exposes the root twice, as root and as content.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.didomi.sdk.view.ctv.KeyInterceptFrameLayout;

import binding.ItemBinding;
import views.ViewFinder;

public final class TvVendorDetailBinding
implements ItemBinding
{
	/**
	 * Refers to the same KeyInterceptFrameLayout as root, and is public where root is private.
	 */
	public final KeyInterceptFrameLayout content;
	public final RecyclerView list;
	private final KeyInterceptFrameLayout root;

	private TvVendorDetailBinding(KeyInterceptFrameLayout root, RecyclerView list, KeyInterceptFrameLayout content)
	{
		this.root = root;
		this.list = list;
		this.content = content;
	}

	@Override
	public KeyInterceptFrameLayout getRoot()
	{
		return root;
	}

	public static TvVendorDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		View view = inflater.inflate(R.layout.didomi_fragment_tv_vendor_detail, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvVendorDetailBinding bind(View view)
	{
		int id = R.id.list_ctv_vendor_detail;
		RecyclerView list = ViewFinder.find(id, view);
		if (list != null)
		{
			// The root is cast to KeyInterceptFrameLayout twice. A root of another type throws a
			// ClassCastException even after the list was found.
			return new TvVendorDetailBinding((KeyInterceptFrameLayout)view, list, (KeyInterceptFrameLayout)view);
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
