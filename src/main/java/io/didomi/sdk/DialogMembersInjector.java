/*
 * Static helpers that write injected values straight into PurposeDetailFragment fields, so those
 * fields must be visible from this package.
 */
package io.didomi.sdk;

public abstract class DialogMembersInjector {

    public static void injectViewModel(PurposeDetailFragment fragment, PurposesViewModel viewModel) {
        fragment.model = viewModel;
    }

    public static void injectThemeProvider(PurposeDetailFragment fragment, ThemeProvider themeProvider) {
        fragment.themeProvider = themeProvider;
    }

    /**
     * Declared abstract with no implementation here. Only the static methods above perform any
     * assignment.
     */
    public abstract void injectMembers(Object instance);
}
