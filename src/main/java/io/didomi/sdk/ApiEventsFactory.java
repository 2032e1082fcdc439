package io.didomi.sdk;

import io.didomi.sdk.apiEvents.ApiEventFactory;
import io.didomi.sdk.apiEvents.ApiEventsRepository;

/**
 * Builds a new ApiEventsRepository on every get() and keeps nothing itself. Whether repeated calls
 * share dependencies depends only on the providers given to create.
 */
public final class ApiEventsFactory implements T9.c_2<ApiEventsRepository> {

    private final T9.c_2<ApiEventFactory> apiEventFactory;
    private final T9.c_2<ConfigManager> configManager;
    private final T9.c_2<ConnectivityMonitor> connectivityMonitor;
    private final T9.c_2<ConfigUrls> configUrls;
    private final T9.c_2<DcsRepository> dcsRepository;
    private final T9.c_2<VendorPurposeRepository> vendorPurposeRepository;
    private final T9.c_2<JsonHttpClient> jsonHttpClient;
    private final T9.c_2<pd.D_2> coroutineDispatcher;

    private ApiEventsFactory(T9.c_2<ApiEventFactory> apiEventFactory, T9.c_2<ConfigManager> configManager, T9.c_2<ConnectivityMonitor> connectivityMonitor, T9.c_2<ConfigUrls> configUrls, T9.c_2<DcsRepository> dcsRepository, T9.c_2<VendorPurposeRepository> vendorPurposeRepository, T9.c_2<JsonHttpClient> jsonHttpClient, T9.c_2<pd.D_2> coroutineDispatcher) {
        this.apiEventFactory = apiEventFactory;
        this.configManager = configManager;
        this.connectivityMonitor = connectivityMonitor;
        this.configUrls = configUrls;
        this.dcsRepository = dcsRepository;
        this.vendorPurposeRepository = vendorPurposeRepository;
        this.jsonHttpClient = jsonHttpClient;
        this.coroutineDispatcher = coroutineDispatcher;
    }

    @Override
    public ApiEventsRepository get() {
        // Arguments follow the ApiEventsRepository constructor order, and the eight providers are
        // resolved left to right, apiEventFactory first and coroutineDispatcher last.
        return ApiEventsFactory.newInstance(this.apiEventFactory.get(), this.configManager.get(), this.connectivityMonitor.get(), this.configUrls.get(), this.dcsRepository.get(), this.vendorPurposeRepository.get(), this.jsonHttpClient.get(), this.coroutineDispatcher.get());
    }

    public static ApiEventsFactory create(T9.c_2<ApiEventFactory> apiEventFactory, T9.c_2<ConfigManager> configManager, T9.c_2<ConnectivityMonitor> connectivityMonitor, T9.c_2<ConfigUrls> configUrls, T9.c_2<DcsRepository> dcsRepository, T9.c_2<VendorPurposeRepository> vendorPurposeRepository, T9.c_2<JsonHttpClient> jsonHttpClient, T9.c_2<pd.D_2> coroutineDispatcher) {
        return new ApiEventsFactory(apiEventFactory, configManager, connectivityMonitor, configUrls, dcsRepository, vendorPurposeRepository, jsonHttpClient, coroutineDispatcher);
    }

    /**
     * Static path that builds the repository from dependencies already resolved, without going
     * through a factory instance.
     */
    public static ApiEventsRepository newInstance(ApiEventFactory apiEventFactory, ConfigManager configManager, ConnectivityMonitor connectivityMonitor, ConfigUrls configUrls, DcsRepository dcsRepository, VendorPurposeRepository vendorPurposeRepository, JsonHttpClient jsonHttpClient, pd.D_2 coroutineDispatcher) {
        return new ApiEventsRepository(apiEventFactory, configManager, connectivityMonitor, configUrls, dcsRepository, vendorPurposeRepository, jsonHttpClient, coroutineDispatcher);
    }
}
