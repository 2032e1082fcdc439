/*
 * Provider that builds a SyncRepository, not a vendor detail object, from configuration, config
 * URLs and an HTTP request helper. get takes one value from each provider in that order and passes
 * them to newInstance, which constructs a new SyncRepository on every call.
 */
package io.didomi.sdk;

import javax.inject.Provider;

public final class VendorDetailFactory
implements Provider<SyncRepository>
{
	private final Provider<ConfigManager> configProvider;
	/**
	 * vendorProvider supplies ConfigUrls and storageProvider supplies HttpRequestHelper; the
	 * names do not match the types.
	 */
	private final Provider<ConfigUrls> vendorProvider;
	private final Provider<HttpRequestHelper> storageProvider;

	private VendorDetailFactory(Provider<ConfigManager> configProvider, Provider<ConfigUrls> vendorProvider, Provider<HttpRequestHelper> storageProvider)
	{
		this.configProvider = configProvider;
		this.vendorProvider = vendorProvider;
		this.storageProvider = storageProvider;
	}

	@Override
	public SyncRepository get()
	{
		return newInstance(configProvider.get(), vendorProvider.get(), storageProvider.get());
	}

	public static VendorDetailFactory create(Provider<ConfigManager> configProvider, Provider<ConfigUrls> vendorProvider, Provider<HttpRequestHelper> storageProvider)
	{
		return new VendorDetailFactory(configProvider, vendorProvider, storageProvider);
	}

	/**
	 * The parameter named contextHelper carries the ConfigUrls value, passed as the repository's
	 * second argument.
	 */
	public static SyncRepository newInstance(ConfigManager configurationRepository, ConfigUrls contextHelper, HttpRequestHelper httpRequestHelper)
	{
		return new SyncRepository(configurationRepository, contextHelper, httpRequestHelper);
	}
}
