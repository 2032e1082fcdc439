/*
 * Binds a layout that is a single TextView, so root and text are the same view.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import binding.ItemBinding;

public final class TvPurposeDetailDisclaimerBinding
implements ItemBinding
{
	public final TextView text;
	private final TextView root;

	private TvPurposeDetailDisclaimerBinding(TextView root, TextView text)
	{
		this.root = root;
		this.text = text;
	}

	@Override
	public TextView getRoot()
	{
		return root;
	}

	public static TvPurposeDetailDisclaimerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		View view = inflater.inflate(R.layout.didomi_holder_tv_purpose_detail_disclaimer, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvPurposeDetailDisclaimerBinding bind(View view)
	{
		if (view == null)
		{
			// The message is rootView because the root itself is the only required view.
			throw new NullPointerException("rootView");
		}
		// The cast requires the inflated root to be a TextView; otherwise it throws a
		// ClassCastException.
		TextView viewTextView = (TextView)view;
		return new TvPurposeDetailDisclaimerBinding(viewTextView, viewTextView);
	}
}
