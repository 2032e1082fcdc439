package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import binding.ItemBinding;

public final class TvVendorDetailDisclaimerBinding
implements ItemBinding
{
	public final TextView text;
	private final TextView root;

	private TvVendorDetailDisclaimerBinding(TextView root, TextView text)
	{
		this.root = root;
		this.text = text;
	}

	@Override
	public TextView getRoot()
	{
		return root;
	}

	public static TvVendorDetailDisclaimerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		View view = inflater.inflate(R.layout.didomi_holder_tv_vendor_detail_disclaimer, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvVendorDetailDisclaimerBinding bind(View view)
	{
		// A null view gets a named exception; a view that is not a TextView still fails the cast
		// below.
		if (view == null)
		{
			throw new NullPointerException("rootView");
		}
		TextView viewTextView = (TextView)view;
		// Single-view layout: root and text are one TextView.
		return new TvVendorDetailDisclaimerBinding(viewTextView, viewTextView);
	}
}
