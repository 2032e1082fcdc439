/*
 * Builds the SDK's Dagger component from the initialization inputs and keeps it in a process-wide
 * singleton. initialize wraps the context, event bus and parameters in modules. It then adds each
 * optional override module that is non-null, builds the component and stores it.
 */
package io.didomi.sdk

import android.content.Context

/**
 * Exposes a singleton instance of the [DidomiComponent]
 */
internal object ComponentHolder {
    /**
     * Reading this before initialize has run throws UninitializedPropertyAccessException, and each
     * initialize call replaces the stored instance.
     */
    lateinit var component: DidomiComponent
        private set

    fun initialize(
        context: Context,
        eventsRepository: DidomiEventBus,
        userAgentRepository: UserAgentRepository,
        organizationUserRepository: UserStateHolder,
        localPropertiesRepository: LocalPropertiesRepository,
        parameters: DidomiInitializeParameters
    ) {
        val componentBuilder = DaggerDidomiComponent.builder()
            .setConsentModule(UserStorageProvider(context))
            .setModule(EventsModule(eventsRepository))
            .parameterModule(
                ParametersHolder(
                    parameters,
                    userAgentRepository,
                    organizationUserRepository,
                    localPropertiesRepository
                )
            )

        // Each non-null override below is passed to the builder before build; a null one leaves
        // the builder unchanged.
        localStorageModule?.let {
            componentBuilder.setAppModule(it)
        }

        eventsModule?.let {
            componentBuilder.setEventModule(it)
        }

        networkModule?.let {
            componentBuilder.setVendorModule(it)
        }

        storageModule?.let {
            componentBuilder.setNetworkModule(it)
        }

        consentModule?.let {
            componentBuilder.setUiModule(it)
        }

        // The component is assigned only after every module has been set, so a build failure
        // leaves any earlier component in place.
        component = componentBuilder.build()
    }

    // Optional modules replacing the default ones when set
    private var localStorageModule: SdkConfigLoader? = null
    private var storageModule: ApiService? = null
    private var consentModule: UiModule? = null
    private var eventsModule: SdkFactory? = null
    private var networkModule: ServiceFactory? = null
}
