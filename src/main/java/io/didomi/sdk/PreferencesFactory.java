package io.didomi.sdk;

import android.content.SharedPreferences;

/**
 * Each get() wraps whatever SharedPreferences the provider returns in a new UserIdStorage.
 */
public final class PreferencesFactory implements T9.c_2<UserIdStorage> {
    private final T9.c_2<SharedPreferences> preferencesProvider;

    private PreferencesFactory(T9.c_2<SharedPreferences> provider) {
        this.preferencesProvider = provider;
    }

    @Override
    public UserIdStorage get() {
        return newInstance(this.preferencesProvider.get());
    }

    public static PreferencesFactory create(T9.c_2<SharedPreferences> provider) {
        return new PreferencesFactory(provider);
    }

    public static UserIdStorage newInstance(SharedPreferences sharedPreferences) {
        return new UserIdStorage(sharedPreferences);
    }
}
