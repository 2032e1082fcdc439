package io.didomi.sdk;

/**
 * The VendorPurposeRepository comes from ApiService.createVendorRepository. apiService is one
 * fixed instance, while the other three inputs are providers resolved on every get().
 */
public final class ConsentManagerFactory implements T9.c_2<VendorPurposeRepository> {

    private final ApiService apiService;
    private final T9.c_2<ConfigManager> configManager;
    private final T9.c_2<TranslationManager> translationManager;
    private final T9.c_2<PurposeTranslationsLoader> purposeTranslationsLoader;

    private ConsentManagerFactory(ApiService apiService, T9.c_2<ConfigManager> configManager, T9.c_2<TranslationManager> translationManager, T9.c_2<PurposeTranslationsLoader> purposeTranslationsLoader) {
        this.apiService = apiService;
        this.configManager = configManager;
        this.translationManager = translationManager;
        this.purposeTranslationsLoader = purposeTranslationsLoader;
    }

    public static ConsentManagerFactory create(ApiService apiService, T9.c_2<ConfigManager> configManager, T9.c_2<TranslationManager> translationManager, T9.c_2<PurposeTranslationsLoader> purposeTranslationsLoader) {
        return new ConsentManagerFactory(apiService, configManager, translationManager, purposeTranslationsLoader);
    }

    public static VendorPurposeRepository provideConsentManager(ApiService apiService, ConfigManager configManager, TranslationManager translationManager, PurposeTranslationsLoader purposeTranslationsLoader) {
        return (VendorPurposeRepository)r5.b_2.f(apiService.createVendorRepository(configManager, translationManager, purposeTranslationsLoader));
    }

    @Override
    public VendorPurposeRepository get() {
        // Resolution order is configManager, then translationManager, then
        // purposeTranslationsLoader.
        return ConsentManagerFactory.provideConsentManager(this.apiService, this.configManager.get(), this.translationManager.get(), this.purposeTranslationsLoader.get());
    }
}
