/*
 * Supplies ApiEventFactory instances for dependency injection. create() captures ten providers,
 * and get() resolves them and passes the values by position through newInstance() to the
 * ApiEventFactory constructor. newInstance() can also be called directly with dependencies that
 * already exist, bypassing the providers. The factory holds no state beyond the providers, so any
 * caching or scoping comes from the providers passed in.
 */
package io.didomi.sdk;

import android.content.SharedPreferences;
import io.didomi.sdk.apiEvents.ApiEventFactory;

/**
 * Each get() reads all ten javax.inject.Provider values and constructs a new ApiEventFactory.
 */
public final class ConsentApiEventsFactory implements javax.inject.Provider<ApiEventFactory> {
    private final javax.inject.Provider<ConfigManager> configProvider;
    private final javax.inject.Provider<DcsRepository> contextProvider;
    private final javax.inject.Provider<GoogleAdditionalConsentManager> storageProvider;
    private final javax.inject.Provider<ConsentStorage> stateProvider;
    private final javax.inject.Provider<OrganizationUserRepository> eventsProvider;
    private final javax.inject.Provider<ConsentTokenStore> consentTokenStoreProvider;
    private final javax.inject.Provider<UserAgentRepository> userAgentRepositoryProvider;
    private final javax.inject.Provider<UserIdStorage> userIdStorageProvider;
    private final javax.inject.Provider<ConfigUrls> handlerProvider;
    /**
     * The field names do not follow the types. contextProvider is the DcsRepository,
     * storageProvider the GoogleAdditionalConsentManager, stateProvider the ConsentStorage,
     * eventsProvider the OrganizationUserRepository and handlerProvider the ConfigUrls.
     */
    private final javax.inject.Provider<SharedPreferences> preferencesProvider;

    /**
     * The constructor is private, so instances come only from create(). Parameter n is stored in
     * the nth field, and that order must match both create() and the argument order in get().
     */
    private ConsentApiEventsFactory(javax.inject.Provider<ConfigManager> provider, javax.inject.Provider<DcsRepository> provider2, javax.inject.Provider<GoogleAdditionalConsentManager> provider3, javax.inject.Provider<ConsentStorage> provider4, javax.inject.Provider<OrganizationUserRepository> provider5, javax.inject.Provider<ConsentTokenStore> provider6, javax.inject.Provider<UserAgentRepository> provider7, javax.inject.Provider<UserIdStorage> provider8, javax.inject.Provider<ConfigUrls> provider9, javax.inject.Provider<SharedPreferences> provider10) {
        this.configProvider = provider;
        this.contextProvider = provider2;
        this.storageProvider = provider3;
        this.stateProvider = provider4;
        this.eventsProvider = provider5;
        this.consentTokenStoreProvider = provider6;
        this.userAgentRepositoryProvider = provider7;
        this.userIdStorageProvider = provider8;
        this.handlerProvider = provider9;
        this.preferencesProvider = provider10;
    }

    @Override
    public ApiEventFactory get() {
        // Providers are resolved left to right in field order. If one throws, the later ones are
        // never asked and no ApiEventFactory is built. handlerProvider supplies the ConfigUrls
        // argument and preferencesProvider supplies the SharedPreferences, which comes last.
        return newInstance(this.configProvider.get(), this.contextProvider.get(), this.storageProvider.get(), this.stateProvider.get(), this.eventsProvider.get(), this.consentTokenStoreProvider.get(), this.userAgentRepositoryProvider.get(), this.userIdStorageProvider.get(), this.handlerProvider.get(), this.preferencesProvider.get());
    }

    /**
     * Static entry point that wraps the ten providers without resolving any of them, so nothing is
     * read until get() runs.
     */
    public static ConsentApiEventsFactory create(javax.inject.Provider<ConfigManager> provider, javax.inject.Provider<DcsRepository> provider2, javax.inject.Provider<GoogleAdditionalConsentManager> provider3, javax.inject.Provider<ConsentStorage> provider4, javax.inject.Provider<OrganizationUserRepository> provider5, javax.inject.Provider<ConsentTokenStore> provider6, javax.inject.Provider<UserAgentRepository> provider7, javax.inject.Provider<UserIdStorage> provider8, javax.inject.Provider<ConfigUrls> provider9, javax.inject.Provider<SharedPreferences> provider10) {
        return new ConsentApiEventsFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }

    /**
     * The parameter named userStateHolder is the OrganizationUserRepository. Every argument
     * reaches the ApiEventFactory constructor in the same position it arrives in here.
     */
    public static ApiEventFactory newInstance(ConfigManager configurationRepository, DcsRepository dcsRepository, GoogleAdditionalConsentManager googleAdditionalConsentManager, ConsentStorage consentStorage, OrganizationUserRepository userStateHolder, ConsentTokenStore consentTokenStore, UserAgentRepository userAgentRepository, UserIdStorage userIdStorage, ConfigUrls configUrls, SharedPreferences sharedPreferences) {
        return new ApiEventFactory(configurationRepository, dcsRepository, googleAdditionalConsentManager, consentStorage, userStateHolder, consentTokenStore, userAgentRepository, userIdStorage, configUrls, sharedPreferences);
    }
}
