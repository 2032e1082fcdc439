/*
 * Binds the TV preferences dialog layout. inflate builds the view tree, and bind finds the primary
 * and secondary frame containers, the included menu and the background view, wrapping the menu in
 * its own TvPreferencesBinding. If any required view cannot be found, binding stops with a
 * NullPointerException naming that view's resource.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ItemBinding;
import views.ViewFinder;

public final class ActivityTvPreferencesDialogBinding
implements ItemBinding
{
	public final FrameLayout containerPrimary;
	public final FrameLayout containerSecondary;
	private final ConstraintLayout root;
	/**
	 * Holds a TvPreferencesBinding made by TvPreferencesBinding.bind from the included view, not
	 * the raw included view.
	 */
	public final TvPreferencesBinding menu;
	public final View background;

	private ActivityTvPreferencesDialogBinding(ConstraintLayout root, FrameLayout containerPrimary, FrameLayout containerSecondary, TvPreferencesBinding menu, View background)
	{
		this.root = root;
		this.containerPrimary = containerPrimary;
		this.containerSecondary = containerSecondary;
		this.menu = menu;
		this.background = background;
	}

	@Override
	public ConstraintLayout getRoot()
	{
		return root;
	}

	public static ActivityTvPreferencesDialogBinding inflate(LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}

	public static ActivityTvPreferencesDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		// The inflater never attaches the view itself. When attachToParent is true, the view is
		// added with addView afterwards, so parent must not be null in that case.
		View view = inflater.inflate(R.layout.didomi_activity_tv_preferences_dialog, parent, false);
		if (attachToParent)
		{
			parent.addView(view);
		}
		return bind(view);
	}

	public static ActivityTvPreferencesDialogBinding bind(View view)
	{
		// id is set before each lookup, so when one fails the message names the first missing
		// view. For example, if the secondary container is absent, id still holds the secondary
		// container's id when control falls through to the throw.
		int id = R.id.container_ctv_preferences_primary;
		FrameLayout containerPrimary = ViewFinder.find(id, view);
		if (containerPrimary != null)
		{
			id = R.id.container_ctv_preferences_secondary;
			FrameLayout containerSecondary = ViewFinder.find(id, view);
			if (containerSecondary != null)
			{
				id = R.id.include_ctv_preferences_menu;
				View viewInclude = ViewFinder.find(id, view);
				if (viewInclude != null)
				{
					TvPreferencesBinding menu = TvPreferencesBinding.bind(viewInclude);
					id = R.id.view_ctv_preferences_background;
					View background = ViewFinder.find(id, view);
					if (background != null)
					{
						// The root is cast to ConstraintLayout, so the layout's root element must
						// be one.
						return new ActivityTvPreferencesDialogBinding((ConstraintLayout)view, containerPrimary, containerSecondary, menu, background);
					}
				}
			}
		}

		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}
}
