/*
 * Supplies the ConfigManager built by SdkConfigLoader.createConfigurationRepository. create stores
 * one fixed SdkConfigLoader plus five providers. Each get() resolves Context, ConfigUrls,
 * LocalPropertiesRepository, DidomiInitializeParameters and RemoteFilesHelper in that order and
 * passes them with the loader to provideInitializer. No result is kept, so repeated get() calls
 * invoke createConfigurationRepository again.
 */
package io.didomi.sdk;

import android.content.Context;

public final class DidomiFactory implements javax.inject.Provider<ConfigManager> {

    /**
     * Stored as a plain instance, unlike the other inputs, so every ConfigManager from this
     * factory comes from the same loader.
     */
    private final SdkConfigLoader sdkConfigLoader;

    private final javax.inject.Provider<Context> context;
    private final javax.inject.Provider<ConfigUrls> configUrls;
    private final javax.inject.Provider<LocalPropertiesRepository> localPropertiesRepository;
    private final javax.inject.Provider<DidomiInitializeParameters> initializeParameters;
    private final javax.inject.Provider<RemoteFilesHelper> remoteFilesHelper;

    private DidomiFactory(SdkConfigLoader sdkConfigLoader, javax.inject.Provider<Context> context, javax.inject.Provider<ConfigUrls> configUrls, javax.inject.Provider<LocalPropertiesRepository> localPropertiesRepository, javax.inject.Provider<DidomiInitializeParameters> initializeParameters, javax.inject.Provider<RemoteFilesHelper> remoteFilesHelper) {
        this.sdkConfigLoader = sdkConfigLoader;
        this.context = context;
        this.configUrls = configUrls;
        this.localPropertiesRepository = localPropertiesRepository;
        this.initializeParameters = initializeParameters;
        this.remoteFilesHelper = remoteFilesHelper;
    }

    /**
     * All five providers are resolved before the loader is called. An exception from any of them
     * prevents createConfigurationRepository from running.
     */
    @Override
    public ConfigManager get() {
        return DidomiFactory.provideInitializer(this.sdkConfigLoader, this.context.get(), this.configUrls.get(), this.localPropertiesRepository.get(), this.initializeParameters.get(), this.remoteFilesHelper.get());
    }

    public static DidomiFactory create(SdkConfigLoader sdkConfigLoader, javax.inject.Provider<Context> context, javax.inject.Provider<ConfigUrls> configUrls, javax.inject.Provider<LocalPropertiesRepository> localPropertiesRepository, javax.inject.Provider<DidomiInitializeParameters> initializeParameters, javax.inject.Provider<RemoteFilesHelper> remoteFilesHelper) {
        return new DidomiFactory(sdkConfigLoader, context, configUrls, localPropertiesRepository, initializeParameters, remoteFilesHelper);
    }

    /**
     * If createConfigurationRepository returns null, Dagger's checkNotNullFromProvides throws a
     * NullPointerException here instead of injecting null.
     */
    public static ConfigManager provideInitializer(SdkConfigLoader sdkConfigLoader, Context context, ConfigUrls configUrls, LocalPropertiesRepository localPropertiesRepository, DidomiInitializeParameters initializeParameters, RemoteFilesHelper remoteFilesHelper) {
        return (ConfigManager)dagger.internal.Preconditions.checkNotNullFromProvides(sdkConfigLoader.createConfigurationRepository(context, configUrls, localPropertiesRepository, initializeParameters, remoteFilesHelper));
    }
}
