package io.didomi.sdk;

import android.content.Context;

/**
 * Builds a ConfigManager through SdkConfigLoader.createConfigurationRepository. The loader is one
 * fixed instance, while the other five inputs are providers.
 */
public final class DidomiFactory implements T9.c_2<ConfigManager> {

    private final SdkConfigLoader sdkConfigLoader;

    private final T9.c_2<Context> context;
    private final T9.c_2<ConfigUrls> configUrls;
    private final T9.c_2<LocalPropertiesRepository> localPropertiesRepository;
    private final T9.c_2<DidomiInitializeParameters> initializeParameters;
    private final T9.c_2<RemoteFilesHelper> remoteFilesHelper;

    private DidomiFactory(SdkConfigLoader sdkConfigLoader, T9.c_2<Context> context, T9.c_2<ConfigUrls> configUrls, T9.c_2<LocalPropertiesRepository> localPropertiesRepository, T9.c_2<DidomiInitializeParameters> initializeParameters, T9.c_2<RemoteFilesHelper> remoteFilesHelper) {
        this.sdkConfigLoader = sdkConfigLoader;
        this.context = context;
        this.configUrls = configUrls;
        this.localPropertiesRepository = localPropertiesRepository;
        this.initializeParameters = initializeParameters;
        this.remoteFilesHelper = remoteFilesHelper;
    }

    @Override
    public ConfigManager get() {
        // Java evaluates arguments left to right, so on every call the five providers are resolved
        // in declared order, starting with context.
        return DidomiFactory.provideInitializer(this.sdkConfigLoader, this.context.get(), this.configUrls.get(), this.localPropertiesRepository.get(), this.initializeParameters.get(), this.remoteFilesHelper.get());
    }

    public static DidomiFactory create(SdkConfigLoader sdkConfigLoader, T9.c_2<Context> context, T9.c_2<ConfigUrls> configUrls, T9.c_2<LocalPropertiesRepository> localPropertiesRepository, T9.c_2<DidomiInitializeParameters> initializeParameters, T9.c_2<RemoteFilesHelper> remoteFilesHelper) {
        return new DidomiFactory(sdkConfigLoader, context, configUrls, localPropertiesRepository, initializeParameters, remoteFilesHelper);
    }

    /**
     * Static path that builds the ConfigManager from already-resolved dependencies, with no
     * factory instance needed.
     */
    public static ConfigManager provideInitializer(SdkConfigLoader sdkConfigLoader, Context context, ConfigUrls configUrls, LocalPropertiesRepository localPropertiesRepository, DidomiInitializeParameters initializeParameters, RemoteFilesHelper remoteFilesHelper) {
        return (ConfigManager)r5.b_2.f(sdkConfigLoader.createConfigurationRepository(context, configUrls, localPropertiesRepository, initializeParameters, remoteFilesHelper));
    }
}
