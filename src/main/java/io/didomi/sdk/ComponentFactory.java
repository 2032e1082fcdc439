/*
 * Supplies GoogleManager objects for injection. create captures two providers. Each get() resolves
 * both, first GoogleAdditionalConsentManager then GcmRepository, and passes them to newInstance,
 * which calls the GoogleManager constructor. No result is cached, so every get() yields a new
 * GoogleManager.
 */
package io.didomi.sdk;

public final class ComponentFactory implements javax.inject.Provider<GoogleManager> {

    private final javax.inject.Provider<GoogleAdditionalConsentManager> googleAdditionalConsentManager;
    private final javax.inject.Provider<GcmRepository> gcmRepository;

    private ComponentFactory(javax.inject.Provider<GoogleAdditionalConsentManager> googleAdditionalConsentManager, javax.inject.Provider<GcmRepository> gcmRepository) {
        this.googleAdditionalConsentManager = googleAdditionalConsentManager;
        this.gcmRepository = gcmRepository;
    }

    /**
     * Both providers are resolved on every call, so any caching of the two inputs is left to those
     * providers.
     */
    @Override
    public GoogleManager get() {
        return ComponentFactory.newInstance(this.googleAdditionalConsentManager.get(), this.gcmRepository.get());
    }

    public static ComponentFactory create(javax.inject.Provider<GoogleAdditionalConsentManager> googleAdditionalConsentManager, javax.inject.Provider<GcmRepository> gcmRepository) {
        return new ComponentFactory(googleAdditionalConsentManager, gcmRepository);
    }

    /**
     * Static, so code that already holds both dependencies can build a GoogleManager without a
     * factory instance.
     */
    public static GoogleManager newInstance(GoogleAdditionalConsentManager googleAdditionalConsentManager, GcmRepository gcmRepository) {
        return new GoogleManager(googleAdditionalConsentManager, gcmRepository);
    }
}
