/*
 * The static injectA stores a TvTextSpanBuilder directly in the storage disclosure fragment's
 * field named model.
 */
package io.didomi.sdk;

public abstract  class TvSdkStorageDisclosureFragmentMembersInjector
{
	abstract public void injectMembers(Object object);

	public static void injectA(TvSdkStorageDisclosureFragment tvSdkStorageDisclosureFragment, TvTextSpanBuilder tvTextSpanBuilder)
	{
		tvSdkStorageDisclosureFragment.model = tvTextSpanBuilder;
	}
}
