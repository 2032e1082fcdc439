/*
 * Binds the purposes footer, a LinearLayout holding agree, disagree and save buttons, a logo image
 * and a save description text. inflate creates the view tree, and bind looks up the five children
 * in a fixed order. If one is absent, bind throws a NullPointerException naming the first missing
 * child.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import binding.ItemBinding;
import views.ViewFinder;

public final class PurposesFooterBinding
implements ItemBinding
{
	public final AppCompatButton agreeButton;
	public final AppCompatButton disagreeButton;
	public final Button saveButton;
	public final AppCompatImageView logo;
	private final LinearLayout root;
	public final TextView saveDescription;

	private PurposesFooterBinding(LinearLayout root, AppCompatButton agreeButton, AppCompatButton disagreeButton, Button saveButton, AppCompatImageView logo, TextView saveDescription)
	{
		this.root = root;
		this.agreeButton = agreeButton;
		this.disagreeButton = disagreeButton;
		this.saveButton = saveButton;
		this.logo = logo;
		this.saveDescription = saveDescription;
	}

	@Override
	public LinearLayout getRoot()
	{
		return root;
	}

	public static PurposesFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		// The inflater gets parent only for layout parameters and never attaches the view. addView
		// runs only when attachToParent is true, and then parent must not be null.
		View view = inflater.inflate(R.layout.didomi_view_purposes_footer, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static PurposesFooterBinding bind(View view)
	{
		// Lookups run in the order agree, disagree, save, logo, description, and id always holds
		// the id being checked. If the logo is missing, for example, the message reports the
		// logo's resource name even though all three buttons were found.
		int id = R.id.button_purposes_footer_agree;
		AppCompatButton agreeButton = ViewFinder.find(id, view);
		if (agreeButton != null)
		{
			id = R.id.button_purposes_footer_disagree;
			AppCompatButton disagreeButton = ViewFinder.find(id, view);
			if (disagreeButton != null)
			{
				id = R.id.button_purposes_footer_save;
				Button saveButton = ViewFinder.find(id, view);
				if (saveButton != null)
				{
					id = R.id.image_purposes_footer_logo;
					AppCompatImageView logo = ViewFinder.find(id, view);
					if (logo != null)
					{
						id = R.id.text_purposes_footer_save_description;
						TextView saveDescription = ViewFinder.find(id, view);
						if (saveDescription != null)
						{
							// The root view is cast to LinearLayout, so the layout's root element
							// must be one.
							return new PurposesFooterBinding((LinearLayout)view, agreeButton, disagreeButton, saveButton, logo, saveDescription);
						}
					}
				}
			}
		}

		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
