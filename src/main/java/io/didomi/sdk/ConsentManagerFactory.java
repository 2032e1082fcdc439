/*
 * Adapts ApiService.createVendorRepository to the javax.inject.Provider interface. Each get()
 * resolves ConfigManager, TranslationManager and PurposeTranslationsLoader in that order and
 * passes them to provideConsentManager together with the stored apiService. Nothing is cached, so
 * whether repeated calls share a repository depends entirely on createVendorRepository.
 */
package io.didomi.sdk;

/**
 * The VendorRepository comes from ApiService.createVendorRepository. apiService is one
 * fixed instance, while the other three inputs are providers resolved on every get().
 */
public final class ConsentManagerFactory implements javax.inject.Provider<VendorRepository> {

    /**
     * Held directly rather than through a provider, so the same ApiService is used for the whole
     * life of this factory.
     */
    private final ApiService apiService;
    private final javax.inject.Provider<ConfigManager> configManager;
    private final javax.inject.Provider<TranslationManager> translationManager;
    private final javax.inject.Provider<PurposeTranslationsLoader> purposeTranslationsLoader;

    private ConsentManagerFactory(ApiService apiService, javax.inject.Provider<ConfigManager> configManager, javax.inject.Provider<TranslationManager> translationManager, javax.inject.Provider<PurposeTranslationsLoader> purposeTranslationsLoader) {
        this.apiService = apiService;
        this.configManager = configManager;
        this.translationManager = translationManager;
        this.purposeTranslationsLoader = purposeTranslationsLoader;
    }

    public static ConsentManagerFactory create(ApiService apiService, javax.inject.Provider<ConfigManager> configManager, javax.inject.Provider<TranslationManager> translationManager, javax.inject.Provider<PurposeTranslationsLoader> purposeTranslationsLoader) {
        return new ConsentManagerFactory(apiService, configManager, translationManager, purposeTranslationsLoader);
    }

    /**
     * Static, so a caller holding all four inputs can get the repository without building a
     * factory. A null result from createVendorRepository raises a NullPointerException through
     * Dagger's check.
     */
    public static VendorRepository provideConsentManager(ApiService apiService, ConfigManager configManager, TranslationManager translationManager, PurposeTranslationsLoader purposeTranslationsLoader) {
        return (VendorRepository)dagger.internal.Preconditions.checkNotNullFromProvides(apiService.createVendorRepository(configManager, translationManager, purposeTranslationsLoader));
    }

    /**
     * The three providers are resolved before provideConsentManager runs. A failure in any of them
     * aborts the call before ApiService is reached.
     */
    @Override
    public VendorRepository get() {
        return ConsentManagerFactory.provideConsentManager(this.apiService, this.configManager.get(), this.translationManager.get(), this.purposeTranslationsLoader.get());
    }
}
