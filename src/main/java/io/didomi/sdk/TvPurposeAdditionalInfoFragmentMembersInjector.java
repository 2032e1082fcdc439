/*
 * Sets a TvPurposeAdditionalInfoFragment's model field to the given TvPurposesViewModel through
 * the static injectB.
 */
package io.didomi.sdk;

public abstract class TvPurposeAdditionalInfoFragmentMembersInjector
{
	abstract public void injectMembers(Object object);

	public static void injectB(TvPurposeAdditionalInfoFragment tvPurposeAdditionalInfoFragment, TvPurposesViewModel additionalInfoViewModel)
	{
		tvPurposeAdditionalInfoFragment.model = additionalInfoViewModel;
	}
}
