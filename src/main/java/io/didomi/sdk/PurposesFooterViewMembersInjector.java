/*
 * Static helper that sets PurposesFooterView.themeProvider directly. The abstract injectMembers
 * has no body here.
 */
package io.didomi.sdk;

import io.didomi.sdk.purpose.mobile.PurposesFooterView;

public abstract class PurposesFooterViewMembersInjector {

    public static void injectThemeProvider(PurposesFooterView view, ThemeProvider themeProvider) {
        view.themeProvider = themeProvider;
    }

    public abstract void injectMembers(Object instance);
}
