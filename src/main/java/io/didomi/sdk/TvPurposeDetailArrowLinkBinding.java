/*
 * Binds a layout whose root is itself the button, so root and button refer to the same view and no
 * child lookup is done.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import binding.ItemBinding;

public final class TvPurposeDetailArrowLinkBinding
implements ItemBinding
{
	private final Button root;
	public final Button button;

	private TvPurposeDetailArrowLinkBinding(Button root, Button button)
	{
		this.root = root;
		this.button = button;
	}

	@Override
	public Button getRoot()
	{
		return root;
	}

	public static TvPurposeDetailArrowLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		View view = inflater.inflate(R.layout.didomi_holder_tv_purpose_detail_arrow_link, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvPurposeDetailArrowLinkBinding bind(View view)
	{
		// Null is rejected explicitly with the message rootView, since no child lookup exists here
		// that would otherwise fail.
		if (view == null)
		{
			throw new NullPointerException("rootView");
		}
		// The cast requires the inflated root to be a Button; any other view type fails here with
		// a ClassCastException.
		Button viewButton = (Button)view;
		return new TvPurposeDetailArrowLinkBinding(viewButton, viewButton);
	}
}
