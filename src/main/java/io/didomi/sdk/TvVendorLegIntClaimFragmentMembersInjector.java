/*
 * Static setter that writes a ConsentController straight into the fragment's consentController
 * field, without null checks.
 */
package io.didomi.sdk;

public abstract class TvVendorLegIntClaimFragmentMembersInjector {
    public abstract void injectMembers(Object instance);

    public static void setConsentController(TvVendorLegIntClaimFragment instance, ConsentController consentController) {
        instance.consentController = consentController;
    }
}
