/*
 * Supplies a PurposesTranslationsRepository by handing its construction to an ApiService module.
 * The module is held as a plain instance, while its four inputs come from providers resolved on
 * each get(). provideView() then asks the module for the repository. Whether repeated calls share
 * one repository depends on the module, not on this class.
 */
package io.didomi.sdk;

public final class ConsentViewFactory implements javax.inject.Provider<PurposesTranslationsRepository> {
    private final ApiService module;
    /**
     * viewProvider yields the RemoteFilesHelper, stateProvider the ConfigUrls and handlerProvider
     * the TranslationManager.
     */
    private final javax.inject.Provider<RemoteFilesHelper> viewProvider;
    private final javax.inject.Provider<ConfigUrls> stateProvider;
    private final javax.inject.Provider<TranslationManager> handlerProvider;
    private final javax.inject.Provider<ConfigManager> configProvider;

    private ConsentViewFactory(ApiService apiService, javax.inject.Provider<RemoteFilesHelper> provider, javax.inject.Provider<ConfigUrls> provider2, javax.inject.Provider<TranslationManager> provider3, javax.inject.Provider<ConfigManager> provider4) {
        this.module = apiService;
        this.viewProvider = provider;
        this.stateProvider = provider2;
        this.handlerProvider = provider3;
        this.configProvider = provider4;
    }

    @Override
    public PurposesTranslationsRepository get() {
        // The module instance is passed unchanged, and only the four providers are resolved, in
        // field order.
        return provideView(this.module, this.viewProvider.get(), this.stateProvider.get(), this.handlerProvider.get(), this.configProvider.get());
    }

    public static ConsentViewFactory create(ApiService apiService, javax.inject.Provider<RemoteFilesHelper> provider, javax.inject.Provider<ConfigUrls> provider2, javax.inject.Provider<TranslationManager> provider3, javax.inject.Provider<ConfigManager> provider4) {
        return new ConsentViewFactory(apiService, provider, provider2, provider3, provider4);
    }

    public static PurposesTranslationsRepository provideView(ApiService apiService, RemoteFilesHelper remoteFilesHelper, ConfigUrls configUrls, TranslationManager translationManager, ConfigManager configurationRepository) {
        // The module builds the repository. The result passes through checkNotNullFromProvides before it is
        // returned.
        PurposesTranslationsRepository repository = apiService.providePurposesTranslationsRepository(remoteFilesHelper, configUrls, translationManager, configurationRepository);
        // Dagger's check throws NullPointerException when the module returns null, so get() never
        // hands out a null repository.
        dagger.internal.Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
