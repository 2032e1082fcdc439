/*
 * Builds SDK components from configuration: it picks the notice handler returned as a UiProvider,
 * hands out the shared Listener, and wraps the given dependencies into a new LogoProvider.
 */
package io.didomi.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal class ComponentProvider {
    /**
     * Create a new instance of [UiProvider]
     */
    fun createUiProvider(
        contextHelper: ConfigUrls,
        configurationRepository: ConfigurationRepository
    ): UiProvider {
        // The branches are checked in order, so a TV context wins even when cmpEnabled is set;
        // only when neither holds does NoticeDisplayHandler receive the configuration repository.
        val viewHandler = when {
            contextHelper.isCtv -> {
                TvNoticeHandler()
            }
            configurationRepository.cmpEnabled -> {
                CachedNoticeHandler()
            }
            else -> {
                NoticeDisplayHandler(configurationRepository)
            }
        }

        return viewHandler
    }

    /**
     * Get the shared [Listener] instance.
     */
    fun provideLogger(): Listener = Listener.getInstance()

    /**
     * Create a new instance of [LogoProvider]
     */
    fun createLogoProvider(configurationRepository: ConfigurationRepository, contextHelper: ConfigUrls, imageUrlLoader: ImageUrlLoader, coroutineDispatcher: CoroutineDispatcher): LogoProvider =
        LogoProvider(configurationRepository, contextHelper, imageUrlLoader, coroutineDispatcher)
}
