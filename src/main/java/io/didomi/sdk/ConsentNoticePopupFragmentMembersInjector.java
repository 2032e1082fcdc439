package io.didomi.sdk;

public abstract class ConsentNoticePopupFragmentMembersInjector {
    public abstract void injectMembers(Object instance);

    public static void setModel(ConsentNoticePopupFragment instance, NoticeViewModel model) {
        instance.model = model;
    }

    public static void setNavigationManager(ConsentNoticePopupFragment instance, NavigationManager navigationManager) {
        instance.navigationManager = navigationManager;
    }

    /**
     * themeProvider and uiProvider are separate fields of different types, ThemeProvider and
     * PreferencesViewModel, so each needs its own setter call.
     */
    public static void setThemeProvider(ConsentNoticePopupFragment instance, ThemeProvider themeProvider) {
        instance.themeProvider = themeProvider;
    }

    public static void setUiProvider(ConsentNoticePopupFragment instance, PreferencesViewModel uiProvider) {
        instance.uiProvider = uiProvider;
    }
}
