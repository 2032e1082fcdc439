package io.didomi.sdk;

import T9.c_2;

/**
 * Each get() creates a new ViewModel. Arguments go in as configuration, languages, logo provider,
 * unlike PurposeDetailViewModel, so keep them matched to the ViewModel constructor.
 */
public final class ViewModelFactory implements c_2<ViewModel> {
    private final c_2<ConfigRepository> configurationRepository;
    private final c_2<LanguagesHelper> languagesHelper;
    private final c_2<LogoProvider> storageHelper;

    private ViewModelFactory(c_2<ConfigRepository> configurationRepository, c_2<LanguagesHelper> languagesHelper, c_2<LogoProvider> storageHelper) {
        this.configurationRepository = configurationRepository;
        this.languagesHelper = languagesHelper;
        this.storageHelper = storageHelper;
    }

    @Override
    public ViewModel get() {
        return newInstance(configurationRepository.get(), languagesHelper.get(), storageHelper.get());
    }

    public static ViewModelFactory create(c_2<ConfigRepository> configurationRepository, c_2<LanguagesHelper> languagesHelper, c_2<LogoProvider> storageHelper) {
        return new ViewModelFactory(configurationRepository, languagesHelper, storageHelper);
    }

    public static ViewModel newInstance(ConfigRepository configurationRepository, LanguagesHelper languagesHelper, LogoProvider storageHelper) {
        return new ViewModel(configurationRepository, languagesHelper, storageHelper);
    }
}
