/*
 * Binds a vendor detail cookie row, a LinearLayout around a single cookie text. inflate creates
 * the row and optionally adds it to parent. bind finds the text or throws a NullPointerException
 * naming its resource, then casts the root to LinearLayout.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.ItemBinding;
import views.ViewFinder;

public final class TvVendorDetailCookieBinding
implements ItemBinding
{
	public final TextView cookieText;
	private final LinearLayout root;

	private TvVendorDetailCookieBinding(LinearLayout root, TextView cookieText)
	{
		this.root = root;
		this.cookieText = cookieText;
	}

	@Override
	public LinearLayout getRoot()
	{
		return root;
	}

	public static TvVendorDetailCookieBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		View view = inflater.inflate(R.layout.didomi_holder_tv_vendor_detail_cookie, parent, false);
		// addView is called on parent here, so parent must not be null when attachToParent is
		// true.
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvVendorDetailCookieBinding bind(View view)
	{
		int id = R.id.text_ctv_vendor_detail_cookie;
		TextView cookieText = ViewFinder.find(id, view);
		if (cookieText != null)
		{
			return new TvVendorDetailCookieBinding((LinearLayout)view, cookieText);
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
