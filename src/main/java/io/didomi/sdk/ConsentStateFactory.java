/*
 * Provider that assembles a DcsRepository from nine dependencies: configuration, event bus,
 * organization user repository, token store, user id storage, DCS encoder, shared preferences,
 * config URLs and HTTP request helper. create stores the nine providers. Each get call reads one
 * value from every provider and hands them to newInstance, which constructs a new DcsRepository.
 */
package io.didomi.sdk;

import android.content.SharedPreferences;

import javax.inject.Provider;

public final class ConsentStateFactory
implements Provider<DcsRepository>
{
	/**
	 * Field names do not follow the types. vendorProvider gives DidomiEventBus, dataProvider
	 * OrganizationUserRepository, storageProvider ConsentTokenStore, purposeProvider UserIdStorage,
	 * and contextProvider DcsEncoder.
	 */
	private final Provider<ConfigManager> configProvider;
	private final Provider<DidomiEventBus> vendorProvider;
	private final Provider<OrganizationUserRepository> dataProvider;
	private final Provider<ConsentTokenStore> storageProvider;
	private final Provider<UserIdStorage> purposeProvider;
	private final Provider<DcsEncoder> contextProvider;
	private final Provider<SharedPreferences> preferencesProvider;
	/**
	 * Named for vendor details, but it supplies the ConfigUrls value passed as the eighth
	 * DcsRepository argument.
	 */
	private final Provider<ConfigUrls> vendorDetailProvider;
	/**
	 * Named for storage details, but it supplies the HttpRequestHelper passed as the ninth and
	 * last argument.
	 */
	private final Provider<HttpRequestHelper> storageDetailProvider;

	private ConsentStateFactory(Provider<ConfigManager> configProvider, Provider<DidomiEventBus> vendorProvider, Provider<OrganizationUserRepository> dataProvider, Provider<ConsentTokenStore> storageProvider, Provider<UserIdStorage> purposeProvider, Provider<DcsEncoder> contextProvider,
                                Provider<SharedPreferences> preferencesProvider, Provider<ConfigUrls> vendorDetailProvider, Provider<HttpRequestHelper> storageDetailProvider)
	{
		this.configProvider = configProvider;
		this.vendorProvider = vendorProvider;
		this.dataProvider = dataProvider;
		this.storageProvider = storageProvider;
		this.purposeProvider = purposeProvider;
		this.contextProvider = contextProvider;
		this.preferencesProvider = preferencesProvider;
		this.vendorDetailProvider = vendorDetailProvider;
		this.storageDetailProvider = storageDetailProvider;
	}

	@Override
	public DcsRepository get()
	{
		// The argument order must match the parameter order of newInstance exactly. Java evaluates
		// arguments left to right, so on each call the providers are queried once each, in this
		// order.
		return newInstance(configProvider.get(), vendorProvider.get(), dataProvider.get(), storageProvider.get(), purposeProvider.get(), contextProvider.get(), preferencesProvider.get(), vendorDetailProvider.get(), storageDetailProvider.get());
	}

	public static ConsentStateFactory create(Provider<ConfigManager> configProvider, Provider<DidomiEventBus> vendorProvider, Provider<OrganizationUserRepository> dataProvider, Provider<ConsentTokenStore> storageProvider, Provider<UserIdStorage> purposeProvider, Provider<DcsEncoder> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<ConfigUrls> vendorDetailProvider, Provider<HttpRequestHelper> storageDetailProvider)
	{
		return new ConsentStateFactory(configProvider, vendorProvider, dataProvider, storageProvider, purposeProvider, contextProvider, preferencesProvider, vendorDetailProvider, storageDetailProvider);
	}

	/**
	 * Builds the repository straight from dependencies that are already resolved, so callers
	 * holding them can bypass the providers.
	 */
	public static DcsRepository newInstance(ConfigManager configurationRepository, DidomiEventBus eventsRepository, OrganizationUserRepository organizationUserRepository, ConsentTokenStore tokenRepository, UserIdStorage userRepository, DcsEncoder dcsEncoder, SharedPreferences preferences, ConfigUrls contextHelper, HttpRequestHelper httpRequestHelper)
	{
		return new DcsRepository(configurationRepository, eventsRepository, organizationUserRepository, tokenRepository, userRepository, dcsEncoder, preferences, contextHelper, httpRequestHelper);
	}
}
