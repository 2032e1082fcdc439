/*
 * Binds one storage disclosure row, a ConstraintLayout holding bullet, duration and title texts.
 * bind checks the three texts in that order and throws a NullPointerException with the resource
 * name of the first one not found. Otherwise it wraps them together with the root.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ItemBinding;
import views.ViewFinder;

public final class SdkStorageDisclosureItemBinding
implements ItemBinding
{
	private final ConstraintLayout root;
	public final TextView bullet;
	public final TextView duration;
	public final TextView title;

	private SdkStorageDisclosureItemBinding(ConstraintLayout root, TextView bullet, TextView duration, TextView title)
	{
		this.root = root;
		this.bullet = bullet;
		this.duration = duration;
		this.title = title;
	}

	@Override
	public ConstraintLayout getRoot()
	{
		return root;
	}

	public static SdkStorageDisclosureItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		// When attachToParent is true, the view is added to parent after inflation, so parent must
		// not be null then.
		View view = inflater.inflate(R.layout.didomi_view_sdk_storage_disclosure_item, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static SdkStorageDisclosureItemBinding bind(View view)
	{
		int id = R.id.text_sdk_storage_item_bullet;
		TextView bullet = ViewFinder.find(id, view);
		if (bullet != null)
		{
			id = R.id.text_sdk_storage_item_duration;
			TextView duration = ViewFinder.find(id, view);
			if (duration != null)
			{
				id = R.id.text_sdk_storage_item_title;
				TextView title = ViewFinder.find(id, view);
				if (title != null)
				{
					// All three lookups have succeeded by this point. Only the root cast remains,
					// and it expects a ConstraintLayout.
					return new SdkStorageDisclosureItemBinding((ConstraintLayout)view, bullet, duration, title);
				}
			}
		}

		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
