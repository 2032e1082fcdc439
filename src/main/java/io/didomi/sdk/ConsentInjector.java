/*
 * Injection helper whose static setController assigns the given ConsentController to the
 * fragment's model field.
 */
package io.didomi.sdk;

public abstract class ConsentInjector {
    public static void setController(TvVendorListFragment2 tvVendorListFragment2, ConsentController consentController) {
        tvVendorListFragment2.model = consentController;
    }

    public abstract void injectMembers(Object obj);
}
