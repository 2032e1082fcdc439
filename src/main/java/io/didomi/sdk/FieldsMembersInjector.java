/*
 * Static helpers that assign the model and uiProvider fields of TvPurposesFragment directly. The
 * abstract injectMembers has no body here.
 */
package io.didomi.sdk;

public abstract class FieldsMembersInjector {

    public static void injectModel(TvPurposesFragment fragment, TvPurposesViewModel model) {
        fragment.model = model;
    }

    public static void injectUiProvider(TvPurposesFragment fragment, PreferencesViewModel uiProvider) {
        fragment.uiProvider = uiProvider;
    }

    public abstract void injectMembers(Object instance);
}
