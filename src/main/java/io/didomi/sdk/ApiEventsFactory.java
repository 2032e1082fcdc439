/*
 * Supplies ApiEventsRepository objects to a dependency-injection graph. create wraps eight
 * javax.inject providers in a factory. Each get() call resolves every provider once, left to
 * right, and passes the results to newInstance, which forwards them unchanged to the
 * ApiEventsRepository constructor. Nothing is cached here, so each get() builds a new repository.
 * Whether the dependencies inside it are shared depends only on what the injected providers
 * return. newInstance can also be called directly when the eight dependencies are already
 * resolved.
 */
package io.didomi.sdk;

import io.didomi.sdk.apiEvents.ApiEventFactory;
import io.didomi.sdk.apiEvents.ApiEventsRepository;

public final class ApiEventsFactory implements javax.inject.Provider<ApiEventsRepository> {

    /**
     * Providers are stored instead of resolved objects, so no dependency is fetched until get()
     * runs. Building the factory never triggers construction of any of the eight inputs.
     */
    private final javax.inject.Provider<ApiEventFactory> apiEventFactory;
    private final javax.inject.Provider<ConfigManager> configManager;
    private final javax.inject.Provider<ConnectivityMonitor> connectivityMonitor;
    private final javax.inject.Provider<ConfigUrls> configUrls;
    private final javax.inject.Provider<DcsRepository> dcsRepository;
    private final javax.inject.Provider<VendorRepository> vendorPurposeRepository;
    private final javax.inject.Provider<HttpRequestHelper> jsonHttpClient;
    private final javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> coroutineDispatcher;

    /**
     * Private, so instances come only from create. The constructor only stores the providers and
     * calls none of them.
     */
    private ApiEventsFactory(javax.inject.Provider<ApiEventFactory> apiEventFactory, javax.inject.Provider<ConfigManager> configManager, javax.inject.Provider<ConnectivityMonitor> connectivityMonitor, javax.inject.Provider<ConfigUrls> configUrls, javax.inject.Provider<DcsRepository> dcsRepository, javax.inject.Provider<VendorRepository> vendorPurposeRepository, javax.inject.Provider<HttpRequestHelper> jsonHttpClient, javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> coroutineDispatcher) {
        this.apiEventFactory = apiEventFactory;
        this.configManager = configManager;
        this.connectivityMonitor = connectivityMonitor;
        this.configUrls = configUrls;
        this.dcsRepository = dcsRepository;
        this.vendorPurposeRepository = vendorPurposeRepository;
        this.jsonHttpClient = jsonHttpClient;
        this.coroutineDispatcher = coroutineDispatcher;
    }

    /**
     * Java evaluates the arguments left to right, so the providers are queried in field order. If
     * any provider throws, the repository is never constructed and the exception reaches the
     * caller.
     */
    @Override
    public ApiEventsRepository get() {
        return ApiEventsFactory.newInstance(this.apiEventFactory.get(), this.configManager.get(), this.connectivityMonitor.get(), this.configUrls.get(), this.dcsRepository.get(), this.vendorPurposeRepository.get(), this.jsonHttpClient.get(), this.coroutineDispatcher.get());
    }

    public static ApiEventsFactory create(javax.inject.Provider<ApiEventFactory> apiEventFactory, javax.inject.Provider<ConfigManager> configManager, javax.inject.Provider<ConnectivityMonitor> connectivityMonitor, javax.inject.Provider<ConfigUrls> configUrls, javax.inject.Provider<DcsRepository> dcsRepository, javax.inject.Provider<VendorRepository> vendorPurposeRepository, javax.inject.Provider<HttpRequestHelper> jsonHttpClient, javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> coroutineDispatcher) {
        return new ApiEventsFactory(apiEventFactory, configManager, connectivityMonitor, configUrls, dcsRepository, vendorPurposeRepository, jsonHttpClient, coroutineDispatcher);
    }

    /**
     * The argument order here must match the ApiEventsRepository constructor exactly, because both
     * get() and outside callers rely on this single mapping.
     */
    public static ApiEventsRepository newInstance(ApiEventFactory apiEventFactory, ConfigManager configManager, ConnectivityMonitor connectivityMonitor, ConfigUrls configUrls, DcsRepository dcsRepository, VendorRepository vendorPurposeRepository, HttpRequestHelper jsonHttpClient, kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher) {
        return new ApiEventsRepository(apiEventFactory, configManager, connectivityMonitor, configUrls, dcsRepository, vendorPurposeRepository, jsonHttpClient, coroutineDispatcher);
    }
}
