/*
 * Supplies a UserIdStorage built from the SharedPreferences its provider yields. Each get()
 * resolves the provider again and constructs a new storage, while newInstance() builds one
 * directly from preferences the caller supplies.
 */
package io.didomi.sdk;

import android.content.SharedPreferences;

public final class PreferencesFactory implements javax.inject.Provider<UserIdStorage> {
    private final javax.inject.Provider<SharedPreferences> preferencesProvider;

    private PreferencesFactory(javax.inject.Provider<SharedPreferences> provider) {
        this.preferencesProvider = provider;
    }

    @Override
    public UserIdStorage get() {
        return newInstance(this.preferencesProvider.get());
    }

    public static PreferencesFactory create(javax.inject.Provider<SharedPreferences> provider) {
        return new PreferencesFactory(provider);
    }

    public static UserIdStorage newInstance(SharedPreferences sharedPreferences) {
        return new UserIdStorage(sharedPreferences);
    }
}
