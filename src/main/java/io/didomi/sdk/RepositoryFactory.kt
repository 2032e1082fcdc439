/*
 * Creates a NavigationManager by passing the seven given dependencies to its constructor in the
 * same order; the factory keeps no state and returns a new instance on each call.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import io.didomi.sdk.apiEvents.ApiEventsRepository

/**
 * Factory in charge of creating a [NavigationManager]
 */
internal class RepositoryFactory {
    /**
     * Suppresses the long-parameter-list warning for the seven-argument signature.
     */
    @Suppress("LongParameterList")
    fun createRepository(
        configurationRepository: ConfigManager,
        eventsRepository: DidomiEventBus,
        apiEventsRepository: ApiEventsRepository,
        consentRepository: ConsentRepository,
        uiProvider: PreferencesViewModel,
        userChoicesInfoProvider: Listener,
        sharedPreferences: SharedPreferences
    ): NavigationManager =
        NavigationManager(
            configurationRepository,
            eventsRepository,
            apiEventsRepository,
            consentRepository,
            uiProvider,
            userChoicesInfoProvider,
            sharedPreferences
        )
}
