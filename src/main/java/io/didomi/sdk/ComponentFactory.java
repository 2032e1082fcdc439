package io.didomi.sdk;

/**
 * Despite the name, this produces a GoogleManager. Each get() builds a new one from freshly
 * resolved GoogleAdditionalConsentManager and GcmRepository, in that order.
 */
public final class ComponentFactory implements T9.c_2<GoogleManager> {

    private final T9.c_2<GoogleAdditionalConsentManager> googleAdditionalConsentManager;
    private final T9.c_2<GcmRepository> gcmRepository;

    private ComponentFactory(T9.c_2<GoogleAdditionalConsentManager> googleAdditionalConsentManager, T9.c_2<GcmRepository> gcmRepository) {
        this.googleAdditionalConsentManager = googleAdditionalConsentManager;
        this.gcmRepository = gcmRepository;
    }

    @Override
    public GoogleManager get() {
        return ComponentFactory.newInstance(this.googleAdditionalConsentManager.get(), this.gcmRepository.get());
    }

    public static ComponentFactory create(T9.c_2<GoogleAdditionalConsentManager> googleAdditionalConsentManager, T9.c_2<GcmRepository> gcmRepository) {
        return new ComponentFactory(googleAdditionalConsentManager, gcmRepository);
    }

    public static GoogleManager newInstance(GoogleAdditionalConsentManager googleAdditionalConsentManager, GcmRepository gcmRepository) {
        return new GoogleManager(googleAdditionalConsentManager, gcmRepository);
    }
}
