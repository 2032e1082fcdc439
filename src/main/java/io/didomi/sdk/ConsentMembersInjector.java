/*
 * Static setters that fill a DidomiFragment's fields: setConfig stores the ThemeProvider in
 * themeProvider, and setTcModel stores the PurposesViewModel in model.
 */
package io.didomi.sdk;

public abstract class ConsentMembersInjector {
    public static void setConfig(DidomiFragment didomiFragment, ThemeProvider themeProvider) {
        didomiFragment.themeProvider = themeProvider;
    }

    public static void setTcModel(DidomiFragment didomiFragment, PurposesViewModel purposesViewModel) {
        didomiFragment.model = purposesViewModel;
    }

    public abstract void injectMembers(Object obj);
}
