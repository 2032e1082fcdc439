package io.didomi.sdk;

import javax.inject.Provider;

/**
 * Each get() creates a new ViewModel. Arguments go in as configuration, languages, logo provider,
 * unlike PurposeDetailViewModel, so keep them matched to the ViewModel constructor.
 */
public final class ViewModelFactory implements Provider<ViewModel> {
    private final Provider<ConfigRepository> configurationRepository;
    private final Provider<TranslationManager> languagesHelper;
    private final Provider<LogoProvider> storageHelper;

    private ViewModelFactory(Provider<ConfigRepository> configurationRepository, Provider<TranslationManager> languagesHelper, Provider<LogoProvider> storageHelper) {
        this.configurationRepository = configurationRepository;
        this.languagesHelper = languagesHelper;
        this.storageHelper = storageHelper;
    }

    @Override
    public ViewModel get() {
        return newInstance(configurationRepository.get(), languagesHelper.get(), storageHelper.get());
    }

    public static ViewModelFactory create(Provider<ConfigRepository> configurationRepository, Provider<TranslationManager> languagesHelper, Provider<LogoProvider> storageHelper) {
        return new ViewModelFactory(configurationRepository, languagesHelper, storageHelper);
    }

    public static ViewModel newInstance(ConfigRepository configurationRepository, TranslationManager languagesHelper, LogoProvider storageHelper) {
        return new ViewModel(configurationRepository, languagesHelper, storageHelper);
    }
}
