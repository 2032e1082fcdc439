/*
 * Supplies the ConsentStorage by asking an ApiService module for it, with the ConfigManager
 * resolved from a provider on each get(). provideService() performs the module call and the null
 * check, so it can also be used without the factory.
 */
package io.didomi.sdk;

public final class ServiceProviderFactory implements javax.inject.Provider<ConsentStorage> {
    private final ApiService module;
    private final javax.inject.Provider<ConfigManager> dependencyProvider;

    private ServiceProviderFactory(ApiService apiService, javax.inject.Provider<ConfigManager> provider) {
        this.module = apiService;
        this.dependencyProvider = provider;
    }

    @Override
    public ConsentStorage get() {
        // Only the ConfigManager provider is resolved per call. Whether the module returns a new
        // storage each time is decided by ApiService.
        return provideService(this.module, this.dependencyProvider.get());
    }

    public static ServiceProviderFactory create(ApiService apiService, javax.inject.Provider<ConfigManager> provider) {
        return new ServiceProviderFactory(apiService, provider);
    }

    public static ConsentStorage provideService(ApiService apiService, ConfigManager configurationRepository) {
        // The module builds the storage itself. The result passes through checkNotNullFromProvides before it is
        // returned.
        ConsentStorage consentStorage = apiService.provideConsentStorage(configurationRepository);
        dagger.internal.Preconditions.checkNotNullFromProvides(consentStorage);
        return consentStorage;
    }
}
