/*
 * Supplies SharedPreferences derived from a PreferencesKey. get() resolves the key through its
 * T9.c_2 provider and passes it, together with the UserStorageProvider module, to
 * providePreferences(), which makes the module call and runs the null check.
 */
package io.didomi.sdk;

import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements T9.c_2<SharedPreferences> {
    private final UserStorageProvider module;
    /**
     * Supplies the PreferencesKey that selects the preferences, resolved again on every get().
     */
    private final T9.c_2<PreferencesKey> contextProvider;

    private SharedPreferencesFactory(UserStorageProvider userStorageProvider, T9.c_2<PreferencesKey> provider) {
        this.module = userStorageProvider;
        this.contextProvider = provider;
    }

    @Override
    public SharedPreferences get() {
        return providePreferences(this.module, this.contextProvider.get());
    }

    public static SharedPreferencesFactory create(UserStorageProvider userStorageProvider, T9.c_2<PreferencesKey> provider) {
        return new SharedPreferencesFactory(userStorageProvider, provider);
    }

    /**
     * The module derives the preferences from the key. The result passes through checkNotNullFromProvides before
     * it is handed out.
     */
    public static SharedPreferences providePreferences(UserStorageProvider userStorageProvider, PreferencesKey preferencesKey) {
        // The key is passed through unchanged; how it maps to a set of preferences is decided by
        // createUserStoragePreferences.
        SharedPreferences sharedPreferences = userStorageProvider.createUserStoragePreferences(preferencesKey);
        checkNotNullFromProvides(sharedPreferences);
        return sharedPreferences;
    }
}
