/*
 * javax.inject Provider for BaseTextBuilder. create stores three providers, and get() reads each
 * and passes the values to newInstance, which calls the BaseTextBuilder constructor. No instance
 * is kept between calls.
 */
package io.didomi.sdk;

import javax.inject.Provider;

/**
 * Each get() creates a new BaseTextBuilder. Arguments go in as configuration, languages, logo provider,
 * unlike PurposeDetailViewModel, so keep them matched to the BaseTextBuilder constructor.
 */
public final class ViewModelFactory implements Provider<BaseTextBuilder> {
    private final Provider<ConfigManager> configurationRepository;
    private final Provider<TranslationManager> languagesHelper;
    private final Provider<LogoProvider> storageHelper;

    private ViewModelFactory(Provider<ConfigManager> configurationRepository, Provider<TranslationManager> languagesHelper, Provider<LogoProvider> storageHelper) {
        this.configurationRepository = configurationRepository;
        this.languagesHelper = languagesHelper;
        this.storageHelper = storageHelper;
    }

    @Override
    public BaseTextBuilder get() {
        // The providers are read left to right on every call, configuration first. A provider that
        // throws aborts the call before any builder exists.
        return newInstance(configurationRepository.get(), languagesHelper.get(), storageHelper.get());
    }

    public static ViewModelFactory create(Provider<ConfigManager> configurationRepository, Provider<TranslationManager> languagesHelper, Provider<LogoProvider> storageHelper) {
        return new ViewModelFactory(configurationRepository, languagesHelper, storageHelper);
    }

    /**
     * Public and static, so code can build a BaseTextBuilder from ready values without going
     * through the providers.
     */
    public static BaseTextBuilder newInstance(ConfigManager configurationRepository, TranslationManager languagesHelper, LogoProvider storageHelper) {
        return new BaseTextBuilder(configurationRepository, languagesHelper, storageHelper);
    }
}
