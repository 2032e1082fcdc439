package io.didomi.sdk;

public final class ServiceProviderFactory implements T9.c_2<ConsentStorage> {
    private final ApiService module;
    private final T9.c_2<ConfigurationRepository> dependencyProvider;

    private ServiceProviderFactory(ApiService apiService, T9.c_2<ConfigurationRepository> provider) {
        this.module = apiService;
        this.dependencyProvider = provider;
    }

    /**
     * Reads dependencyProvider again on every call and asks the module for the storage each time.
     */
    @Override
    public ConsentStorage get() {
        return provideService(this.module, this.dependencyProvider.get());
    }

    public static ServiceProviderFactory create(ApiService apiService, T9.c_2<ConfigurationRepository> provider) {
        return new ServiceProviderFactory(apiService, provider);
    }

    public static ConsentStorage provideService(ApiService apiService, ConfigurationRepository configurationRepository) {
        // The module builds the storage itself. The result passes through r5.b_2.f before it is
        // returned.
        ConsentStorage consentStorage = apiService.provideConsentStorage(configurationRepository);
        r5.b_2.f(consentStorage);
        return consentStorage;
    }
}
