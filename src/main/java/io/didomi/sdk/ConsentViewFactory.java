package io.didomi.sdk;

public final class ConsentViewFactory implements T9.c_2<PurposesTranslationsRepository> {
    private final ApiService module;
    private final T9.c_2<RemoteFilesHelper> viewProvider;
    private final T9.c_2<ConfigUrls> stateProvider;
    private final T9.c_2<TranslationManager> handlerProvider;
    private final T9.c_2<ConfigurationRepository> configProvider;

    private ConsentViewFactory(ApiService apiService, T9.c_2<RemoteFilesHelper> provider, T9.c_2<ConfigUrls> provider2, T9.c_2<TranslationManager> provider3, T9.c_2<ConfigurationRepository> provider4) {
        this.module = apiService;
        this.viewProvider = provider;
        this.stateProvider = provider2;
        this.handlerProvider = provider3;
        this.configProvider = provider4;
    }

    @Override
    public PurposesTranslationsRepository get() {
        // The get() calls follow parameter order. viewProvider is the RemoteFilesHelper,
        // stateProvider the ConfigUrls and handlerProvider the TranslationManager.
        return provideView(this.module, this.viewProvider.get(), this.stateProvider.get(), this.handlerProvider.get(), this.configProvider.get());
    }

    public static ConsentViewFactory create(ApiService apiService, T9.c_2<RemoteFilesHelper> provider, T9.c_2<ConfigUrls> provider2, T9.c_2<TranslationManager> provider3, T9.c_2<ConfigurationRepository> provider4) {
        return new ConsentViewFactory(apiService, provider, provider2, provider3, provider4);
    }

    public static PurposesTranslationsRepository provideView(ApiService apiService, RemoteFilesHelper remoteFilesHelper, ConfigUrls configUrls, TranslationManager translationManager, ConfigurationRepository configurationRepository) {
        // The module builds the repository. The result passes through r5.b_2.f before it is
        // returned.
        PurposesTranslationsRepository repository = apiService.providePurposesTranslationsRepository(remoteFilesHelper, configUrls, translationManager, configurationRepository);
        r5.b_2.f(repository);
        return repository;
    }
}
