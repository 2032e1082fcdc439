/*
 * Static setters that fill a WebviewUIFragment's view model, UI provider and theme provider
 * fields. The PreferencesViewModel goes into the field named uiProvider.
 */
package io.didomi.sdk;

public abstract class PrimaryMembersInjector
{
	abstract public void injectMembers(Object object);

	public static void injectB(WebviewUIFragment webviewUIFragment, WebSdkViewModel webSdkViewModel)
	{
		webviewUIFragment.viewModel = webSdkViewModel;
	}

	public static void injectC(WebviewUIFragment webviewUIFragment, PreferencesViewModel uiProvider)
	{
		webviewUIFragment.uiProvider = uiProvider;
	}

	public static void injectI(WebviewUIFragment webviewUIFragment, ThemeProvider themeProvider)
	{
		webviewUIFragment.themeProvider = themeProvider;
	}
}
