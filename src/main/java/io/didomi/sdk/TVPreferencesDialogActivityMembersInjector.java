/*
 * Static helpers that write injected values into TVPreferencesDialogActivity fields. The abstract
 * injectMembers has no body here.
 */
package io.didomi.sdk;

import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity;

public abstract class TVPreferencesDialogActivityMembersInjector {

    public static void injectViewModel(TVPreferencesDialogActivity activity, PurposesViewModel viewModel) {
        activity.purposesModel = viewModel;
    }

    /**
     * The ConsentController is stored in the vendorsModel field, and the PreferencesViewModel
     * below goes into uiProvider, so the parameter names differ from the fields they fill.
     */
    public static void injectConsentController(TVPreferencesDialogActivity activity, ConsentController consentController) {
        activity.vendorsModel = consentController;
    }

    public static void injectPreferencesViewModel(TVPreferencesDialogActivity activity, PreferencesViewModel preferencesViewModel) {
        activity.uiProvider = preferencesViewModel;
    }

    public static void injectNavigationManager(TVPreferencesDialogActivity activity, NavigationManager navigationManager) {
        activity.navigationManager = navigationManager;
    }

    public abstract void injectMembers(Object instance);
}
