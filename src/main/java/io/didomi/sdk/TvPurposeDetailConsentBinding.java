/*
 * Binds a FrameLayout holder whose only required child is a ViewStub for the consent content. bind
 * finds the stub or throws a NullPointerException with its resource name.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import binding.ItemBinding;
import views.ViewFinder;

public final class TvPurposeDetailConsentBinding
implements ItemBinding
{
	private final FrameLayout root;
	/**
	 * The binding does not inflate the stub; inflating it is left to whoever uses this field.
	 */
	public final ViewStub stub;

	private TvPurposeDetailConsentBinding(FrameLayout root, ViewStub stub)
	{
		this.root = root;
		this.stub = stub;
	}

	@Override
	public FrameLayout getRoot()
	{
		return root;
	}

	public static TvPurposeDetailConsentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		View view = inflater.inflate(R.layout.didomi_holder_tv_purpose_detail_consent, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static TvPurposeDetailConsentBinding bind(View view)
	{
		int id = R.id.include_ctv_purpose_detail_consent;
		ViewStub stub = ViewFinder.find(id, view);
		if (stub != null)
		{
			// The root is cast to FrameLayout only after the stub is found, so a missing stub is
			// reported before any cast problem.
			return new TvPurposeDetailConsentBinding((FrameLayout)view, stub);
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
