/*
 * The static injectC sets a WebNoticeController's model field to the given WebSdkViewModel.
 */
package io.didomi.sdk;

public abstract  class WebViewUIHelperMembersInjector
{
	abstract public void injectMembers(Object object);

	public static void injectC(WebNoticeController webViewUIHelper, WebSdkViewModel webSdkViewModel)
	{
		webViewUIHelper.model = webSdkViewModel;
	}
}
