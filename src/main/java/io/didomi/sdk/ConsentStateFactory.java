package io.didomi.sdk;

import android.content.SharedPreferences;

import inject.Provider;

/**
 * Provides DcsRepository from nine providers. Every get() calls each provider once and builds a
 * new repository.
 */
public final class ConsentStateFactory
implements Provider<DcsRepository>
{
	/**
	 * Field names do not follow the types. vendorProvider gives EventsRepository, dataProvider
	 * OrganizationUserRepository, storageProvider TokenRepository, purposeProvider UserRepository,
	 * and contextProvider DcsEncoder.
	 */
	private final Provider<ConfigurationRepository> configProvider;
	private final Provider<EventsRepository> vendorProvider;
	private final Provider<OrganizationUserRepository> dataProvider;
	private final Provider<TokenRepository> storageProvider;
	private final Provider<UserRepository> purposeProvider;
	private final Provider<DcsEncoder> contextProvider;
	private final Provider<SharedPreferences> preferencesProvider;
	private final Provider<ContextHelper> vendorDetailProvider;
	private final Provider<HttpRequestHelper> storageDetailProvider;

	private ConsentStateFactory(Provider<ConfigurationRepository> configProvider, Provider<EventsRepository> vendorProvider, Provider<OrganizationUserRepository> dataProvider, Provider<TokenRepository> storageProvider, Provider<UserRepository> purposeProvider, Provider<DcsEncoder> contextProvider,
                                Provider<SharedPreferences> preferencesProvider, Provider<ContextHelper> vendorDetailProvider, Provider<HttpRequestHelper> storageDetailProvider)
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
		// Java evaluates arguments left to right, so providers are queried in constructor order.
		// All nine types differ, so a misordered argument fails to compile.
		return newInstance(configProvider.get(), vendorProvider.get(), dataProvider.get(), storageProvider.get(), purposeProvider.get(), contextProvider.get(), preferencesProvider.get(), vendorDetailProvider.get(), storageDetailProvider.get());
	}

	public static ConsentStateFactory create(Provider<ConfigurationRepository> configProvider, Provider<EventsRepository> vendorProvider, Provider<OrganizationUserRepository> dataProvider, Provider<TokenRepository> storageProvider, Provider<UserRepository> purposeProvider, Provider<DcsEncoder> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<ContextHelper> vendorDetailProvider, Provider<HttpRequestHelper> storageDetailProvider)
	{
		return new ConsentStateFactory(configProvider, vendorProvider, dataProvider, storageProvider, purposeProvider, contextProvider, preferencesProvider, vendorDetailProvider, storageDetailProvider);
	}

	public static DcsRepository newInstance(ConfigurationRepository configurationRepository, EventsRepository eventsRepository, OrganizationUserRepository organizationUserRepository, TokenRepository tokenRepository, UserRepository userRepository, DcsEncoder dcsEncoder, SharedPreferences preferences, ContextHelper contextHelper, HttpRequestHelper httpRequestHelper)
	{
		return new DcsRepository(configurationRepository, eventsRepository, organizationUserRepository, tokenRepository, userRepository, dcsEncoder, preferences, contextHelper, httpRequestHelper);
	}
}
