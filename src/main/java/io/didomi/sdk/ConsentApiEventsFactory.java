package io.didomi.sdk;

import android.content.SharedPreferences;
import io.didomi.sdk.apiEvents.ApiEventFactory;

/**
 * Each get() reads all ten T9.c_2 values and constructs a new ApiEventFactory.
 */
public final class ConsentApiEventsFactory implements T9.c_2<ApiEventFactory> {
    private final T9.c_2<ConfigurationRepository> configProvider;
    private final T9.c_2<DcsRepository> contextProvider;
    private final T9.c_2<GoogleAdditionalConsentManager> storageProvider;
    private final T9.c_2<ConsentStorage> stateProvider;
    private final T9.c_2<UserStateHolder> eventsProvider;
    private final T9.c_2<ConsentTokenStore> consentTokenStoreProvider;
    private final T9.c_2<UserAgentRepository> userAgentRepositoryProvider;
    private final T9.c_2<UserIdStorage> userIdStorageProvider;
    private final T9.c_2<ConfigUrls> handlerProvider;
    /**
     * The field names do not follow the types. contextProvider is the DcsRepository,
     * storageProvider the GoogleAdditionalConsentManager, stateProvider the ConsentStorage,
     * eventsProvider the UserStateHolder and handlerProvider the ConfigUrls.
     */
    private final T9.c_2<SharedPreferences> preferencesProvider;

    private ConsentApiEventsFactory(T9.c_2<ConfigurationRepository> provider, T9.c_2<DcsRepository> provider2, T9.c_2<GoogleAdditionalConsentManager> provider3, T9.c_2<ConsentStorage> provider4, T9.c_2<UserStateHolder> provider5, T9.c_2<ConsentTokenStore> provider6, T9.c_2<UserAgentRepository> provider7, T9.c_2<UserIdStorage> provider8, T9.c_2<ConfigUrls> provider9, T9.c_2<SharedPreferences> provider10) {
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
        // The get() calls run left to right in constructor order. Any provider that builds on
        // first use is triggered in that sequence.
        return newInstance(this.configProvider.get(), this.contextProvider.get(), this.storageProvider.get(), this.stateProvider.get(), this.eventsProvider.get(), this.consentTokenStoreProvider.get(), this.userAgentRepositoryProvider.get(), this.userIdStorageProvider.get(), this.handlerProvider.get(), this.preferencesProvider.get());
    }

    public static ConsentApiEventsFactory create(T9.c_2<ConfigurationRepository> provider, T9.c_2<DcsRepository> provider2, T9.c_2<GoogleAdditionalConsentManager> provider3, T9.c_2<ConsentStorage> provider4, T9.c_2<UserStateHolder> provider5, T9.c_2<ConsentTokenStore> provider6, T9.c_2<UserAgentRepository> provider7, T9.c_2<UserIdStorage> provider8, T9.c_2<ConfigUrls> provider9, T9.c_2<SharedPreferences> provider10) {
        return new ConsentApiEventsFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }

    /**
     * Both a UserIdStorage and a SharedPreferences are passed in separately. The argument order
     * must match the ApiEventFactory constructor.
     */
    public static ApiEventFactory newInstance(ConfigurationRepository configurationRepository, DcsRepository dcsRepository, GoogleAdditionalConsentManager googleAdditionalConsentManager, ConsentStorage consentStorage, UserStateHolder userStateHolder, ConsentTokenStore consentTokenStore, UserAgentRepository userAgentRepository, UserIdStorage userIdStorage, ConfigUrls configUrls, SharedPreferences sharedPreferences) {
        return new ApiEventFactory(configurationRepository, dcsRepository, googleAdditionalConsentManager, consentStorage, userStateHolder, consentTokenStore, userAgentRepository, userIdStorage, configUrls, sharedPreferences);
    }
}
