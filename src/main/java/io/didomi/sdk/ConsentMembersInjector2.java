/*
 * Static setters that put a view model, a theme provider and a navigation manager into a
 * PurposesFragment, each assigning one field directly.
 */
package io.didomi.sdk;

public abstract class ConsentMembersInjector2
{
	abstract public void injectMembers(Object object);

	public static void injectB(PurposesFragment purposesFragment, PurposesViewModel purposesViewModel)
	{
		purposesFragment.viewModel = purposesViewModel;
	}

	public static void injectC(PurposesFragment purposesFragment, ThemeProvider themeProvider)
	{
		purposesFragment.themeProvider = themeProvider;
	}

	public static void injectD(PurposesFragment purposesFragment, NavigationManager navigationManager)
	{
		purposesFragment.navigationManager = navigationManager;
	}
}
